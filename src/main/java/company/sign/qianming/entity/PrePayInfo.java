/*
 * Bmob cloud object with the same fields as OrderInfo: nickname, order id and status, IMEI,
 * amount, description, isZfb flag, VIP days, and a channel that starts empty.
 */
package company.sign.qianming.entity;

import cn.bmob.v3.BmobObject;

public class PrePayInfo extends BmobObject {
	
	public String nickName;
	public String oderId;
	public String orderStatus;
	public String imei;
	public double money;
	public String descript;
	public boolean isZfb;
	public int buyVipDay;
	public String downloadChannel="";
}

/*
 * Bmob cloud object for an order: nickname, order id and status, IMEI, amount, description, isZfb
 * flag, VIP days bought, and a channel that starts empty.
 */
package company.sign.qianming.entity;

import cn.bmob.v3.BmobObject;

public class OrderInfo extends BmobObject {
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

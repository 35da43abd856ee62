/*
 * Bmob cloud object for a VIP record: nickname, amount, description, device IMEI, days bought and
 * an isCloseVip flag.
 */
package company.sign.qianming.entity;

import cn.bmob.v3.BmobObject;

public class VipDueInfo extends BmobObject{
	
	private static final long serialVersionUID = 5590545625722535515L;
	
	public String nickName;
	public double money;
	public String descript;
	public String imei;
	public int buyVipDay;
	public boolean isCloseVip;
}

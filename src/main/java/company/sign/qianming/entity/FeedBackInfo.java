/*
 * Bmob cloud object for one feedback entry: its text plus the device IMEI, a phone number and a
 * contact.
 */
package company.sign.qianming.entity;

import cn.bmob.v3.BmobObject;

public class FeedBackInfo extends BmobObject{
	
	private static final long serialVersionUID = 5590545625722535515L;
	public String content;
	public String imei;
	public String phoneNumber;
	public String contact;
}

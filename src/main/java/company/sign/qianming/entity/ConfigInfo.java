/*
 * Bmob cloud object holding app settings: version data, free-use and ad switches, VIP price, and
 * update text, flag, newest version code and URL.
 */
package company.sign.qianming.entity;

import cn.bmob.v3.BmobObject;

public class ConfigInfo extends BmobObject{
	
	private static final long serialVersionUID = -2892984537710941424L;

	public String version;
	public boolean enableFreeUse;
	public int vipMoney;
	public boolean adIsOpen;
	
	public String updateContent;
	public int updateFlag;
	
	public int versionCodeNewest;
	public String versionNewestUrl;

}

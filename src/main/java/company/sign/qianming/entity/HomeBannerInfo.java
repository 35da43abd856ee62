/*
 * Bmob cloud object for one home banner: type, image URL, title and jump URL.
 */
package company.sign.qianming.entity;

import cn.bmob.v3.BmobObject;

public class HomeBannerInfo extends BmobObject{
	
	public String type;
	public String imageUrl;
	public String title;
	public String jumpUrl;
}

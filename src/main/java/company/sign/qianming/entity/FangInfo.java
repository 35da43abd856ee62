/*
 * Bmob cloud object for a content item with text, image URL, source and an H5 page URL.
 */
package company.sign.qianming.entity;

import cn.bmob.v3.BmobObject;

public class FangInfo extends BmobObject{
	
	private static final long serialVersionUID = -2892984537710941424L;

	public String content;
	public String imageUrl;
	public String source;
	public String H5Url;
}

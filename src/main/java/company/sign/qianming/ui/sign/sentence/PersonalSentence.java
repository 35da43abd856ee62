/*
 * Holds one shared sentence record kept through Bmob: its text, poster details, counts, review
 * state and optional picture URL, which the list adapter binds and updates.
 */
package company.sign.qianming.ui.sign.sentence;

import cn.bmob.v3.BmobObject;

public class PersonalSentence extends BmobObject {

	private static final long serialVersionUID = -2344614624913942083L;
	public String sentence;
	public String nickName;//用户昵称
	public String author;// 作者名
	public boolean isVip = false;// 是否是vip用户
	public String headImageUrl = "";// 用户头像
	public String imei;// 用户的imei
	public int praiseCount;//点赞数量
	public int commentCount;//评论数量；
	public int checkType=0;//审核状态
	public String imageUploadUrl;
}

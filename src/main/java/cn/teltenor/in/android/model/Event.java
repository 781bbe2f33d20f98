package cn.teltenor.in.android.model;

/**
 * 活动
 * 
 */
public class Event implements IcdType {

	/**
	 * Event with a subject, an image and a link.
	 */
	public int id;// 活动ID
	public String subject;// 主题
	public String imageUri;// 图片Uri
	public String link;// 活动链接

}

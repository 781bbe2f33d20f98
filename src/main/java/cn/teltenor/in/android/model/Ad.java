package cn.teltenor.in.android.model;

/**
 * 广告类
 * 
 */
public class Ad implements IcdType {	

	/**
	 * Ad data with an image and a link to open.
	 */
	public int id;// 广告id
	public String title;// 广告标题
	public String imageUri;// 广告图片
	public String description;// 描述
	public String hyperLink;// 超级链接

}

/*
 * Banner entry with name, image URL, title and link target.
 */
package cn.teltenor.in.android.model;

public class Banner implements IcdType {

	private static final long serialVersionUID = 1L;
	
	public String name;
	public String imageUrl;
	public String title;
	public String hyperLink;
}

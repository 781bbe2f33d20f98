/*
 * Channel that groups news items, with id, title and description; toString prints all three.
 */
package cn.teltenor.in.android.model;

/**
 * 新闻资讯频道
 * 
 */
public class CDInfoChannel implements IcdType {

	public int id;// 频道ID
	public String title;// 频道标题
	public String description;// 频道描述
	
	@Override
	public String toString() {
		return "CDInfoChannel [id=" + id + ", title=" + title
				+ ", description=" + description + "]";
	}
}

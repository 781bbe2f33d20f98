/*
 * Plain data holder for one comment's text, author name and creation time.
 */
package cn.teltenor.in.android.model;

/**
 * 新闻或成都资讯的评论
 */
public class Comment implements IcdType {

	public String content;
	public String userName;
	public long createdDate;
}

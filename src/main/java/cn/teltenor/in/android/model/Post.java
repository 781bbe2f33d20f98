/*
 * One user post at a place, with counts, text, photo URIs, author, place, replies, and the praise
 * and favourite flags.
 */
package cn.teltenor.in.android.model;

public class Post implements IcdType {
	
	public int id;
	public long createdDate;
	public int pcc; //评论数
	public int praiseCount;
	public int shareCount;
	public int replyCount;
	public String content;
	public String photoThumbUri;
	public String photoUri;
	public float level;
	public User user;
	public Place place;
	public IcdList<Reply> replies;
	public boolean isPraised;
	public boolean isFavorite;
}

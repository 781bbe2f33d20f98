package cn.teltenor.in.android.model;

/**
 * The latest user to praise, with the total praise count and a read flag.
 */
public class Praise implements IcdType {
	public User lastUser;
	public int count;
	public String content;
	public String link;
	public boolean isRead;
}

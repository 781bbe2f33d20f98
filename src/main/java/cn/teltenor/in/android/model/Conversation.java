package cn.teltenor.in.android.model;

/**
 * Chat thread with one contact, an unread count and a summary of its last message.
 */
public class Conversation implements IcdType {

	public int id;
	public User contact;
	public int unreadCount;
	public String lastSummary;
	public long lastCreatedDate;
	public String lastMsgId;
	public boolean lastIsFromMe;
	
}

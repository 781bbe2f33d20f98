package cn.teltenor.in.android.model;

/**
 * 消息，可以用于 PM, SM, RM, GM
 * 
 */
public class Message implements IcdType {

	/**
	 * A reversed id, the maximum id minus this id, so newer messages get smaller values.
	 */
	public int sid;// 消息ID，这个是反序值：最大消息值减去当前消息值
	public User user;// 用户信息
	public String content;// 消息内容
	public boolean isRead = false;// 是否是已读消息
	public boolean isFromMe = false;// 是否是我发送的
	public long createdDate;// 创建时间

}

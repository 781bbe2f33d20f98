/*
 * Plain data holder for a reply. itemType tells whether the replied item is a feed or a place
 * collection, and isReplyPlaceCollection compares it with ApiManager's type constant.
 */
package cn.teltenor.in.android.model;

import cn.teltenor.in.android.api.ApiManager;

/**
 * 回复：对动态(Feed)或小区(PlaceCollection)的回复
 */
public class Reply implements IcdType {

	public User user;// 回复者
	public User replyUser;// 被回复的用户
	public int id;
	public int replyMessageId;// 回复消息的id，删除回复消息时使用
	public String content;
	public long createdDate;
	public int itemId;// 被回复条目的id
	public int itemType;// 19：Feed，20：PlaceCollection
	public boolean isReplyed;// is_replyed 为 1 时为 true

	/**
	 * 是否是对小区的回复
	 */
	public boolean isReplyPlaceCollection() {
		return itemType == ApiManager.Type.ITEM_PLACE_COLLECTION;
	}
}

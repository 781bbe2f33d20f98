/*
 * Unread state for one notification key, where type selects how hasNew, merge and clear treat the
 * entry.
 */
package cn.teltenor.in.android.model;

/**
 * 用户消息信息的类
 * 
 */
public class Notification implements IcdType {

	public static final String KEY_NEW_PRAISE = "notify_key_new_praise";
	public static final String KEY_NEW_FEED = "notify_key_new_feed";
	public static final String KEY_NEW_REPLY = "notify_key_new_reply";
	public static final String KEY_NEW_PM = "notify_key_new_pm"; // 新的私信
	public static final String KEY_NEW_MSG_CENTER = "notify_key_msg_center"; // 消息中心
	public static final String KEY_NEW_FANS = "notify_key_new_fans";
	public static final String KEY_NEW_NOTIFICATION = "notify_key_new_notification";
	public static final String KEY_NEW_MALL = "notify_key_new_mall";

	public static final int TYPE_NEW = 0;
	public static final int TYPE_FROM_MAX_ID = 1;
	public static final int TYPE_FROM_COUNT = 2;

	private static final long serialVersionUID = 185090019048630618L;

	public String key;
	public int newCount;// 新消息
	public int maxId;
	public int type;
	public boolean hasNew;

	/**
	 * 显示是否有最新消息
	 * 
	 * @return true 有新消息 false 无新消息
	 */
	public boolean hasNew() {
		// TYPE_NEW always reports new. Other types report new when newCount is positive and
		// otherwise fall back to the hasNew flag.
		if (this.type == TYPE_NEW) {
			return true;
		} else if (newCount > 0) {
			return true;
		}
		return hasNew;
	}

	/**
	 * Updates and returns local, but only when both are non-null and of TYPE_FROM_MAX_ID. If
	 * latest.maxId is below local.maxId (say 10 and 12), local is marked new; otherwise it takes
	 * latest.hasNew. A null local returns null.
	 */
	public static Notification merge(Notification latest, Notification local) {
		if (latest != null && local != null) {
			if (latest.type == TYPE_FROM_MAX_ID
					&& local.type == TYPE_FROM_MAX_ID) {
				if (latest.maxId < local.maxId) {
					local.hasNew = true;
				} else {
					local.hasNew = latest.hasNew;
				}
			}
		}
		return local;
	}

	/**
	 * Only TYPE_FROM_MAX_ID entries drop the flag, and newCount is left untouched, so hasNew can
	 * still report true.
	 */
	public void clear() {
		if (type == TYPE_FROM_MAX_ID) {
			hasNew = false;
		}
	}
}

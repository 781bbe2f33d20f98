package cn.teltenor.in.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.teltenor.in.android.model.Conversation;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;

/**
 * 私信会话的本地存储
 */
public class MessageDao {

	/**
	 * Column order here is relied on by createConversationFromCursor, which reads by index.
	 */
	private static String[] QUERY_COL = new String[] { "_id", "oid", "username", "avatar",
			"unread_count", "last_summary", "last_created", "last_msg_id", "last_from_me" };

	private static MessageDao mInstance;
	private ICityDBHelper mHelper;

	private MessageDao(ICityDBHelper helper) {
		mHelper = helper;
		// Opens the database once so the schema exists before first use.
		mHelper.getWritableDatabase();
		return;
	}

	public static synchronized MessageDao getInstance(final Context context) {
		if (mInstance == null) {
			mInstance = new MessageDao(ICityDBHelper.getInstance(context));
		}
		return mInstance;
	}

	/**
	 * 查询某个用户的所有会话, 最近的在前
	 * 
	 * @param uid
	 * @return
	 */
	public synchronized IcdList<Conversation> queryConversation(final int uid) {
		final SQLiteDatabase db = mHelper.getReadableDatabase();

		Cursor cursor = null;

		final IcdList<Conversation> list = new IcdList<Conversation>();

		try {

			cursor = db.query("Conversation", QUERY_COL, "uid = ?",
					new String[] { String.valueOf(uid) }, null, null, "last_created desc");

			while (cursor.moveToNext()) {
				list.add(createConversationFromCursor(cursor));
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}

			db.close();
		}

		return list;
	}

	private Conversation createConversationFromCursor(final Cursor cursor) {
		final Conversation ca = new Conversation();
		ca.id = cursor.getInt(0);
		// The contact is rebuilt from the stored id, nickname and avatar only.
		ca.contact = new User();
		ca.contact.id = cursor.getInt(1);
		ca.contact.nickname = cursor.getString(2);
		ca.contact.avatarUri = cursor.getString(3);
		ca.unreadCount = cursor.getInt(4);
		ca.lastSummary = cursor.getString(5);
		ca.lastCreatedDate = cursor.getLong(6);
		ca.lastMsgId = cursor.getString(7);
		ca.lastIsFromMe = cursor.getInt(8) == 1;
		return ca;
	}
}

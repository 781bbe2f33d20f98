/*
 * Stores one summary of a private-message conversation for each pair of owner uid and contact oid,
 * in the Conversation table. Every method takes its own database reference from the shared helper
 * and closes it in finally. All methods are synchronized on the single instance, so the lookup and
 * the write in insertOrUpdate cannot interleave with another call. Rows come back through
 * createConversationFromCursor, which depends on the order of QUERY_COL.
 */
package cn.teltenor.in.android.db;

import android.content.ContentValues;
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

			// Sorting by last_created desc puts the newest conversation first. A uid with no rows
			// gives an empty list.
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

	/**
	 * 保存与某人的会话(最后一条消息), 已有则更新
	 * 
	 * @param uid
	 * @param ca
	 */
	public synchronized void insertOrUpdate(final int uid, final Conversation ca) {
		final SQLiteDatabase db = mHelper.getWritableDatabase();

		Cursor cursor = null;

		try {

			// This check for an existing row decides between update and insert, so repeated saves
			// for the same contact change one row instead of adding another. ca.contact must not
			// be null.
			cursor = db.rawQuery("select _id from Conversation where uid = ? and oid = ?",
					new String[] { String.valueOf(uid), String.valueOf(ca.contact.id) });

			final ContentValues values = new ContentValues();
			values.put("username", ca.contact.nickname);
			values.put("avatar", ca.contact.avatarUri);
			values.put("unread_count", ca.unreadCount);
			values.put("last_summary", ca.lastSummary);
			values.put("last_created", ca.lastCreatedDate);
			values.put("last_msg_id", ca.lastMsgId);
			values.put("last_from_me", ca.lastIsFromMe ? 1 : 0);

			if (cursor.moveToNext()) {
				db.update("Conversation", values, "uid = ? and oid = ?",
						new String[] { String.valueOf(uid), String.valueOf(ca.contact.id) });
			} else {
				// uid and oid are set only on insert; an update leaves them as they are because
				// they are the match key.
				values.put("uid", uid);
				values.put("oid", ca.contact.id);
				db.insert("Conversation", null, values);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}

			db.close();
		}
	}

	/**
	 * 删除与某人的会话
	 * 
	 * @param uid
	 * @param oid
	 */
	public synchronized void delete(final int uid, final int oid) {
		final SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			db.delete("Conversation", "uid = ? and oid = ?",
					new String[] { String.valueOf(uid), String.valueOf(oid) });
		} finally {
			db.close();
		}
	}

	private Conversation createConversationFromCursor(final Cursor cursor) {
		final Conversation ca = new Conversation();
		// These indexes follow QUERY_COL, so adding or reordering a column there means shifting
		// every read below.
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
		// last_from_me is stored as 1 or 0, so any value other than 1 reads back as false.
		ca.lastIsFromMe = cursor.getInt(8) == 1;
		return ca;
	}
}

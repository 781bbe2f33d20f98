/*
 * Stores per-user system messages in the Notification table of the shared ICityDBHelper database.
 * One lazily created instance serves all callers, and its public methods are all synchronized.
 * Each call gets a database handle from the helper, closes its cursor and then the handle in a
 * finally block. Rows whose uid is "-1" act as shared messages: list and clear always include them
 * along with the given user's rows, and queryMaxGlobalMsgId reads their highest sid.
 */
package cn.teltenor.in.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.SystemMessage;

/**
 * 系统消息管理
 * 
 *
 */
public class SystemMessageDao {
	
	/**
	 * Column order here fixes the indexes read in createNotificationFromCursor, so any change must
	 * be mirrored there.
	 */
	private static String[] QUERY_COL = new String[] {"_id", "text", "created", "type", "item_id", "sid", "link"};
	
	private static SystemMessageDao mInstance;
	private ICityDBHelper mHelper;
	
	private SystemMessageDao(ICityDBHelper helper) {
		
		this.mHelper = helper;
		
		// Asks the helper for a writable database once, when the instance is built; the returned
		// handle is not kept.
		this.mHelper.getWritableDatabase();
		
		return;
	}
	
	/**
	 * Only the first Context passed in reaches the helper; later calls return the same instance
	 * whatever Context they pass.
	 */
	public static synchronized SystemMessageDao getInstance(final Context context) {
		
		if (mInstance == null) {
			mInstance = new SystemMessageDao(ICityDBHelper.getInstance(context));
		}
		
		return mInstance;
	}
	
	/**
	 * 插入系统消息, 已存在时不插入
	 * 
	 * @param uid
	 * @param iCityNotification
	 * @return
	 */
	public synchronized boolean insert(final String uid, final SystemMessage iCityNotification) {
		
		boolean retVal = true;
		
		final SQLiteDatabase db = this.mHelper.getWritableDatabase();
					
		Cursor cursor = null;
		
		try {
		
			// A row with the same uid and sid counts as a duplicate, so false comes back without
			// an insert; the early return still runs the finally block.
			cursor = db.query("Notification", new String[]{"uid"}, "uid=? and sid=?", 
					new String[]{uid, String.valueOf(iCityNotification.sid)}, null, null, null);
			
			if (cursor.moveToNext()) {
				return false;
			}
			
			final ContentValues values = new ContentValues();

			values.put("uid", uid);
			values.put("text", iCityNotification.content);
			values.put("created", iCityNotification.createDate);
			values.put("type", iCityNotification.type);
			values.put("item_id", iCityNotification.itemId);
			values.put("sid", iCityNotification.sid);
			values.put("link", iCityNotification.link);

			db.insert("Notification", null, values);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the lookup or insert is printed and reported as false, the same
			// value a duplicate gets.
			retVal = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			// Every call gives back the reference the helper took for it.
			db.close();
		}
		
		return retVal;
	}
	
	/**
	 * 删除系统消息
	 * 
	 * @param id
	 */
	public synchronized void delete(final String id) {

		final SQLiteDatabase db = this.mHelper.getWritableDatabase();
		

		try {
			db.delete("Notification", "_id=?", new String[] { id });
		} finally {
			db.close();
		}
	}
	
	/**
	 * 清空指定用户的消息
	 * 
	 * @param uid
	 */
	public synchronized void clear(final String uid) {

		final SQLiteDatabase db = this.mHelper.getWritableDatabase();
		
		try {
			
			// A null uid removes only the shared "-1" rows; a real uid removes that user's rows
			// and the shared ones as well.
			if (uid == null) {
				db.delete("Notification", "uid=?", new String[] { "-1" });
			} else {
				db.delete("Notification", "uid=? or uid=?", new String[] { uid, "-1" });
			}
			
			
		} finally {
			db.close();
		}
	}
	
	/**
	 * 返回系统消息的列表
	 * 
	 * @param uid
	 * @return
	 */
	public synchronized IcdList<SystemMessage> list(final String uid) {

		final SQLiteDatabase db = this.mHelper.getReadableDatabase();
		
		Cursor cursor = null;
		
		final IcdList<SystemMessage> list = new IcdList<SystemMessage>();
		
		try {
			
			if (uid == null) {
				// Newest first by created, capped at 50 rows, so older messages stay in the table
				// but are not returned.
				cursor = db.query("Notification", QUERY_COL, "uid=?", new String[] { "-1" }, null, null,
						"created desc", "50");
			} else {
				cursor = db.query("Notification", QUERY_COL, "uid=? or uid=?", new String[] { uid, "-1" }, null, null,
						"created desc", "50");
			}
			
			while (cursor.moveToNext()) {
				list.add(createNotificationFromCursor(cursor));
			}
			
			return list;
			
		} finally {
			
			if (cursor != null) {
				cursor.close();
			}
			
			db.close();
		}
	}
	
	public synchronized int queryMaxNotificationId(String userId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// MAX with no GROUP BY always yields a single row, which holds NULL when the user has
			// no messages.
			cursor = db.rawQuery("select max(sid) from Notification where uid = ?", new String[] {userId});
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return 0;
	}
	
	public synchronized int queryMaxGlobalMsgId() {
		return queryMaxNotificationId("-1");
	}
	
	/**
	 * 由cursor创建一个系统消息的对象
	 * 
	 * @param cursor
	 * @return
	 */
	private SystemMessage createNotificationFromCursor(final Cursor cursor) {
		final SystemMessage n = new SystemMessage();
		n.id = cursor.getString(0);
		n.content = cursor.getString(1);
		n.createDate = cursor.getLong(2);
		n.type = cursor.getInt(3);
		n.itemId = cursor.getString(4);
		n.sid = cursor.getInt(5);
		n.link = cursor.getString(6);
		return n;
	}
}

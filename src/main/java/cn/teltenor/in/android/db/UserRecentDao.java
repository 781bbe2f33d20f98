/*
 * Keeps a list of other users (oid) for each owner uid in the UserRecent table, with each user's
 * nickname, description and avatar. insertOrUpdate stamps update_date with the current time on
 * every write, and that stamp puts the most recent entry first in selectUserById and
 * queryAllRecentUser. One synchronized instance serves all callers, and each method opens and
 * closes its own database handle.
 */
package cn.teltenor.in.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;

public class UserRecentDao {

	private static UserRecentDao mInstance;
	private ICityDBHelper mHelper;

	private UserRecentDao(ICityDBHelper helper) {
		mHelper = helper;
		mHelper.getWritableDatabase();
		return;
	}

	public static synchronized UserRecentDao getInstance(final Context context) {
		if (mInstance == null) {
			mInstance = new UserRecentDao(ICityDBHelper.getInstance(context));
		}
		return mInstance;
	}
	
	/**
	 * 查询某个最近访问过的用户
	 * 
	 * @param uid
	 * @param oid
	 * @return
	 */
	public synchronized User selectUserById(final int uid, final int oid) {

		final SQLiteDatabase db = mHelper.getWritableDatabase();

		Cursor cursor = null;
		
		User user = null;
		
		try {
			
			// Ordering by update_date means that if several rows share a uid and oid, the newest
			// is returned; with no match the method returns null.
			cursor = db.query("UserRecent", new String[] { "oid", "username", "desc", "avatar" }, "uid = ? and oid = ?",
					new String[] { String.valueOf(uid), String.valueOf(oid) }, null, null, "update_date desc");
			
			if (cursor.moveToNext()) {
				user = createUserFromCursor(cursor);
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			db.close();
		}
		
		return user;
	}
	
	/**
	 * 向最近访问的user表插入一条记录. 如果这条记录存在, 则更新
	 * 
	 * @param uid
	 * @param user
	 */
	public synchronized void insertOrUpdate(final int uid, final User user) {
		
		final SQLiteDatabase db = mHelper.getWritableDatabase();

		Cursor cursor = null;
		
		try {

			cursor = db.rawQuery("select * from UserRecent where uid = ? and oid = ?", 
					new String[] { String.valueOf(uid), String.valueOf(user.id)});
			
			final ContentValues values = new ContentValues();
			// The timestamp is refreshed on both the update and insert paths, so a repeat visit
			// moves the user back to the top of the list.
			values.put("update_date", System.currentTimeMillis());
			values.put("username", user.nickname);
			values.put("desc", user.description);
			values.put("avatar", user.avatarUri);
			
			if (cursor.moveToNext()) {
				
				db.update("UserRecent", values, "uid = ? and oid = ?",
						new String[] { String.valueOf(uid), String.valueOf(user.id) });
				
			} else {
				// uid and oid are added only for a new row; on an update the where clause already
				// fixes them.
				values.put("uid", uid);
				values.put("oid", user.id);
				
				db.insert("UserRecent", null, values);
			}
			
		} catch (Exception e) {
			// Exceptions are printed and not rethrown, so the method returns normally either way.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			db.close();
		}
	}

	/**
	 * 查询所有最近访问过的用户
	 * 
	 * @param uid
	 * @return
	 */
	public synchronized IcdList<User> queryAllRecentUser(final int uid) {
		final SQLiteDatabase db = mHelper.getWritableDatabase();
		
		Cursor cursor = null;
		
		final IcdList<User> list = new IcdList<User>();
		
		try {
			
			cursor = db.query("UserRecent", new String[] { "oid", "username", "desc", "avatar" }, "uid = ?", 
					new String[] {String.valueOf(uid) }, null, null, "update_date desc");
			
			while (cursor.moveToNext()) {
				list.add(createUserFromCursor(cursor));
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
	 * Reads columns by position, matching the order oid, username, desc, avatar used in both
	 * queries above.
	 */
	private User createUserFromCursor(final Cursor cursor) {
		User user = new User();
		user.id = cursor.getInt(0);
		user.nickname = cursor.getString(1);
		user.description = cursor.getString(2);
		user.avatarUri = cursor.getString(3);
		return user;
	}
}

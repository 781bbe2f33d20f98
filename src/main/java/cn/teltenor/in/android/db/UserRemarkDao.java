/*
 * Holds remark names that an owner uid gives to other users, in the UserRemark table keyed by the
 * pair uid and oid. insertOrUpdate looks the pair up first and then updates or inserts. delete
 * removes one pair and clear removes all of an owner's rows. sync copies an owner's remarks into a
 * map the caller supplies.
 */
package cn.teltenor.in.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * ICity用户的备注名
 * 
 *
 */
public class UserRemarkDao {
	
	private static UserRemarkDao mInstance;
	private ICityDBHelper mHelper;

	private UserRemarkDao(ICityDBHelper helper) {
		mHelper = helper;
		mHelper.getWritableDatabase();
		return;
	}

	public static synchronized UserRemarkDao getInstance(final Context context) {
		if (mInstance == null) {
			mInstance = new UserRemarkDao(ICityDBHelper.getInstance(context));
		}
		return mInstance;
	}
	
	/**
	 * 向用户备注的表里插入一条记录. 如果这条记录存在, 则更新
	 * 
	 * @param uid
	 * @param oid
	 * @param remark
	 */
	public synchronized void insertOrUpdate(final int uid, final int oid, final String remark) {
		
		final SQLiteDatabase db = mHelper.getWritableDatabase();

		Cursor cursor = null;
		
		try {

			cursor = db.rawQuery("select * from UserRemark where uid = ? and oid = ?", 
					new String[] { String.valueOf(uid), String.valueOf(oid)});
			
			final ContentValues values = new ContentValues();
			// An update sets only remark; uid and oid are added below, and only when the pair is
			// new.
			values.put("remark", remark);
			
			if (cursor.moveToNext()) {
				db.update("UserRemark", values, "uid = ? and oid = ?",
						new String[] { String.valueOf(uid), String.valueOf(oid) });
			} else {
				values.put("uid", uid);
				values.put("oid", oid);
				db.insert("UserRemark", null, values);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			db.close();
		}
	}
	
	/**
	 * 删除某个用户的备注
	 * 
	 * @param uid
	 * @param oid
	 */
	public synchronized void delete(final int uid, final int oid) {
		
		final SQLiteDatabase db = mHelper.getWritableDatabase();

		try {
			db.delete("UserRemark", "uid=? and oid=?", 
					new String[] { String.valueOf(uid), String.valueOf(oid) });
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除某个用户的所有备注
	 * 
	 * @param uid
	 */
	public synchronized void clear(final int uid) {
		
		final SQLiteDatabase db = mHelper.getWritableDatabase();

		try {
			db.delete("UserRemark", "uid=?",
					new String[] { String.valueOf(uid)});
		} finally {
			db.close();
		}
	}
	
	/**
	 * 同步指定用户的用户备注名
	 * 
	 * @param cacheMap
	 * @param uid
	 */
	public synchronized void sync(final HashMap<String, String> cacheMap, final int uid) {
		
		final SQLiteDatabase db = mHelper.getWritableDatabase();

		Cursor cursor = null;
		
		try {
			
			// The single string "oid, remark" becomes two columns in the built SELECT, which are
			// read back at indexes 0 and 1.
			cursor = db.query("UserRemark", new String[] { "oid, remark" }, "uid = ?",
					new String[] { String.valueOf(uid) }, null, null, null);
			
			while (cursor.moveToNext()) {
				// Keys are the oid as text. An entry for the same oid is overwritten and other
				// entries stay, so the rows are merged into the map rather than replacing it.
				cacheMap.put(cursor.getString(0), cursor.getString(1));
			}
			
		} catch (Exception e) {
			// A failure partway through leaves the map holding whatever rows were copied before
			// it.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
}

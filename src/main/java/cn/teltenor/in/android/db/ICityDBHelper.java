/*
 * Opens one SQLite database for the whole process and defines the five cache tables that the DAOs
 * read and write. getInstance hands out the single helper. Each getReadableDatabase or
 * getWritableDatabase call adds a reference to the shared connection, and the caller must release
 * it with close(). Schema changes go through DB_VERSION: onCreate builds the tables on first open,
 * and onUpgrade drops and rebuilds them.
 */
package cn.teltenor.in.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库, 所有Dao共用一个实例
 * 
 * Owns the schema of every table the DAOs use.
 */
public class ICityDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "icity.db";
	/**
	 * Raising this makes the next open run onUpgrade, which drops every table, with its rows,
	 * before recreating them.
	 */
	private static final int DB_VERSION = 1;

	private static ICityDBHelper mInstance;

	private ICityDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * synchronized so that two threads asking at the same moment still share one helper, and so
	 * one connection.
	 */
	public static synchronized ICityDBHelper getInstance(final Context context) {
		if (mInstance == null) {
			// The application context keeps the shared helper from holding on to an activity.
			mInstance = new ICityDBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Each caller gets its own reference to the one shared database; the DAO's close() gives it back,
	 * so the database closes only when nobody holds it, whatever thread is still using it.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		final SQLiteDatabase db = super.getWritableDatabase();
		// Without this extra reference, a DAO's close() would close the helper's cached database
		// for every other caller as well. The reference taken here is the one that close() hands
		// back.
		db.acquireReference();
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		final SQLiteDatabase db = super.getReadableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 系统消息 (SystemMessageDao), uid "-1" holds global messages
		db.execSQL("CREATE TABLE Notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, "
				+ "text TEXT, created INTEGER, type INTEGER, item_id TEXT, sid INTEGER, link TEXT)");
		// 最近访问的用户 (UserRecentDao)
		db.execSQL("CREATE TABLE UserRecent (uid INTEGER, oid INTEGER, username TEXT, desc TEXT, "
				+ "avatar TEXT, update_date INTEGER)");
		// 用户备注 (UserRemarkDao)
		db.execSQL("CREATE TABLE UserRemark (uid INTEGER, oid INTEGER, remark TEXT)");
		// 搜索历史 (SearchHistoryDao), type tells place keywords from topic keywords
		db.execSQL("CREATE TABLE SearchHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, "
				+ "keyword TEXT, update_date INTEGER)");
		// 私信会话 (MessageDao), one row per owner uid and contact oid
		db.execSQL("CREATE TABLE Conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, "
				+ "oid INTEGER, username TEXT, avatar TEXT, unread_count INTEGER, last_summary TEXT, "
				+ "last_created INTEGER, last_msg_id TEXT, last_from_me INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Everything here is a local cache, so an upgrade simply rebuilds the schema.
		db.execSQL("DROP TABLE IF EXISTS Notification");
		db.execSQL("DROP TABLE IF EXISTS UserRecent");
		db.execSQL("DROP TABLE IF EXISTS UserRemark");
		db.execSQL("DROP TABLE IF EXISTS SearchHistory");
		db.execSQL("DROP TABLE IF EXISTS Conversation");
		onCreate(db);
	}
}

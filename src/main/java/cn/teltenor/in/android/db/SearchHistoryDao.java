/*
 * Keeps search keywords for two lists, places and topics, in one SearchHistory table, with the
 * type column telling them apart. The public methods only choose the type and forward to the
 * private insert, query and clear. Each of those takes and closes its own database reference and
 * is synchronized on the single instance. Rows carry the time of their last save, which query
 * sorts on.
 */
package cn.teltenor.in.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史: 地点和话题的搜索关键字
 * 
 * A keyword is kept once per type; searching it again moves it to the top.
 */
public class SearchHistoryDao {

	/**
	 * Stored in the type column; changing these values hides rows already saved under the old
	 * numbers.
	 */
	private static final int TYPE_PLACE = 0;
	private static final int TYPE_TOPIC = 1;

	private static SearchHistoryDao mInstance;
	private ICityDBHelper mHelper;

	private SearchHistoryDao(ICityDBHelper helper) {
		mHelper = helper;
		// Opens the database once so the schema exists before first use.
		mHelper.getWritableDatabase();
		return;
	}

	public static synchronized SearchHistoryDao getInstance(final Context context) {
		if (mInstance == null) {
			mInstance = new SearchHistoryDao(ICityDBHelper.getInstance(context));
		}
		return mInstance;
	}

	/**
	 * 保存地点搜索关键字
	 */
	public void insertPlaceHistory(final String keyword) {
		insert(TYPE_PLACE, keyword);
	}

	/**
	 * 地点搜索历史, 最近的在前
	 */
	public List<String> queryPlaceHistory() {
		return query(TYPE_PLACE);
	}

	/**
	 * 清空地点搜索历史
	 */
	public void clearPlaceHistory() {
		clear(TYPE_PLACE);
	}

	/**
	 * 保存话题搜索关键字
	 */
	public void insertTopicHistory(final String keyword) {
		insert(TYPE_TOPIC, keyword);
	}

	/**
	 * 话题搜索历史, 最近的在前
	 */
	public List<String> queryTopicHistory() {
		return query(TYPE_TOPIC);
	}

	/**
	 * 清空话题搜索历史
	 */
	public void clearTopicHistory() {
		clear(TYPE_TOPIC);
	}

	private synchronized void insert(final int type, final String keyword) {
		// A search intent may carry no query; an empty keyword is not worth keeping.
		if (keyword == null || keyword.trim().length() == 0) {
			return;
		}

		final SQLiteDatabase db = mHelper.getWritableDatabase();

		try {
			// The old row goes first, so the keyword comes back once with a fresh date.
			db.delete("SearchHistory", "type = ? and keyword = ?",
					new String[] { String.valueOf(type), keyword });

			final ContentValues values = new ContentValues();
			values.put("type", type);
			values.put("keyword", keyword);
			values.put("update_date", System.currentTimeMillis());
			db.insert("SearchHistory", null, values);

		} catch (Exception e) {
			// Failures are only printed; losing a history entry is harmless.
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	private synchronized List<String> query(final int type) {
		final SQLiteDatabase db = mHelper.getReadableDatabase();

		Cursor cursor = null;

		final List<String> list = new ArrayList<String>();

		try {
			// _id breaks ties between keywords saved in the same millisecond.
			cursor = db.query("SearchHistory", new String[] { "keyword" }, "type = ?",
					new String[] { String.valueOf(type) }, null, null, "update_date desc, _id desc");

			// No limit is applied, so the list holds every saved keyword of the type until clear
			// is called.
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}

			db.close();
		}

		return list;
	}

	private synchronized void clear(final int type) {
		final SQLiteDatabase db = mHelper.getWritableDatabase();

		try {
			// Only the rows of this type go; the other list is untouched.
			db.delete("SearchHistory", "type = ?", new String[] { String.valueOf(type) });
		} finally {
			db.close();
		}
	}
}

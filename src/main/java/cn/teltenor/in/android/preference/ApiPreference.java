/*
 * Wraps the private SharedPreferences file named api as a process-wide singleton. It stores a
 * response cache plus bookkeeping: screen density, last update times, highest feed ids and a
 * throttle for feed-count requests. Cache entries are stored under Md5.MD5Encode of the caller's
 * key, so putCache, getCache and clearCache must all go through getCacheKey to reach the same
 * entry. Every write uses commit, which writes synchronously, and the boolean it returns is
 * ignored.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltenor.in.android.tools.Logs;
import cn.teltenor.in.android.tools.Md5;

/**
 * To save some API info
 */
public class ApiPreference {

	/**
	 * ImagePreference opens the same file name, so both classes share one store, and clear here
	 * also removes its upload quality and camera uri.
	 */
	public static final String NAME = "api";
	private static ApiPreference mInstance;
	private SharedPreferences mPreferences;

	private ApiPreference(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static synchronized ApiPreference getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ApiPreference(context);
		}
		return mInstance;
	}

	public static String getCacheKey(String key) {
		return Md5.MD5Encode(key);
	}

	public void putCache(String key, String content) {
		Logs.d("cache", "put-" + key);
		mPreferences.edit().putString(getCacheKey(key), content).commit();
	}

	public String getCache(String key) {
		Logs.d("cache", "get-" + key);
		return mPreferences.getString(getCacheKey(key), null);
	}

	public void clearCache(String key) {
		mPreferences.edit().remove(getCacheKey(key)).commit();
	}
	
	/**
	 * 清空所有缓存
	 */
	public void clear() {
		// Removes every key in the file, not only cache entries.
		mPreferences.edit().clear().commit();
	}

	/**
	 * dpi
	 */
	public String getDpi() {
		return mPreferences.getString("dpi", "hdp");
	}

	public void setDpi(String dpi) {
		// The dpi_set flag makes the first stored value stick and later calls are ignored, so
		// getDpi returns hdp until the first setDpi.
		if(!mPreferences.getBoolean("dpi_set", false)) {
			mPreferences.edit().putString("dpi", dpi).putBoolean("dpi_set", true).commit();
		}
	}

	/**
	 * categories
	 */
	public void updateLastUpdateCategoryTime(String time) {
		mPreferences.edit().putString("category_last_update", time).commit();
	}

	public String getLastUpdateCategoryTime() {
		return mPreferences.getString("category_last_update", null);
	}

	/**
	 * tags
	 */
	public void updateLastUpdateUserTagTime(String time) {
		mPreferences.edit().putString("tag_last_update", time).commit();
	}

	public String getLastUpdateUserTagTime() {
		return mPreferences.getString("tag_last_update", null);
	}

	/**
	 * level tasks
	 */
	public void updateLastUpdateAllLevelTime(long time) {
		mPreferences.edit().putLong("all_level_last_update", time).commit();
	}

	public long getLastUpdateAllLevelTime() {
		return mPreferences.getLong("all_level_last_update", 0);
	}
	
	/**
	 * Friend feed
	 */
	public void updateMaxFriendFeedId(int maxFeedId) {
		mPreferences.edit().putInt("max_feed_id", maxFeedId).commit();
	}

	public int getMaxFriendFeedId() {
		return mPreferences.getInt("max_feed_id", 0);
	}
	
	
	
	/**
	 * Nearby Friend feed
	 * */
	public void updateMaxNearbyFeedId(int maxFeedId){
		mPreferences.edit().putInt("max_nearby_feed_id", maxFeedId).commit();
	}
	
	public int getMaxNearbyFeedId(){
		return mPreferences.getInt("max_nearby_feed_id", 0);
	}
	
	/**
	 * last time to fetch count.
	 */
	public void updateLastFeedCountTime() {
		mPreferences.edit().putLong("last_feed_count_time", System.currentTimeMillis()).commit();
	}
	
	public boolean canFetchFeedCount() {
		// True once more than 15000 ms have passed since updateLastFeedCountTime; with no stored
		// time, the default 0 makes it true. Example: a stored 100000 and a current 114999 differ
		// by 14999, giving false, while a current 115001 gives true.
		return System.currentTimeMillis() - mPreferences.getLong("last_feed_count_time", 0) > 15 * 1000L;
	}
	
}

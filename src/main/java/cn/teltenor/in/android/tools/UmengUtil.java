/*
 * Keeps usage statistics in one private preferences file, using key prefixes to keep event
 * counters, the last uncaught crash and config check times apart. Every method reaches the file
 * through getPreferences.
 */
package cn.teltenor.in.android.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 统计和在线参数, kept on the device in SharedPreferences (nothing is sent anywhere):
 * event counts, the last crash, and the online config values.
 */
public class UmengUtil {

	private static final String PREF_NAME = "umeng_util";

	private static final String KEY_EVENT = "event_";
	private static final String KEY_CONFIG = "config_";
	private static final String KEY_CONFIG_TIME = "config_time_";
	private static final String KEY_ERROR = "last_error";
	private static final String KEY_ERROR_TIME = "last_error_time";

	private static boolean mIsErrorHandlerSet;

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static synchronized void count(Context context, String key) {
		SharedPreferences pref = getPreferences(context);
		// Read, increment and commit run under the class lock, so two threads in this process
		// counting the same key both land. A missing key reads as 0 and becomes 1.
		pref.edit().putInt(key, pref.getInt(key, 0) + 1).commit();
	}

	/**
	 * 记录一次事件
	 */
	public static void onEvent(Context context, String eventId) {
		count(context, KEY_EVENT + eventId);
	}

	/**
	 * 记录一次事件, with the label counted on its own as well.
	 */
	public static void onEvent(Context context, String eventId, String label) {
		count(context, KEY_EVENT + eventId);
		// Both the plain event key and the event/label key are incremented. For eventId "share"
		// and label "weibo", the counters event_share and event_share/weibo each grow by one.
		count(context, KEY_EVENT + eventId + "/" + label);
	}

	/**
	 * 记录崩溃: an uncaught exception is stored (time and stack trace) before the previous handler
	 * gets it. Set once per process.
	 */
	public static synchronized void onError(Context context) {
		// A second call does nothing, so the handler is never wrapped twice and the first caller's
		// preferences stay in use.
		if (mIsErrorHandlerSet) {
			return;
		}
		mIsErrorHandlerSet = true;
		final SharedPreferences pref = getPreferences(context);
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// commit writes synchronously, so the crash is stored before the previous handler
				// runs and possibly ends the process.
				pref.edit().putLong(KEY_ERROR_TIME, System.currentTimeMillis())
						.putString(KEY_ERROR, Log.getStackTraceString(ex)).commit();
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				} else {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * 更新在线参数. There is no online config server, so only the time of the check is kept and
	 * the cached value of the key stays as it is (empty).
	 */
	public static void updateOnlineConfig(Context context, String key) {
		getPreferences(context).edit().putLong(KEY_CONFIG_TIME + key, System.currentTimeMillis())
				.commit();
	}

	/**
	 * 读取在线参数的缓存; null when nothing is cached.
	 */
	public static String loadOnlineConfig(Context context, String key) {
		return getPreferences(context).getString(KEY_CONFIG + key, null);
	}
}

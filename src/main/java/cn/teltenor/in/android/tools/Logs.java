/*
 * Thin wrappers over android.util.Log that turn any message, null included, into text with
 * String.valueOf.
 */
package cn.teltenor.in.android.tools;

import android.util.Log;

import cn.teltenor.in.android.BuildConfig;

/**
 * 日志. d, t, zk_debug and f print only while DEBUG is on; e and w always print.
 */
public class Logs {

	/**
	 * Not final, so it can be switched at run time; it starts from the build type's
	 * BuildConfig.DEBUG.
	 */
	public static boolean DEBUG = BuildConfig.DEBUG;

	private static final String TAG = "Logs";

	/**
	 * logcat cuts a line at about 4000 characters.
	 */
	private static final int MAX_LINE = 3000;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * Trace a value (a status code, an action...).
	 */
	public static void t(Object o) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(o));
		}
	}

	public static void zk_debug(String msg) {
		if (DEBUG) {
			Log.d("zk_debug", String.valueOf(msg));
		}
	}

	/**
	 * Full text, e.g. a whole response body, printed in pieces so logcat keeps all of it.
	 */
	public static void f(String tag, String msg) {
		if (DEBUG) {
			String text = String.valueOf(msg);
			// Steps through the text in MAX_LINE pieces: a 7000-character body logs as 3000, 3000
			// and 1000 characters, and an empty message logs nothing.
			for (int i = 0; i < text.length(); i += MAX_LINE) {
				Log.d(tag, text.substring(i, Math.min(text.length(), i + MAX_LINE)));
			}
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Exception e) {
		Log.w(tag, String.valueOf(msg), e);
	}
}

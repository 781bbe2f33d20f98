/*
 * Keeps one boolean per code string in the private code preferences file, behind a singleton.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class CodePreference {

	public static final String NAME = "code";
	private static CodePreference mInstance;
	private SharedPreferences mPreferences;

	private CodePreference(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized CodePreference getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CodePreference(context);
		}
		return mInstance;
	}

	/**
	 * Writes the negation of the current flag, using the code itself as the key. An unseen code
	 * reads false, so the first toggle stores true and a second restores false.
	 */
	public void toggleCodeStatus(String code) {
		boolean isUsed = getCodeStatus(code);
		mPreferences.edit().putBoolean(code, !isUsed).commit();
	}

	public boolean getCodeStatus(String code) {
		return mPreferences.getBoolean(code, false);
	}

}

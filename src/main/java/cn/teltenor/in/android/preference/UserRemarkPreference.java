/*
 * Records, for each user id, the last remark date as a long in the private "user_remark"
 * preferences file; a user with no stored date reads as 0.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class UserRemarkPreference {
	public static final String NAME = "user_remark";

	private static UserRemarkPreference mInstance;

	private SharedPreferences mPreferences;

	public static synchronized UserRemarkPreference getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UserRemarkPreference(context);
		}
		return mInstance;
	}

	private UserRemarkPreference(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void setLastRemarkDate(int userId, long date) {
		// The key is the prefix followed directly by the id with no separator, for example user 7
		// gives "last_remark_date7". The value is stored in whatever unit the caller uses.
		mPreferences.edit().putLong("last_remark_date" + userId, date).commit();
	}

	public long getLastRemarkDate(int userId) {
		return mPreferences.getLong("last_remark_date" + userId, 0);
	}
}

/*
 * Stores the main screen's background choice in a private SharedPreferences file named "main",
 * reached through one lazily created, synchronized singleton. It keeps the selected URI and index,
 * a one-time shift of that index, and per-URI boolean marks: one keyed by the MD5 of the URI, the
 * other by "bg_" plus the URI. Every write uses commit(), so it finishes synchronously before the
 * method returns.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltenor.in.android.tools.Md5;

public class MainBackgroundPreference {

    public static final String NAME = "main";
    public static final int DEFAULT_INDEX_1 = -2;
    public static final int DEFAULT_INDEX_2 = -1;

    private static MainBackgroundPreference mInstance = null;

    private SharedPreferences mPreferences;

    public static synchronized MainBackgroundPreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MainBackgroundPreference(context);
        }

        return mInstance;
    }

    private MainBackgroundPreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // Shifts the stored index by 2 only once; "index_flag" marks it as done
    public void setIndexChangeFlag() {
        boolean flag = mPreferences.getBoolean("index_flag", false);
        if (!flag) {
            final int index = getCurrentBackgroundIndex();
            // A stored 3 becomes 5; with nothing stored the default -2 is read, so the result is
            // 0.
            setCurrentBackgroundIndex(index + 2);
            mPreferences.edit().putBoolean("index_flag", true).commit();
        }
    }

    public void setCurrentBackgroundIndex(int index) {
        mPreferences.edit().putInt("index", index).commit();
    }

    public void setCurrentBackground(String uri) {
        mPreferences.edit().putString("uri", uri).commit();
    }

    public String getCurrentBackground() {
        return mPreferences.getString("uri", null);
    }

    public int getCurrentBackgroundIndex() {
        // Returns DEFAULT_INDEX_1 (-2) until an index has been written.
        return mPreferences.getInt("index", DEFAULT_INDEX_1);
    }

    public void setForceBackground(String uri) {
        mPreferences.edit().putBoolean(Md5.MD5Encode(uri), true).commit();
    }

    public boolean isForceBackgroundEnable(String uri) {
        // The read is negated, so this returns true for a URI until setForceBackground has been
        // called with it, and false from then on.
        return !mPreferences.getBoolean(Md5.MD5Encode(uri), false);
    }

    public void setReadBackgroundUri(String uri) {
        mPreferences.edit().putBoolean("bg_" + uri, true).commit();
    }

    public boolean isReadBackgroundUriExist(String uri) {
        return mPreferences.getBoolean("bg_" + uri, false);
    }

}

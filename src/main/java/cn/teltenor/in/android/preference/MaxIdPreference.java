/*
 * Tracks, per user id, the highest friend post id read and a 0/1 flag saying whether a newer
 * friend post exists, in a private preferences file "max_id" behind a synchronized singleton. Keys
 * are built by appending the uid to a fixed prefix, and absent keys read as 0.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class MaxIdPreference {

    public static final String NAME = "max_id";

    private static MaxIdPreference mInstance = null;

    private SharedPreferences mPreferences;

    public static synchronized MaxIdPreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MaxIdPreference(context);
        }

        return mInstance;
    }

    private MaxIdPreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean hasNewFriendPost(final int uid) {
        return get("has_new_friend_post_" + uid) == 1;
    }

    public void setNewFriendPost(final int uid, boolean hasNew) {
        put("has_new_friend_post_" + uid, hasNew ? 1 : 0);
    }

    public void setMaxFriendPostId(final int uid, int postId) {
        put("max_friend_post_id_" + uid, postId);
        setNewFriendPost(uid, false);
    }

    public void checkMaxFriendPostId(final int uid, int latestPostId) {
        int lastReadMaxId = get("max_friend_post_id_" + uid);
        // Example: last read 100 and latest 120 set the flag to 1; with no stored id, 0 is used,
        // so any positive latest id counts as new.
        setNewFriendPost(uid, latestPostId > lastReadMaxId);
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public int get(String key) {
        return mPreferences.getInt(key, 0);
    }
}

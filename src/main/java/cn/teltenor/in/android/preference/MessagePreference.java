/*
 * Keeps per-user message counters in a private preferences file "message" reached through a
 * synchronized singleton: the highest reply, private-message and notification ids seen, one id
 * shared by all users, and three unread counts. Each key is a fixed prefix followed directly by
 * the uid, and every read falls back to 0 through get.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class MessagePreference {

    public static final String NAME = "message";

    private static MessagePreference mInstance = null;

    private SharedPreferences mPreferences;

    public static synchronized MessagePreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MessagePreference(context);
        }

        return mInstance;
    }

    private MessagePreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public int get(String key) {
        return mPreferences.getInt(key, 0);
    }

    public int getMaxReplyId(final int uid) {
        // No separator is used, so uid 12 maps to "max_rm_id12".
        return get("max_rm_id" + uid);
    }

    public void setMaxReplyId(final int uid, int replyId) {
        put("max_rm_id" + uid, replyId);
    }

    public int getMaxPmId(final int uid) {
        return get("max_pm_id" + uid);
    }

    public void setMaxPmId(final int uid, int pmId) {
        put("max_pm_id" + uid, pmId);
    }

    public int getMaxNotifId(final int uid) {
        return get("max_sm_id" + uid);
    }

    public void setMaxNotifId(final int uid, int notifId) {
        put("max_sm_id" + uid, notifId);
    }

    public int getMaxGlobalId() {
        // Not keyed by uid, so all accounts on the device share this value.
        return get("max_gm_id");
    }

    public void setMaxGlobalId(int globalId) {
        put("max_gm_id", globalId);
    }

    public int getUnreadPmCount(final int uid) {
        return get("unread_pm_count" + uid);
    }

    public void setUnreadPmCount(final int uid, int count) {
        put("unread_pm_count" + uid, count);
    }

    public int getUnreadRmCount(final int uid) {
        return get("unread_rm_count" + uid);
    }

    public void setUnreadRmCount(final int uid, int count) {
        put("unread_rm_count" + uid, count);
    }

    public int getUnreadSmCount(final int uid) {
        return get("unread_sm_count" + uid);
    }

    public void setUnreadSmCount(final int uid, int count) {
        put("unread_sm_count" + uid, count);
    }

    public boolean hasNewMessage(final int uid) {
        // The three unread counts are summed; e.g. 0, 2 and 0 give 2, so true is returned, while
        // with nothing stored all read as 0 and the result is false.
        int count = getUnreadPmCount(uid) + getUnreadRmCount(uid) + getUnreadSmCount(uid); 
        return count > 0;
    }

    public void clear() {
        // Removes every key in the file, for all uids, including the shared global id.
        mPreferences.edit().clear().commit();
    }
}

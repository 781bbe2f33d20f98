/*
 * Caches in memory the remarks the signed-in user has written about other users, keyed by the
 * other user's id as a string. The single instance is built for the current user on the first
 * getInstance call and filled from UserRemarkDao.sync. Each update writes to the database first
 * and then to the map. clear drops the instance, so the next getInstance reloads for whoever is
 * signed in then.
 */
package cn.teltenor.in.android;

import android.content.Context;

import cn.teltenor.in.android.db.UserRemarkDao;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;

import java.util.HashMap;

public class UserRemarkCache {

    private static UserRemarkCache mInstance;

    private int mUserId;

    private UserRemarkDao mUserRemarkDao;

    private HashMap<String, String> mRemarkMap;

    private UserRemarkCache(Context context, int uid) {
        this.mUserId = uid;
        this.mRemarkMap = new HashMap<String, String>();
        this.mUserRemarkDao = UserRemarkDao.getInstance(context);

        this.mUserRemarkDao.sync(mRemarkMap, uid);
    }

    /**
     * With no signed-in user it returns null and caches nothing, so callers must check for null
     * and a later call tries again.
     */
    public static synchronized UserRemarkCache getInstance(Context context) {
        if (null == mInstance) {
            User user = UserPreference.getInstance(context).getCurrentUser();

            if (null == user) {
                return null;
            }

            mInstance = new UserRemarkCache(context, user.id);
        }

        return mInstance;
    }

    /**
     * A null remark deletes the entry from the database and the map; any other value inserts or
     * replaces it.
     */
    public void update(int oid, String remark) {
        if (null == remark) {
            mUserRemarkDao.delete(mUserId, oid);

            mRemarkMap.remove(String.valueOf(oid));
        } else {
            mUserRemarkDao.insertOrUpdate(mUserId, oid, remark);

            mRemarkMap.put(String.valueOf(oid), remark);
        }
    }

    public String get(int oid) {
        return mRemarkMap.get(String.valueOf(oid));
    }

    public static void clear() {
        mInstance = null;
    }
}

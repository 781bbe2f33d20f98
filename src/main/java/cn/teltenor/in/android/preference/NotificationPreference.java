/*
 * Persists one Notification record per user and notification key as a JSON string in the private
 * "notifications" preferences file, behind a synchronized singleton. updateNotification reads the
 * stored record, passes it with the incoming one to Notification.merge and writes the result back;
 * saveNotification and getNotification do the JSON conversion in each direction. JSON errors are
 * printed and swallowed, so a failed save stores nothing and a failed read yields null.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltenor.in.android.model.Notification;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPreference {

    private static final String NAME = "notifications";

    private static NotificationPreference sInstance = null;

    private SharedPreferences mPreferences;

    public static final synchronized NotificationPreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationPreference(context);
        }

        return sInstance;
    }

    private NotificationPreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void updateNotification(int uid, Notification notification) {
        // Returns null when nothing is stored yet for this uid and key, and that null is what
        // merge receives.
        final Notification oldNotification = getNotification(uid, notification.key);
        Notification newNotification = Notification.merge(oldNotification, notification);
        saveNotification(uid, newNotification);
    }

    public void saveNotification(int uid, Notification notification) {
        try {
            String key = makeUserKey(uid, notification.key);
            JSONObject json = convertNotificationToJsonObject(notification);
            String jsonString = json.toString();
            mPreferences.edit().putString(key, jsonString).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Notification getNotification(int uid, String resourceKey) {
        Notification notification = null;
        try {
            String key = makeUserKey(uid, resourceKey);
            String jsonString = mPreferences.getString(key, null);
            if (jsonString != null) {
                JSONObject json = new JSONObject(jsonString);
                notification = converJsonObjectToNotification(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notification;
    }

    private String makeUserKey(int uid, String notificationKey) {
        // Format is notificationKey:u<uid>; key "feed" and uid 7 give "feed:u7", and a null key
        // becomes "null:u7" through String.valueOf.
        return new StringBuilder(String.valueOf(notificationKey)).append(":").append("u").append(uid).toString();
    }

    private JSONObject convertNotificationToJsonObject(Notification notification) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", notification.key);
        json.put("type", notification.type);
        json.put("max_id", notification.maxId);
        json.put("new_count", notification.newCount);
        // These five field names must match the reader below, which looks up the same names.
        json.put("has_new", notification.hasNew);
        return json;
    }

    private Notification converJsonObjectToNotification(JSONObject json) throws JSONException {
        Notification notification = new Notification();
        // Each missing field falls back to null, 0 or false, so records written with fewer fields
        // still load.
        notification.key = json.has("key") ? json.getString("key") : null;
        notification.type = json.has("type") ? json.getInt("type") : 0;
        notification.maxId = json.has("max_id") ? json.getInt("max_id") : 0;
        notification.newCount = json.has("new_count") ? json.getInt("new_count") : 0;
        notification.hasNew = json.has("has_new") ? json.getBoolean("has_new") : false;

        return notification;
    }
}

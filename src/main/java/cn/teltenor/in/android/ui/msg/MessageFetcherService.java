package cn.teltenor.in.android.ui.msg;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Count;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.MessagePreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.StringUtil;

import org.json.JSONObject;

/**
 * Watches the newest message ids that API responses carry. When one is above the id stored in
 * MessagePreference, it fetches the unread counts since the stored ids, adds them to the unread
 * counters and posts a status-bar notification per kind: private messages, system messages and
 * replies.
 */
public class MessageFetcherService extends Service {

    public static final int NOTIFICATION_PM = 0x2001;
    public static final int NOTIFICATION_SM = 0x2002;
    public static final int NOTIFICATION_RM = 0x2003;

    private HttpDataFetcher<Count> mFetcher;

    /**
     * Called by HttpHelper with every successful response. Only the id keys of the unread-count
     * response are read here: max_pm_id, max_reply_id and max_system_id.
     */
    public static void onAction(Context context, JSONObject json) {
        User user = UserPreference.getInstance(context).getCurrentUser();
        if (user == null) {
            return;
        }

        MessagePreference pref = MessagePreference.getInstance(context);
        if (isNewer(json, "max_pm_id", pref.getMaxPmId(user.id))
                || isNewer(json, "max_reply_id", pref.getMaxReplyId(user.id))
                || isNewer(json, "max_system_id", pref.getMaxNotifId(user.id))) {
            context.startService(new Intent(context, MessageFetcherService.class));
        }
    }

    private static boolean isNewer(JSONObject json, String key, int maxId) {
        // A missing key reads as 0, which is never newer.
        return json.optInt(key, 0) > maxId;
    }

    public static void cancelPmNotificaiton(Activity activity) {
        cancel(activity, NOTIFICATION_PM);
    }

    public static void cancelSmNotificaiton(Activity activity) {
        cancel(activity, NOTIFICATION_SM);
    }

    public static void cancelRmNotification(Activity activity) {
        cancel(activity, NOTIFICATION_RM);
    }

    private static void cancel(Context context, int id) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A count request already under way answers for the newer ids as well, so extra starts are
        // dropped.
        if (mFetcher == null) {
            fetchUnreadCount();
        }
        return START_NOT_STICKY;
    }

    private void fetchUnreadCount() {
        User user = UserPreference.getInstance(this).getCurrentUser();
        if (user == null) {
            stopSelf();
            return;
        }

        MessagePreference pref = MessagePreference.getInstance(this);
        mFetcher = ApiManager.getDefaultApiManager(this).getUnreadMessageCount(
                pref.getMaxPmId(user.id), pref.getMaxReplyId(user.id),
                pref.getMaxNotifId(user.id), pref.getMaxGlobalId());
        // The count response carries the max ids itself; checking it again would restart this
        // service.
        mFetcher.setCheckMsgId(false);
        mFetcher.setOnDataFetcherListener(mOnDataFetcherListener);
        mFetcher.fetch();
    }

    private OnDataFetcherListener<Count> mOnDataFetcherListener = new OnDataFetcherListener<Count>() {

        public void onDataFetch(Count count) {
            User user = UserPreference.getInstance(getApplication()).getCurrentUser();
            // The user may have logged out while the request ran.
            if (count != null && user != null) {
                onCount(user.id, count);
            }
            mFetcher = null;
            stopSelf();
        }

        public void onDataError(Exception e) {
            // Silent; the next response with a newer id tries again.
            mFetcher = null;
            stopSelf();
        }
    };

    /**
     * Each kind counts only when its max id moved past the stored one; the new count is added to
     * the unread counter, which the message lists reset to 0 when shown.
     */
    private void onCount(int uid, Count count) {
        MessagePreference pref = MessagePreference.getInstance(this);
        UserPreference userPref = UserPreference.getInstance(this);

        if (count.max_pm_id > pref.getMaxPmId(uid)) {
            pref.setMaxPmId(uid, count.max_pm_id);
            int unread = pref.getUnreadPmCount(uid) + count.pm_count;
            pref.setUnreadPmCount(uid, unread);
            if (count.pm_count > 0 && userPref.isOpenPrivateMessageNotification()) {
                showNotification(NOTIFICATION_PM, R.string.msg_notification_pm, unread);
            }
        }

        if (count.max_rm_id > pref.getMaxReplyId(uid)) {
            pref.setMaxReplyId(uid, count.max_rm_id);
            int unread = pref.getUnreadRmCount(uid) + count.rm_count;
            pref.setUnreadRmCount(uid, unread);
            if (count.rm_count > 0 && userPref.isOpenRelpyNotification()) {
                showNotification(NOTIFICATION_RM, R.string.msg_notification_rm, unread);
            }
        }

        if (count.max_sm_id > pref.getMaxNotifId(uid)) {
            pref.setMaxNotifId(uid, count.max_sm_id);
            int unread = pref.getUnreadSmCount(uid) + count.sm_count;
            pref.setUnreadSmCount(uid, unread);
            if (count.sm_count > 0 && userPref.isOpenSystemMessageNotification()) {
                showNotification(NOTIFICATION_SM, R.string.msg_notification_sm, unread);
            }
        }
    }

    /**
     * One notification per kind; a newer one replaces it. Tapping opens the message center. The
     * main switch turns all of them off, and with mute on they make no sound.
     */
    private void showNotification(int id, int textRes, int count) {
        UserPreference userPref = UserPreference.getInstance(this);
        if (!userPref.isOpenNotification()) {
            return;
        }

        String text = StringUtil.format(this, textRes, count);

        Intent intent = new Intent(this, MessageCenterAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id as request code keeps the three PendingIntents apart.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(AndroidUtil.getAndroidVersionCode() > 10 ? R.drawable.common_icon_notification
                        : R.drawable.common_icon_notification_s)
                .setTicker(text)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (!userPref.isOpenNotificationMute()) {
            builder.setSound(SystemInfoPreference.getInstance(this).getRingtone());
        }

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }
}

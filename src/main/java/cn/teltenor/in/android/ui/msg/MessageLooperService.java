/*
 * Keeps a background poll running while the service is started. onCreate registers a receiver for
 * the internal MESSAGE action and a connectivity-change receiver, then schedules a repeating
 * wake-up alarm that broadcasts the MESSAGE_RECEIVER action. MessageReceiver in this package
 * re-sends the MESSAGE action, and MessageRealReceiver turns that into a loopMessage call. Each
 * poll fetches polling2, stores any returned notifications under the current user's id through
 * NotificationPreference, then broadcasts the NOTICE action for listeners. onDestroy undoes both
 * registrations and the alarm, so onCreate and onDestroy must stay paired.
 */
package cn.teltenor.in.android.ui.msg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.booter.NetWorkStateChangedRecevier;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.preference.UserPreference;

public class MessageLooperService extends Service {

    private long mLastFetchTime = 0;
    private HttpDataFetcher<Result> mFetcher;
    private PendingIntent mAlarmIntent;
    private AlarmManager mAlarmManager;
    private MessageRealReceiver mMessageReceiver;
    private NetWorkStateChangedRecevier mNetWorkStateChangedRecevier;

    /**
     * Request code of the alarm's PendingIntent; cancel and setRepeating match on it together with
     * the action, so both calls must use the same value.
     */
    public static final int REQUEST_FETCH_MSG = 4;

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static MessageLooperService mService;

    public static void onAction(Context context) {
        context.startService(new Intent(context, MessageLooperService.class));
    }

    public static void onStop(Context context) {
        context.stopService(new Intent(context, MessageLooperService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service, so binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mMessageReceiver = new MessageRealReceiver();
        mNetWorkStateChangedRecevier = new NetWorkStateChangedRecevier();

        registerReceiver(mMessageReceiver, new IntentFilter("cn.teltenor.in.intent.action.MESSAGE"));
        registerReceiver(mNetWorkStateChangedRecevier, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        Intent alarmIntent = new Intent("cn.teltenor.in.intent.action.MESSAGE_RECEIVER");
        mAlarmIntent = PendingIntent.getBroadcast(this, REQUEST_FETCH_MSG, alarmIntent, 0);
        mAlarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));
        // A PendingIntent built with the same request code and action matches one left by an
        // earlier instance, so this drops any old schedule before the new one is set.
        mAlarmManager.cancel(mAlarmIntent);
        // poll every two minutes
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                120000L, mAlarmIntent);

        mService = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mNetWorkStateChangedRecevier);
        // Without this cancel the alarm would keep broadcasting after the service is gone.
        mAlarmManager.cancel(mAlarmIntent);
    }

    private class MessageRealReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loopMessage();
        }
    }

    public void loopMessage() {
        // A new fetcher replaces the field on every poll; any earlier fetcher still running is no
        // longer referenced here.
        mFetcher = ApiManager.getDefaultApiManager(this).polling2();
        mFetcher.setOnDataFetcherListener(mOnDataFetcherListener);
        mFetcher.fetch();
    }

    private OnDataFetcherListener<Result> mOnDataFetcherListener = new OnDataFetcherListener<Result>() {

        public void onDataError(Exception e) {
            // Errors are dropped, and the next alarm tick simply polls again.
            mFetcher = null;
        }

        public void onDataFetch(Result result) {
            IcdList<Notification> notifications = result.notifications;

            User user = UserPreference.getInstance(getApplication()).getCurrentUser();
            // With no logged-in user or no notification list nothing is stored, yet the NOTICE
            // broadcast below is still sent.
            if (notifications != null && user != null) {
                NotificationPreference notificationPreference = NotificationPreference
                        .getInstance(getApplication());
                for (int i = 0; i < notifications.size(); i++) {
                    notificationPreference.updateNotification(user.id, notifications.get(i));
                }
            }

            Intent intent = new Intent("cn.teltenor.in.intent.NOTICE");
            sendBroadcast(intent);

            mFetcher = null;
        }

    };
}

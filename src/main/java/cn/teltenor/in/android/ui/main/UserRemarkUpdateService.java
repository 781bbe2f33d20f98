/*
 * A background service that downloads the user remarks changed since a given date and writes them
 * into UserRemarkCache. onAction passes the last and the current remark dates, and each service
 * lifetime runs one fetch, retried on error up to REPEAT_COUNT times. On success the current date
 * is saved for the signed-in user as the next starting point, and the service stops itself. Other
 * code can cancel through onStop, which uses the static mService reference set in onCreate.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.teltenor.in.android.UserRemarkCache;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.UserRemark;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.preference.UserRemarkPreference;

public class UserRemarkUpdateService extends Service implements OnDataFetcherListener<IcdList<UserRemark>> {

    /**
     * Number of failed attempts so far.
     */
    private int                         mCurrentCount  =  0;
    /**
     * Saved as the user's last remark date after a successful fetch, so the next run starts from
     * this point.
     */
    private long                        mCurrentRemarkDate;
    private HttpDataFetcher<IcdList<UserRemark>>    mDataFetcher;

    public static UserRemarkUpdateService mService;
    
    public static final int             REPEAT_COUNT  =  5;

    public static void onAction(Context context, long lastRemarkDate, long currentRemarkDate) {
        Intent intent = new Intent(context, UserRemarkUpdateService.class);
        intent.putExtra("lastRemarkDate", lastRemarkDate);
        intent.putExtra("currentRemarkDate", currentRemarkDate);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that arrives while a fetch is pending is ignored, so repeated onAction calls
        // never run two requests. A null intent is ignored too, and missing extras default to 0.
        if (intent != null && mDataFetcher == null) {
            mCurrentRemarkDate = intent.getLongExtra("currentRemarkDate", 0);
            mDataFetcher = ApiManager.getDefaultApiManager(this).listUserRemark(intent.getLongExtra("lastRemarkDate", 0));
            mDataFetcher.setOnDataFetcherListener(this);
            mDataFetcher.fetch();
        }
        // START_NOT_STICKY means the system does not restart the service after killing it, so an
        // interrupted update waits for the next onAction.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mService = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancels through the running instance if one was created; otherwise asks the system to stop
     * the service.
     */
    public static void onStop(Context context) {
        if (mService != null) {
            mService.onCancelTask();
        } else {
            context.stopService(new Intent(context, UserRemarkUpdateService.class));
        }
    }
    
    private void onCancelTask() {
        if (mDataFetcher != null) {
            // Stopping and clearing the fetcher before stopSelf lets a later start begin a new
            // fetch.
            mDataFetcher.stop();
            mDataFetcher = null;
        }
        stopSelf();
    }

    @Override
    public void onDataFetch(IcdList<UserRemark> result) {
        if (result != null) {
            UserRemarkCache remarkCache = UserRemarkCache.getInstance(this);
            if (remarkCache != null) {
                for (UserRemark userRemark : result) {
                    // Each remark overwrites the cached one for its uid.
                    remarkCache.update(userRemark.uid, userRemark.remark);
                }
            }
        }
        User user = UserPreference.getInstance(this).getCurrentUser();
        if (user != null) {
            UserRemarkPreference.getInstance(this).setLastRemarkDate(user.id, mCurrentRemarkDate);
        }
        onCancelTask();
    }

    @Override
    public void onDataError(Exception e) {
        mCurrentCount++;
        // Retries while the count is at most REPEAT_COUNT. With 5, errors 1 to 5 each fetch again
        // and the sixth cancels, so there are at most six attempts.
        if (mCurrentCount > REPEAT_COUNT) {
            onCancelTask();
        } else {
            mDataFetcher.fetch();
        }
    }

}

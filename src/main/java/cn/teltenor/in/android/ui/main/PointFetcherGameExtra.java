/*
 * Runs a daily hidden task game. Each day four or five actions are drawn at random and stored in
 * shared preferences under that day's key as a comma-joined string. Other code reports user
 * actions through doAction, which removes each matching action and saves the list again. When the
 * last one is removed, an extra_point flag is set and a notification is shown. PointFetchAct reads
 * and clears that flag through hasExtraPoint to raise its card values. init must run first, since
 * doAction ignores everything while mTodayActionList is null.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.tools.Logs;

import java.util.ArrayList;

public class PointFetcherGameExtra {

    /**
     * Name of the preferences file. Its keys are the day strings plus extra_point.
     */
    public static final String      NAME = "point_game_extra";

    private static PointFetcherGameExtra mInstance;

    /**
     * Saved in place of an emptied list, so a finished day still has a stored value and the next
     * init parses it instead of drawing new tasks.
     */
    public static final int         TODAY_ACTION_DONE     =  99;

    public static final int         ACTION_VIEW_ICD_STUDIO   =  1; // 查看ICD工作室

    public static final int         ACTION_VIEW_ABOUT_ICD   =  2; // 查看ABOUT

    public static final int         ACTION_CHANGE_RING   =  3; // 更换啦声音

    public static final int         ACTION_VIEW_MY_AVATAR   =  4; // 查看我的头像折页

    public static final int         ACTION_BUY_PRODUCT   =  5; // 购买商品

    public static final int         ACTION_FOLLOW   =  6; // 关注用户

    public static final int         ACTION_REPLY   =  7; // 回复喇叭

    public static final int         ACTION_COMMENT   =  8; // 用户评论消息

    public static final int         ACTION_YY   =  9; // YY

    public static final int         ACTION_LIKE   =  10; // LIKE

    public static final int         ACTION_UNLIKE   = 11; // UNLIKE

    public static final int         ACTION_PM   =  12; // PRIVATE MESSAGE

    public static final int         ACTION_ROB   =  13; // ROB FRIEND

    public static final int         ACTION_LEVY   =  14; // LEVY PROP

    public static final int         ACTION_USE_PROP   =  15; // USE PROP

    public static final int         ACTION_BUY_PROP   =  16; // BUY PROP

    public static final int         ACTION_SEARCH_USER   =  17; // SEARCH USER

    public static final int         ACTION_UPLOAD_PHOTO   =  18; // UPLOAD PHOTO

    public static final int         ACTION_SEARCH_PLACE   =  19; // SEARCH PLACE

    public static final int         ACTION_VIEW_BAG   =  20; // VIEW MY BAG

    /**
     * The pool initConfig draws from. random(int[], int) reorders this shared array in place, so
     * its order changes after each draw.
     */
    public static final int[]       ACTIONS     =  { ACTION_VIEW_ICD_STUDIO, ACTION_VIEW_ABOUT_ICD, ACTION_CHANGE_RING
            , ACTION_VIEW_MY_AVATAR, ACTION_BUY_PRODUCT, ACTION_FOLLOW, ACTION_REPLY, ACTION_COMMENT
            , ACTION_YY, ACTION_LIKE, ACTION_UNLIKE, ACTION_PM, ACTION_ROB, ACTION_LEVY, ACTION_USE_PROP
            ,ACTION_BUY_PROP, ACTION_SEARCH_USER, ACTION_UPLOAD_PHOTO, ACTION_SEARCH_PLACE, ACTION_VIEW_BAG };

    private Context                 mContext;

    private String                  mTodayKey;

    private SharedPreferences       mPreferences;

    private ArrayList<String>       mTodayActionList;

    private NotificationManager     mNotificationManager;

    private PointFetcherGameExtra(Context context){
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates the single instance lazily with the first context passed and keeps that context.
     * Later calls return the same instance whatever context they pass.
     */
    public synchronized static PointFetcherGameExtra getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PointFetcherGameExtra(context);
        }
        return mInstance;
    }

    public synchronized void init() {
        // The key is the formatted current date, so the first init on a new calendar day finds no
        // entry and draws a fresh task list.
        mTodayKey = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
        String config = mPreferences.getString(mTodayKey, null);
        if (config == null) {
            initConfig();
        } else {
            parseConfig(config);
        }
    }

    private void initConfig() {
        // Yields 4 or 5, because the upper bound is exclusive.
        int length = random(4, 6);
        int[] actions = random(ACTIONS, length);
        mTodayActionList = new ArrayList<String>();
        for (int i = 0; i < actions.length; i++) {
            mTodayActionList.add(String.valueOf(actions[i]));
        }
        syncConfig();
    }

    private void parseConfig(String config) {
        // Entries stay strings, matching the String.valueOf(action) comparison in doAction.
        String[] actions = config.split(",");
        mTodayActionList = new ArrayList<String>();
        for (String action : actions) {
            mTodayActionList.add(action);
            Logs.t(action);
        }
    }

    private void syncConfig() {
        if (mTodayActionList == null) {
            mTodayActionList = new ArrayList<String>();
        }
        // An empty list is saved as the TODAY_ACTION_DONE marker. Otherwise the entries are
        // joined, so actions 3, 7 and 12 become the string 3,7,12.
        if (mTodayActionList.size() == 0) {
            mTodayActionList.add(String.valueOf(TODAY_ACTION_DONE));
        }
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mTodayActionList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(mTodayActionList.get(i));
        }
        // commit writes synchronously, so the new state is on disk before doAction returns.
        mPreferences.edit().putString(mTodayKey, sb.toString()).commit();
    }

    public synchronized void doAction(int action) {
        // Actions not in today's list, and any action before init, are ignored. remove(Object)
        // drops one matching string.
        if (mTodayActionList != null && mTodayActionList.contains(String.valueOf(action))) {
            mTodayActionList.remove(String.valueOf(action));
            // Completion fires only when a real task empties the list, never when the done marker
            // itself is removed.
            if (mTodayActionList.size() == 0 && action != TODAY_ACTION_DONE) {
                // 完成当天任务
                onTodayActionFinish();
            }
            syncConfig();
        }
    }

    private void onTodayActionFinish() {
        mPreferences.edit().putBoolean("extra_point", true).commit();

        showNotification();
    }

    public boolean hasExtraPoint() {
        // Reads the flag and resets it in the same call, so each completion raises the card values
        // once.
        boolean hasExtraPoint = mPreferences.getBoolean("extra_point", false);
        mPreferences.edit().putBoolean("extra_point", false).commit();
        // If today's list is just the done marker, removing it empties the list, and syncConfig
        // saves the marker again, so the stored state stays finished. If tasks remain, nothing
        // changes.
        doAction(TODAY_ACTION_DONE);
        return hasExtraPoint;
    }

    public static int random(int end) {
        // Truncates Math.random() × end, giving 0 to end−1 for a positive end. For example, end 20
        // gives 0 to 19.
        return (int) (Math.random() * end);
    }

    public static int random(int start, int end) {
        return random(end - start) + start;
    }

    /**
     * Step i picks from the first length−i slots and swaps the pick into slot length−i−1, so it
     * cannot be picked again. With 20 actions, step 0 picks from slots 0–19 and moves the pick to
     * slot 19. count must not exceed src.length.
     */
    public static int[] random(int[] src, int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int index = random(src.length - i);
            result[i] = src[index];
            // swap
            int temp = src[index];
            src[index] = src[src.length - i - 1];
            src[src.length - i - 1] = temp;
        }
        return result;
    }

    private void showNotification() {
        // Picks one of two icon drawables depending on the value AndroidUtil reports.
        int iconId = (AndroidUtil.getAndroidVersionCode() > 10) ? R.drawable.common_icon_success : R.drawable.common_icon_success_s;
        String contentText = "神秘的来访者, 点击查看";
        int flag = Notification.FLAG_AUTO_CANCEL;
        // The sound is the raw prop resource, reached through an android.resource URI built from
        // the package name and the resource id.
        Uri soundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.prop);
        Notification nf = new Notification(iconId, contentText, System.currentTimeMillis());
        // Tapping the notification opens the intent from
        // PointFetcherGameWinnerDialog.getActionIntent. FLAG_UPDATE_CURRENT replaces the extras of
        // an existing pending intent with request code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                                                                0,
                                                                PointFetcherGameWinnerDialog.getActionIntent(mContext),
                                                                PendingIntent.FLAG_UPDATE_CURRENT);
        nf.setLatestEventInfo(mContext, "IN成都", contentText, contentIntent);
        nf.vibrate = null;
        nf.sound = soundUri;
        nf.flags = flag;
        // Uses the fixed id 0, so a new notification replaces an earlier one. FLAG_AUTO_CANCEL
        // removes it once tapped.
        mNotificationManager.notify(0, nf);
    }
}

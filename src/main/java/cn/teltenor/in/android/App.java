/*
 * Application subclass that, in the main process only, starts the message looper service, sets up
 * the global image loader and takes a single location fix from the Baidu location client. Each fix
 * that arrives is cached as the last location, the client is stopped, and the fix is posted to the
 * server with the first cell-tower record. getLastLocation starts a new fix when the cached one is
 * missing or too old, unless a location was pinned with setLastLocation, which is returned until
 * clearLastLocation. It also holds shared request codes and broadcast actions, a lazily loaded map
 * of "new" action flags and the previous activity id.
 */
package cn.teltenor.in.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.location.CellIDInfoManager;
import cn.teltenor.in.android.location.CellInfo;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.msg.MessageLooperService;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Implementing BDLocationListener lets the application itself receive the fixes requested through
 * the client registered in initLocation.
 */
public class App extends Application implements BDLocationListener {

    public static final int GROUP_ID_RM = 1;

    public static final int GROUP_ID_SM = 2;

    public static final int GROUP_ID_PM = 3;

    public static final int DIALOG_UNCOMMIT = 0x4001;

    public static final int NOTI_POINT_EXP = 0x9999;

    /**
     * Request codes are written in hex, so 0x20 is 32, not 20; 0x10 and 0x11 appear below 0x17 but
     * no two REQ codes share a value.
     */
    public static final int REQ_UPLOAD_IMAGE = 0x01;

    public static final int REQ_SYNC = 0x02;

    public static final int REQ_SYNC_SINA = 0x03;

    public static final int REQ_SYNC_TENCENT = 0x04;

    public static final int REQ_SELECT_USER = 0x05;

    public static final int REQ_SELECT_PLACE = 0x06;

    public static final int REQ_SHARE = 0x07;

    public static final int REQ_REPLY = 0x08;

    public static final int REQ_ADD_PLACE_COLLECTION = 0x09;

    public static final int REQ_VIEW_ITEM_IN_BAG = 0x12;

    public static final int REQ_SELECT_USER_TAG = 0x13;

    public static final int REQ_TAKE_OFF_PROP = 0x15;

    public static final int REQ_DELETE_PLACE_COLLECTION = 0x14;

    public static final int REQ_SELECT_TITLE_ACTION = 0x16;

    public static final int REQ_SELECT_TITLE_MORE_ACTION = 0x17;

    public static final int REQ_ADD_PLACE_TO_COLLECTION = 0x10;

    public static final int REQ_EDIT_PLACE_COLLECTION = 0x11;

    public static final int REQ_UPDATE_REMARK = 0x18;

    public static final int REQ_UPDATE_AVATAR = 0x19;

    public static final int REQ_UPDATE_BACKGROUND = 0x20;

    public static final int REQ_UPDATE_DESC = 0x21;

    public static final int REQ_ROB_MAYOR = 0x22;

    public static final int REQ_SELECT_POI_FILTER = 0x23;

    public static final int REQ_LOCATION_SETTING = 0x24;

    public static final int REQ_START_TIP_PAGE_VIEW = 0x25;

    public static final int REQ_ADD_URI = 0x26;

    public static final int REQ_FEED_DETAIL = 0x27;

    public static final int REQ_UPDATE_ORDER_REMARK = 0x28;

    public static final int REQ_SELECT_PROP_USE_TARGET = 0x29;

    public static final int REQ_INSERT_TOPIC = 0x2A;

    /**
     * Receivers match these actions by exact string, so renaming one means changing every sender
     * and filter that uses it.
     */
    public static final String INTENT_ACTION_NOTICE = "cn.teltenor.in.intent.NOTICE";

    public static final String INTENT_ACTION_LOCATION = "cn.teltenor.in.intent.LOCATION";

    public static final String INTENT_ACTION_SIGNIN_SUCCESS = "cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS";

    public static final String INTENT_ACTION_SIGNUP_SUCCESS = "cn.teltenor.in.intent.ACTION_SIGNUP_SUCCESS";

    public static final String INTENT_ACTION_SIGNUP_COMPLETE_INFO = "cn.teltenor.in.intent.ACTION_SIGNUP_COMPLETE_INFO";

    public static final String INTENT_ACTION_EXIT = "cn.teltenor.in.intent.EXIT";

    public static final String INTENT_ACTION_RETURN_HOME = "cn.teltenor.in.intent.RETURN_HOME";

    public static final String INTENT_ACTION_CLEAR_CACHE_SUCCESS = "cn.teltenor.in.intent.CLEAR_CACHE_SUCCESS";

    public static final String INTENT_ACTION_PAY_SUCCESS = "cn.teltenor.in.intent.PAY_SUCCESS";

    public static final String INTENT_ACTION_REFRESH_MAINMENU_SHORTCUTS = "cn.teltenor.in.intent.REFRESH_MAINMENU_SHORTCUTS";

    public static final String INTENT_ACTION_MESSAGE = "cn.teltenor.in.intent.action.MESSAGE";

    public static final String INTENT_ACTION_MESSAGE_RECEIVER = "cn.teltenor.in.intent.action.MESSAGE_RECEIVER";

    public static final String INTENT_ACTION_CLEAR_NEW_FAN_COUNT = "cn.teltenor.in.intent.action.CLEAR_NEW_FAN_COUNT";

    public static final String INTENT_ACTION_UPLOAD_RESUME = "cn.teltenor.in.intent.action.UPLOAD_RESUME";

    /**
     * Created only in the main process by initLocation, so it stays null in other processes, which
     * is why onTerminate checks for null.
     */
    private LocationClient mLocationClient;

    /**
     * True while a location pinned by setLastLocation is in force; getLastLocation then returns it
     * without asking for a new fix.
     */
    private boolean isFakeLocation = false;

    /**
     * Null until the first fix arrives or a location is pinned, so callers of getLastLocation must
     * handle null.
     */
    private cn.teltenor.in.android.location.Location mLastLocation;

    private String mPreActivityId;

    private PushAgent mPushAgent;

    /**
     * Null until isActionNew first loads it from preferences; setActionNewFlag updates it only
     * once it is loaded.
     */
    private Map<Integer, Boolean> mActionsFlag;

    @Override
    public void onCreate() {
        String processName = AndroidUtil.getCurrentProcessName(this);
        // only initialise in the main process, not in ":" sub-processes
        if (null != processName && !processName.contains(":")) {
            // initLocation must run before startLocation, because startLocation uses the client
            // that initLocation creates.
            MessageLooperService.onAction(this);
            initImageLoader();
            initLocation();
            startLocation();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (null != mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

    private void initImageLoader() {
        // 创建默认的ImageLoader配置参数
        DisplayImageOptions options = ImageDisplayOptionsCreator.createDefaultDisplayOptions();

        // Decoded images kept in the memory cache are limited to 480 by 720 pixels.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options).memoryCacheExtraOptions(480, 720).build();

        ImageLoader.getInstance().init(config);

        boolean isNoImageEnable = SystemInfoPreference.getInstance(this).isNoImageEnable();

        // With the no-image setting on, the loader does no network downloads and shows only images
        // it already has cached.
        ImageLoader.getInstance().denyNetworkDownloads(isNoImageEnable);
    }

    private void initLocation() {
        mLocationClient = new LocationClient(this);

        mLocationClient.registerLocationListener(this);

        // Options are applied before start so the very first request already uses them.
        setLocationOption();
    }

    private void startLocation() {
        mLocationClient.start();

        // start alone only brings the client up; requestLocation asks for a fix, which arrives
        // later in onReceiveLocation.
        mLocationClient.requestLocation();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Coordinates are returned in the gcj02 system, not raw WGS84 GPS coordinates.
        option.setCoorType("gcj02");
        option.setServiceName("icd");
        option.setPoiExtraInfo(false);
        option.setAddrType("all");
        // A scan span of 0 asks for a single fix rather than periodic updates, which fits the stop
        // call after each fix.
        option.setScanSpan(0);
        option.setPriority(2);
        option.setPoiNumber(0);
        // With the cache disabled, every request produces a fresh fix instead of a cached one.
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Latitude and longitude are narrowed from double to float; a longitude near 116 then
        // moves in steps of about 0.0000076 degrees.
        Location location = new Location((float) bdLocation.getLatitude(), (float) bdLocation.getLongitude());
        location.addr = bdLocation.getAddrStr();
        // The fix is stamped with the time it was received here, not a time taken from the SDK.
        location.endTime = new Date();
        location.radius = bdLocation.getRadius();

        Log.d("Location", "result:" + location.toString());

        mLastLocation = location;

        // Stopping after each fix keeps the client idle until startLocation is called again, for
        // example from getLastLocation.
        mLocationClient.stop();

        uploadLocation(location);
    }

    @Override
    public void onReceivePoi(BDLocation bdLocation) {

    }

    private void uploadLocation(Location location) {
        CellIDInfoManager cellInfoManager = new CellIDInfoManager();
        CellInfo cellInfo = null;
        try {
            // Only the first cell record is sent; if reading cells fails, the error is printed and
            // the upload still goes ahead with a null cell.
            ArrayList<CellInfo> cellInfoList = cellInfoManager.getCellIDInfo(this);
            if (null != cellInfoList && cellInfoList.size() > 0) {
                cellInfo = cellInfoList.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // fetch() sends the log request, with "baidu" as the source tag and the device id
        // attached.
        ApiManager.getDefaultApiManager(this).createLocationLog(this, location, cellInfo, "baidu",
                AndroidUtil.getDeviceId(this)).fetch();
    }

    public cn.teltenor.in.android.location.Location getLastLocation() {
        if (isFakeLocation) {
            return mLastLocation;
        }

        if ((null != mLastLocation && mLastLocation.isTooOld()) || (null == mLastLocation)) {
            // The request is asynchronous, so this call still returns the old or null location;
            // the new one is stored when onReceiveLocation runs.
            startLocation();
        }

        return mLastLocation;
    }

    /**
     * Pins a location: from now on getLastLocation returns it and starts no fixes of its own.
     */
    public void setLastLocation(cn.teltenor.in.android.location.Location location) {
        mLastLocation = location;
        isFakeLocation = true;
    }

    public void clearLastLocation() {
        mLastLocation = null;
        isFakeLocation = false;
    }

    /**
     * Only the presence of the key counts; the stored Boolean is never read, so an id that was
     * ever flagged stays "new".
     */
    public boolean isActionNew(int acitonId) {
        if (mActionsFlag == null) {

            mActionsFlag = SystemInfoPreference.getInstance(this).getActionsFlag();
        }

        return mActionsFlag.containsKey(acitonId);
    }

    public void setActionNewFlag(int actionId) {
        if (mActionsFlag != null) {
            mActionsFlag.put(actionId, true);
        }

        // Preferences are always written, so a flag set before the map is loaded still shows up
        // once isActionNew loads it.
        SystemInfoPreference.getInstance(this).setActionNewFlag(actionId);
    }

    public static void sendExitBroadcast(Context context) {
        context.sendBroadcast(new Intent(INTENT_ACTION_EXIT));
    }

    public static void sendRetunHomeBrodcast(Context context) {
        context.sendBroadcast(new Intent(INTENT_ACTION_RETURN_HOME));
    }

    public void setPreActivitryId(String id) {
        mPreActivityId = id;
    }

    public String getPreActivityId() {
        return mPreActivityId;
    }
}

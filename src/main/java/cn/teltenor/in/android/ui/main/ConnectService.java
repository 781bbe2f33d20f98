/*
 * Performs a one-time connect handshake as a started service. onAction starts it unless the caller
 * is StartAct or the connect flag is already 2; onStart begins a single fetch through ApiManager
 * with the channel id and the code from checkDeviceCode, and on success or after the retries run
 * out the service stops itself. On success, a background thread stores the flag, user, version and
 * system info, refreshes shortcuts, may start a remark update and seeds recent contacts from
 * existing conversations.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.db.MessageDao;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.CDInfoChannel;
import cn.teltenor.in.android.model.Conversation;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.preference.UserRemarkPreference;
import cn.teltenor.in.android.tools.AndroidUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ConnectService extends Service implements
        OnDataFetcherListener<ConnectResult> {

    /**
     * Number of retries after the first failed attempt; see onDataError.
     */
    public static final int REPEAT_COUNT = 5;

    private HttpDataFetcher<ConnectResult> mDataFetcher;
    private int mCurrentCount = 0;
    private HttpDataFetcher<IcdList<CDInfoChannel>> mCDInfoChannelDataFetcher;
    private int mCDCurrentCount = 0;

    public static void onAction(Context context) {
        // 不是在StartActivity并且尚未连接
        if (!(context instanceof StartAct)
                && SystemInfoPreference.getInstance(context).getConnectFlag() != 2) {
            Intent i = new Intent(context, ConnectService.class);
            context.startService(i);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound, so no binder is offered.
        return null;
    }

    @Override
    public synchronized void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // 进入处理
        if (mDataFetcher == null) {
            actionConnect();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void actionConnect() {
        // Initialised before the connect request is sent.
        PointFetcherGameExtra.getInstance(this).init();
        mDataFetcher = ApiManager.getDefaultApiManager(this).connect(
                String.valueOf(AndroidUtil.getChannelId(this)),
                checkDeviceCode());
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();
    }

    private void cancelTask() {
        if (null != mDataFetcher) {
            mDataFetcher.stop();
        }
        stopSelf();
    }

    @Override
    public void onDataFetch(ConnectResult result) {
        // Results are handed on before stopping; the background work in onConnectSuccess keeps
        // running on its own thread after stopSelf.
        onConnectSuccess(result);
        cancelTask();
    }

    @Override
    public void onDataError(Exception e) {
        mCurrentCount++;
        // The counter is raised before the check, so errors 1 to 5 each refetch and the sixth
        // stops the service: one first try plus five retries, six requests in all.
        if (mCurrentCount > REPEAT_COUNT) {
            cancelTask();
        } else {
            // 重新获取数据
            mDataFetcher.fetch();
        }
    }

    private void onConnectSuccess(final ConnectResult result) {
        // The bonus screen opens only when the result has a user with a bonus point above 0.
        if (null != result.user) {// 连接成功后的连接加点
            int point = result.user.connectBonusPoint;
            if (point > 0) {
                // 获取到连接用户的连接加点
                PointFetchAct.onAction(this, result);
            }
        }

        // 保存连接信息
        new Thread() {
            // Preference and database writes run here, off the thread that delivered the result.
            @Override
            public void run() {
                // 连接成功后修改连接标志位
                SystemInfoPreference.getInstance(ConnectService.this)
                        .setConnectFlag(2);
                if (null != result.user) {
                    UserPreference.getInstance(ConnectService.this)
                            .updateUser(result.user);
                }
                if (null != result.version) {
                    SystemInfoPreference.getInstance(ConnectService.this)
                            .updateVersion(result.version);
                }
                // 更新系统信息
                if (null != result.systemInfo) {
                    SystemInfoPreference.getInstance(ConnectService.this)
                            .update(result.systemInfo);
                    // Shortcut work runs only when the system info carries shortcuts, and the
                    // refresh broadcast is sent in that case even when nobody is logged in.
                    if (null != result.systemInfo.shortcuts) { // 更新快捷键信息
                        ShortcutPreference shortcutPreference = ShortcutPreference
                                .getInstance(getApplicationContext());
                        UserPreference userPreference = UserPreference
                                .getInstance(getApplicationContext());

                        shortcutPreference
                                .saveSystemOfShortcuts(result.systemInfo.shortcuts);
                        if (userPreference.isLogin()) { // 如果是登陆状态
                            User user = userPreference.getCurrentUser();
                            // A logged-in user's first sync is seeded with the default shortcuts;
                            // later syncs refresh the existing set.
                            if (!shortcutPreference
                                    .isUserShortcutInitialize(user.id)) {
                                shortcutPreference
                                        .saveUsingShortcuts(
                                                user.id,
                                                shortcutPreference
                                                        .getDefaultShortcuts());
                            } else {
                                shortcutPreference
                                        .refreshUsingShortcuts(user.id);
                            }
                        }
                        // 通知刷新
                        sendBroadcast(new Intent(
                                "cn.teltenor.in.intent.REFRESH_MAINMENU_SHORTCUTS"));
                    }

                    if (null != result.user) {
                        long localLastDate = UserRemarkPreference.getInstance(
                                ConnectService.this).getLastRemarkDate(
                                result.user.id);
                        long remoteLastData = result.systemInfo.remarkLastUpdate;
                        // The remark update service starts only when the server's last remark time
                        // is newer than the local one, and it receives both times.
                        if (remoteLastData > localLastDate) {
                            // 更新用户备注
                            UserRemarkUpdateService.onAction(
                                    ConnectService.this, localLastDate,
                                    remoteLastData);
                        }
                    }
                }
                // 为Messages最近联系人插入具体人员
                if (null != result.user) {
                    ininRecentUserForNewClientVersion(result.user);
                }
            }
        }.start();
    }

    /**
     * @description:第一次插入消息中的最近联系人
     */
    private void ininRecentUserForNewClientVersion(User user) {
        // Runs once per user id: the read flag is set even when there are no conversations to
        // copy.
        if (!SystemInfoPreference.getInstance(this)
                .isRecentUserRead(user.id)) {
            // 获取所有会话
            IcdList<Conversation> caList = MessageDao.getInstance(this)
                    .queryConversation(user.id);
            if (null != caList && caList.size() > 0) {
                UserRecentDao recentDao = UserRecentDao.getInstance(this);
                int size = caList.size();
                // Walks the list from the end, so for 3 conversations the order is indices 2, 1, 0
                // and the first one in the list is written last.
                for (int i = 0; i < size; i++) {
                    // 默认先显示最近
                    Conversation ca = caList.get(caList.size() - i - 1);
                    recentDao.insertOrUpdate(user.id, ca.contact);
                }
            }
            // 标志位 修改
            SystemInfoPreference.getInstance(this).setRecentUserRead(user.id);
        }
    }

    private String checkDeviceCode() {
        String deviceCode = AndroidUtil.getDeviceId(this);
        String oldCode = null;
        // The key file DCIM/camera.key on external storage holds the last device code; the DCIM
        // folder is created if missing.
        File file = Environment.getExternalStorageDirectory();
        if (null != file && file.exists()) {
            File dir = new File(file, "DCIM");
            if (!dir.exists()) {
                dir.mkdir();
            }
            File key = new File(dir, "camera.key");
            // On first creation the current code is written and null is returned, since there is
            // no earlier code.
            if (!key.exists()) {
                try {
                    key.createNewFile();
                    writeDeviceCode(key, deviceCode);
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(key)));
                    // An empty file is written with the current code; null then differs from the
                    // code, so it is written again and null is returned.
                    oldCode = reader.readLine();
                    if (null == oldCode) {
                        writeDeviceCode(key, deviceCode);
                    }
                    // A stored code that differs is replaced, and the old one is returned; the
                    // same code, a missing storage root or an exception gives null.
                    if (!deviceCode.equals(oldCode)) {
                        writeDeviceCode(key, deviceCode);
                        return oldCode;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != reader) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    private void writeDeviceCode(File file, String deviceCode) {
        BufferedWriter writer = null;
        try {
            // Opens without append, so each write replaces the whole file with the new code.
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file)));
            writer.write(deviceCode);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

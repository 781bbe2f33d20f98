/*
 * A launch screen that sets up app state, shows a splash image and then, after a two-second pause,
 * decides whether the user may enter the app. onCreate starts the analytics setup in the
 * background, stores the dpi, resets the connect flag, then sets the layout and the background.
 * The delayed chain runs checkSDCard, checkNewVersion and onCheckFinish in turn. Each step moves
 * on only if its check passes or the user declines an optional update. A missing SD card or a
 * required update ends in an exit broadcast, while onCheckFinish either hands an incoming URI to
 * ICityItemUriTools or opens HomeAct.
 */
package cn.teltenor.in.android.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Version;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.tools.UmengUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public class StartAct extends BasicAct {

    private ImageView mBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Online config is fetched on its own thread, so the network call does not hold up
        // onCreate.
        updateUmentConfig();
        UmengUtil.onError(this);
        ApiPreference.getInstance(this).setDpi(AndroidUtil.getDpi(this));
        // The connect flag is reset to 0 on every launch.
        SystemInfoPreference.getInstance(this).setConnectFlag(0);

        setContentView(R.layout.main_start_act);
        settingBackground();
        checkCommonSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void settingBackground() {
        mBackground = (ImageView) findViewById(R.id.bg);
        SystemInfoPreference preference = SystemInfoPreference.getInstance(this);
        String uri = preference.getStartImageUri();
        if (uri != null && uri.startsWith("http://")) {
            File file = DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiscCache());
            if (file != null) {
                // A cached copy is shown from its file path, and the logo is hidden because the
                // custom image replaces the default splash.
                ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), mBackground);
                findViewById(R.id.logo).setVisibility(View.GONE);
                return;
            } else {
                // Not cached yet: the download starts with no view or listener, and this launch
                // falls through to the default image.
                ImageLoader.getInstance().loadImage(uri, null);
            }
        }
        mBackground.setImageResource(R.drawable.main_bg_start);
    }

    private void checkCommonSetting() {
        // The Handler is created on the main thread here, so checkSDCard runs there two seconds
        // later and the splash stays visible in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkSDCard();
            }
        }, 2000L);
    }

    private void updateUmentConfig() {
        new Thread() {
            @Override
            public void run() {
                UmengUtil.updateOnlineConfig(StartAct.this, "WAIT_TIP_MESSAGE");
            }
        }.start();
    }

    private void checkSDCard() {
        if (!AndroidUtil.isSDCardAvailable()) {
            // Without an SD card both buttons exit the app, so there is no way forward.
            new AlertDialog.Builder(StartAct.this)
                    .setTitle(R.string.dialog_title_error)
                    .setMessage(R.string.dialog_no_sdcard)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            App.sendExitBroadcast(StartAct.this);
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            App.sendExitBroadcast(StartAct.this);
                        }
                    })
                    .create()
                    .show();
        } else {
            checkNewVersion();
        }
    }

    private void checkNewVersion() {
        final Version version = SystemInfoPreference.getInstance(this).getVersion();
        // The version info comes from preferences. A null version, or one that is not newer, skips
        // straight to onCheckFinish.
        if (version != null && version.isNewVersion(this)) {
            showNewVersionDialog(version);
        } else {
            onCheckFinish();
        }
    }

    private void showNewVersionDialog(final Version version) {
        String title = StringUtil.format(this, R.string.dialog_version_title, version.currentVersion);
        String msg;
        if (version.isUpdateRequired) {
            // changeLog holds literal backslash-n pairs. replace turns each pair into a real line
            // break before the text is formatted with the client's version.
            msg = StringUtil.format(this,
                                    R.string.dialog_version_no_cancel,
                                    version.changeLog.replace("\\n", "\n"),
                                    AndroidUtil.getClientVersion(this));
        } else {
            msg = StringUtil.format(this,
                                    R.string.dialog_version,
                                    version.changeLog.replace("\\n", "\n"),
                                    AndroidUtil.getClientVersion(this));
        }
        if (version.isUpdateRequired) {
            // Required update: confirm opens the download URI, and both choices exit, so the user
            // cannot continue with this client.
            new AlertDialog.Builder(StartAct.this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AndroidUtil.showUri(StartAct.this, version.downloadUri);
                            App.sendExitBroadcast(StartAct.this);
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            App.sendExitBroadcast(StartAct.this);
                        }
                    })
                    .create()
                    .show();

        } else {
            // Optional update: confirm still opens the download and exits, while cancel goes on
            // into the app.
            new AlertDialog.Builder(StartAct.this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AndroidUtil.showUri(StartAct.this, version.downloadUri);
                            App.sendExitBroadcast(StartAct.this);
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCheckFinish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void onCheckFinish() {
        Uri data = getIntent().getData();
        // A launch that carries a data URI is handed to ICityItemUriTools instead of opening
        // HomeAct.
        if (data != null) {
            ICityItemUriTools.onExUriAction(this, data);
            App.sendExitBroadcast(this);
        } else {
            HomeAct.start(this);
        }
        App.sendExitBroadcast(this);
    }

    @Override
    protected void onExitActivity() {
        // Sets the fade-in and zoom-exit transition used when this activity exits through
        // onExitActivity.
        overridePendingTransition(R.anim.alpha_in, R.anim.zoom_exit);
    }

}

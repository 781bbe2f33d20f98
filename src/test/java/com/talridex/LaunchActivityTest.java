package com.talridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.talridex.activity.LaunchActivity;
import com.talridex.app.ResourceManager;
import com.talridex.device.AppManager;
import com.talridex.device.DeviceInfo;
import com.talridex.view.WindowView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivityTest {

    private static final String PARAMETER = "{protocolVersion:'1.0',parameters:{invoker:{scheme:'cn.teltenor.in.android',name:'cn.teltenor.in.android.App'},user:{id:'10001'}}}";

    @Before
    public void setUp() {
        LaunchActivity.isStart = false;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    private LaunchActivity launch() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("inunionpay://10001"));
        intent.putExtra(LaunchActivity.PACKAGE_NAME, "cn.teltenor.in.android");
        intent.putExtra(LaunchActivity.JSON_PARAMETER, PARAMETER);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchRunsTheSplashTaskAndStartsTheEngineView() {
        LaunchActivity activity = launch();

        assertTrue(LaunchActivity.isStart);
        assertEquals(PARAMETER, AppManager.getLaunchParam());
        assertEquals("http://app.cityguide.example/xface/index.html", WindowView.launchUrl);
        assertEquals(activity.getView(LaunchActivity.TAG_WINDOWVIEW), activity.getViewContainer().getChildAt(1));
        String workDir = DeviceInfo.getWorkDirPaths(activity);
        assertEquals(WindowView.preferenceDir, workDir);
        assertEquals("1.0", LaunchActivity.readVersionName(workDir + "versionName.txt"));
        assertFalse(new ResourceManager(activity).isApkFileChanged());
    }

    @Test
    public void secondLaunchFinishesAtOnce() {
        launch();
        assertTrue(launch().isFinishing());
    }

    @Test
    public void versionFileAndDfRules() throws Exception {
        File file = File.createTempFile("versionName", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("2.3".getBytes("UTF-8"));
        }
        assertEquals("2.3", LaunchActivity.readVersionName(file.getPath()));
        assertTrue(file.delete());
        assertNull(LaunchActivity.readVersionName(file.getPath()));

        String line = "/dev/block/vold/179:14  /mnt/sdcard  1.9G  1.2G  700M  63% /mnt/ext-sd";
        assertEquals("/dev/block/vold/179", DeviceInfo.getPathFromDFInfo(line, line.indexOf("/")));
        assertEquals("/mnt/ext", DeviceInfo.getPathFromDFInfo(line, line.lastIndexOf("/mnt")));
    }

    @Test
    public void sdCardRootsStartWithThePrimaryStorage() {
        launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] roots = LaunchActivity.getSDCardRoots();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", roots[0]);
    }
}

/*
 * Follows a server-supplied shortcut from the More tab into the mini-app engine. Signing in from
 * the profile link brings the shortcuts with the connect. The app is then restarted to HomeAct and
 * the "银联钱包" row is tapped. The engine keeps its state in static fields (LaunchActivity.isStart
 * and WindowView.launchUrl), which are reset at the start and then polled until the engine reports
 * its launch URL.
 */
package cn.teltenor.in.android.setting;

import static cn.teltenor.in.android.setting.SettingRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.talridex.activity.LaunchActivity;
import com.talridex.device.AppManager;
import com.talridex.view.WindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.main.HomeAct;
import stubs.device.Device;

/**
 * The server's "银联钱包" shortcut on the More tab launches the mini-app engine with the user's id. The
 * launch screen is never closed here: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniAppLaunchTest {

    @Test
    public void theUnionPayShortcutStartsTheEngineForTheUser() throws Exception {
        // Both fields are static, so earlier runs could leave them set. The launchUrl poll below
        // needs it to start as null.
        LaunchActivity.isStart = false;
        WindowView.launchUrl = null;
        Device d = SettingRun.start("inchengdu://inmyprofile/0");
        try {
            // Signing in connects, and the connect brings the server's shortcuts.
            SettingRun.signIn(d);
            // Launching without data goes to the home screen as the signed-in user.
            SettingRun.launch(d, null);
            assertTrue(d.top() instanceof HomeAct);
            d.click("tab_more");

            // No network: the engine's network check then does not probe the internet.
            shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            d.tap("银联钱包");
            // Waits up to 50 rounds of 100 ms, about five seconds, and runs posted work each round
            // until the engine sets launchUrl. A timeout shows up as the failed assertions below.
            for (int i = 0; i < 50 && WindowView.launchUrl == null; i++) {
                Thread.sleep(100);
                d.settle();
            }
            assertTrue(d.top() instanceof LaunchActivity);
            // The launch intent's data ends with the user id 10001, and the launch parameter also
            // holds that id.
            assertEquals("inunionpay://10001", d.top().getIntent().getDataString());
            assertTrue(LaunchActivity.isStart);
            assertEquals("http://app.cityguide.example/xface/index.html", WindowView.launchUrl);
            assertTrue(AppManager.getLaunchParam().contains("user: {id: '10001'}"));
        } finally {
            d.stop();
        }
    }
}

/*
 * Exercises the signed-in settings screen through a full Device run, starting from the profile
 * link. The message switches are saved to UserPreference as soon as they are clicked, but they
 * reach the server only when the screen is left. The Tencent bind is finished by hand, acting as
 * the web view: the test fetches the bind page from the stub server and passes its success
 * argument to the page's JavaScript interface. Unbinding needs a confirmed dialog. The ringtone
 * and QR rows check what SystemInfoPreference keeps and which URI the QR card receives. SettingRun
 * supplies the request log and the latest toast.
 */
package cn.teltenor.in.android.setting;

import static cn.teltenor.in.android.setting.SettingRun.app;
import static cn.teltenor.in.android.setting.SettingRun.requests;
import static cn.teltenor.in.android.setting.SettingRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.common.ItemView;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.setting.SettingUserAct;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.sync.SyncBindJavascriptInterface;
import stubs.device.Device;

/** The signed-in user's settings: message switches, Tencent weibo bind and unbind, the ringtone, the QR card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingsTest {

    /** Signed in as 10001: the profile from its link, then its settings. */
    private static Device settings() throws Exception {
        Session.signIn(app());
        Device d = SettingRun.start("inchengdu://inmyprofile/0");
        // The main title action on the profile screen is the way into settings. The assertion
        // stops here if that path changes, so later failures are not blamed on the settings
        // screen.
        d.click("title_action_main");
        assertTrue(d.top() instanceof SettingUserAct);
        return d;
    }

    /**
     * Reads the check mark of an ItemView row, so the id must belong to an ItemView.
     */
    private static boolean checked(Device d, String id) {
        return ((ItemView) d.view(id)).isCheck();
    }

    @Test
    public void switchesAreKeptAndSentWhenLeaving() throws Exception {
        Device d = settings();
        try {
            UserPreference user = UserPreference.getInstance(app());
            // Each sub-switch writes UserPreference as soon as it is clicked, before the screen is
            // left.
            d.click("msg_pm");
            d.click("msg_sm");
            assertFalse(user.isOpenPrivateMessageNotification());
            assertFalse(user.isOpenSystemMessageNotification());

            // Turning the master switch off hides the sub rows and shows "已关闭". Turning it back on
            // shows them again with their earlier states kept.
            d.click("msg");
            assertFalse(user.isOpenNotification());
            assertFalse(d.view("msg_pm").isShown());
            assertTrue(d.texts().contains("已关闭"));
            d.click("msg");
            assertTrue(d.view("msg_pm").isShown());

            // No request is sent while switching. Leaving the screen sends one update_ns POST that
            // carries all the switches in a single notification_setting field.
            d.back();
            assertEquals("POST api.cityguide.example/3.0/user/update_ns {notification_setting=2}",
                    requests(d, "/user/update_ns").get(0));
            // Reopening the screen shows the saved states: private and system messages off, and
            // msg_rm still on.
            d.click("title_action_main");
            assertFalse(checked(d, "msg_pm"));
            assertTrue(checked(d, "msg_rm"));
            assertFalse(checked(d, "msg_sm"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void tencentIsBoundThroughThePageAndUnbound() throws Exception {
        Device d = settings();
        try {
            UserPreference user = UserPreference.getInstance(app());
            // While Tencent is unbound, the row opens SyncBindAct, which loads the bind page for
            // uid 10001 with stage_code 1.
            d.click("tencent");
            assertTrue(d.top() instanceof SyncBindAct);
            WebView web = SettingRun.web(d);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals("http://api.cityguide.example/3.0/oauth/bind?stage_code=1&uid=10001", url);

            // The web view's part: load the page and run its call into the "mobile" object.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", d.server().port())));
            String page;
            try (InputStream in = conn.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher call = Pattern.compile("mobile\\.success\\('(.*)'\\);").matcher(page);
            assertTrue(call.find());
            ((SyncBindJavascriptInterface) shadowOf(web).getJavascriptInterface("mobile")).success(call.group(1));
            // settle runs the work that success posted, so the bind screen closes and the settings
            // screen updates before the checks.
            d.settle();

            assertTrue(d.top() instanceof SettingUserAct);
            assertTrue(user.isBindTencent());
            assertTrue(checked(d, "tencent"));
            assertEquals("绑定成功", toast());

            // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. The
            // negative answer sends no unbind request, and only the positive answer sends one with
            // uid and stage_code.
            d.click("tencent");
            d.dialog(-2);
            assertTrue(requests(d, "/oauth/unbind").isEmpty());
            d.click("tencent");
            d.dialog(-1);
            String unbind = requests(d, "/oauth/unbind").get(0);
            assertTrue(unbind.contains("uid=10001") && unbind.contains("stage_code=1"));
            assertFalse(user.isBindTencent());
            assertFalse(checked(d, "tencent"));
            assertEquals("已解除绑定", toast());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aPickedRingtoneIsKeptAnEmptyPickIsRefusedAndTheCardShows() throws Exception {
        Device d = settings();
        try {
            SystemInfoPreference system = SystemInfoPreference.getInstance(app());
            // the device's ringtone picker answers its chime
            d.click("ringtone");
            Uri chime = Uri.parse("content://media/internal/audio/media/12");
            // The picked URI is stored in SystemInfoPreference as soon as the result arrives.
            assertEquals(chime, system.getRingtone());

            // silence is picked: no uri comes back
            shadowOf(d.top()).callOnActivityResult(SettingUserAct.REQ_RING, Activity.RESULT_OK, new Intent());
            d.settle();
            assertEquals("设置提示音失败", toast());
            assertEquals(chime, system.getRingtone());

            d.click("qr");
            assertTrue(d.top() instanceof QRViewAct);
            // The QR card is opened with the user's own kind-4 link for 10001, the same kind that
            // the router sends to UserInfoAct.
            assertEquals(QRViewAct.createUri(4, 10001), d.top().getIntent().getStringExtra("uri"));
        } finally {
            d.stop();
        }
    }
}

/*
 * Follows the invite flow with a signed-in user on a full Device run. The path leads from the More
 * tab through add-friend to InviteAct. The Sina row first runs the Weibo client sign-in and sends
 * the SSO bind to the server, then opens the invite editor with text that holds the user's invite
 * code. Blank text disables sending. A sent post shows a toast, and a moment later the answer's
 * callback address opens in a web dialog. Back returns to InviteAct, where the unbound Tencent row
 * leads to the bind page instead.
 */
package cn.teltenor.in.android.setting;

import static cn.teltenor.in.android.setting.SettingRun.app;
import static cn.teltenor.in.android.setting.SettingRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.other.WebDialogAct;
import cn.teltenor.in.android.ui.setting.ActionInviteAct;
import cn.teltenor.in.android.ui.setting.InviteAct;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import stubs.device.Device;

/** Inviting friends: Sina weibo is bound first, then the invite post is sent; its answer opens a web page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest {

    @Test
    public void sinaIsBoundThenTheInviteIsPosted() throws Exception {
        // The sign-in happens before the app starts, so the invite screens open as user 10001.
        Session.signIn(app());
        Device d = SettingRun.start(null);
        try {
            d.click("tab_more");
            d.click("btn_add_friend");
            d.click("title_action_main");
            assertTrue(d.top() instanceof InviteAct);

            // Not bound yet: the Weibo client signs in first and the bind goes to the server.
            d.click("sina");
            // The bind request carries the suid and access token that the stubbed Weibo client
            // returned, and the stored state becomes bound.
            String bind = requests(d, "/oauth/sina_sso_bind").get(0);
            assertTrue(bind.contains("suid=5521803") && bind.contains("access_token=2.00sinaToken"));
            assertTrue(UserPreference.getInstance(app()).isBindSina());

            assertTrue(d.top() instanceof ActionInviteAct);
            assertTrue(d.texts().contains("邀请新浪微博好友"));
            // The editor starts filled with text that holds the invite code, which is the user id
            // 10001.
            assertTrue(((EditText) d.view("content")).getText().toString().contains("邀请码10001"));
            // Text that is only spaces disables the send action.
            d.type("content", "  ");
            assertFalse(d.view("title_action_main").isEnabled());
            d.type("content", "周末一起去宽窄巷子吧，用城市指南找好去处");
            d.click("title_action_main");
            String post = requests(d, "/oauth/publish").get(0);
            // The post carries stage_code=0 and the typed text, and the request log stores it
            // readably.
            assertTrue(post.contains("stage_code=0") && post.contains("content=周末一起去宽窄巷子吧，用城市指南找好去处"));
            assertEquals("邀请已发送", SettingRun.toast());

            // The answer's callback_uri opens as a web dialog a moment later.
            Thread.sleep(500);
            // settle after the sleep runs the delayed work that opens the web dialog. A longer
            // delay would make the WebDialogAct check fail.
            d.settle();
            assertTrue(d.top() instanceof WebDialogAct);
            assertEquals("http://www.cityapp.example/invite/reward", shadowOf(SettingRun.web(d)).getLastLoadedUrl());
            d.back();
            assertTrue(d.top() instanceof InviteAct);

            // Tencent is still unbound here, so its row opens the bind page.
            d.click("tencent");
            assertTrue(d.top() instanceof SyncBindAct);
        } finally {
            d.stop();
        }
    }
}

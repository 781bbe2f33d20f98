/*
 * Drives a first sign-in through the Sina button to the account-creation screen and checks what
 * the new account sends and keeps. The nickname field arrives already filled in from the sign-in,
 * and the inviter id is typed by hand. The title action then submits both in one basic-update
 * request and opens the tag picker.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.user.UserTagSelectAct;
import stubs.device.Device;

/** After a first Sina sign-in, nickname and inviter, then the tags. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SigninSuccessTest {

    @Test
    public void aNewAccountKeepsItsNicknameAndNamesTheInviter() throws Exception {
        // Stop runs in the finally block so the device is released even when an assertion fails.
        Device d = AccountRun.signin();
        try {
            d.click("btn_sina");
            assertEquals("锦里小王", ((EditText) d.view("nickname")).getText().toString());
            assertTrue(d.view("btn_create_account").isShown());
            d.type("invite", "10001");
            d.click("title_action_main");

            // get(0) takes the first request recorded for this path, the one the title action's
            // submit made.
            String request = requests(d, "/user/update_basic").get(0);
            assertTrue(request.contains("nickname=锦里小王"));
            assertTrue(request.contains("invite_uid=10001"));
            // Nothing typed on this screen sets the avatar, so the stored URI has to come from the
            // sign-in or the update's response.
            assertEquals("http://img.cityguide.example/avatar_upload_10088.png", user().avatarUri);
            assertTrue(d.top() instanceof UserTagSelectAct);
        } finally {
            d.stop();
        }
    }
}

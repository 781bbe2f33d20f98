/*
 * Covers e-mail sign-up, reached through the sign-in screen's title action. A full form sends one
 * signup request carrying the e-mail, nickname, inviter id and channel, stores the new user and
 * opens the tag picker. Invalid forms are checked field by field in a fixed order, and each
 * failing check shows its own toast. No signup request goes out until the local checks pass; the
 * inviter id is refused only after those checks.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.string;
import static cn.teltenor.in.android.account.AccountRun.toast;
import static cn.teltenor.in.android.account.AccountRun.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.account.SignupAct;
import cn.teltenor.in.android.ui.user.UserTagSelectAct;
import stubs.device.Device;

/** E-mail sign-up from the sign-in screen's title action, then the tag picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupTest {

    @Test
    public void signUpGoesOnToTheTags() throws Exception {
        Device d = AccountRun.signin();
        try {
            d.click("title_action_main");
            assertTrue(d.top() instanceof SignupAct);
            d.type("account", "rongcheng@cityguide.example");
            // A two-character password is accepted here; the second test shows that one character
            // is too short.
            d.type("password", "12");
            d.type("repeat", "12");
            d.type("nickname", "蓉城新人");
            d.type("inviter_id", "10001");
            d.click("btn_submit");

            String request = requests(d, "/user/signup").get(0);
            assertTrue(request.contains("email=rongcheng@cityguide.example"));
            assertTrue(request.contains("nickname=蓉城新人"));
            assertTrue(request.contains("invite_uid=10001"));
            // channel_id is not typed anywhere on the form, so the app adds it to the request
            // itself.
            assertTrue(request.contains("channel_id=cityguide"));
            assertEquals(10086, user().id);
            assertTrue(d.top() instanceof UserTagSelectAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void theFieldsAreCheckedInOrderBeforeAnythingIsSent() throws Exception {
        Device d = AccountRun.signin();
        try {
            d.click("title_action_main");
            // Each step fixes the field the previous toast named, so every check is reached in
            // turn: e-mail format, empty password, password length, repeat mismatch, then blank
            // nickname.
            d.type("account", "rongcheng");
            d.click("btn_submit");
            assertEquals(string(R.string.toast_email_error), toast());

            d.type("account", "rongcheng@cityguide.example");
            d.click("btn_submit");
            assertEquals(string(R.string.toast_pwd_empty), toast());

            d.type("password", "1");
            d.type("repeat", "1");
            d.click("btn_submit");
            assertEquals(string(R.string.toast_pwd_too_short), toast());

            d.type("password", "12");
            d.type("repeat", "13");
            d.click("btn_submit");
            assertEquals(string(R.string.toast_pwd_error), toast());

            d.type("repeat", "12");
            // A nickname made only of spaces counts as empty.
            d.type("nickname", "  ");
            d.click("btn_submit");
            assertEquals(string(R.string.toast_nickname_empty_error), toast());
            // All five failures so far were caught before any signup request went out.
            assertTrue(requests(d, "/user/signup").isEmpty());

            d.type("nickname", "蓉城新人");
            // Only this failure's toast is a literal rather than an R.string resource; after it
            // the sign-up screen stays on top and no user is stored.
            d.type("inviter_id", "99999");
            d.click("btn_submit");
            assertEquals("邀请人ID不存在", toast());
            assertTrue(d.top() instanceof SignupAct);
            assertNull(user());
        } finally {
            d.stop();
        }
    }
}

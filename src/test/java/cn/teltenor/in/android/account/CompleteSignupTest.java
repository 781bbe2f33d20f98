/*
 * Signs in, marks the saved user as status 2, and follows the profile editor into
 * CompleteSignupAct. A mismatched password pair must stop on the device. A matching pair must send
 * update_account, save status 0 and the new e-mail locally, and return to the editor with its
 * account settings shown again.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.string;
import static cn.teltenor.in.android.account.AccountRun.toast;
import static cn.teltenor.in.android.account.AccountRun.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.account.CompleteSignupAct;
import cn.teltenor.in.android.ui.user.UserEditAct;
import stubs.device.Device;

/** An account without e-mail (status 2) completes it from the profile editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompleteSignupTest {

    @Test
    public void anAccountWithoutEmailGetsOne() throws Exception {
        Device d = AccountRun.settings();
        try {
            // Set after launch but before the editor opens. The editor then shows the completion
            // label and hides the account settings.
            UserPreference.getInstance(AccountRun.app()).updateStatus(2);
            d.click("edit");
            assertFalse(d.view("account_setting").isShown());
            assertTrue(d.texts().contains(string(R.string.user_label_complete)));
            d.click("username");
            assertTrue(d.top() instanceof CompleteSignupAct);

            d.type("account", "jinli@cityguide.example");
            d.type("password", "abc123");
            // The repeat differs from the password by one character, so submit must stop with the
            // password error and send nothing.
            d.type("repeat", "abc124");
            d.click("btn_submit");
            assertEquals(string(R.string.toast_pwd_error), toast());
            assertTrue(requests(d, "/user/update_account").isEmpty());

            d.type("repeat", "abc123");
            d.click("btn_submit");
            // get(0) is the matching submit only because the mismatched attempt sent no
            // update_account request.
            assertTrue(requests(d, "/user/update_account").get(0).contains("email=jinli@cityguide.example"));
            assertEquals(string(R.string.acc_title_complete_signup_success), toast());
            // Completion resets the status from 2 to 0 and stores the e-mail on the local user.
            assertEquals(0, user().status);
            assertEquals("jinli@cityguide.example", user().email);
            assertTrue(d.top() instanceof UserEditAct);
            assertTrue(d.view("account_setting").isShown());
        } finally {
            d.stop();
        }
    }
}

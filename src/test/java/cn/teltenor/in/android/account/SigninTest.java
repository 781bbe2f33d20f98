/*
 * Checks account-and-password sign-in started from a link that needs a signed-in user. The sign-in
 * button stays disabled until both account and password hold text. A good sign-in stores the user,
 * marks that user's shortcuts as initialized, makes exactly one connect request and then opens the
 * profile screen the link asked for. A refused one leaves the screen, the stored user and the
 * connect request untouched.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.user.UserCurrentAct;
import stubs.device.Device;

/** Sign in with account and password, from a link that needs a user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SigninTest {

    @Test
    public void signInOpensTheLinkThatAskedForIt() throws Exception {
        // The profile link needs a user, so with none signed in the sign-in screen opens in its
        // place.
        Device d = AccountRun.start("inchengdu://inmyprofile/0");
        try {
            assertTrue(d.top() instanceof SigninAct);
            assertFalse(d.view("btn_signin").isEnabled());
            d.type("account", "chengdu_xiaoli");
            // The account alone is not enough; the button enables only once the password is typed
            // too.
            assertFalse(d.view("btn_signin").isEnabled());
            d.type("password", "secret88");
            assertTrue(d.view("btn_signin").isEnabled());

            d.click("btn_signin");
            assertTrue(requests(d, "/user/signin").get(0).contains("username=chengdu_xiaoli"));
            assertEquals(10001, user().id);
            assertTrue(ShortcutPreference.getInstance(AccountRun.app()).isUserShortcutInitialize(10001));
            // Exactly one connect request follows a good sign-in; the refused case below expects
            // none.
            assertEquals(1, requests(d, "/sys/connect").size());
            assertTrue(d.top() instanceof UserCurrentAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aRefusedSignInKeepsTheScreen() throws Exception {
        Device d = AccountRun.start("inchengdu://inmyprofile/0");
        try {
            d.type("account", "nobody");
            d.type("password", "123456");
            d.click("btn_signin");
            // A refused sign-in shows this toast, stores no user and skips the connect request
            // that a good sign-in makes.
            assertEquals("帐号或密码错误", AccountRun.toast());
            assertTrue(d.top() instanceof SigninAct);
            assertNull(user());
            assertTrue(requests(d, "/sys/connect").isEmpty());

            // btn_clear empties the account field, and with it empty the sign-in button goes back
            // to disabled.
            d.click("btn_clear");
            assertEquals("", ((android.widget.EditText) d.view("account")).getText().toString());
            assertFalse(d.view("btn_signin").isEnabled());
        } finally {
            d.stop();
        }
    }
}

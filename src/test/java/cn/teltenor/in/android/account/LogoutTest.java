/*
 * Opens the account settings as a signed-in user, declines the log-out dialog once, then confirms
 * it. Afterwards the saved user, the cached detail and the More tab must all look signed out.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.setting.SettingUserAct;
import stubs.device.Device;

/** Log out from the account settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutTest {

    @Test
    public void logOutForgetsTheUserAndGoesHome() throws Exception {
        Device d = AccountRun.settings();
        try {
            ApiPreference api = ApiPreference.getInstance(AccountRun.app());
            // A cached user detail is planted first so the test can show that log-out removes it.
            api.putCache("user/get_detail", "{}");
            d.click("exit");
            // dialog(-2) declines, as the checks after it show: the user stays saved on the same
            // screen.
            d.dialog(-2);
            assertTrue(d.top() instanceof SettingUserAct);
            assertNotNull(user());

            d.click("exit");
            // dialog(-1) confirms, and the app goes to HomeAct.
            d.dialog(-1);
            assertTrue(d.top() instanceof HomeAct);
            assertNull(UserPreference.getInstance(AccountRun.app()).getLocalSavedUser());
            assertNull(api.getCache("user/get_detail"));
            // One update_ns request over the whole run, so declining the dialog sent none.
            assertEquals(1, requests(d, "/user/update_ns").size());
            d.click("tab_more");
            // With no user saved, the More tab again offers the sign-in button.
            assertTrue(d.view("btn_passport").isShown());
        } finally {
            d.stop();
        }
    }
}

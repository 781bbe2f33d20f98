/*
 * Tests a signed-in account's phone settings in two runs. One unbinds the saved number and binds a
 * new one with an SMS code after a wrong code first. The other shows that a status-2 account is
 * sent to complete its sign-up instead of unbinding.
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
import cn.teltenor.in.android.ui.account.PhoneBindAct;
import cn.teltenor.in.android.ui.account.PhoneUnbindAct;
import cn.teltenor.in.android.ui.setting.SettingUserAct;
import stubs.device.Device;

/** Unbind the phone from the account settings, then bind another with an SMS code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBindTest {

    @Test
    public void unbindThenBindAnotherNumber() throws Exception {
        Device d = AccountRun.settings();
        try {
            d.click("phone_bind");
            assertTrue(d.top() instanceof PhoneUnbindAct);
            // The unbind screen shows the user's saved number, and the unbind request must carry
            // that same number.
            assertTrue(d.texts().contains("13800000001"));
            d.click("btn_submit");
            // dialog(-1) confirms the unbind, which the request check below proves.
            d.dialog(-1);
            assertTrue(requests(d, "/user/unbind_cellphone").get(0).contains("cellphone_no=13800000001"));
            assertFalse(user().isCellphoneValid);
            assertTrue(d.top() instanceof SettingUserAct);
            // Back in the settings, the phone row now shows the not-bound label.
            assertTrue(d.texts().contains(string(R.string.common_label_no_bind)));

            d.click("phone_bind");
            assertTrue(d.top() instanceof PhoneBindAct);
            d.type("phone_number", "13800000002");
            // The first submit sends the number, after which the code field is filled and
            // submitted.
            d.click("btn_submit");
            d.type("valid_code", "000000");
            d.click("btn_submit");
            // A wrong code shows the server's error toast and leaves the phone unbound.
            assertEquals("验证码错误", toast());
            assertFalse(user().isCellphoneValid);

            d.type("valid_code", "735104");
            d.click("btn_submit");
            // Index 1, because the rejected code made request 0.
            assertTrue(requests(d, "/sys/validate_sms_code").get(1).contains("code=735104"));
            // The new number is saved on the local user, marked valid, and shown as bound.
            assertEquals("13800000002", user().tel);
            assertTrue(user().isCellphoneValid);
            assertTrue(d.texts().contains(string(R.string.common_label_had_bound)));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aPhoneOnlyAccountMustCompleteItFirst() throws Exception {
        Device d = AccountRun.settings();
        try {
            // Status 2 is an account without e-mail, so the phone is its only sign-in and must not
            // be unbound.
            UserPreference.getInstance(AccountRun.app()).updateStatus(2);
            d.click("phone_bind");
            d.click("btn_submit");
            assertTrue(d.texts().contains(string(R.string.dialog_phone_unbind_1)));
            // dialog(-3) picks the dialog's third choice, which leads to CompleteSignupAct.
            // Nothing is unbound and the phone stays valid.
            d.dialog(-3);
            assertTrue(d.top() instanceof CompleteSignupAct);
            assertTrue(requests(d, "/user/unbind_cellphone").isEmpty());
            assertTrue(user().isCellphoneValid);
        } finally {
            d.stop();
        }
    }
}

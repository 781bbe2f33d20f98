/*
 * Signs in by phone from the sign-in screen in two runs. A number the server does not know needs a
 * nickname before any user is saved. A known number first meets the client's length and empty-code
 * checks and one wrong code, then signs straight in.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.string;
import static cn.teltenor.in.android.account.AccountRun.toast;
import static cn.teltenor.in.android.account.AccountRun.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.account.PhoneSigninAct;
import cn.teltenor.in.android.ui.account.PhoneSigninNicknameAct;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.user.UserTagSelectAct;
import stubs.device.Device;

/** Sign in with an SMS code; a new number first picks a nickname. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSigninTest {

    @Test
    public void aNewNumberSignsInWithANickname() throws Exception {
        Device d = AccountRun.signin();
        try {
            d.click("btn_phone");
            assertTrue(d.top() instanceof PhoneSigninAct);
            d.type("phone_number", "13912345678");
            d.click("btn_submit");
            // One submit sends exactly one SMS request, shows the code field, and locks the number
            // field so the number cannot change under the code.
            assertEquals(1, requests(d, "/sys/send_sms_code").size());
            assertTrue(d.view("code_container").isShown());
            assertFalse(d.view("phone_number").isEnabled());

            d.type("valid_code", "482913");
            d.click("btn_submit");
            assertTrue(requests(d, "/user/signin_with_cellphone").get(0).contains("code=482913"));
            assertTrue(d.top() instanceof PhoneSigninNicknameAct);
            // Nothing is saved yet; the account only exists locally after the nickname step.
            assertNull(user());

            d.type("nickname", "锦里小王");
            d.click("btn_done");
            assertTrue(requests(d, "/user/update_basic").get(0).contains("nickname=锦里小王"));
            // The user saved after the nickname step has the new account's id and nickname, and
            // tag selection comes next.
            assertEquals(10088, user().id);
            assertEquals("锦里小王", user().nickname);
            assertTrue(d.top() instanceof UserTagSelectAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void theNumberAndTheCodeAreChecked() throws Exception {
        Device d = AccountRun.signin();
        try {
            d.click("btn_phone");
            // A seven-digit number fails the client's check with the phone hint, so no SMS request
            // goes out.
            d.type("phone_number", "1391234");
            d.click("btn_submit");
            assertEquals(string(R.string.acc_hint_phone), toast());
            assertTrue(requests(d, "/sys/send_sms_code").isEmpty());

            d.type("phone_number", "13800000001");
            d.click("btn_submit");
            // The second submit comes with the code field empty and is rejected locally, with no
            // sign-in request.
            d.click("btn_submit");
            assertEquals(string(R.string.acc_hint_valid_sms_code), toast());
            assertTrue(requests(d, "/user/signin_with_cellphone").isEmpty());

            d.type("valid_code", "000000");
            d.click("btn_submit");
            assertEquals("验证码错误", toast());
            // After a wrong code, the request-code button and the code field are usable again so
            // the user can retry.
            assertTrue(d.view("btn_request_code").isShown());
            assertTrue(d.view("valid_code").isEnabled());
            assertNull(user());

            d.type("valid_code", "519273");
            d.click("btn_submit");
            // A known number signs in straight away as user 10001, with the phone marked valid,
            // and lands on HomeAct.
            assertEquals(10001, user().id);
            assertTrue(user().isCellphoneValid);
            assertTrue(d.top() instanceof HomeAct);
        } finally {
            d.stop();
        }
    }
}

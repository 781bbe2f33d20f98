/*
 * Exercises the profile editor reached from the account settings. Nickname, gender and description
 * each save through their own basic-update request and then show on the editor. The e-mail change
 * needs the current password, and the password change needs the old, new and repeated values. The
 * birthdate picker turns a future date into the present time. The last test checks that unchanged
 * or invalid values send nothing, and it drives the contact-phone screen through TelAct.onAction.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.string;
import static cn.teltenor.in.android.account.AccountRun.toast;
import static cn.teltenor.in.android.account.AccountRun.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.account.EmailAct;
import cn.teltenor.in.android.ui.account.NicknameDialogAct;
import cn.teltenor.in.android.ui.account.PwdAct;
import cn.teltenor.in.android.ui.account.TelAct;
import cn.teltenor.in.android.ui.user.UserEditAct;
import stubs.device.Device;

/** Edit the profile fields from the account settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserEditTest {

    @Test
    public void eachFieldIsSavedAndShown() throws Exception {
        Device d = AccountRun.settings();
        try {
            d.click("edit");
            assertTrue(d.top() instanceof UserEditAct);

            d.click("nickname");
            d.type("nickname", "成都小李子");
            // Each confirm sends its own update, so three edits give three requests, with the
            // gender change at index 1.
            d.click("confirm");
            d.click("gender");
            d.click("female");
            d.click("confirm");
            d.click("description");
            d.type("desc", "周末常去人民公园喝茶");
            d.click("confirm");
            assertEquals(3, requests(d, "/user/update_basic").size());
            // Choosing female is sent as gender=0, stored as 0 and shown on the editor as its text
            // label.
            assertTrue(requests(d, "/user/update_basic").get(1).contains("gender=0"));
            assertEquals("成都小李子", user().nickname);
            assertEquals(0, user().gender);
            // containsAll checks only that each value is shown, not its order or place on the
            // screen.
            assertTrue(d.texts().containsAll(java.util.Arrays.asList("成都小李子", "女", "周末常去人民公园喝茶")));

            d.click("email");
            d.type("email", "xiaoli_new@cityguide.example");
            // A wrong password keeps the e-mail screen open, so the password can be typed again
            // without retyping the e-mail.
            d.type("password", "wrongpwd");
            d.click("title_action_main");
            assertEquals("密码错误", toast());
            assertTrue(d.top() instanceof EmailAct);
            d.type("password", "secret88");
            d.click("title_action_main");
            assertEquals("xiaoli_new@cityguide.example", user().email);

            d.click("pwd");
            d.type("old_pwd", "secret88");
            d.type("pwd", "abc123");
            d.type("repeat", "abc123");
            d.click("title_action_main");
            // The password request carries the new value, and after it the editor is back on top.
            assertTrue(requests(d, "/user/update_password").get(0).contains("new_password=abc123"));
            assertTrue(d.top() instanceof UserEditAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void theBirthdateIsTurnedOnThePickerAndAFutureOneIsToday() throws Exception {
        Device d = AccountRun.settings();
        try {
            d.click("edit");
            d.click("birthdate");
            // The request carries the picked date as epoch milliseconds of local midnight;
            // GregorianCalendar months count from zero, so 4 here is May.
            d.date("date", "1990-05-20");
            d.click("confirm");
            assertTrue(requests(d, "/user/update_basic").get(0).contains("birthdate=" + new GregorianCalendar(1990, 4, 20).getTimeInMillis()));
            assertTrue(d.texts().contains("1990-05-20"));

            d.click("birthdate");
            d.date("date", "2099-01-01");
            d.click("confirm");
            // A date past today is saved as the current time, so the stored value lies within a
            // minute of now.
            assertTrue(System.currentTimeMillis() - user().birthdate < 60000);
        } finally {
            d.stop();
        }
    }

    @Test
    public void unchangedOrMismatchedValuesSendNothing() throws Exception {
        Device d = AccountRun.settings();
        try {
            d.click("edit");
            d.click("nickname");
            // Confirming the nickname dialog without a change just returns to the editor; the
            // checks at the end confirm no request went out.
            d.click("confirm");
            assertTrue(d.top() instanceof UserEditAct);

            d.click("email");
            d.type("password", "secret88");
            // Neither the password alone nor an address like xiaoli@cityguide enables the save
            // action.
            assertFalse(d.view("title_action_main").isEnabled());
            d.type("email", "xiaoli@cityguide");
            assertFalse(d.view("title_action_main").isEnabled());
            // title_left leaves the screen without saving.
            d.click("title_left");

            d.click("pwd");
            d.type("old_pwd", "secret88");
            d.type("pwd", "abc123");
            d.type("repeat", "abc124");
            // A mismatched repeat is caught with a resource toast, and the password screen stays
            // on top.
            d.click("title_action_main");
            assertEquals(string(R.string.toast_pwd_error), toast());
            assertTrue(d.top() instanceof PwdAct);
            d.click("title_left");

            // The contact phone (TelAct, also used by the order screen) takes only a phone number.
            TelAct.onAction(d.top(), "13800000001");
            // onAction opens the phone screen from the current activity with the number passed in,
            // and settle lets it start.
            d.settle();
            // Seven digits are refused, with the phone hint shown as the toast.
            d.type("tel", "1380000");
            d.click("confirm");
            assertEquals(string(R.string.acc_hint_phone), toast());
            // Confirming the same number that was passed in returns to the editor and sends
            // nothing; the next three checks cover every update path.
            d.type("tel", "13800000001");
            d.click("confirm");
            assertTrue(d.top() instanceof UserEditAct);
            assertTrue(requests(d, "/user/update_basic").isEmpty());
            assertTrue(requests(d, "/user/update_email").isEmpty());
            assertTrue(requests(d, "/user/update_password").isEmpty());

            TelAct.onAction(d.top(), "13800000001");
            d.settle();
            // Only a changed number sends cellphone_no and updates the stored tel.
            d.type("tel", "13800000009");
            d.click("confirm");
            assertTrue(requests(d, "/user/update_basic").get(0).contains("cellphone_no=13800000009"));
            assertEquals("13800000009", user().tel);
        } finally {
            d.stop();
        }
    }
}

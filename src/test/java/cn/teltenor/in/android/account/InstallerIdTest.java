/*
 * Opens sign-up from the sign-in screen and long-presses the nickname to reach InstallerIdAct. It
 * then tries three entries in order: blank, unknown to the server, and valid with surrounding
 * spaces. Only the last one submits and returns to SignupAct.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.string;
import static cn.teltenor.in.android.account.AccountRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.account.InstallerIdAct;
import cn.teltenor.in.android.ui.account.SignupAct;
import stubs.device.Device;

/** The hidden installer id, a long press on the sign-up nickname. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallerIdTest {

    @Test
    public void theInstallerIdIsSentOnceTheServerKnowsIt() throws Exception {
        Device d = AccountRun.signin();
        try {
            d.click("title_action_main");
            d.view("nickname").performLongClick();
            d.settle();
            assertTrue(d.top() instanceof InstallerIdAct);

            // An id made only of spaces is rejected before any request, so the installer list
            // stays empty.
            d.type("id", "   ");
            d.click("confirm");
            assertTrue(requests(d, "/sys/installer").isEmpty());

            // An id the server rejects shows the server's error toast, and the screen stays open
            // for another try.
            d.type("id", "000");
            d.click("confirm");
            assertEquals("推广编号不存在", toast());
            assertTrue(d.top() instanceof InstallerIdAct);

            // The spaces around the id must be trimmed before it is sent.
            d.type("id", " CD2014 ");
            d.click("confirm");
            // Index 1, because the rejected unknown id was request 0 and the blank entry sent
            // nothing.
            assertTrue(requests(d, "/sys/installer").get(1).contains("installer=CD2014"));
            assertEquals(string(R.string.acc_msg_submit_success), toast());
            assertTrue(d.top() instanceof SignupAct);
        } finally {
            d.stop();
        }
    }
}

/*
 * Checks that the message screens act on extra fields in a server answer. An alert is shown in
 * AlertAct, and its button opens a link, while a callback opens a page in WebDialogAct. A
 * notification is either shown in full or forwarded at once. MsgRun.signedIn gives a device
 * already signed in and opened at the given link. Alerts and callbacks arrive after the request
 * returns, so the tests poll the top activity up to 20 times every 100 ms, about two seconds,
 * before asserting.
 */
package cn.teltenor.in.android.msg;

import static cn.teltenor.in.android.msg.MsgRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.model.SystemMessage;
import cn.teltenor.in.android.ui.event.EventListAct;
import cn.teltenor.in.android.ui.msg.MessageCenterAct;
import cn.teltenor.in.android.ui.msg.NotificationDetailAct;
import cn.teltenor.in.android.ui.other.AlertAct;
import cn.teltenor.in.android.ui.other.WebDialogAct;
import cn.teltenor.in.android.ui.product.ProductListAct;
import stubs.device.Device;

/** An answer that carries result_alert or callback_uri, and a notification shown in full. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertTest {

    @Test
    public void anAlertInTheAnswerOffersItsLink() throws Exception {
        Device d = MsgRun.signedIn("inchengdu://inmsgcenter/0");
        try {
            d.tap("通知");
            // Deleting a notification from its long-press menu is the action whose answer carries
            // the alert.
            MsgRun.longTap(d, "你有30积分将在月底过期", "删除通知");
            // the alert comes up from the answer a moment later
            for (int i = 0; i < 20 && !(d.top() instanceof AlertAct); i++) {
                d.waitMs(100);
            }
            assertTrue(d.texts().contains("你还有30积分月底过期，去积分商城换点东西吧"));
            // -1 matches DialogInterface.BUTTON_POSITIVE, which follows the alert's link to the
            // product list; going back returns to the message center, so the alert did not replace
            // it.
            d.dialog(-1);
            assertTrue(d.top() instanceof ProductListAct);
            d.back();
            assertTrue(d.top() instanceof MessageCenterAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aCallbackInTheAnswerOpensItsPage() throws Exception {
        Device d = MsgRun.signedIn("inchengdu://inuser/10005");
        try {
            d.click("title_action_other");
            d.click("title_more");
            d.tap("删除对话");
            // Exactly one delete request is sent, and its answer's callback then brings up
            // WebDialogAct with the survey uri.
            assertEquals(1, requests(d, "/message/del_private").size());
            for (int i = 0; i < 20 && !(d.top() instanceof WebDialogAct); i++) {
                d.waitMs(100);
            }
            assertEquals("http://www.cityapp.example/survey/private_msg", d.top().getIntent().getStringExtra("uri"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aLongNotificationIsShownInFullAShortOneOpensAtOnce() throws Exception {
        // Passing null signs in without opening any link.
        Device d = MsgRun.signedIn(null);
        try {
            SystemMessage sm = new SystemMessage();
            // Long content keeps the detail screen open with the full text, plus a details button
            // that follows sm.link to the events list.
            sm.content = "同城活动「锦江夜游」本周六晚七点在合江亭集合，沿锦江步行到九眼桥。";
            sm.link = "inevents://0";
            d.launch(new Intent(MsgRun.app(), NotificationDetailAct.class).putExtra("message", sm));
            assertEquals(sm.content, ((TextView) d.view("dialog_content")).getText().toString());
            assertEquals("查看详情", ((TextView) d.view("action")).getText().toString());
            d.click("action");
            assertTrue(d.top() instanceof EventListAct);

            // Short content skips the detail screen, and the top activity is the page that the
            // link points to.
            sm.content = "锦江老王关注了你";
            sm.link = "inuser://10002";
            d.launch(new Intent(MsgRun.app(), NotificationDetailAct.class).putExtra("message", sm));
            assertEquals("cn.teltenor.in.android.ui.user.UserInfoAct", d.top().getClass().getName());
        } finally {
            d.stop();
        }
    }
}

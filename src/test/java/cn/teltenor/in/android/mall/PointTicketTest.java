/*
 * Drives the point-ticket deep link on a simulated device and checks the requests the app sends
 * and the screens it reaches. Each test starts its own Device and stops it in a finally block, so
 * a failed assertion still releases it. Each code leads to a different outcome. A grants points, B
 * grants an item that is shown first in a dialog, C raises the level, and X is refused.
 */
package cn.teltenor.in.android.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.prop.PropInfoDialog;
import cn.teltenor.in.android.ui.success.SuccessRechargeAct;
import stubs.device.Device;

/** Redeeming a point ticket from its QR link, then rating or sharing the place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointTicketTest {

    @Test
    public void redeemThenRateAndShareThePlace() throws Exception {
        // Signing in first matters, because the last test shows that a signed-out start stops at
        // SigninAct and sends no validate request.
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inpt/0?code=PT2026A");
        try {
            // Exactly one validate request, carrying the code from the link's query, is sent
            // before the result screen is shown.
            assertEquals(Arrays.asList("POST api.cityguide.example/3.0/point_ticket/validate {code=PT2026A}"),
                    MallRun.requests(d, "/point_ticket/validate"));
            assertTrue(d.top() instanceof SuccessRechargeAct);
            assertTrue(d.texts().containsAll(Arrays.asList("在小龙坎火锅（春熙路店）获得积分", "50 ", "1330 ", "15 ", "875 ")));
            ((RatingBar) d.view("rate")).setRating(4f);
            d.click("share");
            // When a rating is given and share is checked, submitting sends one grade call that
            // carries is_share=1 and the ticket id, and no ticket post.
            d.click("title_action_main");
            assertEquals(1, MallRun.requests(d, "/place/grade").size());
            MallRun.assertParams(MallRun.requests(d, "/place/grade").get(0), "id=3007", "level=8.0", "is_share=1", "point_ticket_id=4001");
            assertTrue(MallRun.requests(d, "/post/save_point_ticket_post").isEmpty());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aTicketWithAnItemShowsItAndALevelUpIsKept() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inpt/0?code=PT2026B");
        try {
            assertTrue(d.top() instanceof PropInfoDialog);
            assertEquals("获得道具", MallRun.text(d, "dialog_title"));
            assertEquals("放入背包", MallRun.text(d, "action_main"));
            d.click("action_main");
            // The bag request carries the item's type and id with is_share=0, and only after it
            // does the result screen appear.
            MallRun.assertParams(MallRun.requests(d, "/bag/add_item_to_bag").get(0), "item_type=22", "is_share=0", "item_id=5102");
            assertTrue(d.top() instanceof SuccessRechargeAct);
            // share only: the ticket is posted
            d.click("share");
            d.click("title_action_main");
            assertTrue(MallRun.requests(d, "/post/save_point_ticket_post").get(0).contains("point_ticket_id=4002"));
        } finally {
            d.stop();
        }
        // The same variable is reused for a second start, while the user signed in above stays
        // signed in.
        d = MallRun.start("inchengdu://inpt/0?code=PT2026C");
        try {
            assertTrue(d.texts().contains("升级到Lv.6"));
            // The level-up is written to the stored current user, not only shown: level 6 and 1280
            // points.
            User user = UserPreference.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser();
            assertEquals(6, user.level);
            assertEquals(1280, user.point);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aBadCodeSaysWhyAndSignedOutUsersSignInFirst() throws Exception {
        // With no sign-in, the link ends at SigninAct before any validate call is made.
        Device d = MallRun.start("inchengdu://inpt/0?code=PT2026X");
        try {
            assertTrue(d.top() instanceof SigninAct);
            assertTrue(MallRun.requests(d, "/point_ticket/validate").isEmpty());
        } finally {
            d.stop();
        }
        MallRun.signIn();
        d = MallRun.start("inchengdu://inpt/0?code=PT2026X");
        try {
            // A refused code still lands on SuccessRechargeAct, which then shows the failure title
            // and the server's reason.
            assertTrue(d.top() instanceof SuccessRechargeAct);
            assertTrue(d.texts().containsAll(Arrays.asList("充值失败", "积分券无效或已被使用")));
        } finally {
            d.stop();
        }
    }
}

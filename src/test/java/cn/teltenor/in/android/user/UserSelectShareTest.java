/*
 * Checks mentions and the in-app share as signed-in user 10001. From a product, the share screen
 * opens UserSelectAct, two users are picked through searches, and the POST to /user/share lists
 * them in the order they were picked. The test also checks the toast and the recent-user rows this
 * leaves. From a place, after bindSina, the share dialog leads to a share screen with prefilled
 * text and type=1.
 */
package cn.teltenor.in.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.product.ProductInfoAct;
import cn.teltenor.in.android.ui.user.UserSelectAct;
import cn.teltenor.in.android.ui.user.UserShareAct;
import stubs.device.Device;

/** Mentions and the in-app share: picking users to mention, sharing a product and a place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSelectShareTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
        Session.signIn(mApp);
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void pickTwoUsersAndShareAProductWithThem() {
        Steps.open(d, "inproduct://601");
        // On the product screen, title_action_main opens UserShareAct.
        d.click("title_action_main");
        assertTrue(d.top() instanceof UserShareAct);
        d.type("content", "熊猫拿铁很好喝");

        d.click("mention_avatar_none");
        assertTrue(d.top() instanceof UserSelectAct);
        d.type("text", "阿花");
        d.click("search");
        // Each search's first row adds that user to the mentions: first uid 10003, then 10002.
        d.row("list", 0);
        d.type("text", "老王");
        d.click("search");
        d.row("list", 0);
        assertEquals(2, Steps.sent(d, "/user/search"));
        // Confirms the selection and returns to the share screen.
        d.click("title_action_main");

        assertTrue(d.top() instanceof UserShareAct);
        // The second avatar slot is filled, one for each picked user.
        assertEquals(View.VISIBLE, d.view("mention_avatar_1").getVisibility());
        d.click("title_action_main");
        // Mentions are joined by commas in the order they were picked. The product is sent as
        // item_type=23 with its id 601.
        assertEquals(1, Steps.sent(d, "POST", "/user/share", "type=0", "item_type=23", "item_id=601",
                "mentions=10003,10002", "content=熊猫拿铁很好喝"));
        assertTrue(d.top() instanceof ProductInfoAct);
        // The share confirms with a 分享成功 toast, read from the toast view's text.
        assertEquals("分享成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // Both mentioned users are stored as recent contacts for owner 10001.
        assertEquals(2, UserRecentDao.getInstance(mApp).queryAllRecentUser(10001).size());
    }

    @Test
    public void sharePlaceToBoundSina() {
        // Binds Sina before the place opens, so the share dialog offers it.
        UserPreference.getInstance(mApp).bindSina();
        Steps.open(d, "inplace://3001");
        Steps.more(d, "分享");
        // Dialog item 1 leads to UserShareAct in its Sina form.
        d.dialog(1);
        assertTrue(d.top() instanceof UserShareAct);
        assertTrue(d.texts().contains("分享到新浪微博"));
        // The reply option is hidden on this share screen.
        assertEquals(View.GONE, d.view("reply").getVisibility());
        // The content comes prefilled, starting with the place's recommendation text.
        assertTrue(((TextView) d.view("content")).getText().toString().startsWith("推荐一个好地方：成都IFS国际金融中心"));

        d.click("title_action_main");
        // The place is sent as type=1, item_type=1 with its id 3001, and the app returns to the
        // place screen.
        assertEquals(1, Steps.sent(d, "POST", "/user/share", "type=1", "item_type=1", "item_id=3001"));
        assertTrue(d.top() instanceof PlaceInfoAct);
    }
}

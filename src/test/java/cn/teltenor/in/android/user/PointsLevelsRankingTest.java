/*
 * Opens the user's own profile or level link through Steps and follows its entries to the point
 * bill, the level list and the ranking tabs. Each screen is checked for the requests it sent,
 * counted with Steps.sent, and for the texts or rows it shows. Every test gets a fresh Device and
 * signs in user 10001 first, and tearDown stops the Device.
 */
package cn.teltenor.in.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.ui.help.PointGuideAct;
import cn.teltenor.in.android.ui.user.LevelAct;
import cn.teltenor.in.android.ui.user.PointBillAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserRankTabAct;
import stubs.device.Device;

/** The point bill, the levels and the rankings, reached from one's own profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsLevelsRankingTest {

    /**
     * The Robolectric application, used as the context for sign-in and preferences.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
        // Signs in before each test, so every link opens as user 10001.
        Session.signIn(mApp);
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void pointBillShowsIncomeSpendingAndBalance() throws Exception {
        // Only this test stores the connect answer's system info before opening the profile.
        Steps.connected(mApp);
        Steps.open(d, "inmyprofile://0");
        d.click("point_view");
        assertTrue(d.top() instanceof PointBillAct);
        assertEquals(1, Steps.sent(d, "/user/get_point_bill"));
        // The "420 " with its trailing space is matched exactly as the screen shows it.
        assertTrue(d.texts().containsAll(java.util.Arrays.asList("共收入1580积分", "共支出300积分", "地主收税", "420 ", "1280")));

        d.click("btn_action");
        assertTrue(d.top() instanceof PointGuideAct);
    }

    @Test
    public void levelsMarkTheUsersLevelAndKeepTheUpdateTime() {
        Steps.open(d, "inmyprofile://0");
        d.click("level_view");
        assertTrue(d.top() instanceof LevelAct);
        // last_update=0 shows that no earlier level update time was stored when the screen loaded.
        assertEquals(1, Steps.sent(d, "/user/get_all_levels", "last_update=0"));
        ListView levels = (ListView) d.view("list");
        // Subtracts header and footer views, so only level rows count: exactly 10.
        assertEquals(10, levels.getAdapter().getCount() - levels.getHeaderViewsCount() - levels.getFooterViewsCount());
        assertTrue(d.texts().containsAll(java.util.Arrays.asList("我的等级和头衔", "LV5 ", "当前经验860", "全城排名120")));
        // After loading, the level update time from the answer is kept in ApiPreference.
        assertEquals(1717000000L, ApiPreference.getInstance(mApp).getLastUpdateAllLevelTime());

        d.click("info_container");
        assertTrue(d.top() instanceof UserRankTabAct);
    }

    @Test
    public void rankingShowsTenAtATimeAndOpensAProfile() {
        Steps.open(d, "inmylevel://0");
        assertTrue(d.top() instanceof UserRankTabAct);
        // Both ranking tabs load at once, type=0 and type=1, one request each.
        assertEquals(1, Steps.sent(d, "/user/get_user_rank", "type=0"));
        assertEquals(1, Steps.sent(d, "/user/get_user_rank", "type=1"));
        assertTrue(d.texts().containsAll(java.util.Arrays.asList("锦江老王", "总经验2460", "本周经验400")));

        // the footer shows the signed-in user's own all-time rank, which is not in the first ten
        ListView list = (ListView) d.view("list");
        // The footer is the adapter's last position, so the count minus the footer gives the first
        // page: 10 rows.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Builds the footer's view from the adapter, so its rank text and container can be read.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("120 ", ((TextView) footer.findViewById(R.id.number)).getText().toString());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.container).getVisibility());
        d.click("btn_more");
        // btn_more loads the next page, taking the rows from 10 to 14.
        assertEquals(14, list.getAdapter().getCount() - list.getFooterViewsCount());

        // The first row opens that user's profile, which requests uid 10002's detail.
        d.row("list", 0);
        assertTrue(d.top() instanceof UserInfoAct);
        assertEquals(1, Steps.sent(d, "/user/get_detail", "uid=10002"));
    }
}

/*
 * Opens the friends screen for signed-in user 10001 and checks the follower and following requests
 * it sends. It also checks the broadcast that clears the new-fan count. It follows one fan from
 * its own row and finds a recent contact that was seeded in UserRecentDao. A second test goes to
 * find-friends and runs three keyword searches, the last with a scope chosen in a dialog. Each
 * search is checked by its request line and the texts shown.
 */
package cn.teltenor.in.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.user.UserFindFriendsAct;
import cn.teltenor.in.android.ui.user.UserFriendAct;
import cn.teltenor.in.android.ui.user.UserListByKeywordAct;
import stubs.device.Device;

/** Fans, following and recent contacts; finding friends; searching users by keyword and scope. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserFriendsTest {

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
    public void friendsListsFansFollowingAndRecentAndFollowsAFan() {
        User recent = new User();
        recent.id = 10008;
        recent.nickname = "川剧迷小陈";
        // Stores a recent contact with uid 10008 for owner 10001 before the screen opens, so the
        // 最近联系 tab has a row to show.
        UserRecentDao.getInstance(mApp).insertOrUpdate(10001, recent);

        Steps.open(d, "inmyfriends://0");
        assertTrue(d.top() instanceof UserFriendAct);
        assertEquals(1, Steps.sent(d, "/user/get_followers", "id=10001"));
        assertEquals(1, Steps.sent(d, "/user/get_followings", "id=10001"));
        // The broadcasts are scanned in full, so the check does not depend on where the clear
        // action falls among the others.
        boolean cleared = false;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            cleared |= "cn.teltenor.in.intent.action.CLEAR_NEW_FAN_COUNT".equals(intent.getAction());
        }
        assertTrue(cleared);

        // 太古里摄影师 follows me and I do not follow back: the row offers to follow
        ListView fans = (ListView) d.view("list");
        // Keeps the last visible row whose nickname matches; row stays null if that fan is not on
        // screen, and the click below then fails the test.
        View row = null;
        // getChildCount covers only the rows laid out on screen, not the whole adapter.
        for (int i = 0; i < fans.getChildCount(); i++) {
            TextView name = (TextView) fans.getChildAt(i).findViewById(R.id.nickname);
            row = name != null && name.getText().toString().equals("太古里摄影师") ? fans.getChildAt(i) : row;
        }
        row.findViewById(R.id.follow).performClick();
        d.settle();
        // The follow is sent as a POST for that fan's uid, 10006.
        assertEquals(1, Steps.sent(d, "POST", "/user/follow", "uids=10006"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.followed).getVisibility());

        // Switching to the recent tab shows the contact seeded at the start.
        d.tap("最近联系");
        assertTrue(d.texts().contains("川剧迷小陈"));
    }

    @Test
    public void findFriendsThenSearchTwoKeywordsAndScopes() {
        Steps.open(d, "inmyfriends://0");
        // title_action_main on the friends screen opens UserFindFriendsAct.
        d.click("title_action_main");
        assertTrue(d.top() instanceof UserFindFriendsAct);
        assertEquals(1, Steps.sent(d, "/user/list_friends", "type=1"));
        assertTrue(d.texts().containsAll(Arrays.asList("这些人你可能感兴趣", "背包客小周", "熊猫守护者")));

        d.type("text", "老王");
        d.click("search");
        assertTrue(d.top() instanceof UserListByKeywordAct);
        // A search made with no scope chosen is sent with scope=0.
        assertEquals(1, Steps.sent(d, "/user/search", "keyword=老王", "scope=0"));
        assertTrue(d.texts().contains("锦江老王"));

        d.type("text", "xyz");
        d.click("search");
        // The no-result keyword is sent once, and the screen shows its empty-result text.
        assertEquals(1, Steps.sent(d, "/user/search", "keyword=xyz"));
        assertTrue(d.texts().contains("没有找到相关用户"));

        d.click("select_action");
        // Choosing dialog item 2 sets the scope, which the next request carries as scope=2.
        d.dialog(2);
        d.type("text", "阿花");
        d.click("search");
        assertEquals(1, Steps.sent(d, "/user/search", "keyword=阿花", "scope=2"));
        assertTrue(d.texts().containsAll(Arrays.asList("关注", "吃货阿花")));
    }
}

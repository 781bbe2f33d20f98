/*
 * Three tests cover the timeline list. A signed-in user with a stored new-feed notice loads the
 * following list, sees the notice cleared and the newest id stored. Praising and stamping rows
 * changes each Feed's isAppraise and counts locally and sends /post/appraise. A guest gets the
 * nearby list, and both choosing the following list and praising lead to SigninAct with no request
 * sent. The home screen shows the same list when its stored tab index points at the timeline.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.feed.FeedListAct;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.post.ActionPostAct;
import stubs.device.Device;

/** The timeline of followed users' or nearby posts, with praise and stamp on the rows (FeedListAct and HomeFeedFragment). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest {

    @Test
    public void aSignedInUserSeesFollowingPostsAndPraisesOrStampsOnARow() throws Exception {
        // The notice is stored before start, so the timeline finds hasNew set and has to clear it.
        Notification notice = new Notification();
        notice.key = Notification.KEY_NEW_FEED;
        notice.type = Notification.TYPE_FROM_MAX_ID;
        notice.hasNew = true;
        NotificationPreference.getInstance(RuntimeEnvironment.getApplication()).saveNotification(10001, notice);
        Device d = FeedRun.start("inchengdu://intimeline/0", true);
        try {
            FeedListAct timeline = (FeedListAct) d.top();
            // A known post text is awaited, because the counts and ids below hold only after the
            // list has loaded.
            assertTrue(FeedRun.awaitText(d, "下班路过太古里，人真多，改天再来 #周末去哪儿#"));
            assertTrue(d.texts().contains("关注的动态"));
            assertEquals(1, FeedRun.requests(d, "/post/list_following").size());
            assertEquals(8, timeline.getListAdapter().getCount());
            // seeing the newest post clears the "new posts" notice
            assertEquals(9407, ApiPreference.getInstance(timeline).getMaxFriendFeedId());
            assertFalse(NotificationPreference.getInstance(timeline).getNotification(10001, Notification.KEY_NEW_FEED).hasNew);

            FeedRun.clickInRow(d, 1, "btn_like");
            // type=1 is the praise sent for post 9401, which is the feed at row 1.
            assertEquals(1, FeedRun.sent(d, "/post/appraise", "POST", "id=9401", "type=1"));
            Feed praised = timeline.getListAdapter().getItem(1);
            // isAppraise 1 marks the praise; after it the count is 3 and user 10001 is listed
            // first among the appraisers.
            assertEquals(1, praised.isAppraise);
            assertEquals(3, praised.praiseCount);
            assertEquals(10001, praised.appraisers.get(0).id);

            // the second post was praised before: a stamp takes the praise back
            FeedRun.clickInRow(d, 2, "btn_fuck");
            Feed stamped = timeline.getListAdapter().getItem(2);
            // isAppraise -1 marks the stamp; the taken-back praise and the added stamp leave the
            // counts at 4 and 2.
            assertEquals(-1, stamped.isAppraise);
            assertEquals(4, stamped.praiseCount);
            assertEquals(2, stamped.stampCount);
            // praising it again is one more request, praising twice is not
            FeedRun.clickInRow(d, 2, "btn_like");
            FeedRun.clickInRow(d, 2, "btn_like");
            // Three requests: the praise on row 1, the stamp on row 2 and the first praise after
            // it, while the repeated praise sends nothing.
            assertEquals(3, FeedRun.requests(d, "/post/appraise").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aGuestSeesNearbyPostsAndPickingFollowingAsksToSignIn() throws Exception {
        Device d = FeedRun.start("inchengdu://intimeline/0", false);
        try {
            FeedListAct timeline = (FeedListAct) d.top();
            assertTrue(FeedRun.awaitText(d, "IFS楼顶的熊猫今天又被围观了 #熊猫#"));
            assertTrue(d.texts().contains("附近的动态"));
            assertEquals(6, timeline.getListAdapter().getCount());
            // Guests get the nearby list, and its newest id 9402 is stored as the nearby max id.
            assertEquals(9402, ApiPreference.getInstance(timeline).getMaxNearbyFeedId());
            assertTrue(FeedRun.requests(d, "/post/list_following").isEmpty());

            d.click("title_text");
            d.tap("关注的动态");
            assertTrue(d.top() instanceof SigninAct);
            // The title selection still moves to index 1 even though the sign-in screen is shown
            // instead.
            assertEquals(1, timeline.getTitleBar().getSelection());
            assertTrue(FeedRun.requests(d, "/post/list_following").isEmpty());

            // a guest's praise asks to sign in too, and nothing is sent
            d.click("title_left");
            FeedRun.clickInRow(d, 0, "btn_like");
            assertTrue(d.top() instanceof SigninAct);
            assertTrue(FeedRun.requests(d, "/post/appraise").isEmpty());
        } finally {
            d.stop();
        }
    }

    @Test
    public void theHomeTimelineTabShowsTheSameList() throws Exception {
        // HomeAct opens on its timeline tab only when that tab was the last one stored
        SystemInfoPreference.getInstance(RuntimeEnvironment.getApplication()).setHomeIndex(6);
        // With index 6 stored, the inhome link lands on the timeline tab.
        Device d = FeedRun.start("inchengdu://inhome/0", true);
        try {
            assertTrue(d.top() instanceof HomeAct);
            assertTrue(FeedRun.awaitText(d, "下班路过太古里，人真多，改天再来 #周末去哪儿#"));
            assertTrue(d.texts().contains("关注的动态"));
            assertEquals(1, FeedRun.requests(d, "/post/list_following").size());
            // The compose button on this tab opens the same post editor.
            d.click("title_action_main");
            assertTrue(d.top() instanceof ActionPostAct);
        } finally {
            d.stop();
        }
    }
}

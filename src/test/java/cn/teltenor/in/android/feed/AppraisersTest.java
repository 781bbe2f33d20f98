/*
 * Opens a post by link and follows its "more" button to the list of everyone who appraised it. The
 * list comes from one appraiser request for the post and holds three entries, one of them with an
 * appraise value of -1. Clicking a row opens that user's profile, with the user id passed in the
 * intent.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.user.AppraisersAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import stubs.device.Device;

/** Who praised or stamped a post, from the "more" button beside the post's appraisers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppraisersTest {

    @Test
    public void theMoreButtonListsEveryAppraiserAndOpensTheirProfile() throws Exception {
        // true starts with a signed-in session, unlike the guest run in FeedDetailTest.
        Device d = FeedRun.start("inchengdu://inpost/9301", true);
        try {
            assertTrue(FeedRun.awaitText(d, "宽窄巷子的三大炮还是小时候的味道，周末人多早点去。"));
            // 12 praises and a stamp are more than the 9 avatars shown in the post
            d.click("btn_action_more");
            AppraisersAct appraisers = (AppraisersAct) d.top();
            assertTrue(FeedRun.awaitText(d, "吃货阿花"));
            // sent counts the requests to the path that carry the given parameters, here exactly
            // one for post 9301.
            assertEquals(1, FeedRun.sent(d, "/post/list_appraiser", "id=9301"));
            assertEquals(3, appraisers.getListAdapter().getCount());
            assertTrue(d.texts().contains("吃货阿花"));
            assertEquals(-1, appraisers.getListAdapter().getItem(2).appraise);

            // Row 1 belongs to user 10002, whose id the profile screen receives as its userId
            // extra.
            d.row(null, 1);
            assertTrue(d.top() instanceof UserInfoAct);
            assertEquals(10002, d.top().getIntent().getIntExtra("userId", 0));
        } finally {
            d.stop();
        }
    }
}

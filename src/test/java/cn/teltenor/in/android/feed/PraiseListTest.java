/*
 * One test opens the praise list through the profile link and waits for a known row text. It
 * checks one /user/get_praises request, three rows, and the new-praise flag shown on row 0 only.
 * Tapping row 0 must then open FeedDetailAct and request the details of post 9301.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.praise.PraiseListAct;
import stubs.device.Device;

/** The praises my posts received, from my profile; a row opens the praised post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PraiseListTest {

    @Test
    public void myPraisesAreListedAndOneOpensThePraisedPost() throws Exception {
        Device d = FeedRun.start("inchengdu://inmyprofile/0", true);
        try {
            d.click("view_praise");
            PraiseListAct praises = (PraiseListAct) d.top();
            // The list is filled by a request, so a known text is awaited before the count is
            // checked.
            assertTrue(FeedRun.awaitText(d, "吃货阿花等3人赞了宽窄巷子的三大炮"));
            assertEquals(1, FeedRun.requests(d, "/user/get_praises").size());
            assertEquals(3, praises.getListAdapter().getCount());
            assertTrue(d.texts().contains("吃货阿花等3人赞了宽窄巷子的三大炮"));
            // only the unread praise is marked new
            assertTrue(FeedRun.row(d, 0).findViewById(cn.teltenor.in.android.R.id.new_praise_flag).isShown());
            assertTrue(!FeedRun.row(d, 1).findViewById(cn.teltenor.in.android.R.id.new_praise_flag).isShown());

            d.row(null, 0);
            assertTrue(d.top() instanceof FeedDetailAct);
            // The post id from the praised row travels into the get_detail request.
            assertEquals(1, FeedRun.sent(d, "/post/get_detail", "id=9301"));
        } finally {
            d.stop();
        }
    }
}

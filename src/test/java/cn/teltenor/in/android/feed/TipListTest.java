/*
 * Drives the app from a place link to its tip list, checks the request each of the three tabs
 * sends, then opens one tip as a post. FeedRun starts the device and counts matching backend
 * requests, so each count assertion reads the server log the device recorded.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.feed.TipListByPlaceAct;
import stubs.device.Device;

/** A place's tips in three tabs (best, with photos, newest); a tip opens as a post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipListTest {

    @Test
    public void thePlacesTipsAreListedByTabAndATipOpens() throws Exception {
        Device d = FeedRun.start("inplace://3001", false);
        try {
            assertTrue(FeedRun.awaitText(d, "成都IFS国际金融中心"));
            // The button is found by its id name, so the place page must have loaded first, which
            // the awaitText above waits for.
            d.click("tip_more");
            assertTrue(d.top() instanceof TipListByPlaceAct);
            // all three tabs load, each with its own order
            assertEquals(1, FeedRun.sent(d, "/place/list_tip", "id=3001", "sort=0"));
            assertEquals(1, FeedRun.sent(d, "/place/list_tip", "id=3001", "sort=1"));
            assertEquals(1, FeedRun.sent(d, "/place/list_tip", "id=3001", "sort=2"));
            assertTrue(FeedRun.awaitText(d, "楼顶的爬墙熊猫一定要去拍照，周末人很多，建议工作日来。"));

            d.tap("商场很大，负一楼吃的选择多，停车有点贵。");
            assertTrue(d.top() instanceof FeedDetailAct);
            // The tapped tip is expected to fetch post 9102, so the tip's id is what reaches the
            // detail page's request.
            assertEquals(1, FeedRun.sent(d, "/post/get_detail", "id=9102"));
        } finally {
            d.stop();
        }
    }
}

/*
 * Drives the title bar's popups on one Device from start to finish. It opens the timeline link,
 * then taps the title to open a TitleBarActionAct with the timeline choices. It dismisses that
 * popup by clicking the content root's first child and checks the title is unchanged. It then
 * picks 附近的动态 and checks both the new title and a fresh /post/list_nearby request. On a user
 * profile, the "more" button opens the same kind of popup, whose QR action reaches QRViewAct. The
 * Device is stopped in finally, so a failed assertion still releases it.
 */
package cn.teltenor.in.android.setting;

import static cn.teltenor.in.android.setting.SettingRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.common.TitleBarActionAct;
import cn.teltenor.in.android.ui.feed.FeedListAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import stubs.device.Device;

/** The title bar's popups: the title selector (a tap outside cancels) and the "more" actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleMenuTest {

    /**
     * Reads title_text from whichever activity is on top at the moment of the call.
     */
    private static String title(Device d) {
        return ((TextView) d.view("title_text")).getText().toString();
    }

    @Test
    public void theSelectorSwitchesTheTimelineAndMoreRunsAnAction() throws Exception {
        Device d = SettingRun.start("inchengdu://intimeline/0");
        try {
            String before = title(d);
            d.click("title_text");
            assertTrue(d.top() instanceof TitleBarActionAct);
            assertTrue(d.texts().containsAll(Arrays.asList("关注的动态", "附近的动态")));
            // A tap outside the rows closes the popup with nothing chosen.
            ((ViewGroup) d.top().findViewById(android.R.id.content)).getChildAt(0).performClick();
            // Lets the popup's finish run, so the feed is on top again before the checks below.
            d.settle();
            assertTrue(d.top() instanceof FeedListAct);
            assertEquals(before, title(d));

            // Counts the nearby-list requests before choosing, so the later check proves the
            // choice itself sent at least one more request.
            int loads = requests(d, "/post/list_nearby").size();
            d.click("title_text");
            d.tap("附近的动态");
            assertTrue(d.top() instanceof FeedListAct);
            assertEquals("附近的动态", title(d));
            assertTrue(requests(d, "/post/list_nearby").size() > loads);

            // Opens the profile link on the same Device, on top of the feed screen.
            SettingRun.launch(d, "inchengdu://inuser/10002");
            assertTrue(d.top() instanceof UserInfoAct);
            d.click("title_more");
            assertTrue(d.top() instanceof TitleBarActionAct);
            d.tap("查看二维码");
            assertTrue(d.top() instanceof QRViewAct);
        } finally {
            d.stop();
        }
    }
}

/*
 * Tests the interest-tag picker opened from a signed-in user's profile tag row. The helper signs a
 * session in, opens the profile link and clicks the tag row's text, leaving the picker on top with
 * five tags selected. One test swaps a tag and saves, which sends a single edit request and
 * returns to the profile showing the new tag. The other test selects every tag across all pager
 * pages to reach the cap of twenty, and it sends nothing because the title action is never
 * pressed.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.ui.user.UserCurrentAct;
import cn.teltenor.in.android.ui.user.UserTagFragment;
import cn.teltenor.in.android.ui.user.UserTagSelectAct;
import stubs.device.Device;

/** Pick interest tags from the profile's tag row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTagSelectTest {

    private static Device tagsOfTheProfile() throws Exception {
        // Signing in before the link starts makes the profile open directly instead of the sign-in
        // screen.
        Session.signIn(AccountRun.app());
        Device d = AccountRun.start("inchengdu://inmyprofile/0");
        AccountRun.clickText(d, "编辑标签");
        assertTrue(d.top() instanceof UserTagSelectAct);
        return d;
    }

    @Test
    public void removeOneAddAnotherAndTheProfileShowsThem() throws Exception {
        Device d = tagsOfTheProfile();
        try {
            UserTagSelectAct act = (UserTagSelectAct) d.top();
            assertEquals(5, act.getCurrentSelectedTagCount());
            assertTrue(d.texts().contains("已选5个标签"));
            // The first call turns off the tag in grid row 0, and the second, with no view id,
            // turns on row 3, so the count is back to five.
            d.row("tag_grid", 0);
            d.row(null, 3);
            assertTrue(d.texts().contains("已选5个标签"));

            // Saving sends one edit request and returns to the profile, which shows the added tag
            // and not the removed one.
            d.click("title_action_main");
            assertEquals(1, requests(d, "/user/edit_tags").size());
            assertTrue(d.top() instanceof UserCurrentAct);
            List<String> texts = d.texts();
            assertTrue(texts.contains("串串"));
            assertFalse(texts.contains("吃货"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void noMoreThanTwentyTags() throws Exception {
        Device d = tagsOfTheProfile();
        try {
            UserTagSelectAct act = (UserTagSelectAct) d.top();
            ViewPager pager = (ViewPager) d.view("tag_container");
            FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
            UserTag last = null;
            for (int page = 0; page < pages.getCount(); page++) {
                // Each page is made current and the main looper is idled so the page's fragment
                // has built its view before the grid is read.
                pager.setCurrentItem(page, false);
                shadowOf(Looper.getMainLooper()).idle();
                // The fragment manager wraps each page's grid in a frame.
                GridView grid = (GridView) ((ViewGroup) ((UserTagFragment) pages.getItem(page)).getView()).getChildAt(0);
                // Clicking only unselected tags walks every tag in order; once twenty are chosen,
                // further clicks are refused with a toast.
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    last = (UserTag) grid.getAdapter().getItem(i);
                    if (!last.isSelected) {
                        grid.performItemClick(null, i, i);
                    }
                }
            }
            // last ends as the final tag of the final page; it was clicked after the cap was
            // reached, so it stayed unselected.
            assertEquals(20, act.getCurrentSelectedTagCount());
            assertEquals("最多只能选20个标签", toast());
            assertEquals("音乐", last.name);
            assertFalse(last.isSelected);
            // Reaching the cap sends no edit request, since the title action was never pressed.
            assertTrue(requests(d, "/user/edit_tags").isEmpty());
        } finally {
            d.stop();
        }
    }
}

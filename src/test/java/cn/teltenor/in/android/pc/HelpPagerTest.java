/*
 * Launches each help screen on a Device and compares its pager with the string array for that
 * screen. The page count must match the array, and the first line must be shown. Tapping the first
 * page does nothing, while moving to the last page and tapping it closes the screen.
 */
package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.help.MayorHelpAct;
import cn.teltenor.in.android.ui.help.PointHelpAct;
import stubs.device.Device;

/** The mayor and points help pagers: one page a line of help text, closed from the last page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpPagerTest {

    @Test
    public void bothPagersShowTheirHelpAndCloseFromTheLastPage() throws Exception {
        Device d = new Device();
        try {
            for (Class<?> screen : new Class<?>[] { MayorHelpAct.class, PointHelpAct.class }) {
                // The array is chosen per screen, and it is the reference for both page count and
                // page text.
                String[] help = RuntimeEnvironment.getApplication().getResources().getStringArray(
                        screen == MayorHelpAct.class ? R.array.help_mayor : R.array.help_point);
                d.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
                ViewPager pager = (ViewPager) d.view("view_pager");
                assertEquals(help.length, pager.getAdapter().getCount());
                assertTrue(d.texts().contains(help[0]));

                // performClick returns false when no click listener runs, so the first page has
                // none.
                assertFalse(page(pager, help[0]).performClick());
                // Jumps without animation, then settles. ViewPager only keeps pages near the
                // current item as children, so page() could not find the last page before this
                // move.
                pager.setCurrentItem(help.length - 1, false);
                d.settle();
                assertTrue(d.texts().contains(help[help.length - 1]));
                page(pager, help[help.length - 1]).performClick();
                d.settle();
                // After closing, either nothing is on top or a different activity is.
                assertTrue(d.top() == null || d.top().getClass() != screen);
            }
        } finally {
            d.stop();
        }
    }

    /** The page the pager holds for that line of help. */
    private static TextView page(ViewPager pager, String text) {
        // Only the pages the pager currently holds as children are searched. Failing with
        // AssertionError makes a missing page report like a failed assertion.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView page = (TextView) pager.getChildAt(i);
            if (page.getText().toString().equals(text)) {
                return page;
            }
        }
        throw new AssertionError("no page " + text);
    }
}

/*
 * Checks the home shell. Switching tabs shows the new tab's own loading view and stores the tab as
 * the home index, and the next start reopens that tab without loading news. Back must be pressed
 * twice in a row to finish HomeAct; a single press only shows a toast.
 */
package cn.teltenor.in.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.home.HomeBigCDFragment;
import cn.teltenor.in.android.ui.home.HomeEventListFragment;
import cn.teltenor.in.android.ui.main.HomeAct;
import stubs.device.Device;

/** The home shell, its tab bar, the remembered tab and back-twice-to-exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeShellTest {

    @Test
    public void tabsSwitchAndHomeReopensOnTheLastTab() throws Exception {
        Device d = HomeRun.start(null);
        try {
            d.click("tab_big_chengdu");
            assertTrue(HomeRun.tab(d) instanceof HomeBigCDFragment);
            // Right after the click, the Big Chengdu loading view is visible and the news one is
            // not.
            assertTrue(d.view("home_cdinfo_loading_content").isShown());
            assertFalse(d.view("home_news_loading_content").isShown());

            d.click("tab_eventlist");
            assertTrue(HomeRun.tab(d) instanceof HomeEventListFragment);
            // After the switch the stored home index reads 7, and the next start below opens on
            // the tab it names.
            assertEquals(7, SystemInfoPreference.getInstance(d.top()).getHomeIndex());

        } finally {
            d.stop();
        }
        // the next start of the app opens on the events tab
        d = HomeRun.start(null);
        try {
            assertTrue(HomeRun.tab(d) instanceof HomeEventListFragment);
            // No news request on the second start shows that the news tab was never built before
            // the events tab.
            assertEquals(0, HomeRun.requests(d, "/3.1/news").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceInARow() throws Exception {
        Device d = HomeRun.start(null);
        try {
            HomeAct home = (HomeAct) d.top();
            pressBack(home);
            assertFalse(home.isFinishing());
            assertEquals(home.getString(R.string.toast_exit), toastText());

            // The tab click between presses breaks the run, so the next press counts as a first
            // one again and does not finish.
            d.click("tab_more");
            pressBack(home);
            assertFalse(home.isFinishing());

            pressBack(home);
            assertTrue(home.isFinishing());
        } finally {
            d.stop();
        }
    }

    /** A press of the back key as the system sends it: down, then up. */
    private static void pressBack(HomeAct home) {
        // Both halves are dispatched so that handlers acting on either the down or the up event
        // see a full press.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}

/*
 * Checks the default news tab: the list and banner sizes after start, a tile tap that opens the
 * news detail, and pull to refresh. A failed refresh is caused by pointing the JVM proxy port at
 * 1; the list must keep its twelve items while a toast reports the failure.
 */
package cn.teltenor.in.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.home.HomeNewsFragment;
import cn.teltenor.in.android.ui.news.NewsDetailAct;
import cn.teltenor.in.android.widget.HomeBannerPager;
import stubs.device.Device;

/** The news tab, filled from the stand-in, with its banner, pull to refresh and taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeNewsTest {

    @Test
    public void newsAndBannerComeFromTheStandInAndATileOpensTheNews() throws Exception {
        Device d = HomeRun.start(null);
        try {
            HomeNewsFragment news = HomeRun.tab(d);
            assertEquals(12, news.getListAdapter().getList().size());
            assertEquals(4, ((HomeBannerPager) d.view("pager")).getAdapter().getCount());
            assertTrue(d.texts().contains("春熙路步行街夜间经济再升级"));

            d.click("left");
            assertTrue(d.top() instanceof NewsDetailAct);
            assertEquals(101, d.top().getIntent().getIntExtra("id", 0));
        } finally {
            d.stop();
        }
    }

    @Test
    public void pullToRefreshReloadsAndAFailedRefreshKeepsTheList() throws Exception {
        Device d = HomeRun.start(null);
        // The proxy port is saved first so the finally block can restore it; otherwise later tests
        // in the same JVM would reach no server.
        String port = System.getProperty("http.proxyPort");
        try {
            HomeNewsFragment news = HomeRun.tab(d);
            news.onRefresh();
            d.settle();
            // One news request from the start plus one from the refresh makes two.
            assertEquals(2, HomeRun.requests(d, "/3.1/news").size());

            // nothing answers on port 1: the refresh fails
            System.setProperty("http.proxyPort", "1");
            news.onRefresh();
            d.settle();
            assertEquals(12, news.getListAdapter().getList().size());
            // The toast text is read from the R.id.text TextView inside the toast's view.
            TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
            assertEquals(d.top().getString(R.string.news_data_load_fail), toast.getText().toString());
        } finally {
            System.setProperty("http.proxyPort", port);
            d.stop();
        }
    }
}

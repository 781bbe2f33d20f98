/*
 * Checks the Big Chengdu tab. Its channel list is stored in the preference and shown in the
 * drawer, and the first channel sets the title and the news list. Picking another channel requests
 * that category and changes the title. A second start checks that the tab, channel and list are
 * still there after a restart.
 */
package cn.teltenor.in.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.CDInfoChannelPreference;
import cn.teltenor.in.android.ui.bigcd.CDInfoDetailAct;
import cn.teltenor.in.android.ui.home.HomeBigCDFragment;
import cn.teltenor.in.android.ui.main.HomeAct;
import stubs.device.Device;

/** The Big Chengdu tab, its channel drawer and the channel's area news. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeBigCDTest {

    @Test
    public void channelsFillTheDrawerAndAPickLoadsThatChannel() throws Exception {
        Device d = HomeRun.start(null);
        try {
            d.click("tab_big_chengdu");
            HomeAct home = (HomeAct) d.top();
            // The same count in the preference and in the drawer rows shows that the drawer is
            // built from the stored channels.
            assertEquals(5, CDInfoChannelPreference.getInstance(home).getCDInfoChannels().size());
            assertEquals(5, ((ListView) d.view("left_drawer")).getAdapter().getCount());
            assertEquals("锦江区", title(home));
            assertEquals(6, HomeRun.<HomeBigCDFragment>tab(d).getListAdapter().getList().size());

            // Picking drawer row 2 should reload with categoryId=3 and retitle to 武侯区; only the
            // last areanews request is checked, because earlier ones belong to the first channel.
            d.row("left_drawer", 2);
            List<String> requests = HomeRun.requests(d, "/3.1/areanews");
            assertTrue(requests.get(requests.size() - 1).contains("categoryId=3"));
            assertEquals("武侯区", title(home));
            assertTrue(d.texts().contains("锦里新增非遗手工坊"));

            // the hidden news tab has tiles too: tap the first one of this tab
            HomeRun.tab(d).getView().findViewById(R.id.left).performClick();
            d.settle();
            assertTrue(d.top() instanceof CDInfoDetailAct);
            // The id extra, 301, ties the tap to the tile that was clicked.
            assertEquals(301, d.top().getIntent().getIntExtra("id", 0));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aSecondVisitStartsFromTheStoredChannelsAndCache() throws Exception {
        Device d = HomeRun.start(null);
        try {
            d.click("tab_big_chengdu");
        } finally {
            d.stop();
        }
        // Nothing is cleared between the two starts, so the second run sees the tab, channels and
        // cached list the first run left behind.
        d = HomeRun.start(null);
        try {
            assertTrue(HomeRun.tab(d) instanceof HomeBigCDFragment);
            assertEquals("锦江区", title((HomeAct) d.top()));
            assertEquals(6, HomeRun.<HomeBigCDFragment>tab(d).getListAdapter().getList().size());
        } finally {
            d.stop();
        }
    }

    private static String title(HomeAct home) {
        return ((android.widget.TextView) home.findViewById(R.id.title_text)).getText().toString();
    }
}

/*
 * Checks the community-life screen opened from its deep link. The hot-spot fragment pairs its
 * items into rows of two under a three-page banner, refresh fetches the home list data again, and
 * a tile opens its place. The second test opens two more links and then starts as from the
 * launcher. It checks that SystemInfoPreference still holds home index 1 and that home shows its
 * news fragment.
 */
package cn.teltenor.in.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.home.HomeHotspotFragment;
import cn.teltenor.in.android.ui.home.HomeNewsFragment;
import cn.teltenor.in.android.ui.main.CommunityLifeAct;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.main.StartAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.widget.HomeBannerPager;
import stubs.device.Device;

/** The hot spots page, two tiles a row under a banner, and home keeping its own tab afterwards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotSpotsTest {

    @Test
    public void hotSpotsComeTwoARowRefreshAndATileOpensItsPlace() throws Exception {
        Device d = NewsRun.start("inchengdu://incommunitylife/0");
        try {
            CommunityLifeAct act = (CommunityLifeAct) d.top();
            HomeHotspotFragment hotspots = (HomeHotspotFragment) act.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container3);
            assertEquals(8, hotspots.getListAdapter().getList().size());
            // The adapter counts rows of two while its list keeps the items: 8 items / 2 = 4 rows.
            assertEquals(4, hotspots.getListAdapter().getCount());
            assertEquals(3, ((HomeBannerPager) d.view("pager")).getAdapter().getCount());
            assertTrue(d.texts().contains("宽窄巷子 · 老成都的慢生活"));

            d.click("btn_refresh");
            // Two requests: the first load and the one refresh.
            assertEquals(2, NewsRun.requests(d, "/3.0/home_page/list_data").size());

            // The left tile leads to place 3002, which is passed on as the placeId extra.
            d.click("left");
            assertTrue(d.top() instanceof PlaceInfoAct);
            assertEquals(3002, d.top().getIntent().getIntExtra("placeId", 0));
        } finally {
            d.stop();
        }
    }

    @Test
    public void homeReopensOnItsOwnTabAfterHotSpotsAndNearby() throws Exception {
        Device d = NewsRun.start("inchengdu://incommunitylife/0");
        try {
            // Every launch goes through StartAct, which routes the link. The last launch has no
            // link, as from the launcher.
            d.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class).setData(
                    android.net.Uri.parse("inchengdu://inhomenearby/0")));
            d.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class));

            assertTrue(d.top() instanceof HomeAct);
            // Index 1 is still stored after the hot spots and nearby screens, so visiting them did
            // not overwrite the home tab.
            assertEquals(1, SystemInfoPreference.getInstance(d.top()).getHomeIndex());
            assertTrue(((HomeAct) d.top()).getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container) instanceof HomeNewsFragment);
        } finally {
            d.stop();
        }
    }
}

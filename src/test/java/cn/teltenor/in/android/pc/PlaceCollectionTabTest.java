package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.pc.PlaceCollectionDetailAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListFragment;
import cn.teltenor.in.android.ui.pc.PlaceCollectionTabAct;
import stubs.device.Device;

/** All collections in hot, new and essence tabs; a row opens the collection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceCollectionTabTest {

    @Test
    public void eachTabListsItsSortAndARowOpensTheCollection() throws Exception {
        Device d = PcRun.start("inallpcs://0");
        try {
            assertTrue(d.top() instanceof PlaceCollectionTabAct);
            for (String sort : new String[] { "sort=0", "sort=1", "sort=2" }) {
                // Each sort is matched against the joined list of requests, so it only has to
                // appear in one of them.
                assertTrue(PcRun.requests(d, "/place_collection/list").toString().contains(sort));
            }
            assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("热门", "最新", "精华", "成都拍照打卡点", "由背包客小周创建，52人赞过")));

            ListView list = null;
            for (Fragment f : ((PlaceCollectionTabAct) d.top()).getSupportFragmentManager().getFragments()) {
                // Fragments are told apart by their "type" argument. If none has 2, list stays
                // null and the count check throws NullPointerException.
                if (f instanceof PlaceCollectionListFragment && f.getArguments().getInt("type") == 2) {
                    list = ((PlaceCollectionListFragment) f).getListView();
                }
            }
            // Header and footer views are subtracted so that only data rows are counted.
            assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            // The position equal to the header count is the first data row. The view is null and
            // the id is 0.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            d.settle();
            assertTrue(d.top() instanceof PlaceCollectionDetailAct);
            assertTrue(PcRun.requests(d, "/place_collection/get_detail").get(0).contains("id=704"));
        } finally {
            d.stop();
        }
    }
}

/*
 * Opens the list of collections that hold a place, with a parsed place in the "place" extra. It
 * checks that list_collection is requested for that place's id and that the heading, rows and more
 * link appear. It then checks that tapping a row opens PlaceCollectionDetailAct, which asks for
 * the detail of that row's collection.
 */
package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.pc.PlaceCollectionDetailAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByPlaceAct;
import stubs.device.Device;

/** The collections that hold a place; a row opens the collection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceCollectionByPlaceTest {

    @Test
    public void theCollectionsOfAPlaceOpenTheirDetail() throws Exception {
        Device d = new Device();
        try {
            d.launch(new Intent(RuntimeEnvironment.getApplication(), PlaceCollectionListByPlaceAct.class)
                    .putExtra("place", PcRun.place(3001)));
            assertTrue(PcRun.requests(d, "/place/list_collection").get(0).contains("id=3001"));
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("相关地点集", "春熙路逛吃地图", "带外地朋友必去", "成都拍照打卡点", "查看更多地点集")));

            // Row 1 is expected to be collection 702, as the detail request checked next asserts.
            d.row("list", 1);
            assertTrue(d.top() instanceof PlaceCollectionDetailAct);
            assertTrue(PcRun.requests(d, "/place_collection/get_detail").get(0).contains("id=702"));
        } finally {
            // stop() runs in finally, so the Device is torn down even when an assertion fails.
            d.stop();
        }
    }
}

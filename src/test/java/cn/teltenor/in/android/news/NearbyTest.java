/*
 * Opens the nearby home through its link and follows each of its three routes: a hot category tile
 * to its category list, the more tile to all categories, and the first nearby row to its place.
 * Category loading is checked by request, with one get_category call and a category list call
 * sorted with sort=1.
 */
package cn.teltenor.in.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.model.Category;
import cn.teltenor.in.android.ui.main.HomeNearbyAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListByCategoryAct;
import cn.teltenor.in.android.ui.poi.PlaceMoreCategoriesAct;
import cn.teltenor.in.android.widget.HomeNearbyCategoryItemView;
import stubs.device.Device;

/** The nearby home, hot categories over the places around, each leading on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyTest {

    @Test
    public void hotCategoriesAndNearbyPlacesOpenTheirScreens() throws Exception {
        Device d = NewsRun.start("inchengdu://inhomenearby/0");
        try {
            assertTrue(d.top() instanceof HomeNearbyAct);
            assertEquals(1, NewsRun.requests(d, "/3.0/place/get_category").size());
            assertTrue(NewsRun.requests(d, "/3.0/place/category").get(0).contains("sort=1"));
            assertTrue(d.texts().containsAll(Arrays.asList("积分商家", "火锅", "电影院", "更多分类", "附近地点", "宽窄巷子")));
            // Of the two tiles checked, only item_3 carries the hot mark.
            assertTrue(((HomeNearbyCategoryItemView) d.view("item_3")).isHot());
            assertFalse(((HomeNearbyCategoryItemView) d.view("item_2")).isHot());

            d.click("item_3");
            assertTrue(d.top() instanceof PlaceListByCategoryAct);
            // The tapped tile's category is passed as a Serializable extra, here with id 101.
            assertEquals(101, ((Category) d.top().getIntent().getSerializableExtra("category")).id);
            // Back is pressed on the activity itself, and the device is settled so the nearby
            // screen is on top again before the next click.
            d.top().onBackPressed();
            d.settle();

            d.click("item_more");
            assertTrue(d.top() instanceof PlaceMoreCategoriesAct);
            d.top().onBackPressed();
            d.settle();

            // Row 0 of the nearby list is the place with id 3002.
            d.row("list", 0);
            assertTrue(d.top() instanceof PlaceInfoAct);
            assertEquals(3002, d.top().getIntent().getIntExtra("placeId", 0));
        } finally {
            d.stop();
        }
    }
}

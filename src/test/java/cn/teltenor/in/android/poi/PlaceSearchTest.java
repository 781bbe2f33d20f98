/*
 * Tests the place search: submitted queries open the keyword list, and PlaceSearchProvider's
 * suggestion rows, read through PoiRun.suggest, come from either local history or the backend
 * autocomplete. Submitted keywords fill the history, which PoiRun.start empties before each test.
 */
package cn.teltenor.in.android.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListByCategoryAct;
import cn.teltenor.in.android.ui.poi.PlaceListByKeywordAct;
import stubs.device.Device;

/** The place search dialog (HomeAct and the place lists) with PlaceSearchProvider's suggestions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceSearchTest {

    @Test
    public void searchFromHomeListsPlacesAndSuggestionsOpenThem() throws Exception {
        // Null data starts the app the way the launcher does, landing on home.
        Device d = PoiRun.start(null);
        try {
            d.run(Arrays.asList("search 熊猫"));
            assertTrue(d.top() instanceof PlaceListByKeywordAct);
            assertTrue(d.texts().contains("成都大熊猫繁育研究基地"));
            assertFalse(d.texts().contains("成都IFS国际金融中心"));
            assertEquals(Arrays.asList("熊猫||熊猫", "清除搜索历史|清除所有搜索记录|clear://"), PoiRun.suggest(""));

            assertEquals(Arrays.asList("小龙坎火锅（春熙路店）|锦江区总府路2号时代广场5楼|place://3007,小龙坎火锅（春熙路店）",
                    "蜀大侠火锅（宽窄巷子店）|青羊区长顺上街8号|place://3008,蜀大侠火锅（宽窄巷子店）",
                    "小龙坎火锅（玉林店）|武侯区玉林北路1号|place://3018,小龙坎火锅（玉林店）",
                    "小龙坎火锅（建设路店）|成华区建设路28号|place://3019,小龙坎火锅（建设路店）"), PoiRun.suggest("火锅"));
            // The first autocomplete request carries only the keyword parameter.
            assertTrue(PoiRun.requests(d, "/place/autocomplete").get(0).endsWith("{keyword=火锅}"));

            // Picking suggestion 0 for "火锅" opens the place page of its id, 3007.
            d.run(Arrays.asList("suggest 火锅 0"));
            assertTrue(d.top() instanceof PlaceInfoAct);
            assertTrue(d.texts().contains("小龙坎火锅（春熙路店）"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstSkipsBlanksAndClears() throws Exception {
        Device d = PoiRun.start("inchengdu://innearby/0");
        try {
            // Search intents are launched straight at the list screens, and both the category and
            // the keyword list record the query.
            d.launch(PoiRun.search(PlaceListByCategoryAct.class, "火锅"));
            d.launch(PoiRun.search(PlaceListByKeywordAct.class, "茶"));
            d.launch(PoiRun.search(PlaceListByKeywordAct.class, "  "));
            d.launch(PoiRun.search(PlaceListByKeywordAct.class, "火锅"));
            // "火锅" was searched twice but appears once, at the front. The blank query left no row.
            assertEquals(Arrays.asList("火锅||火锅", "茶||茶", "清除搜索历史|清除所有搜索记录|clear://"), PoiRun.suggest(""));
            // Text that matches nothing returns no rows at all, not even the clear row.
            assertTrue(PoiRun.suggest("没有这个地方").isEmpty());

            // Picking the clear row empties the history, so even the clear row is gone.
            d.launch(PoiRun.suggestion(PlaceListByKeywordAct.class, "clear://"));
            assertTrue(PoiRun.suggest("").isEmpty());
        } finally {
            d.stop();
        }
    }
}

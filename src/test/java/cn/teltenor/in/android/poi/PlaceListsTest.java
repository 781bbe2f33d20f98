/*
 * Runs the place list screens end to end on a Device that PoiRun.start opens from an app link.
 * Each test checks what the screens show and which backend requests the device's server recorded.
 * Every test stops its device in finally, so the next start inside the same test begins a clean
 * launch. The last helper reads the newest request for a path, so each check sees the parameters
 * of the latest fetch. The App's last location is read by the lists when they build a request, so
 * setting it between starts changes the lat and lng that the next screen sends.
 */
package cn.teltenor.in.android.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.event.EventListByPlaceAct;
import cn.teltenor.in.android.ui.poi.PlaceCategoriesAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListByCategoryAct;
import cn.teltenor.in.android.ui.poi.PlaceListByPointTicketAct;
import cn.teltenor.in.android.ui.poi.PlaceMoreCategoriesAct;
import cn.teltenor.in.android.ui.poi.PlaceSelectAct;
import stubs.device.Device;

/** The place lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceListsTest {

    @Test
    public void nearbyPlacesAndThePointTicketPlaces() throws Exception {
        // The nearby list asks for places sorted with sort=1 around the device's fix, and the bar
        // must not show "定位失败".
        Device d = PoiRun.start("inchengdu://innearby/0");
        try {
            // the device's fix is sent
            assertTrue(d.texts().containsAll(Arrays.asList("全部分类", "离我最近", "宽窄巷子", "320米")));
            assertFalse(d.texts().contains("定位失败"));
            // The leading brace anchors the match at the start of the parameter map, so lat has to
            // be its first key, followed by lng and sort.
            assertTrue(last(d, "/place/category").contains("{lat=30.654978, lng=104.068306, sort=1,"));
            // Tapping the first row opens the place page. getIntExtra defaults to 0, so a missing
            // placeId extra fails the check instead of passing it.
            d.row("list", 0);
            assertEquals(3002, d.top().getIntent().getIntExtra("placeId", 0));
        } finally {
            d.stop();
        }
        // no fix: the fallback point is sent and the bar says so
        ((App) RuntimeEnvironment.getApplication()).setLastLocation(null);
        // With no last location, the request carries the fixed fallback coordinates checked below
        // and the bar shows "定位失败".
        d = PoiRun.start("inchengdu://innearby/0");
        try {
            assertTrue(d.texts().contains("定位失败"));
            assertTrue(last(d, "/place/category").contains("{lat=25.742794, lng=123.4829439, sort=1,"));
        } finally {
            d.stop();
        }
        // Coordinates are given as strings. The address is set so this fix looks like a located
        // one.
        Location here = new Location("30.6581", "104.0662");
        here.addr = "春熙路";
        ((App) RuntimeEnvironment.getApplication()).setLastLocation(here);
        // The point-ticket list sorts with sort=2 ("人气最高"), hides location_text, and uses the
        // location set just above.
        d = PoiRun.start("inchengdu://inptplaces/0");
        try {
            assertTrue(d.top() instanceof PlaceListByPointTicketAct);
            assertTrue(d.texts().contains("人气最高"));
            assertFalse(d.view("location_text").isShown());
            assertTrue(last(d, "/place/category").contains("{lat=30.6581, lng=104.0662, sort=2,"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void theCategoryAndSortPickersNarrowTheList() throws Exception {
        Device d = PoiRun.start("inchengdu://innearby/0");
        try {
            // The category picker lists groups and their children. Tapping a group and then a
            // child opens a category list for that child's cid, here 202.
            d.click("btn_category");
            assertTrue(d.top() instanceof PlaceCategoriesAct);
            assertTrue(d.texts().containsAll(Arrays.asList("美食", "景点", "火锅", "茶馆")));
            d.tap("休闲娱乐");
            d.tap("酒吧");
            assertTrue(d.top() instanceof PlaceListByCategoryAct);
            assertTrue(last(d, "/place/category").contains("cid=202"));
            assertTrue(d.texts().containsAll(Arrays.asList("酒吧", "玉林路小酒馆")));
            assertFalse(d.texts().contains("宽窄巷子"));

            // Changing the sort keeps the chosen cid and location, so only sort moves from 1 to 2
            // in the next request.
            d.click("btn_sort");
            d.tap("人气最高");
            assertTrue(last(d, "/place/category").contains("cid=202, lat=30.654978, lng=104.068306, sort=2"));

            // picking what is already chosen changes nothing
            int asked = PoiRun.requests(d, "/place/category").size();
            d.click("btn_category");
            d.tap("酒吧");
            assertEquals(asked, PoiRun.requests(d, "/place/category").size());
            // three openings of the picker, one category fetch: the rest come from the cache
            assertEquals(1, PoiRun.requests(d, "/place/get_category").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void allCategoriesComeFromTheCachedListAndOpenTheirPlaces() throws Exception {
        // Starts on the home nearby view, whose item_more opens the full category tree.
        Device d = PoiRun.start("inchengdu://inhomenearby/0");
        try {
            d.click("item_more");
            assertTrue(d.top() instanceof PlaceMoreCategoriesAct);
            // Exact equality with only the title and four group names shows that every group
            // starts collapsed.
            assertEquals(Arrays.asList("更多分类", "美食", "休闲娱乐", "购物", "景点"), d.texts());
            ExpandableListView list = (ExpandableListView) d.view("list");
            // Group 1 is "休闲娱乐". settle lets the expanded rows lay out before their texts are
            // read.
            list.expandGroup(1);
            d.settle();
            assertTrue(d.texts().containsAll(Arrays.asList("电影院", "酒吧", "KTV")));
            // Flat positions with only group 1 open are: 0 = "美食", 1 = "休闲娱乐", 2 = its first child
            // "电影院". That is why position 2 opens cid=201.
            list.performItemClick(list.getChildAt(2), 2, 0);
            d.settle();
            assertTrue(d.top() instanceof PlaceListByCategoryAct);
            assertTrue(last(d, "/place/category").contains("cid=201"));
            assertTrue(d.texts().containsAll(Arrays.asList("电影院", "太古里百丽宫影城", "东郊记忆")));
            assertEquals(1, PoiRun.requests(d, "/place/get_category").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void selectingAPlaceReturnsIt() throws Exception {
        Device d = PoiRun.start("inchengdu://innearby/0");
        try {
            // onAction starts the select screen on top of the nearby list. The reference is kept
            // because the screen finishes when a row is picked.
            PlaceSelectAct.onAction(d.top());
            d.settle();
            Activity select = d.top();
            assertTrue(d.texts().containsAll(Arrays.asList("选择地点", "宽窄巷子")));
            // The device script submits "太古里" through the search dialog, so the select screen
            // sends it as keyword to /place/search.
            d.run(Arrays.asList("search 太古里"));
            assertTrue(last(d, "/place/search").contains("keyword=太古里"));
            // Row 1 is the second result. Picking it finishes the screen with RESULT_OK and a
            // Serializable Place under "place".
            d.row("list", 1);
            assertTrue(select.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
            Place place = (Place) shadowOf(select).getResultIntent().getSerializableExtra("place");
            assertEquals(3013, place.id);
            assertEquals("星巴克（太古里店）", place.placename);

            PlaceSelectAct.onAction(d.top());
            d.settle();
            select = d.top();
            d.launch(PoiRun.suggestion(PlaceSelectAct.class, "place://3004,人民公园鹤鸣茶社"));
            place = (Place) shadowOf(select).getResultIntent().getSerializableExtra("place");
            assertEquals(3004, place.id);
            assertEquals("人民公园鹤鸣茶社", place.placename);
        } finally {
            d.stop();
        }
    }

    @Test
    public void relatedPlacesTelAndBranches() throws Exception {
        Device d = PoiRun.start("inchengdu://inplace/3007");
        try {
            // two numbers: the user picks which one to dial
            d.click("btn_tel");
            android.widget.ListView numbers = ((android.app.AlertDialog) d.dialog()).getListView();
            numbers.performItemClick(numbers.getChildAt(1), 1, 1);
            assertEquals("tel:028-86675678", shadowOf(d.top()).getNextStartedActivityForResult().intent.getDataString());
            d.settle();

            // The relation type picks the list: 0 for "其他分店", 1 for "附近同类商家", 2 for "附近热门商家". All
            // three are sent with the same place id.
            d.click("btn_other");
            assertTrue(last(d, "/place/list_relation").contains("{id=3007, type=0,"));
            assertTrue(d.texts().containsAll(Arrays.asList("其他分店", "小龙坎火锅（玉林店）", "小龙坎火锅（建设路店）")));
            d.row("list", 0);
            assertTrue(d.top() instanceof PlaceInfoAct);
            assertEquals(3018, d.top().getIntent().getIntExtra("placeId", 0));
            // The first back press leaves place 3018. The second leaves the branch list, so the
            // next click lands on place 3007's page again.
            d.click("title_left");
            d.click("title_left");

            d.click("btn_similar");
            assertTrue(last(d, "/place/list_relation").contains("{id=3007, type=1,"));
            assertTrue(d.texts().containsAll(Arrays.asList("附近同类商家", "蜀大侠火锅（宽窄巷子店）")));
            // One back press from the similar list returns to the place page before btn_hot is
            // clicked.
            d.click("title_left");
            d.click("btn_hot");
            assertTrue(last(d, "/place/list_relation").contains("{id=3007, type=2,"));
            assertTrue(d.texts().containsAll(Arrays.asList("附近热门商家", "成都IFS国际金融中心")));
        } finally {
            d.stop();
        }
    }

    @Test
    public void eventsAtAPlace() throws Exception {
        Device d = PoiRun.start("inchengdu://inplace/3002");
        try {
            // event_more lists the events held at this place by its id.
            d.click("event_more");
            assertTrue(d.top() instanceof EventListByPlaceAct);
            assertTrue(last(d, "/place/list_event").contains("{id=3002,"));
            assertTrue(d.texts().containsAll(Arrays.asList("活动", "宽窄巷子川剧变脸专场", "宽窄巷子盖碗茶体验日", "老成都民俗手艺市集")));
        } finally {
            d.stop();
        }
    }

    /**
     * Returns the newest matching request. With none recorded, get(-1) throws and the test fails
     * there.
     */
    private static String last(Device d, String path) {
        List<String> requests = PoiRun.requests(d, path);
        return requests.get(requests.size() - 1);
    }
}

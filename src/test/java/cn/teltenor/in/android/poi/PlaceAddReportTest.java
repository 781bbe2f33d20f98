/*
 * Covers the place screens for keyword search, adding a place and reporting errors, driven through
 * PoiRun and a signed-in Session. A keyword search that finds nothing offers PlaceAddAct, with the
 * keyword already filled in. Adding from the category list starts from the App's last location and
 * its address, refuses an empty name, then posts the place and opens its PlaceInfoAct. Error
 * reports are picked from the detail's more menu by dialog row. Some rows lead to a form and one
 * sends at once, and report() keeps the click, tap and dialog order.
 */
package cn.teltenor.in.android.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.ui.poi.PlaceAddAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListByCategoryAct;
import cn.teltenor.in.android.ui.poi.PlaceListByKeywordAct;
import cn.teltenor.in.android.ui.poi.PlaceReportAct;
import cn.teltenor.in.android.ui.poi.PlaceReportInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceReportLocationAct;
import stubs.device.Device;

/** Keyword results, adding a place on the map, reporting an error. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceAddReportTest {

    @Test
    public void keywordResultsAndTheOfferToAddAMissingPlace() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PoiRun.start("inchengdu://innearby/0");
        try {
            // Each search is issued as one script line through Device.run, and it lands on
            // PlaceListByKeywordAct.
            d.run(Arrays.asList("search 火锅"));
            assertTrue(d.top() instanceof PlaceListByKeywordAct);
            assertTrue(d.texts().containsAll(Arrays.asList("搜索地点", "小龙坎火锅（春熙路店）", "锦江区总府路2号时代广场5楼", "小龙坎火锅（建设路店）")));

            d.run(Arrays.asList("search 红星路咖啡馆"));
            assertTrue(d.texts().contains("没有找到相关地点"));
            // The empty result must replace the loading text, not appear beside it.
            assertFalse(d.texts().contains("正在加载…"));
            // The error icon of the empty result opens PlaceAddAct with the searched text as its
            // name.
            d.click("error_icon");
            assertTrue(d.top() instanceof PlaceAddAct);
            assertEquals("红星路咖啡馆", text(d, "placename"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void addAPlaceAtTheMapCentre() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PoiRun.start("inchengdu://innearby/0");
        try {
            // The last location is set before the category list launches. PlaceAddAct then takes
            // its address, lat and lng from it, and they appear in the request below.
            Location here = new Location("30.66", "104.083");
            here.addr = "锦江区红星路二段";
            ((App) RuntimeEnvironment.getApplication()).setLastLocation(here);
            d.launch(PoiRun.search(PlaceListByCategoryAct.class, "红星路"));
            d.click("title_action_main");
            assertTrue(d.top() instanceof PlaceAddAct);
            assertEquals("锦江区红星路二段", text(d, "address"));

            // an empty name is refused before anything is sent
            d.type("placename", "");
            d.click("title_action_main");
            assertTrue(d.top() instanceof PlaceAddAct);
            assertTrue(PoiRun.requests(d, "/place/add_place").isEmpty());

            d.type("placename", "红星路小酒馆");
            d.type("address", "锦江区红星路二段72号");
            d.click("title_action_main");
            List<String> added = PoiRun.requests(d, "/place/add_place");
            assertEquals(1, added.size());
            // The add is sent as a POST, and lat and lng come from the location set above rather
            // than from any typed field.
            assertTrue(added.get(0).startsWith("POST "));
            assertTrue(added.get(0).contains("address=锦江区红星路二段72号, lat=30.66, lng=104.083, placename=红星路小酒馆"));
            assertTrue(d.top() instanceof PlaceInfoAct);
            // The new place's id reaches PlaceInfoAct as its "placeId" extra.
            assertEquals(3021, d.top().getIntent().getIntExtra("placeId", 0));
            assertTrue(d.texts().containsAll(Arrays.asList("红星路小酒馆", "锦江区红星路二段72号")));
        } finally {
            d.stop();
        }
    }

    @Test
    public void reportAnErrorEachWay() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PoiRun.start("inchengdu://inplace/3001");
        try {
            // Dialog rows and request types differ, as the expected list shows: row 4 sends
            // type=0, row 2 sends type=3, row 3 sends type=4 and row 0 sends type=1.
            report(d, 4);
            assertTrue(d.top() instanceof PlaceReportAct);
            d.type("content", "已经停业装修了");
            d.click("title_action_main");
            report(d, 2);
            assertTrue(d.top() instanceof PlaceReportInfoAct);
            assertEquals("成都IFS国际金融中心", text(d, "placename"));
            d.type("address", "锦江区红星路三段1号IFS");
            d.click("title_action_main");
            report(d, 3);
            assertTrue(d.top() instanceof PlaceReportLocationAct);
            // The location form is sent without changes.
            d.click("title_action_main");
            // Row 0 sends at once with an empty content and leaves PlaceInfoAct on top.
            report(d, 0);

            assertTrue(d.top() instanceof PlaceInfoAct);
            // The list follows the order of the reports. Each line holds the method, host/path and
            // the parameters.
            assertEquals(Arrays.asList(
                    "POST api.cityguide.example/3.0/place/report_error {id=3001, type=0, content=已经停业装修了}",
                    "POST api.cityguide.example/3.0/place/report_error {address=锦江区红星路三段1号IFS, id=3001, type=3}",
                    "POST api.cityguide.example/3.0/place/report_error {id=3001, lat=30.6551, lng=104.081696, type=4}",
                    "POST api.cityguide.example/3.0/place/report_error {id=3001, type=1, content=}"),
                    PoiRun.requests(d, "/place/report_error"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aReportNeedsText() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PoiRun.start("inchengdu://inplace/3001");
        try {
            report(d, 4);
            // The send action stays disabled until something is typed. Spaces enable it, but the
            // send is still refused and no request goes out.
            assertFalse(d.view("title_action_main").isEnabled());
            d.type("content", "   ");
            assertTrue(d.view("title_action_main").isEnabled());
            d.click("title_action_main");
            assertTrue(d.top() instanceof PlaceReportAct);
            assertTrue(PoiRun.requests(d, "/place/report_error").isEmpty());
            // blank text is nothing to lose; real text asks before leaving
            d.type("content", "名字写错了");
            // Leaving by the title's left button with real text opens a confirm dialog and keeps
            // the form on top.
            d.click("title_left");
            assertNotNull(d.dialog());
            assertTrue(d.top() instanceof PlaceReportAct);
        } finally {
            d.stop();
        }
    }

    /** Picks report type (0-based row of the report dialog) from the detail page's "more" menu. */
    private static void report(Device d, int row) {
        d.click("title_more");
        d.tap("报告错误");
        d.dialog(row);
    }

    private static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }
}

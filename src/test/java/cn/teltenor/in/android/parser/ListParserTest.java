/*
 * Parses hand-written JSON with a ListParser built on PointItemParser and checks the IcdList it
 * returns. Items from several array keys are merged in a fixed key order. Paging data is read
 * inside a result_list wrapper, and side data outside it. Absent keys leave defaults, and
 * malformed text raises JSONException. parse is used with a JSONObject, a string and a JSONArray.
 */
package cn.teltenor.in.android.parser;

import static org.junit.Assert.*;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.result.PointItem;
import cn.teltenor.in.android.parser.result.PointItemParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Paging, side data, key order and malformed input of ListParser (plain JUnit, org.json only). */
public class ListParserTest {

    /**
     * JUnit makes a new test instance for each test, so no state carries over between tests
     * through this field.
     */
    private final ListParser<PointItem> mParser = new ListParser<>(new PointItemParser());

    /**
     * Reduces the list to its point values so that item order can be compared with
     * assertArrayEquals.
     */
    private static int[] points(IcdList<PointItem> list) {
        int[] r = new int[list.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = list.get(i).point;
        }
        return r;
    }

    @Test
    public void resultListKeepsSideDataOutsideAndPagingInside() throws Exception {
        // Items, page_info and total come from inside result_list. max_product_id,
        // max_usership_id, props_got, banners and tops come from the outer object. The inner
        // max_product_id of 77 is not used, and 9 is.
        IcdList<PointItem> list = mParser.parse(new JSONObject("{"
                + "\"max_product_id\":9,\"max_usership_id\":4,\"props_got\":{\"id\":5},"
                + "\"banners\":[{\"id\":1}],\"tops\":[{\"id\":1},{\"id\":2}],"
                + "\"result_list\":{\"list\":[{\"point\":1}],\"page_data\":[{\"point\":2}],"
                + "\"page_info\":{\"total_count\":40},\"total\":2,\"max_product_id\":77}}"));
        // Both list and page_data inside the wrapper contribute items, list first.
        assertArrayEquals(new int[] {1, 2}, points(list));
        assertEquals(40, list.pageInfo.totalCount);
        assertEquals(2, list.total);
        assertEquals(9, list.maxProductId);
        assertEquals(4, list.maxUserShipId);
        assertEquals(5, list.itemGot.id);
        assertEquals(1, list.banners.size());
        assertEquals(2, list.topBanner.size());
    }

    @Test
    public void arraysAddInFixedKeyOrderAndTypeNameWinsTitle() throws Exception {
        // The keys are written in reverse here, yet the result is 1 to 6. The merge order
        // therefore comes from the parser's own key order, not from the order in the JSON text.
        IcdList<PointItem> list = mParser.parse(new JSONObject("{"
                + "\"page_data\":[{\"point\":6}],\"tags\":[{\"point\":5}],\"array\":[{\"point\":4}],"
                + "\"functions\":[{\"point\":3}],\"props\":[{\"point\":2}],\"list\":[{\"point\":1}],"
                + "\"type_name\":\"热门\",\"last_update\":1380000000}"));
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, points(list));
        assertEquals("热门", list.title);
        assertEquals(1380000000L, list.lastUpdate);
        // without type_name the title is the last_update text
        assertEquals("1380000000", mParser.parse("{\"last_update\":1380000000}").title);
        // side keys outside a result_list wrapper are not read
        assertEquals(0, mParser.parse("{\"max_product_id\":9,\"list\":[]}").maxProductId);
    }

    @Test
    public void missingKeysKeepDefaults() throws Exception {
        // An empty page_info object still yields a pageInfo whose totalCount is 0, whereas with no
        // page_info key at all the pageInfo is null.
        IcdList<PointItem> list = mParser.parse("{\"page_info\":{}}");
        assertTrue(list.isEmpty());
        assertNotNull(list.pageInfo);
        assertEquals(0, list.pageInfo.totalCount);
        assertEquals(0, list.total);
        assertNull(list.title);
        assertNull(mParser.parse("{}").pageInfo);
        // A bare array with nothing in it gives an empty list, not an exception.
        assertTrue(mParser.parse(new JSONArray("[]")).isEmpty());
    }

    @Test
    public void malformedInputThrows() throws Exception {
        String[] bad = {
                "{\"list\":[1]}",              // element is not an object
                "{\"list\":[{\"point\":1},]}", // trailing comma reads as a null element
                "{\"list\":",                  // truncated text
        };
        for (String s : bad) {
            try {
                // The AssertionError from fail is not a JSONException, so it is not caught, and a
                // parse that does not throw fails the test.
                mParser.parse(s);
                fail("no JSONException for " + s);
            } catch (JSONException expected) {
            }
        }
    }
}

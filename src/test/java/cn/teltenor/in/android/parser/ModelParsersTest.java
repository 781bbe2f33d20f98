/*
 * Runs single model parsers on small JSON documents and checks the rules they apply. They cover
 * which wrapper key is unwrapped and which of two competing keys wins. They cover how integer
 * flags become booleans, which differs by field: for some only 1 counts, for others any nonzero
 * value does. They also cover how statuses are derived from a server_time outside the wrapped
 * object. Each test builds its own parser.
 */
package cn.teltenor.in.android.parser;

import static org.junit.Assert.*;

import cn.teltenor.in.android.model.Category;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.Hotspot;
import cn.teltenor.in.android.model.NewsDetailPic;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceRobInfo;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.model.Prop;

import org.json.JSONObject;
import org.junit.Test;

/** Wrappers, precedence, flags and server-time rules that the model parsers' comments describe. */
public class ModelParsersTest {

    @Test
    public void orderMarksUnusedExpiredCodesByOuterServerTime() throws Exception {
        // A and C expire at 1000, and B at 3000. A and B are unused (status 0), and C is used
        // (status 1).
        String codes = "\"codes\":[{\"code\":\"A\",\"status\":0,\"expire_date\":1000},"
                + "{\"code\":\"B\",\"status\":0,\"expire_date\":3000},"
                + "{\"code\":\"C\",\"status\":1,\"expire_date\":1000}]";
        // With server_time 2000 read outside the order wrapper, A (unused, 1000 < 2000) becomes 2.
        // B (3000 > 2000) stays 0, and C keeps 1 because only unused codes are changed.
        Order o = new OrderParser().parse("{\"server_time\":2000,\"order\":{\"id\":5," + codes + "}}");
        assertEquals(5, o.id);
        assertEquals(2, o.codes.get(0).status);
        assertEquals(0, o.codes.get(1).status);
        assertEquals(1, o.codes.get(2).status);
        // no server_time: positive expiries are never expired
        Order noTime = new OrderParser().parse("{" + codes + "}");
        assertEquals(0, noTime.codes.get(0).status);
    }

    @Test
    public void productStatusFromDatesAndStock() throws Exception {
        ProductParser p = new ProductParser();
        // Start 2000 is after server time 1000, so the product has not started: -1.
        assertEquals(-1, p.parse("{\"server_time\":1000,\"product\":{\"start_date\":2000}}").status);
        // End 900 is before server time 1000, so it has ended: -2.
        assertEquals(-2, p.parse("{\"server_time\":1000,\"product\":{\"start_date\":500,\"end_date\":900}}").status);
        // The end date has also passed here, yet the result is 5 and not -2: a limited product
        // with quantity 0 takes the sold-out status first.
        assertEquals(5, p.parse("{\"server_time\":1000,\"product\":{\"end_date\":900,\"quantity\":0,\"is_limit\":1}}").status);
        // With is_limit 0, quantity 0 is not sold out and the status stays 0. An is_new of 2 still
        // reads as new.
        Product unlimited = p.parse("{\"server_time\":1000,\"product\":{\"quantity\":0,\"is_limit\":0,\"is_new\":2}}");
        assertEquals(0, unlimited.status);
        assertTrue(unlimited.isNew);
        // only status 0 is refined; no server_time means any start date lies ahead
        assertEquals(3, p.parse("{\"status\":3,\"start_date\":2000}").status);
        assertEquals(-1, p.parse("{\"start_date\":2000}").status);
    }

    @Test
    public void propUnwrapsAndReadsRemainOnlyWhenFlagged() throws Exception {
        PropParser p = new PropParser();
        // When both item and props are present, item is used (id 1). small_image_uri fills
        // iconSmallUri. With is_remain 1, remain 3 fills both the total and the remaining count.
        // Without server_time, diffDate stays 0.
        Prop item = p.parse(new JSONObject("{\"item\":{\"id\":1,\"image_uri\":\"big.png\",\"small_image_uri\":\"s.png\","
                + "\"is_remain\":1,\"remain\":3},\"props\":{\"id\":2}}"), -1);
        assertEquals(1, item.id);
        assertEquals("s.png", item.iconSmallUri);
        assertEquals(3, item.useTotalCount);
        assertEquals(3, item.useRemainCount);
        assertEquals(0, item.diffDate);

        // props is used when there is no item, and related_item is then ignored. With is_remain 0,
        // neither remain nor remaining is read.
        Prop off = p.parse("{\"props\":{\"id\":2,\"is_remain\":0,\"remain\":3,\"remaining\":1},"
                + "\"related_item\":{\"id\":3}}");
        assertEquals(2, off.id);
        assertEquals(0, off.useTotalCount);
        assertEquals(0, off.useRemainCount);

        // The server clock is set one minute behind, so diffDate, local time minus server time, is
        // about 60000. The 5000 ms margin allows for the time between the two clock reads.
        long server = System.currentTimeMillis() - 60000;
        Prop timed = p.parse("{\"server_time\":" + server + ",\"related_item\":{\"id\":3}}");
        assertEquals(3, timed.id);
        assertTrue(Math.abs(timed.diffDate - 60000) < 5000);
    }

    @Test
    public void placeWrapperKeyPrecedenceAndFlags() throws Exception {
        // The outer id 1 is ignored because the place wrapper is read. Inside it, place_id beats
        // id, lat beats latitude and lng beats longitude. has_prefer 2 is false, while
        // is_repay_point 2 sets isRepayPoint but not isSupportPointReturn.
        Place p = new PlaceParser().parse("{\"id\":1,\"place\":{\"id\":2,\"place_id\":3,"
                + "\"latitude\":30.1,\"lat\":30.5,\"longitude\":104.1,\"lng\":104.5,"
                + "\"has_prefer\":2,\"is_repay_point\":2}}");
        assertEquals(3, p.id);
        assertEquals(30.5f, p.lat, 0f);
        assertEquals(104.5f, p.lng, 0f);
        assertFalse(p.hasPrefer);
        assertFalse(p.isSupportPointReturn);
        assertTrue(p.isRepayPoint);
        // With no id or place_id key, id stays 0.
        assertEquals(0, new PlaceParser().parse("{\"placename\":\"宽窄巷子\"}").id);
    }

    @Test
    public void robInfoNextWaysReplacesTopLevelFields() throws Exception {
        // next_ways replaces point (1 becomes 8) and supplies the info and ways. has_dog, context
        // and props_got are still read from the top level. info is split only on "\r\n", so a lone
        // "\n" stays inside the second line.
        PlaceRobInfo r = new PlaceRobInfoParser().parse("{\"point\":1,\"has_dog\":1,"
                + "\"context\":\"汪!\",\"props_got\":{\"id\":6},"
                + "\"next_ways\":{\"point\":8,\"info\":\"第一行\\r\\n第二行\\n还是第二行\",\"ways\":[{}]}}");
        assertEquals(8, r.point);
        assertTrue(r.isMeetDog);
        assertEquals("汪!", r.dogMessage);
        assertEquals(6, r.itemGot.id);
        assertArrayEquals(new String[] {"第一行", "第二行\n还是第二行"}, r.robInfo);
        assertEquals(1, r.robWays.size());
        assertEquals(1, new PlaceRobInfoParser().parse("{\"point\":1}").point);
    }

    @Test
    public void categoryTreeLinksParents() throws Exception {
        // content becomes name, and has_hot_icon 2 counts as hot. Every child parsed from child
        // links back to its parent. A node without child keeps a null list, and the root has no
        // parent.
        Category c = new CategoryParser().parse("{\"id\":1,\"content\":\"美食\",\"has_hot_icon\":2,"
                + "\"child\":[{\"id\":2,\"child\":[{\"id\":3}]}]}");
        assertEquals("美食", c.name);
        assertTrue(c.isHot);
        Category grandChild = c.subCategories.get(0).subCategories.get(0);
        assertEquals(3, grandChild.id);
        assertSame(c, grandChild.parentCategory.parentCategory);
        assertNull(c.parentCategory);
        assertNull(grandChild.subCategories);
    }

    @Test
    public void feedUnwrapsPostAndRelatedFeed() throws Exception {
        // post replaces the outer fields (id 1 becomes 2), and is_essence 2 is false because only
        // 1 counts. An empty mentions array gives an empty list, but a missing one gives null.
        // related_feed is itself unwrapped through its own post.
        Feed f = new FeedParser().parse("{\"id\":1,\"post\":{\"id\":2,\"is_essence\":2,\"mentions\":[],"
                + "\"related_feed\":{\"post\":{\"id\":3,\"is_essence\":1}}}}");
        assertEquals(2, f.id);
        assertFalse(f.isEssence);
        assertNotNull(f.mentions);
        assertTrue(f.mentions.isEmpty());
        assertEquals(3, f.subFeed.id);
        assertTrue(f.subFeed.isEssence);
        assertNull(f.subFeed.mentions);
    }

    @Test
    public void hotspotAndNewsPictureUnwrapTheirWrapper() throws Exception {
        // Hotspot reads from page_data, and the news picture reads from pics.
        Hotspot h = new HotspotParser().parse(new JSONObject("{\"page_data\":{\"image_uri\":\"h.png\"}}"));
        assertEquals("h.png", h.imageUri);
        NewsDetailPic pic = new NewsDetailPicParser().parse(new JSONObject("{\"pics\":{\"title\":\"熊猫\"}}"));
        assertEquals("熊猫", pic.title);
    }
}

/*
 * Checks three result parsers against nested JSON: which nested object each field is taken from,
 * which keys override others, which keys are not read, and which fields stay null when their key
 * is absent.
 */
package cn.teltenor.in.android.parser;

import static org.junit.Assert.*;

import cn.teltenor.in.android.model.result.ActionResult;
import cn.teltenor.in.android.model.result.ItemGot;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.parser.result.ActionResultParser;
import cn.teltenor.in.android.parser.result.ItemGotParser;
import cn.teltenor.in.android.parser.result.ResultParser;

import org.junit.Test;

/** Where the result parsers take their fields from, and what absent keys leave behind. */
public class ResultParsersTest {

    @Test
    public void resultReadsNestedTicketAndItemAndDropsBadges() throws Exception {
        // The top-level id and user of 99 are overridden by the ticket: its id becomes
        // pointTicketId and its user becomes user. The place is read through two place wrappers.
        // resultMessage comes from item.receipt_message, not result_msg. badges_got is not read,
        // and with no props_got the itemGot stays null.
        Result r = new ResultParser().parse("{\"result_code\":0,\"result_msg\":\"ok\","
                + "\"id\":99,\"user\":{\"id\":99},"
                + "\"points_got\":{\"all_point\":15,\"array\":[{\"point\":10},{\"point\":5}]},"
                + "\"exps_got\":{\"all_exp\":30,\"before_level\":2,\"uped_level\":3},"
                + "\"badges_got\":{\"id\":1},"
                + "\"item\":{\"receipt_message\":\"已收到\"},"
                + "\"ticket\":{\"id\":7,\"user\":{\"id\":3},\"place\":{\"place\":{\"id\":12}}}}");
        assertEquals(15, r.pointGot.total);
        assertEquals(2, r.pointGot.pointItems.size());
        assertEquals(3, r.expGot.upLevel);
        assertNull(r.badgeGot);
        assertEquals("已收到", r.resultMessage);
        assertEquals(7, r.pointTicketId);
        assertEquals(3, r.user.id);
        assertEquals(12, r.place.id);
        assertNull(r.itemGot);
        assertNull(r.notifications);
    }

    @Test
    public void itemGotUnwrapsObjectsButKeepsTextMessage() throws Exception {
        ItemGotParser p = new ItemGotParser();
        // props_got is unwrapped twice, then the message object supplies id and status. status 1
        // means in the bag, and message stays null because it was an object, not text.
        ItemGot nested = p.parse("{\"props_got\":{\"props_got\":{\"message\":{\"id\":4,\"status\":1}}}}");
        assertEquals(4, nested.id);
        assertTrue(nested.isInBag);
        assertNull(nested.message);

        // Here id 9 wins over props_message_id 8, message text is kept, and status 2 is not in the
        // bag.
        ItemGot flat = p.parse("{\"props_message_id\":8,\"id\":9,\"message\":\"你获得了道具\",\"status\":2}");
        assertEquals(9, flat.id);
        assertEquals("你获得了道具", flat.message);
        assertFalse(flat.isInBag);
        // props_message_id is used as the id only when there is no id key.
        assertEquals(8, p.parse("{\"props_message_id\":8}").id);
    }

    @Test
    public void actionResultItemsOnlyWithEffctions() throws Exception {
        ActionResultParser p = new ActionResultParser();
        // success 2 is false. No effctions key leaves the item list null, while an empty array
        // gives an empty list.
        ActionResult none = p.parse("{\"success\":2}");
        assertFalse(none.isSuccess);
        assertNull(none.mResultItems);
        assertTrue(p.parse("{\"effctions\":[]}").mResultItems.isEmpty());

        // Each effctions element maps content, icon_uri and related_hyper_link to its own item.
        // The outer content is not copied into items, so a missing content stays null.
        ActionResult r = p.parse("{\"success\":1,\"content\":\"外层\",\"effctions\":["
                + "{\"content\":\"积点+5\",\"icon_uri\":\"a.png\"},{\"related_hyper_link\":\"inplace://3\"}]}");
        assertTrue(r.isSuccess);
        assertEquals(2, r.mResultItems.size());
        assertEquals("积点+5", r.mResultItems.get(0).content);
        assertEquals("a.png", r.mResultItems.get(0).iconUri);
        assertNull(r.mResultItems.get(1).content);
        assertEquals("inplace://3", r.mResultItems.get(1).link);
    }
}

/*
 * One test replies from the detail of post 9402, opened by link. The send button starts disabled
 * and a blank reply sends nothing. A reply to the post carries item_type=19 and item_id without
 * reply_uid, and it appears first in the detail list. A reply to another reply carries that
 * reply's reply_uid and reply_rid once the unsaved-text dialog has been dismissed.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.reply.ActionReplyAct;
import stubs.device.Device;

/** Replying to a post, or to a reply under it; blank text is not sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplyTest {

    @Test
    public void aReplyIsSentForThePostOrForTheReplyItAnswers() throws Exception {
        Device d = FeedRun.start("inchengdu://inpost/9402", true);
        try {
            FeedDetailAct detail = (FeedDetailAct) d.top();
            // The reply count is awaited, so the list is loaded before the first tap.
            assertTrue(FeedRun.awaitText(d, "3条回复"));
            d.click("text");
            assertTrue(d.top() instanceof ActionReplyAct);
            assertTrue(d.texts().contains("回复吃货阿花"));
            assertFalse(d.view("title_action_main").isEnabled());

            d.type("content", "   ");
            d.click("title_action_main");
            assertTrue(d.top() instanceof ActionReplyAct);
            // Text of spaces only counts as blank: no request is sent and the editor stays open.
            assertTrue(FeedRun.requests(d, "/reply/reply").isEmpty());

            d.type("content", "看着好香");
            d.click("title_action_main");
            assertEquals(1, FeedRun.sent(d, "/reply/reply", "POST", "item_type=19", "content=看着好香", "item_id=9402"));
            // indexOf below zero means the key is absent, so this reply targets the post itself.
            assertTrue(FeedRun.requests(d, "/reply/reply").get(0).indexOf("reply_uid") < 0);
            assertTrue(d.top() == detail);
            // The three loaded replies become four, with the new one at index 0.
            assertEquals(4, detail.getListAdapter().getCount());
            assertEquals("看着好香", detail.getListAdapter().getItem(0).content);
            assertTrue(d.texts().contains("4条回复"));

            // tapping the panda keeper's reply answers them
            d.row(null, 2);
            assertTrue(d.texts().contains("回复熊猫守护者"));
            d.type("content", "下次一起去");
            // written but not sent: leaving asks first
            d.click("title_left");
            // -2 equals DialogInterface.BUTTON_NEGATIVE, and after it the editor must still be on
            // top with its text.
            d.dialog(-2);
            assertTrue(d.top() instanceof ActionReplyAct);
            d.click("title_action_main");
            // The answered reply's author id and reply id are both sent with the content.
            assertEquals(1, FeedRun.sent(d, "/reply/reply", "content=下次一起去", "reply_uid=10005", "reply_rid=94022"));
            assertEquals(5, detail.getListAdapter().getCount());
        } finally {
            d.stop();
        }
    }
}

/*
 * Follows a signed-in reader from the timeline into post details, and a guest into a deleted post
 * and a live one. The reader praises a post and deletes only their own reply through its context
 * menu, and the reply count drops. The praise then shows on the timeline row. Next the reader
 * deletes their own post, which needs the confirmation dialog's positive button and removes the
 * row from the timeline. The guest sees the deleted-post message, and tapping the reply field
 * sends them to sign-in.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.feed.FeedListAct;
import stubs.device.Device;

/** A post with its replies; its author deletes a reply of theirs and the post itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedDetailTest {

    @Test
    public void theReaderPraisesAndDeletesTheirReplyThenDeletesTheirOwnPost() throws Exception {
        Device d = FeedRun.start("inchengdu://intimeline/0", true);
        try {
            FeedListAct timeline = (FeedListAct) d.top();
            // Timeline row 1 is post 9401, so its detail loads with one detail request and one
            // reply request for item 9401.
            FeedRun.clickInRow(d, 1, "item_container");
            FeedDetailAct detail = (FeedDetailAct) d.top();
            assertTrue(FeedRun.awaitText(d, "2条回复"));
            assertEquals(1, FeedRun.requests(d, "/post/get_detail").size());
            assertEquals(1, FeedRun.sent(d, "/reply/get_reply", "item_type=19", "item_id=9401"));
            assertTrue(d.texts().contains("锦里的钟水饺还是那个味道，甜里带辣 #成都美食#"));
            assertTrue(d.texts().contains("2条回复"));
            // The title action, used below to delete, is hidden on a post the reader did not
            // write.
            assertFalse(d.view("title_action_main").isShown());

            d.click("btn_praise");
            assertEquals(1, FeedRun.sent(d, "/post/appraise", "POST", "id=9401", "type=1"));

            // someone else's reply offers no delete; the reader's own reply does
            assertFalse(FeedRun.contextMenu(d, 1, 0));
            assertTrue(FeedRun.contextMenu(d, 0, 0));
            // Deleting reply 94011 drops the detail list to one row, and the count text follows.
            assertEquals(1, FeedRun.sent(d, "/reply/delete_reply", "POST", "reply_id=94011"));
            assertEquals(1, detail.getListAdapter().getCount());
            assertTrue(d.texts().contains("1条回复"));

            // back on the timeline the row shows the praise
            d.click("title_left");
            // On return the timeline's row object carries the praise: marked as appraised, with a
            // praise count of 3.
            assertEquals(1, timeline.getListAdapter().getItem(1).isAppraise);
            assertEquals(3, timeline.getListAdapter().getItem(1).praiseCount);

            // the reader's own post can be deleted after a confirmation
            FeedRun.clickInRow(d, 0, "item_container");
            assertTrue(FeedRun.awaitText(d, "1条回复"));
            d.click("title_action_main");
            // -2 and -1 are the dialog's negative and positive buttons; the negative one cancels
            // without sending a delete.
            d.dialog(-2);
            assertTrue(FeedRun.requests(d, "/post/delete").isEmpty());
            d.click("title_action_main");
            d.dialog(-1);
            assertEquals(1, FeedRun.sent(d, "/post/delete", "POST", "id=9407"));
            assertTrue(d.top() instanceof FeedListAct);
            // The deleted post 9407 was row 0, so seven rows remain and post 9401 moves to the
            // top.
            assertEquals(7, timeline.getListAdapter().getCount());
            assertEquals(9401, timeline.getListAdapter().getItem(0).id);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aPostThatIsGoneShowsTheErrorAndAGuestMustSignInToReply() throws Exception {
        // false starts without a signed-in user, unlike the true passed in the first test.
        Device d = FeedRun.start("inchengdu://inpost/9999", false);
        try {
            assertTrue(FeedRun.awaitText(d, "这条动态已被删除"));
            d.click("title_left");

            // restart stops the current device before starting a new one on the next link.
            d = restart(d, "inchengdu://inpost/9402");
            assertTrue(FeedRun.awaitText(d, "3条回复"));
            // A guest tapping the reply field gets the sign-in screen instead of a reply.
            d.click("text");
            assertTrue(d.top() instanceof SigninAct);
        } finally {
            d.stop();
        }
    }

    private static Device restart(Device d, String link) throws Exception {
        d.stop();
        return FeedRun.start(link, false);
    }
}

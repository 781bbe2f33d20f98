/*
 * Two tests drive ActionPostAct and check what the background upload finally sends. The first
 * checks the empty-post toast and the length counter, then adds text, a topic, a place and a
 * mention, posts, and waits for a /post/save_yy request carrying every expected parameter. It also
 * expects the notification cleared and the mentioned user stored as recent. The second opens the
 * editor from a shared-text intent, checks that an over-long text is refused with a toast and
 * nothing sent, then posts a short text. toast reads the text of the newest toast.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.ui.feed.FeedListAct;
import cn.teltenor.in.android.ui.post.ActionPostAct;
import stubs.device.Device;

/** Writing a post with a topic, a place and @mentions; PostService uploads it in the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostComposeTest {

    @Test
    public void aPostWithTopicPlaceAndMentionIsQueuedAndUploaded() throws Exception {
        Device d = FeedRun.start("inchengdu://intimeline/0", true);
        try {
            d.click("title_action_main");
            assertTrue(d.top() instanceof ActionPostAct);
            // The counter shows the typed length against the 140 limit.
            assertTrue(d.texts().contains("0/140"));

            // nothing written and no photo: nothing is sent
            d.click("title_action_main");
            // A click on the empty editor only shows a toast and keeps the editor on top.
            assertEquals(d.top().getString(R.string.post_action_msg_post_empty), toast());
            assertTrue(d.top() instanceof ActionPostAct);

            d.type("content", "周末去春熙路逛逛");
            d.click("topic_btn");
            d.row(null, 1);
            EditText content = (EditText) d.view("content");
            assertEquals("周末去春熙路逛逛#周末去哪儿#", content.getText().toString());
            // 15 is the 8 typed characters plus the 7 of the topic with its two # signs.
            assertTrue(d.texts().contains("15/140"));

            d.click("location_btn");
            // Row 0 of the place list is picked, and only its name being non-empty is checked.
            d.row(null, 0);
            String placename = ((TextView) d.view("location_text")).getText().toString();
            assertFalse(placename.isEmpty());

            d.click("mention_avatar_none");
            d.type("text", "老王");
            d.click("search");
            d.row("list", 0);
            d.click("title_left");
            // The mention shows as the first avatar once the mention screen is left with
            // title_left.
            assertTrue(d.view("mention_avatar_0").isShown());

            d.click("title_action_main");
            assertTrue(d.top() instanceof FeedListAct);
            // The toast confirms the post was queued and the editor returned to FeedListAct before
            // any request went out.
            assertEquals(d.top().getString(R.string.post_action_msg_begin_upload_info), toast());
            FeedRun.await(d, "/post/save_yy", 1);
            // Every part must appear in the same request line, and "place_id=" only checks that
            // the key is present.
            assertEquals(1, FeedRun.sent(d, "/post/save_yy", "POST", "content=周末去春熙路逛逛#周末去哪儿#", "mentions=10002",
                    "place_id=", "is_sync_to_sina=0", "is_sync_to_tencent=0"));
            // the upload is done: its notification is gone, and the mentioned user is kept as a recent one
            NotificationManager nm = (NotificationManager) d.top().getSystemService(Context.NOTIFICATION_SERVICE);
            // Zero notifications means the upload notification was removed after the post was
            // sent.
            assertEquals(0, shadowOf(nm).size());
            // The recent user is looked up by owner 10001 and by 10002, the id sent in mentions.
            assertNotNull(UserRecentDao.getInstance(d.top()).selectUserById(10001, 10002));
        } finally {
            d.stop();
        }
    }

    @Test
    public void textSharedFromAnotherAppOpensTheEditorFilledIn() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = new Device();
        try {
            d.launch(new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ActionPostAct.class)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "锦里的三大炮不错"));
            assertEquals("锦里的三大炮不错", ((EditText) d.view("content")).getText().toString());
            // too long for a post: refused with a message
            d.type("content", new String(new char[141]).replace('\0', '好'));
            d.click("title_action_main");
            assertEquals(d.top().getString(R.string.post_action_msg_post_max), toast());
            assertTrue(FeedRun.requests(d, "/post/save_yy").isEmpty());
            d.type("content", "锦里的三大炮不错");
            d.click("title_action_main");
            FeedRun.await(d, "/post/save_yy", 1);
            assertEquals(1, FeedRun.sent(d, "/post/save_yy", "content=锦里的三大炮不错"));
        } finally {
            d.stop();
        }
    }

    private static String toast() {
        // The text view is looked up by the app's R.id.text, so this reads only toasts built on
        // that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}

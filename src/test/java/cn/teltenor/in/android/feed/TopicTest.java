/*
 * Checks topic pages reached in two ways. A numeric topic link requests the detail and the posts
 * by topic_id. Tapping a #topic# span in a timeline post requests both by subject name instead.
 * The title action must carry the topic into the post editor, and a topic with no posts must show
 * an empty-list message.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.feed.TopicAct;
import cn.teltenor.in.android.ui.post.ActionPostAct;
import stubs.device.Device;

/** A topic page, opened from a link or from a #topic# in a post, and writing about it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicTest {

    @Test
    public void aTopicShowsItsHeaderAndPostsAndOpensTheEditorWithTheTopic() throws Exception {
        Device d = FeedRun.start("inchengdu://intopic/1", true);
        try {
            TopicAct topic = (TopicAct) d.top();
            assertTrue(FeedRun.awaitText(d, "共2条动态"));
            assertEquals(1, FeedRun.sent(d, "/topic/get_detail", "id=1"));
            assertEquals(1, FeedRun.sent(d, "/post/list_by_topic", "topic_id=1"));
            assertTrue(d.texts().contains("#成都美食#"));
            assertTrue(d.texts().contains("吃在成都：火锅、串串、小吃，说说你的心头好。"));
            assertTrue(d.texts().contains("共2条动态"));
            assertTrue(d.texts().contains("热门动态"));
            // Two rows match the header's count of two posts; the count comes from the activity's
            // adapter, not from the text on screen.
            assertEquals(2, topic.getListAdapter().getCount());

            d.click("title_action_main");
            assertTrue(d.top() instanceof ActionPostAct);
            // The editor opens with the topic already typed, wrapped in # marks, so the new post
            // is tagged with this topic.
            assertEquals("#成都美食#", ((EditText) d.view("content")).getText().toString());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aTopicInAPostOpensItsPageAndATopicWithoutPostsSaysSo() throws Exception {
        Device d = FeedRun.start("inchengdu://intimeline/0", false);
        try {
            assertTrue(FeedRun.awaitText(d, "IFS楼顶的熊猫今天又被围观了 #熊猫#"));
            // the first nearby post ends with #熊猫#
            TextView say = (TextView) FeedRun.row(d, 0).findViewById(R.id.say_content);
            Spanned text = (Spanned) say.getText();
            // The first clickable span in the post text is invoked directly, and settle then lets
            // the started activity reach the top.
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(say);
            d.settle();
            assertTrue(d.top() instanceof TopicAct);
            // A topic opened from post text is looked up by subject rather than id, for both the
            // header and the post list.
            assertEquals(1, FeedRun.sent(d, "/topic/get_detail", "subject=熊猫"));
            assertEquals(1, FeedRun.sent(d, "/post/list_by_topic", "subject=熊猫"));
            assertTrue(FeedRun.awaitText(d, "共1条动态"));
            d.click("title_left");

            // The first device is stopped before the second start so only one app runs; the
            // finally block then stops the second one.
            d.stop();
            d = FeedRun.start("inchengdu://intopic/4", false);
            assertTrue(d.texts().contains("#火锅#"));
            assertTrue(FeedRun.awaitText(d, "该话题木有相关动态。"));
        } finally {
            d.stop();
        }
    }
}

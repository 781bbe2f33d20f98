/*
 * Writes a comment on news 102, opened from its deep link. Text of only spaces must not be sent
 * and must leave the comment screen open. Real text must post to the news comment endpoint, close
 * back to the article, show the awaiting-review toast and leave two comments in the article's
 * list.
 */
package cn.teltenor.in.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.comment.ActionNewsCommentAct;
import cn.teltenor.in.android.ui.news.NewsDetailAct;
import stubs.device.Device;

/** Commenting on a news article; a blank comment is not sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsCommentTest {

    @Test
    public void aCommentIsSentForTheArticleButBlankTextIsNot() throws Exception {
        Device d = NewsRun.start("inchengdu://innews/102");
        try {
            d.click("text");
            assertTrue(d.top() instanceof ActionNewsCommentAct);
            // Send starts disabled while the field is empty.
            assertFalse(d.view("title_action_main").isEnabled());

            d.type("content", "   ");
            d.click("title_action_main");
            assertTrue(d.top() instanceof ActionNewsCommentAct);
            // Still only the one request made before posting, so the blank text sent nothing.
            assertEquals(1, NewsRun.requests(d, "/3.1/comment_news").size());

            d.type("content", "周末坐18号线去机场试试");
            d.click("title_action_main");
            assertTrue(NewsRun.requests(d, "/3.1/comment_news").get(1)
                    .startsWith("POST api.cityguide.example/3.1/comment_news {id=102, content=周末坐18号线去机场试试"));
            assertTrue(d.top() instanceof NewsDetailAct);
            TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
            assertEquals(d.top().getString(R.string.post_msg_comment_success_wait_check), toast.getText().toString());
            // The article's list holds two comments after the post.
            assertEquals(2, ((NewsDetailAct) d.top()).getListAdapter().getList().size());
        } finally {
            d.stop();
        }
    }
}

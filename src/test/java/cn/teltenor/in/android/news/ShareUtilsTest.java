/*
 * Calls ShareUtils.shareNews on a Robolectric activity and reads back the entry it produced
 * through NewsRun.lastShare, so every check is on what would have been handed to the share
 * service. The first test fixes how each platform builds its text from the same long item. The
 * second covers the fallback to the link when there is no text, and the success or failure toast
 * for WeChat with and without a Device running.
 */
package cn.teltenor.in.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService.ShareEntry;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.model.News;
import cn.teltenor.in.android.share.ShareUtils;
import stubs.device.Device;

/** ShareUtils' rules: what each platform gets, the length cut, the empty-text fallback, and a missing client. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUtilsTest {

    /**
     * The link every entry must carry; it is 39 characters long, and that length sets the cut
     * computed in the first test.
     */
    private static final String URL = "http://api.cityguide.example/3.1/news/7";

    /**
     * Only the content changes between calls; id, title and picture stay fixed, so the expected
     * title, link and image never change.
     */
    private static News news(String content) {
        News news = new News();
        news.id = 7;
        news.title = "锦里夜游";
        news.content = content;
        news.picurl = "http://img.cityguide.example/news_7.png";
        return news;
    }

    /**
     * Each call replaces what lastShare returns, so the entry read back always belongs to this
     * call and not to an earlier share.
     */
    private static ShareEntry share(Activity activity, News news, SHARE_MEDIA platform) {
        ShareUtils.shareNews(activity, news, platform);
        return NewsRun.lastShare();
    }

    @Test
    public void eachPlatformGetsItsTextCutToLengthWithTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            body.append("锦里的灯笼亮了。");
        }
        // The body is 30 copies of an 8-character sentence, 240 characters in all. The expected
        // cut below is taken from the bare body, so it only matches if the paragraph tags are
        // removed before cutting.
        News news = news("<p>" + body + "</p>");
        // (280 - link - 3) / 2 characters are kept: the first len - 1 and "..."
        int len = (280 - URL.length() - 3) / 2;
        String cut = body.substring(0, len - 1) + "...";
        // The Sina text does not use the content at all, only a fixed prefix, the title in corner
        // brackets, and the link.
        String sina = "分享自IN成都：「锦里夜游」" + URL;

        // These four platforms get the cut text, with title, link and image as separate fields.
        List<SHARE_MEDIA> plain = Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
        for (SHARE_MEDIA platform : plain) {
            ShareEntry entry = share(activity, news, platform);
            assertEquals(platform, entry.platform);
            assertEquals(cut, entry.text);
            assertEquals("锦里夜游", entry.title);
            assertEquals(URL, entry.url);
            assertEquals("http://img.cityguide.example/news_7.png", entry.imageUrl);
        }
        // Tencent gets the link joined to the end of the cut text.
        assertEquals(cut + URL, share(activity, news, SHARE_MEDIA.TENCENT).text);
        assertEquals(sina, share(activity, news, SHARE_MEDIA.SINA).text);
        ShareEntry mail = share(activity, news, SHARE_MEDIA.EMAIL);
        assertEquals("锦里夜游", mail.title);
        // Email and SMS take the Sina text and add the link again, so it appears twice.
        assertEquals(sina + URL, mail.text);
        assertEquals(sina + URL, share(activity, news, SHARE_MEDIA.SMS).text);
        assertFalse(cut.contains("<p>"));
    }

    @Test
    public void emptyTextSharesTheLinkAndWeChatNeedsItsApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a news item without text after one with text: the link, not the earlier text
        share(activity, news("锦里的灯笼亮了。"), SHARE_MEDIA.QQ);
        assertEquals(URL, share(activity, news(null), SHARE_MEDIA.QQ).text);

        // Content that is an empty string also falls back to the link. With no Device running,
        // WeChat fails and the toast shows the returned code.
        ShareEntry failed = share(activity, news(""), SHARE_MEDIA.WEIXIN);
        assertEquals(URL, failed.text);
        assertTrue(failed.stCode != 200);
        assertEquals("分享失败 : error code : " + failed.stCode, ShadowToast.getTextOfLatestToast());

        // on the device, WeChat is installed
        Device d = new Device();
        try {
            assertEquals(200, share(activity, news(""), SHARE_MEDIA.WEIXIN_CIRCLE).stCode);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so the device ends even when an assertion fails.
            d.stop();
        }
    }
}

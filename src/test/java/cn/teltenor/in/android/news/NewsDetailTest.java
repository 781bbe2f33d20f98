/*
 * Opens news 101 from its link and checks its content: the body in the WebView, the three-picture
 * pager with titles, and the three comments. It then checks a WeChat share through the share grid
 * with its success toast, the WeChat callback screen closing back onto the article, and a picture
 * tap opening that picture in the image viewer. A second test opens a missing id and expects the
 * server's message on a screen that stays open.
 */
package cn.teltenor.in.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.model.Comment;
import cn.teltenor.in.android.model.NewsDetailPic;
import cn.teltenor.in.android.ui.image.ImageViewAct;
import cn.teltenor.in.android.ui.news.NewsDetailAct;
import cn.teltenor.in.android.wxapi.WXEntryActivity;
import stubs.device.Device;

/** A news article with its body, pictures and comments, shared to WeChat; a missing article. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailTest {

    @Test
    public void articleShowsBodyPicturesAndCommentsAndSharesToWeChat() throws Exception {
        Device d = NewsRun.start("inchengdu://innews/101");
        try {
            assertTrue(d.top() instanceof NewsDetailAct);
            assertTrue(d.texts().containsAll(Arrays.asList("春熙路步行街夜间经济再升级", "成都商报", "夜市入口", "3条评论")));
            List<Comment> comments = ((NewsDetailAct) d.top()).getListAdapter().getList();
            assertEquals(3, comments.size());
            assertEquals("吃货小王", comments.get(0).userName);
            // The body is loaded with loadDataWithBaseURL, so its HTML is read from the shadow
            // WebView rather than from the texts on screen.
            assertTrue(shadowOf((WebView) d.view("news_content")).getLastLoadDataWithBaseURL().data.contains("八十多个摊位"));
            ViewPager pics = (ViewPager) ((ViewGroup) d.view("news_pics")).getChildAt(0);
            assertEquals(3, pics.getAdapter().getCount());
            // Paging without animation lets settle show the second picture's title at once.
            pics.setCurrentItem(1, false);
            d.settle();
            assertTrue(d.texts().contains("手作摊位"));

            d.click("title_action_main");
            // Row 0 of the share grid is WeChat.
            d.row("gridview", 0);
            UMSocialService.ShareEntry share = NewsRun.lastShare();
            assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
            assertEquals("春熙路步行街夜间经济再升级", share.title);
            assertEquals("http://api.cityguide.example/3.1/news/101", share.url);
            assertEquals(200, share.stCode);
            // The success toast follows the share callback's 200 status.
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

            // WeChat answers through the callback screen, which closes back onto the article
            d.launch(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class));
            assertTrue(d.top() instanceof NewsDetailAct);

            // a tap on the picture shown opens it large
            for (int i = 0; i < pics.getChildCount(); i++) {
                if ("手作摊位".equals(((NewsDetailPic) pics.getChildAt(i).getTag()).title)) {
                    pics.getChildAt(i).performClick();
                }
            }
            d.settle();
            assertTrue(d.top() instanceof ImageViewAct);
            // The image viewer receives the tapped picture's address as the photo extra.
            assertEquals("http://img.cityguide.example/news_101_2.png", d.top().getIntent().getStringExtra("photo"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aMissingArticleShowsTheServerMessageInsteadOfClosing() throws Exception {
        Device d = NewsRun.start("inchengdu://innews/999");
        try {
            assertTrue(d.top() instanceof NewsDetailAct);
            // The error is shown in place; it must not finish the screen.
            assertFalse(d.top().isFinishing());
            assertTrue(d.texts().contains("这条资讯不存在或已被删除"));
        } finally {
            d.stop();
        }
    }
}

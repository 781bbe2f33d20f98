/*
 * Opens area-info articles through their deep links and checks the detail screen and its comment
 * path. The first test reads the article, its one comment and its two pictures. It then shares to
 * QQ through the share grid and checks the recorded share entry. The second writes a comment,
 * checks it posts to the area-news comment endpoint, and checks it returns to the article.
 */
package cn.teltenor.in.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.bigcd.CDInfoDetailAct;
import cn.teltenor.in.android.ui.comment.ActionCDInfoCommentAct;
import stubs.device.Device;

/** An area-info article with pictures and comments, shared to QQ, and commenting on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CDInfoDetailTest {

    @Test
    public void areaArticleShowsPicturesAndCommentsAndSharesToQQ() throws Exception {
        Device d = NewsRun.start("inchengdu://incdinfo/401");
        try {
            assertTrue(d.top() instanceof CDInfoDetailAct);
            assertTrue(d.texts().containsAll(Arrays.asList("熊猫基地新生幼崽亮相", "成华区发布", "熊猫幼崽", "1条评论")));
            assertEquals("好可爱，周末就去看！", ((CDInfoDetailAct) d.top()).getListAdapter().getList().get(0).content);
            // The pictures view holds a ViewPager as its first child, whose adapter has one page
            // per picture.
            assertEquals(2, ((ViewPager) ((ViewGroup) d.view("news_pics")).getChildAt(0)).getAdapter().getCount());

            d.click("title_action_main");
            // Row 3 of the share grid is the QQ target, as the platform check below confirms.
            d.row("gridview", 3);
            UMSocialService.ShareEntry share = NewsRun.lastShare();
            assertEquals(SHARE_MEDIA.QQ, share.platform);
            assertEquals("http://api.cityguide.example/3.1/areanews/401", share.url);
            assertEquals("http://img.cityguide.example/cd_401.png", share.imageUrl);
            // 200 is the status code the share callback recorded for the entry.
            assertEquals(200, share.stCode);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aCommentOnAnAreaArticleGoesToTheAreaEndpoint() throws Exception {
        Device d = NewsRun.start("inchengdu://incdinfo/201");
        try {
            d.click("text");
            assertTrue(d.top() instanceof ActionCDInfoCommentAct);
            d.type("content", "停车场扩建后周末好停车吗？");
            d.click("title_action_main");

            assertEquals("POST api.cityguide.example/3.1/comment_areanews {id=201, content=停车场扩建后周末好停车吗？}",
                    NewsRun.requests(d, "/3.1/comment_areanews").get(1));
            // A successful post closes the comment screen back onto the article.
            assertTrue(d.top() instanceof CDInfoDetailAct);
        } finally {
            d.stop();
        }
    }
}

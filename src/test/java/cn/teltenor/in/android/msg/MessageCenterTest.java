/*
 * Drives the message center opened from its deep link for signed-in user 10001. Unread counts
 * seeded in MessagePreference must drop to zero once the lists are shown. A long-press delete on
 * each tab must reach that tab's own endpoint and remove only that row. The test ends by tapping a
 * reply row, which must open the feed detail.
 */
package cn.teltenor.in.android.msg;

import static cn.teltenor.in.android.msg.MsgRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.preference.MessagePreference;
import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.msg.MessageCenterAct;
import stubs.device.Device;

/** The message center from its link: replies and notifications, each deleted from its own list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCenterTest {

    @Test
    public void listsRepliesAndNotificationsAndDeletesFromTheRightList() throws Exception {
        MessagePreference pref = MessagePreference.getInstance(MsgRun.app());
        // Non-zero counts are seeded before the app starts, so the zero checks below show that
        // displaying the lists cleared them, not that they were never set.
        pref.setUnreadRmCount(10001, 2);
        pref.setUnreadSmCount(10001, 4);
        Device d = MsgRun.signedIn("inchengdu://inmsgcenter/0");
        try {
            assertTrue(d.top() instanceof MessageCenterAct);
            assertTrue(d.texts().containsAll(Arrays.asList("吃货阿花回复了我", "锦江老王在动态中回复了吃货阿花",
                    "熊猫守护者评论了我的地点集", "锦江老王关注了你", "欢迎来到IN成都！")));
            // showing the lists reads them
            assertEquals(0, pref.getUnreadRmCount(10001));
            assertEquals(0, pref.getUnreadSmCount(10001));

            d.tap("通知");
            MsgRun.longTap(d, "锦江老王关注了你", "删除通知");
            // A size of one also shows the long press sent the delete only once; the request
            // carries the notice's id 904.
            assertEquals(1, requests(d, "/message/del_notification").size());
            assertTrue(requests(d, "/message/del_notification").get(0).contains("ids=904"));
            assertFalse(d.texts().contains("锦江老王关注了你"));

            d.tap("回复");
            MsgRun.longTap(d, "收藏了，周末照着地点册去逛。", "删除回复");
            assertEquals(1, requests(d, "/message/del_reply").size());
            assertTrue(requests(d, "/message/del_reply").get(0).contains("ids=801"));
            // Still one notification delete: deleting a reply must reach only the reply endpoint.
            assertEquals(1, requests(d, "/message/del_notification").size());
            assertFalse(d.texts().contains("收藏了，周末照着地点册去逛。"));
            // The other notice is still shown, so the earlier delete removed a single row, not the
            // whole list.
            assertTrue(d.texts().contains("欢迎来到IN成都！"));

            // Tapping a reply row opens the feed it belongs to.
            d.tap("三大炮我也爱吃，下次带我一个！");
            assertTrue(d.top() instanceof FeedDetailAct);
        } finally {
            d.stop();
        }
    }
}

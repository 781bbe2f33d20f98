/*
 * Opens the message center as user 10001 with one unread private message preset, then checks the
 * first tab's rows, their copies in MessageDao, and the trip into a conversation and back. Opening
 * the center resets the unread count to 0. Each stored conversation keeps its own unreadCount, so
 * a row's badge goes away only once that conversation is read.
 */
package cn.teltenor.in.android.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.db.MessageDao;
import cn.teltenor.in.android.model.Conversation;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.preference.MessagePreference;
import cn.teltenor.in.android.ui.msg.ConversationAct;
import cn.teltenor.in.android.ui.msg.MessageCenterAct;
import stubs.device.Device;

/** Private messages in the message center: the conversations, kept on the device, each opening its conversation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationListTest {

    @Test
    public void listsConversationsKeepsThemAndOpensOne() throws Exception {
        MessagePreference pref = MessagePreference.getInstance(MsgRun.app());
        // One unread message is counted before the screen opens, and the center is expected to
        // clear this count.
        pref.setUnreadPmCount(10001, 1);
        Device d = MsgRun.signedIn("inchengdu://inmsgcenter/0");
        try {
            assertTrue(d.top() instanceof MessageCenterAct);
            List<String> texts = d.texts();
            // the first tab: contact, last message, time and the unread count, newest first
            assertEquals(Arrays.asList("私信", "回复", "通知", "锦江老王", "人民公园鹤鸣茶社，周六下午三点。", "2024-06-04", "1",
                    "吃货阿花", "吃过了，红油的最好吃！", "2024-06-03", "熊猫守护者"), texts.subList(1, 12));
            assertEquals(0, pref.getUnreadPmCount(10001));

            // Rows are kept newest first, like the screen: 10002 at index 0 with its unread count,
            // and the second row marked as sent by this user.
            IcdList<Conversation> kept = MessageDao.getInstance(MsgRun.app()).queryConversation(10001);
            assertEquals(3, kept.size());
            assertEquals(10002, kept.get(0).contact.id);
            assertEquals(1, kept.get(0).unreadCount);
            assertTrue(kept.get(1).lastIsFromMe);

            d.tap("人民公园鹤鸣茶社，周六下午三点。");
            assertTrue(d.top() instanceof ConversationAct);
            assertTrue(d.texts().containsAll(Arrays.asList("锦江老王", "小李，周末有空喝茶不？", "有空！去哪家？")));
            // The conversation's messages are fetched with other_id set to the contact's id.
            assertTrue(MsgRun.requests(d, "/message/get_private").get(0).contains("other_id=10002"));

            d.back();
            assertTrue(d.top() instanceof MessageCenterAct);
            // read now: the count is gone from the row
            texts = d.texts();
            // Everything before the second contact's name belongs to the first row, so a missing
            // "1" there means its badge is gone.
            assertFalse(texts.subList(0, texts.indexOf("吃货阿花")).contains("1"));
        } finally {
            d.stop();
        }
    }
}

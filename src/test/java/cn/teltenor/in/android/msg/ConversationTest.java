/*
 * Starts from the profile of user 10002 as signed-in user 10001 and drives a private conversation
 * end to end. It checks the message order, refuses a blank message with a toast, makes two sends,
 * checks the conversation kept by MessageDao, and deletes it, which removes the stored row and
 * returns to the profile.
 */
package cn.teltenor.in.android.msg;

import static cn.teltenor.in.android.msg.MsgRun.requests;
import static org.junit.Assert.assertEquals;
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
import cn.teltenor.in.android.ui.msg.ConversationAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import stubs.device.Device;

/** Private messages: from a profile, read the conversation, send, refuse an empty one, delete it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationTest {

    @Test
    public void readSendAndDeleteAConversationKeptOnTheDevice() throws Exception {
        Device d = MsgRun.signedIn("inchengdu://inuser/10002");
        try {
            d.click("title_action_other");
            assertTrue(d.top() instanceof ConversationAct);
            List<String> texts = d.texts();
            assertTrue(texts.containsAll(Arrays.asList("锦江老王", "小李，周末有空喝茶不？", "有空！去哪家？", "人民公园鹤鸣茶社，周六下午三点。")));
            // oldest at the top, newest at the bottom
            assertTrue(texts.indexOf("小李，周末有空喝茶不？") < texts.indexOf("人民公园鹤鸣茶社，周六下午三点。"));

            // Spaces alone count as empty, so the toast appears and nothing reaches
            // send_private_msg, which is why exactly two sends are counted below.
            MsgRun.send(d, "   ");
            assertEquals("请输入内容", MsgRun.toast());
            MsgRun.send(d, "周六见，我带点心");
            MsgRun.send(d, "好的，三点到");
            List<String> sent = requests(d, "/user/send_private_msg");
            assertEquals(2, sent.size());
            assertTrue(sent.get(1).contains("send_to=10002") && sent.get(1).contains("content=好的，三点到"));
            texts = d.texts();
            // Its index is the size minus 2, so exactly one shown string comes after the newest
            // message.
            assertEquals(texts.size() - 2, texts.indexOf("好的，三点到"));

            // There is one stored row per contact, and each send replaces its summary with the
            // latest message and marks it as from this user.
            IcdList<Conversation> kept = MessageDao.getInstance(MsgRun.app()).queryConversation(10001);
            assertEquals(1, kept.size());
            assertEquals(10002, kept.get(0).contact.id);
            assertEquals("好的，三点到", kept.get(0).lastSummary);
            assertTrue(kept.get(0).lastIsFromMe);

            d.click("title_more");
            d.tap("删除对话");
            // Deleting sends the contact's id as ids, clears the local conversation and leaves
            // ConversationAct.
            assertTrue(requests(d, "/message/del_private").get(0).contains("ids=10002"));
            assertEquals(0, MessageDao.getInstance(MsgRun.app()).queryConversation(10001).size());
            assertTrue(d.top() instanceof UserInfoAct);
        } finally {
            d.stop();
        }
    }
}

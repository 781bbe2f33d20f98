/*
 * Exercises what the message poll does with its answer for user 10001. Newer maximum ids are
 * stored in MessagePreference, an unread-count request follows, and one status-bar notification is
 * posted per kind (private message, reply, notice) unless that kind is switched off in
 * UserPreference. Opening one notice must clear all three and reset the read count. A later poll
 * with unchanged ids must not request counts again. notifications() and text() read posted notices
 * back through Robolectric's notification manager shadow.
 */
package cn.teltenor.in.android.msg;

import static cn.teltenor.in.android.msg.MsgRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.teltenor.in.android.preference.MessagePreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.msg.MessageCenterAct;
import cn.teltenor.in.android.ui.msg.MessageFetcherService;
import stubs.device.Device;

/** Response side effects: newer message ids in an answer bring the unread counts and status-bar notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageFetcherTest {

    @Test
    public void newerIdsBringCountsAndNoticesThatOpenTheCenter() throws Exception {
        Device d = MsgRun.signedIn(null);
        try {
            // the alarm set as the service started, then 120 s on: the second poll brings newer ids
            d.waitMs(121000);
            // 121 s lets the 120 s alarm fire once more, with 1 s to spare; only that second poll
            // brings newer ids, so exactly one count request is made.
            assertEquals(1, requests(d, "/message/get_unread_count").size());
            // The count request reports a read maximum of 0, because no list had been opened yet;
            // the newest ids seen are stored separately, as checked below.
            assertTrue(requests(d, "/message/get_unread_count").get(0).contains("read_max_notif_id=0"));
            MessagePreference pref = MessagePreference.getInstance(MsgRun.app());
            assertEquals(904, pref.getMaxNotifId(10001));
            assertEquals(803, pref.getMaxReplyId(10001));
            assertEquals(5003, pref.getMaxPmId(10001));
            assertEquals(3, pref.getUnreadRmCount(10001));

            ShadowNotificationManager nm = notifications();
            assertEquals("你有1条新私信", text(nm.getNotification(MessageFetcherService.NOTIFICATION_PM)));
            assertEquals("你有3条新回复", text(nm.getNotification(MessageFetcherService.NOTIFICATION_RM)));
            assertEquals("你有4条新通知", text(nm.getNotification(MessageFetcherService.NOTIFICATION_SM)));

            // The reply notice opens the message center, which shows every list, so all three
            // notices are cancelled, not only the reply one.
            d.notification("新回复");
            assertTrue(d.top() instanceof MessageCenterAct);
            // the lists were shown: their notices are gone and their counts read
            assertNull(nm.getNotification(MessageFetcherService.NOTIFICATION_RM));
            assertNull(nm.getNotification(MessageFetcherService.NOTIFICATION_SM));
            assertNull(nm.getNotification(MessageFetcherService.NOTIFICATION_PM));
            assertEquals(0, pref.getUnreadRmCount(10001));

            // the same ids again fetch nothing more
            d.waitMs(120000);
            // That further 120 s gives one more poll, whose ids equal the stored maxima, so the
            // count request total stays at one.
            assertEquals(1, requests(d, "/message/get_unread_count").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aKindSwitchedOffCountsWithoutANotice() throws Exception {
        // Switched off before sign-in and start, so the setting is already in place for the first
        // poll.
        UserPreference.getInstance(MsgRun.app()).setOpenReplyNotification(false);
        Device d = MsgRun.signedIn(null);
        try {
            d.waitMs(121000);
            assertEquals(3, MessagePreference.getInstance(MsgRun.app()).getUnreadRmCount(10001));
            ShadowNotificationManager nm = notifications();
            assertNull(nm.getNotification(MessageFetcherService.NOTIFICATION_RM));
            // Only the private-message and notice notifications remain, while the reply count is
            // still stored as 3.
            assertEquals(2, nm.size());
        } finally {
            d.stop();
        }
    }

    /**
     * Robolectric's shadow of the app's NotificationManager, used to read posted notifications by
     * their id.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) MsgRun.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null", so a mismatch fails on the comparison.
        // A null notification still throws at n.extras.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}

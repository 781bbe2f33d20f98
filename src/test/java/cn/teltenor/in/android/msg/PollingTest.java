/*
 * Covers the message polling service: its repeating RTC_WAKEUP alarm every 120 s, the polls it
 * sends to message/polling2, and what those polls produce. That output is NOTICE broadcasts,
 * NotificationPreference counts and the badges on the more tab. The third test checks that boot
 * and connectivity broadcasts start MessageLooperService only once a session exists, and that
 * connectivity also relays an upload-resume broadcast. notices() and broadcasts() count sent
 * intents by action from the shadow application, which keeps every broadcast sent during the test.
 */
package cn.teltenor.in.android.msg;

import static cn.teltenor.in.android.msg.MsgRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.ui.msg.MessageLooperService;
import stubs.device.Device;

/** Notification polling: the 120 s alarm, its triggers, and the badges the polls feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PollingTest {

    @Test
    public void twoTicksOfTheAlarmLightTheBadges() throws Exception {
        Device d = MsgRun.signedIn(null);
        try {
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) MsgRun.app()
                    .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(120000L, alarm.interval);
            assertTrue(requests(d, "/message/polling2").isEmpty());

            // the alarm set as the service started, then 120 s on
            d.waitMs(121000);
            // The full host/path makes sure the polls go to the message host on the 3.0 API. Two
            // polls: one at the alarm's first trigger and one 120 s later.
            assertEquals(2, requests(d, "message.cityguide.example/3.0/message/polling2").size());
            // Each poll sends one NOTICE broadcast, so two polls give two.
            assertEquals(2, notices());

            d.click("tab_more");
            List<String> texts = d.texts();
            // profile: 2 praises + 1 fan; message center: 3; events: a newer id
            assertEquals("3", texts.get(texts.indexOf("我的主页") + 1));
            assertEquals("3", texts.get(texts.indexOf("消息中心") + 1));
            assertEquals("新", texts.get(texts.indexOf("同城活动") + 1));
        } finally {
            d.stop();
        }
    }

    @Test
    public void countsFollowTheServerAndANewerIdStaysNewUntilSeen() throws Exception {
        Device d = MsgRun.signedIn(null);
        try {
            NotificationPreference pref = NotificationPreference.getInstance(MsgRun.app());
            // the alarm set as the service started is due
            d.waitMs(1000);
            // After the first poll the message-center count is 1 and events have nothing new; only
            // the second poll's answer brings 3 and a newer event id.
            assertEquals(1, pref.getNotification(10001, "notify_key_msg_center").newCount);
            assertFalse(pref.getNotification(10001, "notify_key_event").hasNew());
            d.waitMs(120000);
            assertEquals(3, pref.getNotification(10001, "notify_key_msg_center").newCount);
            assertTrue(pref.getNotification(10001, "notify_key_event").hasNew());

            d.click("tab_more");
            // Opening the events screen marks the newer event id as seen.
            d.tap("同城活动");
            d.back();
            // seen, and the next polls bring the same id again
            assertTrue(requests(d, "/message/polling2").size() > 2);
            assertFalse(pref.getNotification(10001, "notify_key_event").hasNew());
            List<String> texts = d.texts();
            assertFalse(texts.get(texts.indexOf("同城活动") + 1).equals("新"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void bootAndNetworkStartPollingOnlyForASignedInUser() throws Exception {
        Device d = new Device();
        try {
            // With no session, the boot and connectivity broadcasts must start no service and send
            // no upload resume.
            d.settle();
            ShadowApplication app = shadowOf(MsgRun.app());
            MsgRun.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            MsgRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Broadcast receivers run on the main looper, so it is idled before checking what they
            // started.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(app.peekNextStartedService());
            assertEquals(0, broadcasts(app, "cn.teltenor.in.intent.action.UPLOAD_RESUME"));

            Session.signIn(MsgRun.app());
            MsgRun.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedService removes the entry it returns, so the connectivity check below
            // sees only the service that its own broadcast started.
            assertEquals(MessageLooperService.class.getName(), app.getNextStartedService().getComponent().getClassName());

            MsgRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MessageLooperService.class.getName(), app.getNextStartedService().getComponent().getClassName());
            assertTrue(broadcasts(app, "cn.teltenor.in.intent.action.UPLOAD_RESUME") > 0);
            // the running service polls on the relayed message action
            d.settle();
            // Settling lets the started service handle the relayed action and send its poll.
            assertFalse(requests(d, "/message/polling2").isEmpty());
        } finally {
            d.stop();
        }
    }

    private static int notices() {
        return broadcasts(shadowOf(MsgRun.app()), "cn.teltenor.in.intent.NOTICE");
    }

    private static int broadcasts(ShadowApplication app, String action) {
        int n = 0;
        for (Intent intent : app.getBroadcastIntents()) {
            // Counts exact action matches; an intent with a null action never matches, because
            // equals is called on the given action.
            n += action.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }
}

/*
 * Seeds the point_game_extra preferences so that today's only remaining hidden task is a private
 * message, sends one, and follows what happens next. The day is marked done and extra_point is
 * set. A notification is posted with the bundled sound, tapping it opens the winner dialog, and
 * its confirm leads to a conversation. Today is keyed as yyyyMMdd in the default time zone, and
 * the checks read that same key back.
 */
package cn.teltenor.in.android.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.main.PointFetcherGameExtra;
import cn.teltenor.in.android.ui.main.PointFetcherGameWinnerDialog;
import cn.teltenor.in.android.ui.msg.ConversationAct;
import stubs.device.Device;

/** Hidden daily tasks: the day's last task done brings the visitor's notice and its dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenTaskTest {

    @Test
    public void theLastTaskOfTheDayBringsTheVisitor() throws Exception {
        SharedPreferences prefs = MsgRun.app().getSharedPreferences("point_game_extra", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // today's one remaining task: a private message
        prefs.edit().putString(today, String.valueOf(PointFetcherGameExtra.ACTION_PM)).commit();
        Device d = MsgRun.signedIn("inchengdu://inuser/10002");
        try {
            // as the connect after sign-in does
            PointFetcherGameExtra.getInstance(MsgRun.app()).init();
            d.click("title_action_other");
            MsgRun.send(d, "周六见，我带点心");
            // Once the task is done, today's entry holds TODAY_ACTION_DONE in place of the task,
            // and extra_point is true.
            assertEquals(String.valueOf(PointFetcherGameExtra.TODAY_ACTION_DONE), prefs.getString(today, null));
            assertTrue(prefs.getBoolean("extra_point", false));

            // The notification with id 0 is read from Robolectric's shadow of the
            // NotificationManager.
            Notification n = shadowOf((NotificationManager) MsgRun.app().getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(0);
            assertEquals("神秘的来访者, 点击查看", n.tickerText.toString());
            // the sound is named by its number, which must be the bundled R.raw.prop
            int sound = Integer.parseInt(n.sound.getLastPathSegment());
            assertEquals(R.raw.prop, sound);
            assertEquals("prop", MsgRun.app().getResources().getResourceEntryName(sound));
            // Reading one byte shows the resource opens and is not empty.
            assertTrue(MsgRun.app().getResources().openRawResource(sound).read() >= 0);

            d.notification("神秘的来访者");
            assertTrue(d.top() instanceof PointFetcherGameWinnerDialog);
            assertTrue(d.texts().contains("神秘的来访者"));
            // Confirming the dialog leads to ConversationAct.
            d.click("confirm");
            assertTrue(d.top() instanceof ConversationAct);

            // the points card asks once; the extra points are not given again
            PointFetcherGameExtra extra = PointFetcherGameExtra.getInstance(MsgRun.app());
            // hasExtraPoint answers true once and then false, so the first call uses up the flag.
            assertTrue(extra.hasExtraPoint());
            assertFalse(extra.hasExtraPoint());
        } finally {
            d.stop();
        }
    }
}

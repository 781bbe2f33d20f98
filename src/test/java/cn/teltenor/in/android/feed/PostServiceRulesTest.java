/*
 * Tests of PostService's upload queue, fed directly through putYYTask and putTipTask rather than
 * through the editor. The network state is set through the ShadowConnectivityManager. Results are
 * read from the recorded requests and from the NotificationManager shadow. A paused queue leaves
 * the NOTIFICATION_UPLOAD notification with its reason, and a resumed queue sends its tasks in the
 * order they were put and clears that notification. Further cases check that a sync task stops the
 * queue after itself, and that a refused tip is reported while the next post still goes out.
 */
package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.RatingBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.post.PostService;
import cn.teltenor.in.android.ui.sync.SinaBindAct;
import stubs.device.Device;

/** PostService's queue: it pauses without network or on an expired sync and resumes on UPLOAD_RESUME; other errors are reported and skipped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostServiceRulesTest {

    /**
     * The same application object is used for queueing, broadcasts and system services.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void withoutNetworkTheQueuePausesAndUploadsInOrderOnResume() throws Exception {
        Session.signIn(mApp);
        Device d = new Device();
        try {
            // The network goes down before anything is queued, so the first task already finds it
            // off.
            network(false);
            PostService.putYYTask(mApp, null, null, null, "春熙路人好多", null, false, false, null);
            PostService.putYYTask(mApp, null, null, null, "太古里也好多人", null, false, false, null);
            // One settle lets the service work on its queue, and with no network it sends nothing.
            d.settle();
            assertTrue(FeedRun.requests(d, "/post/save_yy").isEmpty());
            Notification paused = uploadNotification();
            assertEquals("上传已暂停", paused.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("网络恢复后将继续上传", paused.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            network(true);
            // The UPLOAD_RESUME broadcast restarts the queue once the network is up again.
            mApp.sendBroadcast(new Intent("cn.teltenor.in.intent.action.UPLOAD_RESUME"));
            // Both requests are awaited, and the content checks below prove they went out in the
            // order the tasks were put.
            List<String> sent = FeedRun.await(d, "/post/save_yy", 2);
            assertEquals(2, sent.size());
            assertTrue(sent.get(0).contains("content=春熙路人好多"));
            assertTrue(sent.get(1).contains("content=太古里也好多人"));
            assertEquals(0, shadowOf(notifications()).size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void anExpiredSyncPausesTheQueueAndItsNotificationOpensTheRebinding() throws Exception {
        Session.signIn(mApp);
        Device d = new Device();
        try {
            // Only this first task has the first of the two boolean flags set, and the test
            // expects it alone to be sent while the second stays queued.
            PostService.putYYTask(mApp, null, null, null, "同步到微博", null, true, false, null);
            PostService.putYYTask(mApp, null, null, null, "周末喝茶", null, false, false, null);
            FeedRun.await(d, "/post/save_yy", 1);
            // The extra half-second gives a queue that kept going time to send the second task
            // before the count.
            d.waitMs(500);
            assertEquals(1, FeedRun.requests(d, "/post/save_yy").size());
            Notification sync = uploadNotification();
            assertEquals("请重新绑定新浪微博", sync.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The notification's PendingIntent is unwrapped through its shadow to read the
            // activity it opens.
            assertEquals(SinaBindAct.class.getName(), shadowOf(sync.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aRefusedTipIsReportedTheNextPostStillGoesAndTheTipCanBeRetried() throws Exception {
        Session.signIn(mApp);
        Device d = new Device();
        try {
            Place place = new Place();
            // The place's id comes back in the request as place_id=3001.
            place.id = 3001;
            place.placename = "成都IFS国际金融中心";
            // level is passed as the string "7.0" and is sent unchanged as level=7.0.
            PostService.putTipTask(mApp, place, "7.0", "发不出去", null, false, false, null);
            PostService.putYYTask(mApp, null, null, null, "周末喝茶", null, false, false, null);
            FeedRun.await(d, "/post/save_yy", 1);
            assertEquals(1, FeedRun.sent(d, "/post/save_tip", "place_id=3001", "level=7.0", "content=发不出去"));
            assertEquals(1, FeedRun.sent(d, "/post/save_yy", "content=周末喝茶"));
            // Only the refused tip leaves a notification behind once the post has been sent.
            List<Notification> left = shadowOf(notifications()).getAllNotifications();
            assertEquals(1, left.size());
            assertEquals("服务器忙，请稍后再试", left.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            // its notification reopens the editor with the tip as written
            d.launch(shadowOf(left.get(0).contentIntent).getSavedIntent());
            assertTrue(d.texts().contains("写点评"));
            assertEquals("发不出去", ((EditText) d.view("content")).getText().toString());
            // The bar shows 3.5 for the sent level 7.0, which is half of it.
            assertEquals(3.5f, ((RatingBar) d.view("rate")).getRating(), 0.01f);
        } finally {
            d.stop();
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification uploadNotification() {
        // getNotification returns null when no upload notification is posted, and the callers'
        // extras reads would then throw.
        return shadowOf(notifications()).getNotification(PostService.NOTIFICATION_UPLOAD);
    }

    private void network(boolean up) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The state and the detailed state both follow up, so a check on either one sees the same
        // value.
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // the active network first: setting none drops the per-type ones
        cm.setActiveNetworkInfo(up ? wifi : null);
        // Wifi and mobile get the same state, so neither type offers a connection while the
        // network is down.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }
}

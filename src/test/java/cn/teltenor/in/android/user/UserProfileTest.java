/*
 * Opens another user's profile and one's own profile by link as signed-in user 10001 and acts on
 * their buttons. On uid 10004's profile it toggles follow and opens the QR card. On one's own
 * profile it checks the counts and uploads a new background. It also adds a remark for uid 10004
 * through UserRemarkAct. Each action is checked through the requests counted by Steps.sent and
 * through the state it leaves in the screen, the header data, UserRemarkCache and UserRemarkDao.
 */
package cn.teltenor.in.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.UserRemarkCache;
import cn.teltenor.in.android.db.UserRemarkDao;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.ui.image.ImageSelectAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.user.UserCurrentAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserRemarkAct;
import stubs.device.Device;

/** The QR card and profiles: another user's profile, one's own profile, a private remark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Device d;

    @Before
    public void setUp() throws Exception {
        d = new Device();
        Session.signIn(mApp);
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void profileFollowsUnfollowsAndShowsItsQrCard() {
        Steps.open(d, "inuser://10004");
        UserInfoAct profile = (UserInfoAct) d.top();
        assertTrue(d.texts().containsAll(Arrays.asList("背包客小周", "从成都出发去川西", "从宽窄巷子出发，骑车去杜甫草堂刚好二十分钟。")));
        // point_view is hidden on another user's profile; it is shown on one's own.
        assertEquals(View.GONE, d.view("point_view").getVisibility());

        // Each click on the same button flips the follow state: the first follows (followship 1),
        // the second unfollows (followship 0).
        d.click("action_follow");
        assertEquals(1, Steps.sent(d, "POST", "/user/follow", "uids=10004"));
        assertEquals(1, profile.getHeaderData().followship);
        d.click("action_follow");
        assertEquals(1, Steps.sent(d, "POST", "/user/unfollow", "uid=10004"));
        assertEquals(0, profile.getHeaderData().followship);
        // After unfollowing, the follow button is visible again.
        assertEquals(View.VISIBLE, d.view("action_follow").getVisibility());

        Steps.more(d, "查看二维码");
        assertTrue(d.top() instanceof QRViewAct);
        // The QR card has drawn an image into its icon view.
        assertNotNull(((ImageView) d.view("icon")).getDrawable());
    }

    @Test
    public void myProfileShowsOwnCountsAndSendsANewBackground() throws Exception {
        // Saves a new-fans count of 2 for user 10001 before the profile opens, which goes with
        // new_friend_tip being visible below.
        Notification fans = new Notification();
        fans.key = Notification.KEY_NEW_FANS;
        fans.newCount = 2;
        fans.type = Notification.TYPE_FROM_COUNT;
        NotificationPreference.getInstance(mApp).saveNotification(10001, fans);

        Steps.open(d, "inmyprofile://0");
        assertTrue(d.top() instanceof UserCurrentAct);
        assertEquals(View.VISIBLE, d.view("current_user_count_view").getVisibility());
        assertEquals(View.VISIBLE, d.view("new_friend_tip").getVisibility());
        // The point text keeps its trailing space, exactly as shown on screen.
        assertEquals("1280 ", ((TextView) d.view("point")).getText().toString());
        assertTrue(d.texts().containsAll(Arrays.asList("待付款订单", "编辑标签")));

        d.click("background");
        // Dialog item 1 opens ImageSelectAct to pick the background.
        d.dialog(1);
        Activity select = d.top();
        assertTrue(select instanceof ImageSelectAct);
        // the camera or gallery and the filter screen hand back a file, as ImageSelectAct passes it on
        File file = File.createTempFile("background", ".png");
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        select.setResult(Activity.RESULT_OK, new Intent().putExtra("file", file));
        // Setting the result before finish lets UserCurrentAct receive the file once the picker
        // closes.
        select.finish();
        d.settle();
        assertTrue(d.top() instanceof UserCurrentAct);
        // The request line records the file's name and its size, here 3 bytes.
        assertEquals(1, Steps.sent(d, "POST", "/user/update_basic", "background_file=" + file.getName() + " (3 bytes)"));
    }

    @Test
    public void remarkIsSentKeptAndShownAsTheName() {
        Steps.open(d, "inuser://10004");
        Steps.more(d, "备注");
        assertTrue(d.top() instanceof UserRemarkAct);
        // With no remark yet, the dialog title is 添加备注.
        assertEquals("添加备注", ((TextView) d.view("dialog_title")).getText().toString());

        // The remark is typed with spaces around it and sent trimmed, as the request check shows.
        d.type("remark", " 小周驴友 ");
        d.click("confirm");
        assertEquals(1, Steps.sent(d, "POST", "/user/update_mnemonic", "mnemonic=小周驴友", "m_uid=10004"));
        assertTrue(d.top() instanceof UserInfoAct);
        assertEquals("小周驴友", ((TextView) d.view("nickname")).getText().toString());
        // The remark is kept in the cache under uid 10004 and stored in UserRemarkDao for owner
        // 10001.
        assertEquals("小周驴友", UserRemarkCache.getInstance(mApp).get(10004));
        HashMap<String, String> stored = new HashMap<String, String>();
        // sync fills the map with the owner's stored remarks, keyed by the uid as a string.
        UserRemarkDao.getInstance(mApp).sync(stored, 10001);
        assertEquals("小周驴友", stored.get("10004"));
    }
}

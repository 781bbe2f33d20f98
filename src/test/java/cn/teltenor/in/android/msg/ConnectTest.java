/*
 * Exercises the connect that follows sign-in. The first test signs in through the UI and checks
 * what the connect stores: the system flag, version and FAQ link, shortcuts, recent users and user
 * remarks. The second test starts ConnectService directly after a remark date has already been
 * saved. The connect finishes off the main thread, so each test polls a value written late, up to
 * 50 times every 100 ms, before asserting. With a saved date of 0, remarks are requested; with
 * 1717000000 saved, no remark request is sent.
 */
package cn.teltenor.in.android.msg;

import static cn.teltenor.in.android.msg.MsgRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.UserRemarkCache;
import cn.teltenor.in.android.db.MessageDao;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.model.Conversation;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserRemarkPreference;
import cn.teltenor.in.android.ui.main.ConnectService;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Session connect and remark sync: what a sign-in's connect keeps, and when remarks are fetched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectTest {

    @Test
    public void signInConnectsAndKeepsTheSessionsData() throws Exception {
        // a conversation kept on this device before
        Conversation ca = new Conversation();
        ca.contact = new User();
        ca.contact.id = 10002;
        ca.contact.nickname = "锦江老王";
        ca.lastSummary = "周六下午三点";
        // Contact 10002, stored here for user 10001, is expected later as that user's first recent
        // user.
        MessageDao.getInstance(MsgRun.app()).insertOrUpdate(10001, ca);

        Device d = new Device();
        try {
            // Signing in through the UI from StartAct is what runs the connect here, and the
            // account then acts as user 10001.
            d.launch(new Intent(MsgRun.app(), StartAct.class));
            d.click("tab_more");
            d.click("btn_passport");
            d.type("account", "chengdu_xiaoli");
            d.type("password", "secret88");
            d.click("btn_signin");
            UserRemarkPreference remarks = UserRemarkPreference.getInstance(MsgRun.app());
            // the connect's answer is kept off the main thread, so wait for its last step
            for (int i = 0; i < 50 && remarks.getLastRemarkDate(10001) == 0; i++) {
                d.waitMs(100);
            }
            // HomeAct and the stored values are checked only after the wait, since they depend on
            // the connect having finished.
            assertTrue(d.top() instanceof HomeAct);
            assertEquals(1, requests(d, "/sys/connect").size());
            SystemInfoPreference system = SystemInfoPreference.getInstance(MsgRun.app());
            // The flag value 2, the version and the FAQ link come from the connect's answer and
            // are kept in SystemInfoPreference.
            assertEquals(2, system.getConnectFlag());
            assertEquals("1.0", system.getVersion().currentVersion);
            assertEquals("http://www.cityapp.example/faq", system.getFAQUri());
            // the server's 13 and the feed shortcut the app adds
            assertEquals(14, ShortcutPreference.getInstance(MsgRun.app()).getSystemOfShortcuts().size());
            // The user's own shortcuts are also marked as set up for 10001.
            assertTrue(ShortcutPreference.getInstance(MsgRun.app()).isUserShortcutInitialize(10001));
            assertEquals(10002, UserRecentDao.getInstance(MsgRun.app()).queryAllRecentUser(10001).get(0).id);

            // A saved date of 0 sends mnemonics_last_update=0. The answer fills the remark cache
            // and saves 1717000000, the same value the wait loop above polls for.
            assertTrue(requests(d, "/user/get_mnemonics").get(0).contains("mnemonics_last_update=0"));
            assertEquals("老王茶友", UserRemarkCache.getInstance(MsgRun.app()).get(10002));
            assertEquals(1717000000L, remarks.getLastRemarkDate(10001));
        } finally {
            d.stop();
        }
    }

    @Test
    public void remarksAreFetchedOnlyWhenTheServersAreNewer() throws Exception {
        // Session.signIn signs in without the UI, and the date saved next equals the one the first
        // test receives, so no fetch should follow.
        Session.signIn(MsgRun.app());
        UserRemarkPreference.getInstance(MsgRun.app()).setLastRemarkDate(10001, 1717000000L);
        Device d = new Device();
        try {
            // Starting the service directly runs the connect without any activity.
            MsgRun.app().startService(new Intent(MsgRun.app(), ConnectService.class));
            // the recent users are the connect's last step, after the remark check
            for (int i = 0; i < 50 && !SystemInfoPreference.getInstance(MsgRun.app()).isRecentUserRead(10001); i++) {
                d.waitMs(100);
            }
            d.settle();
            assertEquals(1, requests(d, "/sys/connect").size());
            assertTrue(requests(d, "/user/get_mnemonics").isEmpty());
        } finally {
            d.stop();
        }
    }
}

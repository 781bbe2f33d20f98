/*
 * Checks the edge cases behind the user screens, each as signed-in user 10001 on a fresh Device. A
 * remark that is unchanged sends nothing, and a blank one sends an empty value. Syncing remarks
 * takes the server's list and drops remarks it no longer holds. A follow that fails leaves the old
 * state in place. The contacts upload removes duplicate numbers, and a blank keyword starts no
 * search. Contacts is a content provider registered under the contacts authority and returns fixed
 * rows.
 */
package cn.teltenor.in.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.UserRemarkCache;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.preference.UserRemarkPreference;
import cn.teltenor.in.android.ui.main.UserRemarkUpdateService;
import cn.teltenor.in.android.ui.user.UserFindFriendsAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserRemarkAct;
import stubs.device.Device;

/** The rules the user screens rest on: remarks kept and synced, a failed follow, the contacts upload, a blank keyword. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserRulesTest {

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
    public void unchangedRemarkSendsNothingAndABlankOneFallsBackToTheNickname() {
        // Presets a remark, so the profile shows it as the name and the dialog opens as 修改备注.
        UserRemarkCache.getInstance(mApp).update(10004, "小周");
        Steps.open(d, "inuser://10004");
        assertEquals("小周", ((TextView) d.view("nickname")).getText().toString());

        Steps.more(d, "备注");
        assertEquals("修改备注", ((TextView) d.view("dialog_title")).getText().toString());
        // Confirming text equal to the current remark closes the dialog without sending any
        // request.
        d.click("confirm");
        assertTrue(d.top() instanceof UserInfoAct);
        assertEquals(0, Steps.sent(d, "/user/update_mnemonic"));

        Steps.more(d, "备注");
        d.type("remark", "  ");
        // Typing a blank remark changes the dialog title to 取消备注 before it is confirmed.
        assertEquals("取消备注", ((TextView) d.view("dialog_title")).getText().toString());
        d.click("confirm");
        // The blank remark is sent as an empty mnemonic value.
        assertEquals(1, Steps.sent(d, "/user/update_mnemonic", "mnemonic=,", "m_uid=10004"));
        // The cache then holds an empty string rather than null, and the name falls back to the
        // nickname.
        assertEquals("", UserRemarkCache.getInstance(mApp).get(10004));
        assertEquals("背包客小周", ((TextView) d.view("nickname")).getText().toString());
    }

    @Test
    public void remarkSyncKeepsTheServersRemarksAndDropsRemovedOnes() {
        // Seeds a remark for 10005, which the sync below removes.
        UserRemarkCache.getInstance(mApp).update(10005, "滚滚");
        // The sync runs without a screen, so the loop below polls the stored remark date instead.
        UserRemarkUpdateService.onAction(mApp, 0, 1717000000L);
        // nothing on screen waits for the service's answer, so wait for it here
        for (int i = 0; i < 50 && UserRemarkPreference.getInstance(mApp).getLastRemarkDate(10001) == 0; i++) {
            d.waitMs(100);
        }
        assertEquals(1, Steps.sent(d, "/user/get_mnemonics", "mnemonics_last_update=0"));
        assertEquals("老王茶友", UserRemarkCache.getInstance(mApp).get(10002));
        // The seeded remark for 10005 is gone after the sync.
        assertNull(UserRemarkCache.getInstance(mApp).get(10005));
        assertEquals(1717000000L, UserRemarkPreference.getInstance(mApp).getLastRemarkDate(10001));
    }

    @Test
    public void failedFollowKeepsTheOldStateAndTriesToFollowAgain() {
        // This test expects every follow for uid 10009 to fail.
        Steps.open(d, "inuser://10009");
        UserInfoAct profile = (UserInfoAct) d.top();
        d.click("action_follow");
        d.click("action_follow");
        // Both clicks send follow, because the state never changes to followed and so no unfollow
        // is ever sent.
        assertEquals(2, Steps.sent(d, "POST", "/user/follow", "uids=10009"));
        assertEquals(0, Steps.sent(d, "/user/unfollow"));
        assertEquals(0, profile.getHeaderData().followship);
        assertEquals(View.VISIBLE, d.view("action_follow").getVisibility());
        // After the failure, the loading indicator is hidden and the follow button is visible
        // again.
        assertEquals(View.GONE, d.view("follow_loading").getVisibility());
    }

    @Test
    public void contactsUploadSendsEachNamedContactsNumbersOnce() {
        // Registers Contacts under the contacts authority, so the upload's queries reach its fixed
        // rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Steps.open(d, "inmyfriends://0");
        d.click("title_action_main");
        d.tap("通讯录");
        d.click("btn_update_contacts");
        // The first contact's two numbers lose their spaces and dashes. The second contact's two
        // spellings of one number become a single entry, and the contact with no number is left
        // out.
        assertEquals(1, Steps.sent(d, "POST", "/user/upload_contact",
                "contact=[{\"name\":\"李雷\",\"phones\":[\"13800000001\",\"13900000002\"]},{\"name\":\"韩梅梅\",\"phones\":[\"13700000003\"]}]"));
        // Two contacts were uploaded, and that count is kept on the current user.
        assertEquals(2, UserPreference.getInstance(mApp).getCurrentUser().uploadContactCount);
        // By the end, the type=4 friend list has been requested twice.
        assertEquals(2, Steps.sent(d, "/user/list_friends", "type=4"));
    }

    @Test
    public void blankKeywordStartsNoSearch() {
        Steps.open(d, "inmyfriends://0");
        d.click("title_action_main");
        // Only spaces are typed, so the screen stays on find-friends and no search request is
        // sent.
        d.type("text", "   ");
        d.click("search");
        assertTrue(d.top() instanceof UserFindFriendsAct);
        assertEquals(0, Steps.sent(d, "/user/search"));
    }

    /** The phone's contacts: two numbers for one person, a number written twice, a contact with no number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Builds the cursor from the caller's projection and fills each row by position, as
            // contact id, name and number. The caller must therefore ask for three columns in that
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { 1L, "李雷", "138 0000 0001" });
            cursor.addRow(new Object[] { 1L, "李雷", "139-0000-0002" });
            cursor.addRow(new Object[] { 2L, "韩梅梅", "13700000003" });
            cursor.addRow(new Object[] { 2L, "韩梅梅", "137-0000-0003" });
            // A contact with a null number, which the upload skips.
            cursor.addRow(new Object[] { 3L, "没有号码", null });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric register the provider.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Round-trips the DAOs through ICityDBHelper's schema on Robolectric's SQLite. The shared helper
 * and four DAO instances are reset before each test, so none carries over from an earlier test.
 * Remarks are keyed by owner and target, and sync copies only one owner's remarks into a map.
 * Recent users keep one entry per owner and user, newest first. Search history keeps one entry per
 * text and type, newest first, and skips blank input. Two DAOs used from two threads at once must
 * not fail.
 */
package cn.teltenor.in.android.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;

import cn.teltenor.in.android.Singletons;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The DAOs against Robolectric's SQLite through ICityDBHelper's schema. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DaoRoundTripTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        Singletons.reset(ICityDBHelper.class, UserRemarkDao.class, UserRecentDao.class, SearchHistoryDao.class, MessageDao.class);
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * rows counts a table's rows with raw SQL, bypassing the DAOs, and closes the cursor even if
     * reading fails.
     */
    private int rows(String table) {
        Cursor c = ICityDBHelper.getInstance(mApp).getReadableDatabase().rawQuery("select count(*) from " + table, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    private static User user(int id, String nickname) {
        User u = new User();
        u.id = id;
        u.nickname = nickname;
        u.description = nickname + "的签名";
        u.avatarUri = "http://pic.cityapp.example/" + id + ".png";
        return u;
    }

    @Test
    public void remarksUpdateInPlaceAndSyncPerOwner() {
        UserRemarkDao dao = UserRemarkDao.getInstance(mApp);
        dao.insertOrUpdate(1, 10, "老王");
        // A second write for owner 1 and target 10 replaces the first, so four writes leave three
        // rows.
        dao.insertOrUpdate(1, 10, "隔壁老王");
        dao.insertOrUpdate(1, 11, "小李");
        dao.insertOrUpdate(2, 10, "别人的备注");
        assertEquals(3, rows("UserRemark"));

        HashMap<String, String> map = new HashMap<>();
        map.put("99", "旧的");
        // sync adds owner 1's remarks under the target id as a string and leaves other keys alone,
        // so "99" survives and the size is 3.
        dao.sync(map, 1);
        assertEquals("隔壁老王", map.get("10"));
        assertEquals("小李", map.get("11"));
        assertEquals("旧的", map.get("99"));
        assertEquals(3, map.size());

        dao.delete(1, 11);
        // delete removes one remark of owner 1 and clear removes all of owner 2's, leaving only
        // owner 1's remark on target 10.
        dao.clear(2);
        HashMap<String, String> left = new HashMap<>();
        dao.sync(left, 1);
        dao.sync(left, 2);
        assertEquals(1, left.size());
        assertEquals("隔壁老王", left.get("10"));
    }

    @Test
    public void recentUsersNewestFirstWithoutDuplicates() throws Exception {
        UserRecentDao dao = UserRecentDao.getInstance(mApp);
        dao.insertOrUpdate(1, user(10, "甲"));
        // The short sleeps space the writes apart in time before the newest-first order is
        // checked.
        Thread.sleep(5);
        dao.insertOrUpdate(1, user(11, "乙"));
        Thread.sleep(5);
        dao.insertOrUpdate(1, user(10, "甲改名"));
        dao.insertOrUpdate(2, user(12, "丙"));

        // Rewriting user 10 moves it to the front with its new nickname, and owner 2's user stays
        // out of owner 1's list.
        IcdList<User> recent = dao.queryAllRecentUser(1);
        assertEquals(2, recent.size());
        assertEquals(10, recent.get(0).id);
        assertEquals("甲改名", recent.get(0).nickname);
        assertEquals(11, recent.get(1).id);

        User one = dao.selectUserById(1, 11);
        assertEquals("乙的签名", one.description);
        assertEquals("http://pic.cityapp.example/11.png", one.avatarUri);
        // selectUserById returns null for a user stored only under another owner.
        assertNull(dao.selectUserById(1, 12));
    }

    @Test
    public void searchHistoryPerTypeNewestFirstOnce() {
        SearchHistoryDao dao = SearchHistoryDao.getInstance(mApp);
        dao.insertPlaceHistory("火锅");
        dao.insertPlaceHistory("宽窄巷子");
        // Repeating a text moves it to the front without adding a second entry, and blank or null
        // input is not stored.
        dao.insertPlaceHistory("火锅");
        dao.insertPlaceHistory("  ");
        dao.insertPlaceHistory(null);
        dao.insertTopicHistory("熊猫");
        assertEquals(Arrays.asList("火锅", "宽窄巷子"), dao.queryPlaceHistory());
        assertEquals(Arrays.asList("熊猫"), dao.queryTopicHistory());

        // clearPlaceHistory empties only the place history; the topic history stays.
        dao.clearPlaceHistory();
        assertTrue(dao.queryPlaceHistory().isEmpty());
        assertEquals(Arrays.asList("熊猫"), dao.queryTopicHistory());
    }

    /** ConnectService's thread and a screen use two DAOs at once: neither sees the other close the database. */
    @Test
    public void twoThreadsUseTheSharedDatabaseAtOnce() throws Exception {
        // The reader queries messages 300 times while this thread writes 300 remarks. Any
        // throwable on the reader is kept in failed, because an exception on another thread does
        // not fail the test by itself.
        final UserRemarkDao remarks = UserRemarkDao.getInstance(mApp);
        final MessageDao messages = MessageDao.getInstance(mApp);
        final Throwable[] failed = new Throwable[1];
        Thread reader = new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 300; i++) {
                        messages.queryConversation(1001);
                    }
                } catch (Throwable t) {
                    failed[0] = t;
                }
            }
        };
        reader.start();
        for (int i = 0; i < 300; i++) {
            remarks.insertOrUpdate(1001, i, "备注" + i);
        }
        reader.join();
        assertNull(failed[0]);
        // Targets 0 to 299 are all distinct, so 300 rows show that no write was lost to the
        // concurrent reads.
        assertEquals(300, rows("UserRemark"));
    }
}

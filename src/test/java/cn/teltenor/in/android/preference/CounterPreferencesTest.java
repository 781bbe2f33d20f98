/*
 * Tests three per-user counter stores. NotificationPreference merges max-id notifications against
 * the last one saved as read, stores other types as given, and reads JSON back under "key:u<user>"
 * keys. MaxIdPreference flags new friend posts by comparing against a last-read id.
 * MessagePreference adds up unread counts and wipes everything on clear.
 */
package cn.teltenor.in.android.preference;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import cn.teltenor.in.android.Singletons;
import cn.teltenor.in.android.model.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Per-user notification records, new-post flags and unread counters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CounterPreferencesTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Resets all three singletons so no state leaks between tests.
        Singletons.reset(NotificationPreference.class, MaxIdPreference.class, MessagePreference.class);
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Every note uses KEY_NEW_FEED, so repeated updates hit the same stored record.
     */
    private static Notification note(int type, int maxId, boolean hasNew) {
        Notification n = new Notification();
        n.key = Notification.KEY_NEW_FEED;
        n.type = type;
        n.maxId = maxId;
        n.hasNew = hasNew;
        return n;
    }

    @Test
    public void notificationUpdatesMergeMaxIdsPerUser() {
        NotificationPreference p = NotificationPreference.getInstance(mApp);
        // The first max-id update has nothing to compare against, so it stores maxId 5 as not new.
        p.updateNotification(7, note(Notification.TYPE_FROM_MAX_ID, 5, false));
        assertFalse(p.getNotification(7, Notification.KEY_NEW_FEED).hasNew);

        // 8 is above the stored 5, so the record becomes new with maxId 8.
        p.updateNotification(7, note(Notification.TYPE_FROM_MAX_ID, 8, false));
        Notification n = p.getNotification(7, Notification.KEY_NEW_FEED);
        assertTrue(n.hasNew);
        assertEquals(8, n.maxId);
        // a higher id seen once stays new until it is saved as read
        p.updateNotification(7, note(Notification.TYPE_FROM_MAX_ID, 8, false));
        assertTrue(p.getNotification(7, Notification.KEY_NEW_FEED).hasNew);
        // Saving marks 8 as read. An update with 8 again is then equal to the read id and not new.
        p.saveNotification(7, note(Notification.TYPE_FROM_MAX_ID, 8, false));
        p.updateNotification(7, note(Notification.TYPE_FROM_MAX_ID, 8, false));
        assertFalse(p.getNotification(7, Notification.KEY_NEW_FEED).hasNew);

        // other types are stored as given
        Notification count = note(Notification.TYPE_FROM_COUNT, 1, false);
        count.newCount = 4;
        p.updateNotification(7, count);
        n = p.getNotification(7, Notification.KEY_NEW_FEED);
        assertFalse(n.hasNew);
        assertEquals(4, n.newCount);
        assertEquals(Notification.TYPE_FROM_COUNT, n.type);
        // Records are per user, so user 8 has none.
        assertNull(p.getNotification(8, Notification.KEY_NEW_FEED));
    }

    @Test
    public void storedNotificationsToleratePartialButNotBrokenJson() {
        NotificationPreference p = NotificationPreference.getInstance(mApp);
        // Keys follow "key:u<user>": "a:u1" is key "a" for user 1. Missing JSON fields default to
        // 0 or false, while JSON cut off mid-object reads as null.
        mApp.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit()
                .putString("a:u1", "{\"key\":\"a\",\"new_count\":2}")
                .putString("b:u1", "{\"key\":").commit();
        Notification a = p.getNotification(1, "a");
        assertEquals(2, a.newCount);
        assertEquals(0, a.maxId);
        assertFalse(a.hasNew);
        assertNull(p.getNotification(1, "b"));
    }

    @Test
    public void friendPostFlagComparesWithLastReadId() {
        MaxIdPreference p = MaxIdPreference.getInstance(mApp);
        // With no last-read id, any id counts as new.
        p.checkMaxFriendPostId(7, 1);
        assertTrue(p.hasNewFriendPost(7));
        p.setMaxFriendPostId(7, 5);
        assertFalse(p.hasNewFriendPost(7));
        // Equal to the read id 5 is not new, and 6 is new. User 8 never had an id.
        p.checkMaxFriendPostId(7, 5);
        assertFalse(p.hasNewFriendPost(7));
        p.checkMaxFriendPostId(7, 6);
        assertTrue(p.hasNewFriendPost(7));
        assertFalse(p.hasNewFriendPost(8));
    }

    @Test
    public void unreadCountsAddUpPerUserUntilCleared() {
        MessagePreference p = MessagePreference.getInstance(mApp);
        // Unread counts add up: 2 + (-2) = 0 gives no new message. Adding 1 makes the total 1.
        p.setUnreadPmCount(7, 2);
        p.setUnreadRmCount(7, -2);
        assertFalse(p.hasNewMessage(7));
        p.setUnreadSmCount(7, 1);
        assertTrue(p.hasNewMessage(7));
        assertFalse(p.hasNewMessage(8));
        p.setMaxGlobalId(30);
        p.setMaxReplyId(7, 12);
        // clear resets the counts, the global max id and the per-user reply ids.
        p.clear();
        assertFalse(p.hasNewMessage(7));
        assertEquals(0, p.getMaxGlobalId());
        assertEquals(0, p.getMaxReplyId(7));
    }
}

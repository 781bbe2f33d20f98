/*
 * Tests two JSON-backed list stores. TopicPreference keeps each user's recently used topics,
 * newest first, unique by subject, at most three. ShortcutPreference holds a system shortcut list
 * with built-in defaults, the defaults derived from it, and each user's using list, which is
 * marked on the Shortcut objects themselves and trimmed by refresh.
 */
package cn.teltenor.in.android.preference;

import static org.junit.Assert.*;

import android.app.Application;

import cn.teltenor.in.android.Singletons;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Shortcut;
import cn.teltenor.in.android.model.Topic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Recently used topics and the home shortcuts, both stored as JSON lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListPreferencesTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Fresh singletons per test, so stored lists from other tests don't appear.
        Singletons.reset(TopicPreference.class, ShortcutPreference.class);
        mApp = RuntimeEnvironment.getApplication();
    }

    private static Topic topic(int id, String subject) {
        Topic t = new Topic();
        t.id = id;
        t.subject = subject;
        return t;
    }

    /**
     * The name is derived from the id. uri and id are the fields the checks look at.
     */
    private static Shortcut shortcut(int id, String uri, boolean isDefault) {
        Shortcut s = new Shortcut("入口" + id, uri);
        s.id = id;
        s.isDefault = isDefault;
        return s;
    }

    private static List<String> uris(List<Shortcut> list) {
        List<String> r = new ArrayList<>();
        for (Shortcut s : list) {
            r.add(s.uri);
        }
        return r;
    }

    @Test
    public void usedTopicsNewestFirstUniqueAndAtMostThree() {
        TopicPreference p = TopicPreference.getInstance(mApp);
        p.addUsedTopic(7, topic(1, "火锅"));
        p.addUsedTopic(7, topic(2, "熊猫"));
        p.addUsedTopic(7, topic(3, "茶馆"));
        p.addUsedTopic(7, topic(9, "火锅"));
        p.addUsedTopic(7, topic(4, "川剧"));
        List<Topic> used = p.getUsedTopics(7);
        assertEquals(3, used.size());
        assertEquals("川剧", used.get(0).subject);
        assertEquals("火锅", used.get(1).subject);
        assertEquals(9, used.get(1).id);
        assertEquals("茶馆", used.get(2).subject);
        assertTrue(p.getUsedTopics(8).isEmpty());
    }

    @Test
    public void builtInSystemShortcutsWhenNoneStored() {
        // With nothing stored, the built-in list of seven is returned.
        IcdList<Shortcut> system = ShortcutPreference.getInstance(mApp).getSystemOfShortcuts();
        assertEquals(7, system.size());
        assertEquals("inscanner://0", system.get(0).uri);
        assertEquals("intimeline://0", system.get(6).uri);
    }

    @Test
    public void usingShortcutsAddRemoveAndRefresh() {
        ShortcutPreference p = ShortcutPreference.getInstance(mApp);
        // Saving even an empty list marks the user as initialized.
        assertFalse(p.isUserShortcutInitialize(7));
        p.saveUsingShortcuts(7, new IcdList<Shortcut>());
        assertTrue(p.isUserShortcutInitialize(7));

        IcdList<Shortcut> system = new IcdList<>();
        system.add(shortcut(10, "inscanner://0", true));
        system.add(shortcut(40, "inrobmayor://0", false));
        assertTrue(p.saveSystemOfShortcuts(system));
        assertEquals(3, system.size());
        assertEquals("intimeline://0", p.getSystemOfShortcuts().get(2).uri);
        assertEquals(1, p.getDefaultShortcuts().size());
        assertTrue(p.getDefaultShortcuts().get(0).isUsing);

        Shortcut rob = shortcut(40, "inrobmayor://0", false);
        // Adding sets isUsing on the passed object. Five adds leave four stored entries.
        p.addUsingShortcut(7, shortcut(10, "inscanner://0", true));
        p.addUsingShortcut(7, rob);
        p.addUsingShortcut(7, shortcut(99, "inscanner://0", false));
        p.addUsingShortcut(7, shortcut(0, "http://www.cityapp.example/", false));
        p.addUsingShortcut(7, shortcut(50, "inold://0", false));
        assertTrue(rob.isUsing);
        assertEquals(4, p.getUsingShortcuts(7).size());
        assertTrue(p.isUsingShortcut(7, rob));

        p.removeUsingShortcut(7, rob);
        assertFalse(rob.isUsing);
        p.refreshUsingShortcuts(7);
        List<String> want = new ArrayList<>();
        want.add("http://www.cityapp.example/");
        want.add("inscanner://0");
        assertEquals(want, uris(p.getUsingShortcuts(7)));
    }
}

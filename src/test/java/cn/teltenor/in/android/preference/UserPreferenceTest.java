/*
 * Checks how UserPreference decides who is signed in, how it reads a stored legacy id, and how it
 * moves between the Sina unbound, bound and syncing states. Each test begins from a fresh instance
 * taken in setUp. The tests drive it only through saveUser, updateUser, onLogout and the Sina
 * calls, then read the result back through getLocalSavedUser, getCurrentUser and the is* queries.
 * The connect helper builds the same server answer every time, so a test changes one field and
 * saves it again to see how that one field is handled.
 */
package cn.teltenor.in.android.preference;

import static org.junit.Assert.*;

import cn.teltenor.in.android.Singletons;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.ConnectResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Login state, legacy id migration and Sina sync states of UserPreference. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPreferenceTest {

    private UserPreference mPref;

    @Before
    public void setUp() throws Exception {
        // The reset runs before getInstance, so the instance used here is created for this test's
        // application and not carried over from an earlier test.
        Singletons.reset(UserPreference.class);
        mPref = UserPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * A minimal connect answer: user id, token and tx come from the caller, while nickname and exp
     * are fixed. The exp of 10 is the base that appendExp(5) raises to 15 later.
     */
    private static ConnectResult connect(int id, String token, String tx) {
        ConnectResult c = new ConnectResult();
        c.user = new User();
        c.user.id = id;
        c.user.nickname = "小成";
        c.user.exp = 10;
        c.userToken = token;
        c.userTx = tx;
        return c;
    }

    @Test
    public void loginNeedsIdTokenAndTxAndLocalValidity() {
        assertFalse(mPref.isLogin());
        // An empty ConnectResult stores nothing, so there is no saved user to read back.
        mPref.saveUser(new ConnectResult());
        assertNull(mPref.getLocalSavedUser());

        // A user with an id and a token but no tx is rejected in the same way. A saved login needs
        // all three values.
        mPref.saveUser(connect(7, "tk", null));
        assertNull(mPref.getLocalSavedUser());

        mPref.saveUser(connect(7, "tk", "tx"));
        assertTrue(mPref.isLogin());
        User u = mPref.getCurrentUser();
        assertEquals(7, u.id);
        assertEquals("tk", u.userToken);
        assertEquals("小成", u.nickname);
        mPref.appendExp(5);
        assertEquals(15, mPref.getCurrentUser().exp);

        // After updateUser stores a copy flagged not locally valid, the record is still on disk.
        // getCurrentUser and isLogin both treat it as signed out, and only onLogout removes it.
        User invalid = mPref.getLocalSavedUser();
        invalid.isLocalValid = false;
        mPref.updateUser(invalid);
        assertNotNull(mPref.getLocalSavedUser());
        assertNull(mPref.getCurrentUser());
        assertFalse(mPref.isLogin());

        mPref.onLogout();
        assertNull(mPref.getLocalSavedUser());
    }

    @Test
    public void legacyStringIdTakesEffectOnTheFirstRead() {
        mPref.saveUser(connect(7, "tk", "tx"));
        // The string id "42" is stored the legacy way. The first read already returns the int 42,
        // and the second read shows that it stays at 42.
        mPref.changeUserId("42");
        assertEquals(42, mPref.getLocalSavedUser().id);
        assertEquals(42, mPref.getLocalSavedUser().id);
    }

    @Test
    public void sinaBindSyncAndUnbindStates() {
        // Before any bind, setSyncSina has nothing to change and returns false. After bindSina the
        // account is both bound and syncing, and setSyncSina then returns true and leaves it bound
        // but not syncing.
        assertFalse(mPref.setSyncSina());
        mPref.bindSina();
        assertTrue(mPref.isBindSina() && mPref.isSyncSina());
        assertTrue(mPref.setSyncSina());
        assertTrue(mPref.isBindSina());
        assertFalse(mPref.isSyncSina());

        // a profile refresh keeps SYNC, turns an unbound account into BIND, and unbinds on false
        mPref.setSyncSina();
        ConnectResult c = connect(7, "tk", "tx");
        c.user.isSyncSina = true;
        mPref.saveUser(c);
        assertTrue(mPref.isSyncSina());
        // After unbindSina, saving the same profile with isSyncSina true brings the account back
        // only to bound, not to syncing.
        mPref.unbindSina();
        mPref.saveUser(c);
        assertTrue(mPref.isBindSina());
        assertFalse(mPref.isSyncSina());
        // A profile with isSyncSina false also clears the flag on the stored user, not only the
        // bind state.
        c.user.isSyncSina = false;
        mPref.saveUser(c);
        assertFalse(mPref.isBindSina());
        assertFalse(mPref.getLocalSavedUser().isSyncSina);
    }
}

/*
 * Checks two behaviours shared by the app's activities, using a StartAct built by Robolectric: an
 * exit broadcast finishes an open screen, and checkCurrentUser sends a signed-out user to
 * SigninAct and passes a signed-in one.
 */
package cn.teltenor.in.android.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.main.StartAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicActTest {

    @Test
    public void exitBroadcastClosesOpenScreens() {
        StartAct activity = Robolectric.buildActivity(StartAct.class).setup().get();
        App.sendExitBroadcast(activity);
        // The broadcast is only delivered when the main looper runs, so the looper is idled before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkCurrentUserSendsSignedOutUsersToSignIn() throws Exception {
        StartAct activity = Robolectric.buildActivity(StartAct.class).setup().get();
        // With no user signed in, the check returns false and starts SigninAct.
        assertFalse(activity.checkCurrentUser());
        assertEquals(SigninAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // From here on, user 10001 is signed in.
        Session.signIn(activity);
        assertTrue(activity.checkCurrentUser());
        assertTrue(activity.isCurrentUser(10001));
        // getNextStartedActivity already consumed the SigninAct intent above, so null here proves
        // the second check started nothing new.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

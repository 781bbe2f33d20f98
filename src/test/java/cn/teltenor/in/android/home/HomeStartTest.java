/*
 * Checks what StartAct does before home. With nothing stored it opens HomeAct on the news tab.
 * With a link it opens the link's screen and loads no news. With a newer version stored it first
 * shows an update dialog: declining an optional update continues to home, and declining a required
 * one leaves no activity.
 */
package cn.teltenor.in.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.model.Version;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.event.EventListAct;
import cn.teltenor.in.android.ui.home.HomeNewsFragment;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** The splash, the stored-version prompt and the route to home or to a link's target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStartTest {

    @Test
    public void splashLeadsToHomeOnTheNewsTab() throws Exception {
        Device d = HomeRun.start(null);
        try {
            assertTrue(d.top() instanceof HomeAct);
            assertTrue(HomeRun.tab(d) instanceof HomeNewsFragment);
            // Exactly one news request shows the tab loaded once after the splash.
            assertEquals(1, HomeRun.requests(d, "/3.1/news").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void linkOpensItsTargetInsteadOfHome() throws Exception {
        Device d = HomeRun.start("inevents://0");
        try {
            assertTrue(d.top() instanceof EventListAct);
            assertEquals(0, HomeRun.requests(d, "/3.1/news").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void storedNewVersionIsOfferedFirstAndAForcedOneCannotBeSkipped() throws Exception {
        Version version = new Version();
        version.currentVersion = "9.0";
        // The change log holds a backslash followed by n, two characters, and the dialog must show
        // them as a real line break.
        version.changeLog = "新增活动频道\\n修复了一些问题";
        version.downloadUri = "http://www.cityapp.example/download/app.apk";
        SystemInfoPreference.getInstance(RuntimeEnvironment.getApplication()).updateVersion(version);

        Device d = HomeRun.start(null);
        try {
            // While the dialog is up, StartAct stays on top and home has not opened yet.
            assertTrue(d.top() instanceof StartAct);
            AlertDialog dialog = (AlertDialog) d.dialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.contains("新增活动频道\n修复了一些问题"));
            // The negative button declines the update, and the app continues to HomeAct.
            d.dialog(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(d.top() instanceof HomeAct);
        } finally {
            d.stop();
        }

        // The same version object is reused with only the required flag set, then saved again so
        // the second start reads it.
        version.isUpdateRequired = true;
        SystemInfoPreference.getInstance(RuntimeEnvironment.getApplication()).updateVersion(version);
        d = HomeRun.start(null);
        try {
            d.dialog(AlertDialog.BUTTON_NEGATIVE);
            // Declining a required update leaves no activity on top, so the app closes instead of
            // continuing.
            assertNull(d.top());
        } finally {
            d.stop();
        }
    }
}

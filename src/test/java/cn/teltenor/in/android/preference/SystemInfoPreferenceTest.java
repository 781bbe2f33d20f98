/*
 * Tests SystemInfoPreference: the ringtone, where the bundled sound counts as unset; the stored
 * version info and per-version notice flags; flags that latch on first use; the connect flag; the
 * start tip; and the mayor settings, which use defaults until the server sends values.
 */
package cn.teltenor.in.android.preference;

import static org.junit.Assert.*;

import android.app.Application;
import android.net.Uri;
import android.provider.Settings;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Singletons;
import cn.teltenor.in.android.model.SystemInfo;
import cn.teltenor.in.android.model.Version;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Ringtone, version and one-shot flags of SystemInfoPreference. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemInfoPreferenceTest {

    private Application mApp;
    private SystemInfoPreference mPref;

    @Before
    public void setUp() throws Exception {
        Singletons.reset(SystemInfoPreference.class);
        mApp = RuntimeEnvironment.getApplication();
        mPref = SystemInfoPreference.getInstance(mApp);
    }

    @Test
    public void bundledRingtoneIsStoredAsUnset() {
        // The bundled sound's resource URI. getRingtone falls back to it while
        // getRingtoneForSetting reports the system default, showing that nothing is stored.
        Uri bundled = Uri.parse("android.resource://" + mApp.getPackageName() + "/" + R.raw.in);
        assertEquals(bundled, mPref.getRingtone());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, mPref.getRingtoneForSetting());

        Uri custom = Uri.parse("content://media/internal/audio/media/12");
        mPref.setRingtone(custom);
        assertEquals(custom, mPref.getRingtone());
        assertEquals(custom, mPref.getRingtoneForSetting());

        // Setting the bundled URI reverts to the unset state, so the setting URI is the system
        // default again.
        mPref.setRingtone(bundled);
        assertEquals(bundled, mPref.getRingtone());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, mPref.getRingtoneForSetting());
    }

    @Test
    public void versionStoredAndClearedAndNoticePerVersion() {
        Version v = new Version();
        v.currentVersion = "3.2";
        v.downloadUri = "http://www.cityapp.example/in.apk";
        v.changeLog = "修复问题";
        v.isUpdateRequired = true;
        // The fields come back as given.
        mPref.updateVersion(v);
        Version got = mPref.getVersion();
        assertEquals("3.2", got.currentVersion);
        assertEquals("修复问题", got.changeLog);
        assertTrue(got.isUpdateRequired);

        // The notice flag is keyed by version string. Turning it off for "3.2" leaves "3.3" at its
        // default of true.
        mPref.setNewVersionNotify("3.2", false);
        assertFalse(mPref.isNewVersionNotify("3.2"));
        assertTrue(mPref.isNewVersionNotify("3.3"));

        // A null version clears the fields but still returns a Version object.
        mPref.updateVersion(null);
        got = mPref.getVersion();
        assertNull(got.currentVersion);
        assertNull(got.downloadUri);
        assertFalse(got.isUpdateRequired);
    }

    @Test
    public void oneShotAndDailyFlags() {
        // The first call reports false and records the key, so every later call returns true.
        assertFalse(mPref.isExcuteOnce("guide_home"));
        assertTrue(mPref.isExcuteOnce("guide_home"));

        // Each set action id maps to true. Ids never set are absent from the map.
        mPref.setActionNewFlag(3);
        mPref.setActionNewFlag(12);
        Map<Integer, Boolean> flags = new HashMap<>();
        flags.put(3, true);
        flags.put(12, true);
        assertEquals(flags, mPref.getActionsFlag());

        assertEquals(SystemInfoPreference.CONNECT_FLAG_UN, mPref.getConnectFlag());
        mPref.setConnectFlag(SystemInfoPreference.CONNECT_FLAG_ING);
        assertEquals(SystemInfoPreference.CONNECT_FLAG_ING, mPref.getConnectFlag());

        // disableStartTip turns the start tip off, and the next check reads false.
        assertTrue(mPref.isStartTipEnable());
        mPref.disableStartTip();
        assertFalse(mPref.isStartTipEnable());
    }

    @Test
    public void mayorInfoDefaultsUntilServerValues() {
        // Before any update, the defaults 21, 100 and 10 apply.
        SystemInfo d = mPref.getMayorInfo();
        assertEquals(21, d.mayorLevyTime);
        assertEquals(100, d.mayorLevyMinPoint);
        assertEquals(10, d.mayorActivePoint);
        SystemInfo s = new SystemInfo();
        s.mayorLevyTime = 20;
        s.mayorLevyMinPoint = 50;
        s.mayorActivePoint = 5;
        // Updating replaces the defaults with the server's values, here minimum points 50.
        mPref.update(s);
        assertEquals(50, mPref.getMayorInfo().mayorLevyMinPoint);
        assertEquals("", mPref.getPoiUri());
    }
}

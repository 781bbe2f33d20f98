/*
 * Drives the debug screen, which is reached through the indebug link. Choosing another server
 * address validates it, clears the API cache and sends later requests to that host. The address is
 * then offered again in the list, where choice 0 restores the default. Picking a place sets the
 * app's last location, and picking a user saved through DebugPreference signs that user in with
 * one connect. Because Api.mDebugBaseUri is static, it is reset in finally.
 */
package cn.teltenor.in.android.setting;

import static cn.teltenor.in.android.setting.SettingRun.app;
import static cn.teltenor.in.android.setting.SettingRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.api.Api;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.DebugPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.main.DebugAct;
import cn.teltenor.in.android.ui.main.DebugUriAct;
import cn.teltenor.in.android.ui.main.DebugUserAct;
import cn.teltenor.in.android.ui.main.PointFetchAct;
import cn.teltenor.in.android.ui.poi.PlaceSelectAct;
import stubs.device.Device;

/** The debug toolbox (indebug://): another server address, a fake location, a saved user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugToolboxTest {

    @Test
    public void anotherServerAddressIsUsedAndOfferedAgain() throws Exception {
        Device d = SettingRun.start("inchengdu://indebug/0");
        try {
            assertTrue(d.top() instanceof DebugAct);
            // The cache entry is stored first so that the server switch can be shown to clear it.
            ApiPreference.getInstance(app()).putCache("user/get_detail", "{}");
            d.click("change_version");
            // Choice 3 in the change_version list leads to DebugUriAct, where an address can be
            // typed.
            d.dialog(3);
            assertTrue(d.top() instanceof DebugUriAct);
            // A blank address is refused, and the screen stays open.
            d.type("uri", "  ");
            d.click("title_action_main");
            assertTrue(d.top() instanceof DebugUriAct);
            d.type("uri", "http://beta.api.cityguide.example/3.0");
            d.click("title_action_main");
            // A valid address closes the debug screen (no activity is left on top) and empties the
            // API cache.
            assertNull(d.top());
            assertNull(ApiPreference.getInstance(app()).getCache("user/get_detail"));

            SettingRun.launch(d, "inchengdu://inuser/10002");
            // The request log uses the format "METHOD host/path", so the prefix shows that the
            // profile request went to the beta host.
            assertTrue(requests(d, "/user/get_detail").get(0).startsWith("GET beta.api.cityguide.example/3.0/user/get_detail"));

            SettingRun.launch(d, "inchengdu://indebug/0");
            d.click("change_version");
            // The typed address is now one of the list choices. Choice 0 returns getFullUrl to the
            // default api host.
            assertTrue(d.texts().contains("http://beta.api.cityguide.example/3.0"));
            d.dialog(0);
            assertEquals("http://api.cityguide.example/3.0/user/get_detail", Api.getFullUrl("/user/get_detail"));
        } finally {
            // The static field outlives this test. It is cleared here, even after a failed
            // assertion, so later tests do not send requests to the beta address.
            Api.mDebugBaseUri = null;
            d.stop();
        }
    }

    @Test
    public void aPickedPlaceIsTheLocationAndASavedUserIsSwitchedTo() throws Exception {
        // The stub server's connect answer for 10002 is saved as raw JSON before start, so
        // DebugUserAct has a row to offer.
        DebugPreference.getInstance(app()).saveUser(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/3.0/sys/connect@X-INID=10002.json")), StandardCharsets.UTF_8));
        Device d = SettingRun.start("inchengdu://indebug/0");
        try {
            d.click("change_location");
            assertTrue(d.top() instanceof PlaceSelectAct);
            // The first place row becomes the location. Latitude and longitude are kept as
            // strings, for example "30.6695" and "104.0561".
            d.row(null, 0);
            assertNull(d.top());
            Location location = ((App) app()).getLastLocation();
            assertEquals("30.6695", location.getLat());
            assertEquals("104.0561", location.getLng());

            SettingRun.launch(d, "inchengdu://indebug/0");
            d.click("change_user");
            assertTrue(d.top() instanceof DebugUserAct);
            d.row(null, 0);
            // The toolbox closes and the switched user's connect brings that user's daily bonus.
            assertTrue(d.top() instanceof PointFetchAct);
            assertEquals(10002, UserPreference.getInstance(app()).getCurrentUser().id);
            // Exactly one connect request is sent, and it signs in 10002. Its answer opens
            // PointFetchAct.
            assertEquals(1, requests(d, "/sys/connect").size());
        } finally {
            d.stop();
        }
    }
}

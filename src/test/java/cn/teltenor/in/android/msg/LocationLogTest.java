/*
 * Checks that the app, started on a fresh device, asks for a location fix by itself and logs it
 * exactly once to /place/locate. The test polls the recorded backend requests until the log
 * appears. It then compares the logged line with the location the App kept, so the log and
 * getLastLocation must agree.
 */
package cn.teltenor.in.android.msg;

import static cn.teltenor.in.android.msg.MsgRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.location.Location;
import stubs.device.Device;

/** The location log: a missing fix is asked for, and the fix is logged with the place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationLogTest {

    @Test
    public void aMissingFixIsAskedForAndLogged() throws Exception {
        Device d = new Device();
        try {
            // the app asked for a fix as it started; the device answers with Tianfu Square, as GPS gives it
            App app = (App) MsgRun.app();
            // The fix arrives asynchronously, so this polls up to 30 times at 100 ms, about 3 s in
            // all, and stops as soon as one /place/locate request is recorded.
            for (int i = 0; i < 30 && requests(d, "/place/locate").isEmpty(); i++) {
                d.waitMs(100);
            }
            List<String> logged = requests(d, "/place/locate");
            assertEquals(1, logged.size());
            assertTrue(logged.get(0), logged.get(0).startsWith("POST"));
            assertTrue(logged.get(0), logged.get(0).contains("loc_type=baidu"));
            assertTrue(logged.get(0), logged.get(0).contains("accuracy=25.0"));

            // the log carries the fix Baidu gives, moved to GCJ-02 (a few hundred metres)
            Location location = app.getLastLocation();
            assertTrue(logged.get(0).contains("lat=" + location.getLat()));
            assertEquals(30.6574, location.lat, 0.01);
            // The latitude must be within 0.01 of the raw value but more than 0.001 away from it,
            // so a fix passed through unshifted fails here.
            assertTrue(Math.abs(location.lat - 30.6574) > 0.001);
            // Checked again after getLastLocation was read, so reading the kept location must not
            // send a second log request.
            assertEquals(1, requests(d, "/place/locate").size());
        } finally {
            d.stop();
        }
    }
}

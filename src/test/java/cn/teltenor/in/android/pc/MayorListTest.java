/*
 * Drives the two mayor lists through Device and PcRun. The nearby list is opened by an inrobmayor
 * link and the user's own list by an inmymayors link. Checks cover the request parameters recorded
 * for each screen, the texts shown, and row taps that depend on sign-in and a known location. They
 * also cover levy results when the server answers and when it is offline. Row views are rebuilt
 * through the adapter each time, so they show the adapter's data after each change.
 */
package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.help.MayorHelpAct;
import cn.teltenor.in.android.ui.main.StartAct;
import cn.teltenor.in.android.ui.mayor.MayorActiveAct;
import cn.teltenor.in.android.ui.mayor.MayorRobAct;
import cn.teltenor.in.android.ui.mayor.PlaceListWithMayorAct;
import cn.teltenor.in.android.ui.mayor.PlaceListWithMayorByUserAct;
import stubs.device.Device;

/** Nearby mayors (rob), and the user's own mayorships (levy, activate). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MayorListTest {

    @Test
    public void nearbyMayorsAreListedAroundTheUserAndARowOpensTheRob() throws Exception {
        Device d = PcRun.start("inrobmayor://0", true);
        try {
            assertTrue(d.top() instanceof PlaceListWithMayorAct);
            // The first recorded request must carry the user's latitude before the longitude.
            assertTrue(PcRun.requests(d, "/place/get_nearby_mayors").get(0).matches(".*lat=30.6586.*lng=104.0648.*"));
            // The screen's texts are used as the failure message, so a mismatch shows what was
            // actually rendered.
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("附近的主人", "成都IFS国际金融中心", "主人：锦江老王(Lv8)", "积分总额860")));

            // The title action opens the mayor help screen.
            d.click("title_action_main");
            assertTrue(d.top() instanceof MayorHelpAct);
            d.back();

            // signed out, a row asks for sign-in; signed in, it opens the rob screen
            d.row("list", 0);
            assertTrue(d.top() instanceof SigninAct);
            d.back();
            // The same row is tapped again after sign-in, so only the sign-in state changes
            // between the two taps.
            Session.signIn(RuntimeEnvironment.getApplication());
            d.row("list", 0);
            assertTrue(d.top() instanceof MayorRobAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void withoutALocationTheRobIsNotOpened() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = new Device();
        try {
            // a device that lost its fix
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            // Both providers are cleared and the app's cached fix is dropped, so no location is
            // left to use.
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
            shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
            ((App) RuntimeEnvironment.getApplication()).clearLastLocation();
            d.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class).setData(Uri.parse("inrobmayor://0")));
            d.row("list", 0);
            // The rob screen is not opened; the list stays on top and a toast explains why.
            assertTrue(d.top() instanceof PlaceListWithMayorAct);
            assertEquals("暂时无法获取你的位置", PcRun.toast());
        } finally {
            d.stop();
        }
    }

    @Test
    public void myMayorshipsLevyAndActivate() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inmymayors://0", true);
        try {
            assertTrue(d.top() instanceof PlaceListWithMayorByUserAct);
            // The request carries the signed-in user's id.
            assertTrue(PcRun.requests(d, "/user/get_own_mayors").get(0).contains("id=10001"));
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("我的领地", "宽窄巷子", "可以收税了", "玉林路小酒馆", "需要10积分激活")));

            // Row 0 can be levied. The levy request names place 3002, and the toast reports the 24
            // points collected.
            row(d, 0).findViewById(R.id.levy).performClick();
            d.settle();
            assertTrue(PcRun.requests(d, "/place/levy").get(0).contains("id=3002"));
            assertEquals("征收到24积点", PcRun.toast());
            View levied = row(d, 0);
            assertEquals("积分总额216", ((TextView) levied.findViewById(R.id.point_total)).getText().toString());
            assertTrue(((TextView) levied.findViewById(R.id.desc)).getText().toString().startsWith("已收税"));
            // After a levy the row shows the new total and the taxed state, and the levy button is
            // hidden.
            assertFalse(levied.findViewById(R.id.levy).getVisibility() == View.VISIBLE);

            // Row 1 needs activation, and its button opens the activation screen.
            row(d, 1).findViewById(R.id.active).performClick();
            d.settle();
            assertTrue(d.top() instanceof MayorActiveAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aFailedLevyLeavesThePlaceAsItWasAndTheButtonUsable() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inmymayors://0");
        try {
            // Offline before the tap, so no levy request is recorded. The row keeps its text, and
            // the button stays enabled and visible so it can be tried again.
            PcRun.offline();
            row(d, 0).findViewById(R.id.levy).performClick();
            d.settle();
            View row = row(d, 0);
            assertTrue(row.findViewById(R.id.levy).isEnabled());
            assertEquals(View.VISIBLE, row.findViewById(R.id.levy).getVisibility());
            assertEquals("可以收税了", ((TextView) row.findViewById(R.id.desc)).getText().toString());
            assertTrue(PcRun.requests(d, "/place/levy").isEmpty());
        } finally {
            d.stop();
        }
    }

    /** Row n as the list's adapter binds it now. */
    private static View row(Device d, int n) {
        ListView list = (ListView) d.view("list");
        // A null convertView makes the adapter build a fresh view from its current data. The
        // header count is added because adapter positions include the list's headers.
        return list.getAdapter().getView(n + list.getHeaderViewsCount(), null, list);
    }
}

/*
 * Covers MayorRobAct from loading the rob ways to each outcome: a win, a loss to the dog, a plain
 * loss, and a request that never leaves the device. It also checks the result code and place extra
 * handed back to the caller. way() taps a row, waits out the minimum rob animation, and then
 * settles the device, so every check after it sees the finished state.
 */
package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.mayor.MayorRobAct;
import cn.teltenor.in.android.ui.mayor.PlaceListWithMayorAct;
import stubs.device.Device;

/** Robbing a mayorship: the ways, the attempt, and what each result does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MayorRobTest {

    @Test
    public void aWinningRobMakesTheUserMayorAndDropsThePlaceFromTheNearbyList() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inrobmayor://0", true);
        try {
            d.row("list", 0);
            MayorRobAct rob = (MayorRobAct) d.top();
            String ways = PcRun.requests(d, "/place/get_rob_ways").get(0);
            // The ways are loaded by POST with the place id and the user's latitude.
            assertTrue(ways.startsWith("POST") && ways.contains("id=3001") && ways.contains("lat=30.6586"));
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("成都IFS国际金融中心", "锦江老王", "积分总额860", "被抢12次", "单枪匹马",
                    "成功率20%", "需要10积分", "重金收买", "成为主人后每天可以收税")));

            // Way index 2 is sent as rob_type 3.
            way(d, 2);
            assertTrue(PcRun.requests(d, "/place/rob").get(0).contains("rob_type=3"));
            assertTrue(d.view("success_container").isShown());
            // On success the user becomes mayor, and the total and rob count shown are the updated
            // ones (860 to 940, 12 to 13).
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("成都小李", "积分总额940", "被抢13次")));

            d.click("finish");
            // finish returns RESULT_OK with the updated place, after which the nearby list no
            // longer shows that place.
            assertEquals(Activity.RESULT_OK, shadowOf(rob).getResultCode());
            assertEquals(940, ((Place) shadowOf(rob).getResultIntent().getSerializableExtra("place")).point);
            assertTrue(d.top() instanceof PlaceListWithMayorAct);
            assertFalse(d.texts().contains("成都IFS国际金融中心"));
            assertTrue(d.texts().contains("小龙坎火锅（春熙路店）"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aLostRobShowsTheDogOrThePlainFailureAndCanBeTriedAgainOrGivenUp() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = new Device();
        try {
            // Launched directly with place and location extras, so the list screen is skipped.
            d.launch(new Intent(RuntimeEnvironment.getApplication(), MayorRobAct.class)
                    .putExtra("place", PcRun.place(3001)).putExtra("location", PcRun.locate()));
            MayorRobAct rob = (MayorRobAct) d.top();

            // The first way meets the dog. The result code stays CANCELED after a loss.
            way(d, 0);
            assertTrue(d.view("fail_container").isShown());
            assertEquals("主人家的狗冲了出来，你被咬了一口，只好撤退", ((TextView) d.view("rob_fail_text")).getText().toString());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(rob).getResultCode());

            // again brings back the ways and hides the failure view.
            d.click("again");
            assertTrue(d.view("rob_container").isShown());
            assertFalse(d.view("fail_container").isShown());
            way(d, 1);
            assertEquals("抢夺失败", ((TextView) d.view("rob_fail_text")).getText().toString());
            // The plain failure shows "抢夺失败", and the place total shown changes to 890.
            assertTrue(d.texts().contains("积分总额890"));

            d.click("give_up");
            assertTrue(rob.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(rob).getResultCode());
            // Giving up still returns the updated place (890) with RESULT_CANCELED.
            assertEquals(890, ((Place) shadowOf(rob).getResultIntent().getSerializableExtra("place")).point);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aFailedRequestPutsTheWaysBack() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = new Device();
        try {
            d.launch(new Intent(RuntimeEnvironment.getApplication(), MayorRobAct.class)
                    .putExtra("place", PcRun.place(3001)).putExtra("location", PcRun.locate()));
            // Offline, the rob request is never recorded, and the screen returns to the ways with
            // neither the robbing nor the success view shown.
            PcRun.offline();
            way(d, 2);
            assertTrue(d.view("rob_container").isShown());
            assertFalse(d.view("rob_ing_container").isShown());
            assertFalse(d.view("success_container").isShown());
            assertTrue(PcRun.requests(d, "/place/rob").isEmpty());
        } finally {
            d.stop();
        }
    }

    /** Taps way n of the rob screen's list. */
    private static void way(Device d, int n) {
        View row = ((ViewGroup) d.view("rob_ways")).getChildAt(n);
        row.findViewById(R.id.content).performClick();
        // a rob takes at least 1.5 s, so the robbing animation is seen
        try {
            // Real sleep of 1.7 s, 0.2 s beyond the 1.5 s minimum. The InterruptedException is
            // rethrown unchecked because the method declares no exceptions.
            Thread.sleep(1700);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        d.settle();
    }
}

/*
 * Opens MayorLevyAct and MayorActiveAct directly with a PcRun place and checks what they show and
 * send. The levy screen renders from the place extra without asking the server about the place.
 * Activation sends a rob of type 0 only when a location extra is present, and then shows the
 * success view.
 */
package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.help.MayorHelpAct;
import cn.teltenor.in.android.ui.mayor.MayorActiveAct;
import cn.teltenor.in.android.ui.mayor.MayorLevyAct;
import cn.teltenor.in.android.ui.mayor.PlaceListWithMayorByUserAct;
import stubs.device.Device;

/** The mayor's status screen and activating a mayorship. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MayorStatusTest {

    @Test
    public void theLevyScreenShowsTheMayorAndLeadsToTheOwnMayorships() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Place place = PcRun.place(3002);
        Device d = new Device();
        try {
            d.launch(new Intent(RuntimeEnvironment.getApplication(), MayorLevyAct.class).putExtra("place", place));
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("收税", "成都小李", "(LV5)", "积分总额240", "被抢3次", "你是这里的主人")));
            // Apart from /place/locate, no /place/ request is made, so every text above comes from
            // the extra.
            assertTrue(d.server().requests().stream().noneMatch(r -> r.contains("/place/") && !r.contains("/place/locate")));

            d.click("title_action_main");
            assertTrue(d.top() instanceof MayorHelpAct);
            d.back();
            // view_mayor opens the user's own mayorships.
            d.click("view_mayor");
            assertTrue(d.top() instanceof PlaceListWithMayorByUserAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void activatingSendsARobOfTypeZeroAndShowsTheNewState() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Place place = PcRun.place(3002);
        // The signed-in user is made the place's mayor before launch, so the activation screen
        // sees the user as mayor.
        place.mayor = UserPreference.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser();
        Device d = new Device();
        try {
            d.launch(new Intent(RuntimeEnvironment.getApplication(), MayorActiveAct.class).putExtra("place", place));
            // no location: nothing is sent
            d.click("active");
            assertEquals("暂时无法获取你的位置", PcRun.toast());
            assertTrue(PcRun.requests(d, "/place/rob").isEmpty());

            // A second launch on the same device, now with a location extra.
            d.launch(new Intent(RuntimeEnvironment.getApplication(), MayorActiveAct.class).putExtra("place", place)
                    .putExtra("location", PcRun.locate()));
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("激活主人", "激活需要10积分")));
            d.click("active");
            String rob = PcRun.requests(d, "/place/rob").get(0);
            // Activation is a rob request with rob_type 0, the place id and the user's latitude.
            assertTrue(rob.contains("id=3002") && rob.contains("rob_type=0") && rob.contains("lat=30.6586"));
            assertTrue(d.view("success_container").isShown());
            assertFalse(d.view("init_container").isShown());
            // The success view replaces the initial one, and the new total shown is 65.
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("激活成功", "积分总额65")));
        } finally {
            d.stop();
        }
    }
}

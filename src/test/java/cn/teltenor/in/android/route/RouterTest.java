/*
 * Checks the URI router end to end. Each link is handed to ICityItemUriTools.onUriAction on a bare
 * host activity, and the test reads the intent that was started: its target class and the one
 * extra that the screen reads. The same call covers tel links, which become a dial intent, a
 * non-numeric id, which throws before anything starts, and links to signed-in screens, whose route
 * depends on the session at the moment of the call. The second test runs the whole app on a
 * Device, so a QR link through StartAct and a push through HomeAct also load the screen's data.
 */
package cn.teltenor.in.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.bigcd.CDInfoDetailAct;
import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.feed.FeedListAct;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.main.StartAct;
import cn.teltenor.in.android.ui.news.NewsDetailAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.other.WebAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import stubs.device.Device;

/** The URI router, from a link (deep link, QR code, web link, push) to the screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouterTest {

    @Test
    public void eachKindOfLinkStartsItsScreen() throws Exception {
        // The shadow of this activity records every intent it starts. getNextStartedActivity takes
        // them off in order, so each row reads exactly the intent its own link produced.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // link, screen it starts, extra that screen reads, expected value
        Object[][] table = {
                {"inchengdu://inplace/3001", PlaceInfoAct.class, "placeId", 3001},
                {"inchengdudetail://innews/101", NewsDetailAct.class, "id", 101},
                {"inchengdudetail://incdinfo/102", CDInfoDetailAct.class, "id", 102},
                {"inpost://9101?from=share", FeedDetailAct.class, "id", 9101},
                {"intimeline://", FeedListAct.class, null, null},
                // the app's own QR code: its host, and an id padded with a space
                {QRViewAct.createUri(4, 10005), UserInfoAct.class, "userId", 10005},
                {"inweb://www.cityapp.example/event/507", WebAct.class, "uri", "http://www.cityapp.example/event/507"},
                {"http://www.cityapp.example/district?district_id=1", WebAct.class, "uri", "http://www.cityapp.example/district?district_id=1"},
                {"https://www.cityapp.example/district/2", WebAct.class, "uri", "https://www.cityapp.example/district/2"},
                // signed out: sign-in first, with the link to open afterwards
                {"inchengdu://inmybag/0", SigninAct.class, "uri", "inmybag://0"},
        };
        // The link string is passed as the assertion message, so a failure names its row. Rows
        // with a null extra name only check the target screen.
        for (Object[] row : table) {
            ICityItemUriTools.onUriAction(host, (String) row[0]);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals((String) row[0], row[3], started.getExtras().get((String) row[2]));
            }
        }

        // A tel link opens no app screen. It becomes ACTION_DIAL with the data "tel:02887654321",
        // with the "//" removed.
        ICityItemUriTools.onUriAction(host, "tel://02887654321");
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02887654321", dial.getDataString());

        // an id that is not a number opens nothing: the router throws (BasicWebAct catches it for web pages)
        try {
            // The NumberFormatException has to escape from onUriAction itself. The assertNull in
            // the catch then proves that nothing was started before the throw.
            ICityItemUriTools.onUriAction(host, "inchengdu://inplace/abc");
            fail();
        } catch (NumberFormatException expected) {
            assertNull(shadowOf(host).getNextStartedActivity());
        }

        // The same bag link that led to SigninAct above now opens BagGridAct directly, because the
        // router checks the session when the link is handled.
        Session.signIn(host);
        ICityItemUriTools.onUriAction(host, "inchengdu://inmybag/0");
        assertEquals(BagGridAct.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrLinkFromTheStartAndPushOnHomeOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Device runs the whole app, including its stub server. It is stopped in finally so
        // that a failed assertion does not leave it running.
        Device d = new Device();
        try {
            // A QR link of kind 1 for place 3001 that comes in through the start screen reaches
            // PlaceInfoAct, which shows the place name loaded from the stub data.
            d.launch(new Intent(app, StartAct.class).setData(Uri.parse(QRViewAct.createUri(1, 3001))));
            assertTrue(d.top() instanceof PlaceInfoAct);
            assertTrue(d.texts().contains("成都IFS国际金融中心"));

            // The push extras arrive as strings ("0" and "101"). HomeAct turns them into
            // NewsDetailAct with the int extra id 101.
            d.launch(new Intent(app, HomeAct.class).putExtra("type", "0").putExtra("id", "101"));
            assertTrue(d.top() instanceof NewsDetailAct);
            assertEquals(101, d.top().getIntent().getIntExtra("id", 0));
        } finally {
            d.stop();
        }
    }
}

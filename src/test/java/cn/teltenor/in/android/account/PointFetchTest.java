/*
 * Signs in with account and password, lands on PointFetchAct, and reads the day count and the
 * bonus shown. It checks that the six cards hold a fixed set of values in some order, then turns
 * card 4 and expects that card's own value in the conversion request.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.main.CardView;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.main.PointFetchAct;
import stubs.device.Device;

/** The connect after sign-in brings a bonus; the user turns over one card for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointFetchTest {

    @Test
    public void oneCardGivesItsPoints() throws Exception {
        Device d = AccountRun.signin();
        try {
            d.type("account", "jinjiang_laowang");
            d.type("password", "secret88");
            d.click("btn_signin");
            assertTrue(d.top() instanceof PointFetchAct);
            // Both labels end with a space, so the expected text includes it.
            assertEquals("5 ", ((TextView) d.view("day")).getText().toString());
            assertEquals("30 ", ((TextView) d.view("point")).getText().toString());

            int[] points = new int[6];
            for (int i = 0; i < 6; i++) {
                points[i] = ((CardView) d.view("card" + i)).getPoint();
            }
            // Read before sorting, because Arrays.sort reorders points in place; afterwards
            // points[4] would be the fifth smallest value, not card 4's.
            int picked = points[4];
            Arrays.sort(points);
            // Comparing the sorted values makes the check independent of which card holds which
            // value.
            assertEquals("[1, 3, 8, 15, 23, 30]", Arrays.toString(points));

            d.click("card4");
            String request = requests(d, "/sys/convert_bonus_point").get(0);
            assertTrue(request.contains("point=" + picked));
            // The turned card shows its check mark once the conversion has been sent.
            assertTrue(d.view("card4").findViewById(R.id.check).isShown());

            // Tapping the content area closes the screen and returns to HomeAct.
            d.click("content");
            assertTrue(d.top() instanceof HomeAct);
        } finally {
            d.stop();
        }
    }
}

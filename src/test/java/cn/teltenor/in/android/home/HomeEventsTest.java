/*
 * Opens the events tab, counts its cards, then follows the first card's link into a web page and
 * checks the address passed along.
 */
package cn.teltenor.in.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.home.HomeEventListFragment;
import cn.teltenor.in.android.ui.other.WebAct;
import stubs.device.Device;

/** The events tab, its cards and the link a card opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeEventsTest {

    @Test
    public void eventCardsComeFromTheStandInAndOpenTheirLink() throws Exception {
        Device d = HomeRun.start(null);
        try {
            d.click("tab_eventlist");
            HomeEventListFragment events = HomeRun.tab(d);
            // The count is read from the fragment's adapter, so it counts the cards that were
            // loaded, not only the ones on screen.
            assertEquals(7, events.getListAdapter().getList().size());
            assertTrue(d.texts().contains("端午龙舟赛 · 锦江段"));

            // the first card links to inweb://..., which opens as a web page
            d.click("event");
            assertTrue(d.top() instanceof WebAct);
            // The web page receives a plain http address in its uri extra, not the inweb scheme
            // the card holds.
            assertEquals("http://www.cityapp.example/event/1", d.top().getIntent().getStringExtra("uri"));
        } finally {
            d.stop();
        }
    }
}

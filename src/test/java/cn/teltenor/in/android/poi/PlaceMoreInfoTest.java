/*
 * Opens the place extension page by calling PlaceMoreInfoAct.onAction directly from a place page.
 * It checks the URL that its WebView loads.
 */
package cn.teltenor.in.android.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.poi.PlaceMoreInfoAct;
import stubs.device.Device;

/**
 * The place extension page. Nothing in the app starts PlaceMoreInfoAct, so the test calls
 * its onAction from the place detail page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceMoreInfoTest {

    @Test
    public void theExtensionPageLoadsForThePlaceAndModel() throws Exception {
        Device d = PoiRun.start("inchengdu://inplace/3001");
        try {
            // The arguments are the place id, a second id and a page title. The loaded URL shows
            // that the second id is sent as mid.
            PlaceMoreInfoAct.onAction(d.top(), "3001", "12", "商场介绍");
            d.settle();
            assertTrue(d.top() instanceof PlaceMoreInfoAct);
            // The shadow records the last URL passed to the WebView, so the check needs no real
            // page load.
            assertEquals("http://api.cityguide.example/3.0/place/get_place_extension?id=3001&mid=12",
                    shadowOf((WebView) d.view("web_view")).getLastLoadedUrl());
        } finally {
            d.stop();
        }
    }
}

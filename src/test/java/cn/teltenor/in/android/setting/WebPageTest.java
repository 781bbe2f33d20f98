/*
 * Exercises the in-app web page screen opened from a More-tab shortcut, playing the web view's
 * part by hand through Robolectric's ShadowWebView. The test fires onPageFinished, calls the
 * "mobile" JavaScript interface and asks the page's client whether it takes over given URLs. It
 * checks the loading indicator, the sign-in round trip, app links opening native screens, signed
 * headers on event pages, and back going through the page's history first.
 */
package cn.teltenor.in.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.other.CommonJavascriptInterface;
import cn.teltenor.in.android.ui.other.WebAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import stubs.device.Device;

/** Web pages: a More-tab shortcut opens one; its "mobile" object, link routing, signed event pages, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {

    private static boolean loading(Device d) {
        // The loading indicator is the second child of "main"; isShown is true only while it and
        // all its parents are visible.
        return ((ViewGroup) d.view("main")).getChildAt(1).isShown();
    }

    @Test
    public void aShortcutsPageSignsInRoutesLinksAndGoesBack() throws Exception {
        Device d = SettingRun.start(null);
        try {
            d.click("tab_more");
            d.tap("侨城会");
            assertTrue(d.top() instanceof WebAct);
            WebView web = SettingRun.web(d);
            ShadowWebView page = shadowOf(web);
            // The page loads before sign-in, so its URL carries uid=-1.
            assertEquals("http://www.cityapp.example/district?district_id=1&uid=-1&devicecode=YOUR_DEVICE_CODE&showNav=0",
                    page.getLastLoadedUrl());
            assertFalse(d.view("title_text").isShown());
            // The web view's part: the page has loaded.
            page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
            assertFalse(loading(d));

            // The page asks for sign-in; back signed in, it is loaded again.
            CommonJavascriptInterface mobile = (CommonJavascriptInterface) page.getJavascriptInterface("mobile");
            mobile.login();
            d.settle();
            assertTrue(d.top() instanceof SigninAct);
            SettingRun.signIn(d);
            assertTrue(d.top() instanceof WebAct);
            // After sign-in the page reloads, so the indicator is showing again.
            assertTrue(loading(d));
            d.js("mobile", "clearHistory");
            assertTrue(page.wasClearHistoryCalled());

            // The app's own links open its screens; event pages load in place with the user's signed headers.
            WebViewClient client = page.getWebViewClient();
            // true means the client handled the app link itself and opened the place screen.
            assertTrue(client.shouldOverrideUrlLoading(web, "inplace://3001"));
            d.settle();
            assertTrue(d.top() instanceof PlaceInfoAct);
            d.back();
            assertTrue(client.shouldOverrideUrlLoading(web, "http://www.cityapp.example/event_host/night_market"));
            // Event pages are reloaded in place with a query string that begins with 1=1, followed
            // by further parameters.
            assertTrue(page.getLastLoadedUrl().startsWith("http://www.cityapp.example/event_host/night_market?1=1"));
            Map<String, String> headers = page.getLastAdditionalHttpHeaders();
            assertEquals("10001", headers.get("X-INID"));
            assertEquals("token-10001", headers.get("X-Incd20-Auth"));
            // Only the length of X-Orz is checked: 32 characters.
            assertEquals(32, headers.get("X-Orz").length());

            // Back walks the page's history before it closes the page.
            page.setCanGoBack(true);
            d.back();
            // Back calls goBack once while the page can go back, and the web screen stays on top.
            assertEquals(1, page.getGoBackInvocations());
            assertTrue(d.top() instanceof WebAct);
        } finally {
            d.stop();
        }
    }
}

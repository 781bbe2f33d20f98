/*
 * Tests the two third-party sign-ins. Sina sign-in takes the Weibo client's user id and token and
 * sends them to the SSO login path, or shows a toast when the client package is missing. Tencent
 * sign-in loads a login page in a web view, and the page calls success on the "mobile" bridge
 * object. The Robolectric web view does not run the page, so the test fetches it itself through
 * the stub server. It then pulls the argument out of the success call and hands it to the bridge
 * by hand.
 */
package cn.teltenor.in.android.account;

import static cn.teltenor.in.android.account.AccountRun.requests;
import static cn.teltenor.in.android.account.AccountRun.toast;
import static cn.teltenor.in.android.account.AccountRun.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.account.SigninSuccessAct;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.sync.SyncLoginAct;
import cn.teltenor.in.android.ui.sync.SyncLoginJavascriptInterface;
import stubs.device.Device;

/** Sina sign-in through the Weibo client's SSO, Tencent sign-in through the web page's bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdPartySigninTest {

    @Test
    public void sinaSignsInWithTheClientsToken() throws Exception {
        Device d = AccountRun.signin();
        try {
            // the device's Weibo client answers with its account's token
            d.click("btn_sina");
            String request = requests(d, "/oauth/sina_sso_login").get(0);
            // The suid and token are the values the device's Weibo client reports, passed through
            // to the request.
            assertTrue(request.contains("suid=5521803"));
            assertTrue(request.contains("access_token=2.00sinaToken"));
            assertEquals(10088, user().id);
            assertTrue(d.top() instanceof SigninSuccessAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void withoutTheWeiboClientSinaSaysSo() throws Exception {
        Device d = AccountRun.signin();
        try {
            // Removing the package from the shadow package manager makes the Weibo client look
            // uninstalled for this test.
            shadowOf(AccountRun.app().getPackageManager()).removePackage("com.sina.weibo");
            d.click("btn_sina");
            assertEquals("未安装新浪微博客户端", toast());
            assertTrue(d.top() instanceof SigninAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void tencentSignsInThroughThePagesBridge() throws Exception {
        Device d = AccountRun.signin();
        try {
            d.click("btn_tencent");
            SyncLoginAct act = (SyncLoginAct) d.top();
            WebView web = (WebView) act.findViewById(R.id.web_view);
            String url = shadowOf(web).getLastLoadedUrl();
            // Only this prefix is checked; the rest of the device code in the query is left open.
            assertTrue(url.startsWith("http://api.cityguide.example/3.0/oauth/login?stage_code=1&device_code="));

            // The web view's part: load the page and run its call into the "mobile" object.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", d.server().port())));
            // The page is fetched with the stub server's port as an HTTP proxy, so the page's host
            // is served by the stub server.
            String page;
            try (InputStream in = conn.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The group captures everything between the quotes of the success call; for example,
            // mobile.success('abc'); gives abc.
            Matcher call = Pattern.compile("mobile\\.success\\('(.*)'\\);").matcher(page);
            assertTrue(call.find());
            // Nothing is signed in before the bridge is called, so the user checked below comes
            // from that call.
            assertNull(user());
            ((SyncLoginJavascriptInterface) shadowOf(web).getJavascriptInterface("mobile")).success(call.group(1));
            // settle lets the work started by the bridge call finish before the checks.
            d.settle();

            assertEquals(10001, user().id);
            // The bridge path makes exactly one login request before the home screen opens.
            assertEquals(1, requests(d, "/oauth/login").size());
            assertTrue(d.top() instanceof HomeAct);
        } finally {
            d.stop();
        }
    }
}

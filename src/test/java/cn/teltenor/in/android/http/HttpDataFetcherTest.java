/*
 * Runs HttpDataFetcher and HttpHelper end to end against an in-process HttpServer on loopback.
 * setUp resets the singletons, fixes the device id, starts the server and points the JVM HTTP
 * proxy at it, so requests to the app's own host names arrive there with their full paths. The
 * server records each request as a Req in mRequests and hands the exchange to mResponder, which
 * each test replaces to shape the reply. Tests then check the recorded method, path, parameters,
 * headers and body, and check caching through ApiPreference.
 */
package cn.teltenor.in.android.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Singletons;
import cn.teltenor.in.android.error.ICityBagFullException;
import cn.teltenor.in.android.error.ICityException;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.model.result.PointItem;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.result.PointItemParser;
import cn.teltenor.in.android.parser.result.ResultParser;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.UserPreference;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * HttpDataFetcher and HttpHelper against a loopback server reached through the JVM proxy setting;
 * the app's host names stay as written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpDataFetcherTest {

    /**
     * Requests go to this host name; the proxy routes them to the local server, which sees the
     * path starting at /3.0.
     */
    private static final String HOST = "http://api.cityguide.example/3.0";

    /** What the server saw. */
    static class Req {
        String method;
        String path;
        String query;
        Headers headers;
        byte[] body;

        /**
         * Parameters are read from the body for POST and from the raw query otherwise, then split
         * on & into a set so their order does not matter. Values stay URL-encoded, as the a+b%26c
         * check shows, and a missing query gives an empty set.
         */
        Set<String> params() {
            String s = "POST".equals(method) ? new String(body, StandardCharsets.UTF_8) : query;
            return s == null ? new HashSet<String>() : new HashSet<>(Arrays.asList(s.split("&")));
        }
    }

    /**
     * Each test installs one to decide the reply; it must write the whole response itself, because
     * the handler only closes the exchange afterwards.
     */
    interface Responder {
        void respond(HttpExchange ex, Req req) throws IOException;
    }

    /**
     * Appended on the server's handler thread, under a lock on the list itself.
     */
    private final List<Req> mRequests = new ArrayList<>();
    /**
     * volatile because tests replace it on the test thread while the server thread reads it for
     * each request.
     */
    private volatile Responder mResponder;
    private HttpServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // The singletons are reset so helpers and preferences cached by an earlier test, such as a
        // saved user, do not carry into this one.
        Singletons.reset(HttpHelper.class, ApiPreference.class, UserPreference.class, NotificationHelper.class);
        mApp = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the X-Ogc header and the X-Orz signature predictable.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", ex -> {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.query = ex.getRequestURI().getRawQuery();
            r.headers = ex.getRequestHeaders();
            // The body is read in full before the reply, so POST and multipart bodies are kept for
            // later checks.
            r.body = ex.getRequestBody().readAllBytes();
            synchronized (mRequests) {
                mRequests.add(r);
            }
            // The request is recorded before the responder runs, so it is counted even if the
            // responder throws.
            mResponder.respond(ex, r);
            ex.close();
        });
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
        // The default reply is a one-item list with point 3, which the GET test checks.
        respondOk("{\"result_code\":0,\"result_msg\":\"ok\",\"list\":[{\"point\":3}]}");
    }

    @After
    public void tearDown() {
        // The proxy properties are cleared so later tests in the JVM do not send requests to a
        // stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop(0);
    }

    private void respondOk(final String body) {
        mResponder = (ex, r) -> send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        // A null body sends length -1, which tells HttpServer there is no body, as the 304 case
        // needs.
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
    }

    private Req onlyRequest() {
        // Fails unless exactly one request arrived, which also catches retries or extra calls.
        assertEquals(1, mRequests.size());
        return mRequests.get(0);
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    /**
     * Lowercase hex MD5 with two digits per byte, used to recompute the X-Orz signature.
     */
    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void getSendsQuerySignsPathAndCachesUnderKeyWithoutPosition() throws Exception {
        String url = HOST + "/place/list";
        Bundle p = new Bundle();
        p.putString("id", "3");
        p.putString("lat", "30.66");
        HttpDataFetcher<IcdList<PointItem>> f = new HttpDataFetcher<>(mApp, url, p);
        f.setParser(new ListParser<>(new PointItemParser()));
        long before = System.currentTimeMillis();
        // excuteTask returns the parsed result directly, so the request is already recorded when
        // it returns.
        IcdList<PointItem> list = f.excuteTask();
        long after = System.currentTimeMillis();

        assertEquals(3, list.get(0).point);
        Req r = onlyRequest();
        assertEquals("GET", r.method);
        assertEquals("/3.0/place/list", r.path);
        assertEquals(set("id=3", "lat=30.66"), r.params());
        // No user is saved, so no X-INID header is sent.
        assertNull(r.headers.getFirst("X-INID"));
        long ts = Long.parseLong(r.headers.getFirst("X-Timestamp"));
        // The timestamp header runs 30000 ms behind the clock: it must fall between the readings
        // taken before and after, each minus 30 seconds.
        assertTrue(ts >= before - 30000 && ts <= after - 30000);
        assertEquals("9774d56d682e549c", r.headers.getFirst("X-Ogc"));
        // The signature is the MD5 of path, device id, security key and timestamp joined together,
        // compared without regard to hex case.
        assertTrue(md5(r.path + "9774d56d682e549c" + "YOUR_SECURITY_KEY" + ts)
                .equalsIgnoreCase(r.headers.getFirst("X-Orz")));

        // A fetcher that differs only in lat computes the same cache key and finds the first
        // reply, so the position parameter is left out of the key.
        Bundle moved = new Bundle();
        moved.putString("id", "3");
        moved.putString("lat", "30.70");
        String cached = ApiPreference.getInstance(mApp)
                .getCache(new HttpDataFetcher<IcdList<PointItem>>(mApp, url, moved).getCacheKey());
        assertEquals("{\"result_code\":0,\"result_msg\":\"ok\",\"list\":[{\"point\":3}]}", cached);
    }

    @Test
    public void pagesTravelInQueryAndOnlyFirstPageIsCached() throws Exception {
        // This responder echoes page_num back as the point, so each callback shows which page it
        // answered.
        mResponder = (ex, r) -> {
            String page = r.query.replaceAll(".*page_num=(\\d+).*", "$1");
            send(ex, 200, ("{\"result_code\":0,\"result_msg\":\"ok\",\"list\":[{\"point\":" + page + "}]}")
                    .getBytes(StandardCharsets.UTF_8));
        };
        final List<Integer> got = new ArrayList<>();
        HttpDataFetcher<IcdList<PointItem>> f = new HttpDataFetcher<>(mApp, HOST + "/bag/list");
        f.setParser(new ListParser<>(new PointItemParser()));
        f.setPageSize(2);
        // An error records -1, so it would show up as a wrong value in the list compared below.
        f.setOnDataFetcherListener(new OnDataFetcherListener<IcdList<PointItem>>() {
            @Override
            public void onDataFetch(IcdList<PointItem> data) {
                got.add(data.get(0).point);
            }

            @Override
            public void onDataError(Exception e) {
                got.add(-1);
            }
        });
        // fetch, next and reload finish asynchronously; await runs the main looper until the
        // listener has been called the given number of times.
        f.fetch();
        await(got, 1);
        // next requests page 2 and adds max_id=55 to the query.
        f.next("55");
        await(got, 2);
        // The cache is read after page 2 and before reload; it still holds point 1, so page 2 did
        // not replace it.
        String cache = ApiPreference.getInstance(mApp).getCache(f.getCacheKey());
        f.reload();
        await(got, 3);

        assertEquals(Arrays.asList(1, 2, 1), got);
        assertEquals(set("page_num=1", "page_size=2"), mRequests.get(0).params());
        assertEquals(set("page_num=2", "page_size=2", "max_id=55"), mRequests.get(1).params());
        assertEquals(set("page_num=1", "page_size=2"), mRequests.get(2).params());
        assertTrue(cache, cache.contains("\"point\":1"));
    }

    private static void await(List<Integer> got, int n) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds; each round idles the main looper so
        // callbacks posted to it run.
        for (int i = 0; i < 1000 && got.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, got.size());
    }

    @Test
    public void postSendsFormBodyWithUserHeadersAndIsNotCached() throws Exception {
        ConnectResult login = new ConnectResult();
        login.user = new User();
        // The saved user supplies the X-INID, X-Incd20-Auth and X-ATX headers checked below.
        login.user.id = 7;
        login.userToken = "tk7";
        login.userTx = "tx7";
        UserPreference.getInstance(mApp).saveUser(login);
        respondOk("{\"result_code\":0,\"result_msg\":\"ok\",\"avatar_uri\":\"a.png\"}");

        Bundle p = new Bundle();
        // The space and the ampersand test form encoding: they arrive as + and %26.
        p.putString("content", "a b&c");
        p.putString("place_id", "12");
        HttpDataFetcher<cn.teltenor.in.android.model.result.Result> f =
                new HttpDataFetcher<>(mApp, HOST + "/post/save_tip", p);
        // No parser is set, yet the reply is still parsed into a Result with avatarUri filled.
        f.setType(HttpDataFetcher.Type.POST);
        assertEquals("a.png", f.excuteTask().avatarUri);

        Req r = onlyRequest();
        assertEquals("POST", r.method);
        assertNull(r.query);
        assertEquals(set("content=a+b%26c", "place_id=12"), r.params());
        assertEquals("application/x-www-form-urlencoded", r.headers.getFirst("Content-Type"));
        assertEquals("7", r.headers.getFirst("X-INID"));
        assertEquals("tk7", r.headers.getFirst("X-Incd20-Auth"));
        assertEquals("tx7", r.headers.getFirst("X-ATX"));
        // POST replies are not stored under the cache key.
        assertNull(ApiPreference.getInstance(mApp).getCache(f.getCacheKey()));
    }

    @Test
    public void uploadSendsFieldsThenFileAsMultipart() throws Exception {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps, so 300 bytes cover every byte value; any text decoding of the file
            // would corrupt the body.
            data[i] = (byte) i;
        }
        File file = new File(mApp.getCacheDir(), "photo.JPG");
        try (OutputStream o = new FileOutputStream(file)) {
            o.write(data);
        }
        Bundle p = new Bundle();
        p.putString("desc", "春熙路");
        // The int extra is missing from the expected body, so only string extras become form
        // fields.
        p.putInt("skipped", 1);
        HttpDataFetcher<cn.teltenor.in.android.model.result.Result> f =
                new HttpDataFetcher<>(mApp, HOST + "/user/update_basic", file, "uploaded_file", p);
        f.setParser(new ResultParser());
        assertNotNull(f.excuteTask());

        Req r = onlyRequest();
        String b = "-----------------------------7d65d38307d2";
        assertEquals("POST", r.method);
        assertEquals("multipart/form-data; boundary=" + b + "; charset=UTF-8", r.headers.getFirst("Content-Type"));
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        // Expected layout: each string field as its own part, then the file part with its field
        // name, original filename and image/jpg type, then the raw bytes and the closing boundary.
        want.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"desc\"\r\n\r\n春熙路\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\"photo.JPG\"\r\n"
                + "Content-Type: image/jpg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        want.write(data);
        want.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(want.toByteArray(), r.body);
        // An upload has an empty cache key.
        assertEquals("", f.getCacheKey());

        File text = new File(mApp.getCacheDir(), "notes.txt");
        try (OutputStream o = new FileOutputStream(text)) {
            o.write(data);
        }
        try {
            // A .txt file is refused with a RuntimeException that names the file, before any
            // request is sent, as the unchanged request count shows.
            new HttpDataFetcher<>(mApp, HOST + "/user/update_basic", text, "uploaded_file", p).excuteTask();
            fail("a .txt upload was accepted");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("notes.txt"));
        }
        assertEquals(1, mRequests.size());
    }

    @Test
    public void statusCodesBecomeResultsOrErrors() throws Exception {
        ListParser<PointItem> parser = new ListParser<>(new PointItemParser());
        HttpHelper h = HttpHelper.getInstance(mApp);
        String url = HOST + "/place/list";

        // The reply is gzip-compressed and carries a matching Content-Encoding header, so the
        // helper must decompress it before parsing.
        mResponder = (ex, r) -> {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(z)) {
                g.write("{\"result_code\":0,\"result_msg\":\"ok\",\"list\":[{\"point\":9}]}".getBytes(StandardCharsets.UTF_8));
            }
            send(ex, 200, z.toByteArray());
        };
        assertEquals(9, ((PointItem) ((IcdList<?>) h.get(url, null, parser, null, false)).get(0)).point);

        mResponder = (ex, r) -> send(ex, 304, null);
        // A 304 with no body gives a null result and stores nothing under key k.
        assertNull(h.get(url, null, parser, "k", false));
        assertNull(ApiPreference.getInstance(mApp).getCache("k"));

        // A 403 with a JSON body turns result_code 6016 into ICityBagFullException carrying
        // result_msg.
        mResponder = (ex, r) -> send(ex, 403, "{\"result_code\":6016,\"result_msg\":\"bag full\"}".getBytes(StandardCharsets.UTF_8));
        assertError(h, url, parser, ICityBagFullException.class, "bag full");
        // A 403 whose body is not JSON falls back to the generic error_403 message.
        mResponder = (ex, r) -> send(ex, 403, "forbidden".getBytes(StandardCharsets.UTF_8));
        assertError(h, url, parser, ICityException.class, mApp.getString(R.string.error_403));
        mResponder = (ex, r) -> send(ex, 500, "{}".getBytes(StandardCharsets.UTF_8));
        assertError(h, url, parser, ICityException.class, mApp.getString(R.string.error_500));
        mResponder = (ex, r) -> send(ex, 404, "{}".getBytes(StandardCharsets.UTF_8));
        // Other statuses give the error_http text followed by a colon and the status code.
        assertError(h, url, parser, ICityException.class, mApp.getString(R.string.error_http) + ":404");
    }

    private static void assertError(HttpHelper h, String url, ListParser<PointItem> parser,
            Class<?> type, String message) throws Exception {
        try {
            h.get(url, null, parser, null, false);
            fail("no error for " + message);
        } catch (ICityException e) {
            // The exact class is compared, so ICityBagFullException, which the ICityException
            // catch also takes, cannot pass where plain ICityException is expected.
            assertEquals(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }
}

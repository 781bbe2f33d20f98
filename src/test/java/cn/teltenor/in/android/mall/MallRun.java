/*
 * Shared helpers for the mall, order, ticket, prop and bag tests. They sign in and store the stub
 * connect answer's system settings, start the app from a link on a fresh Device, and pick logged
 * backend requests by path. Request lines are read as method, then host/path, then the parameters,
 * for example "POST api.cityguide.example/3.0/order/delete {id=8002}". requests and assertParams
 * both depend on that layout.
 */
package cn.teltenor.in.android.mall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.parser.result.ConnectResultParser;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Test support for the mall, order, ticket, prop and bag screens. */
final class MallRun {

    private MallRun() {
    }

    /** Signs in as the stand-in's user and keeps the connect answer's system settings, as ConnectService does. */
    static void signIn() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        // The path is relative to the directory the tests run in. Only the parsed systemInfo is
        // kept.
        String body = new String(Files.readAllBytes(Paths.get("stubs/server/data/3.0/sys/connect.json")), StandardCharsets.UTF_8);
        SystemInfoPreference.getInstance(RuntimeEnvironment.getApplication()).update(new ConnectResultParser().parse(body).systemInfo);
    }

    /** The app started from a link, with no cached answers (they outlive a test otherwise). */
    static Device start(String data) throws Exception {
        // The clear happens before the launch, so even the first screen starts with no cached
        // answers.
        ApiPreference.getInstance(RuntimeEnvironment.getApplication()).clear();
        Device device = new Device();
        device.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class).setData(Uri.parse(data)));
        return device;
    }

    /** The backend requests whose "host/path" ends with path. */
    static List<String> requests(Device device, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : device.server().requests()) {
            // Splitting with a limit of 3 keeps any spaces inside the parameters in the third
            // piece, so index 1 is always host/path. endsWith means "/bag/list" does not match
            // "/bag/list_target".
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** Fails unless the request line carries every one of the parameters ("name=value"). */
    static void assertParams(String request, String... params) {
        for (String param : params) {
            // The parameter must be preceded by "{" or a space and followed by "," or "}". So
            // "id=701" matches "{id=701}" or "{x=1, id=701}" but not "{product_id=701}", and
            // Pattern.quote makes any regex characters in the value count literally.
            org.junit.Assert.assertTrue(request, request.matches(".*[{ ]" + java.util.regex.Pattern.quote(param) + "[,}].*"));
        }
    }

    static String text(Device device, String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    /** The text of the last toast ToastTools showed (its own layout), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's own view under R.id.text. No toast at all gives null.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** A short tap on a view that counts on touch events (the quantity buttons). */
    static void touch(Device device, String id) {
        View v = device.view(id);
        long now = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down, both at (1,1). The main looper is then idled so
        // handlers posted by the touch run before settle.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        device.settle();
    }
}

/*
 * Shared helpers for the settings tests. Every entry point goes through StartAct on a Device,
 * either a fresh start or a relaunch, with an optional link as the intent data. signIn fills
 * whichever sign-in screen is showing. requests filters the stub server's request log by path
 * suffix, toast reads the newest toast's text, and web finds the page view by id.
 */
package cn.teltenor.in.android.setting;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Test support for the settings area: the ways into the app and what it showed or sent. */
final class SettingRun {

    /**
     * Has static members only, so it cannot be instantiated.
     */
    private SettingRun() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app as the launcher starts it, or from a link when data is not null. */
    static Device start(String data) throws Exception {
        Device d = new Device();
        launch(d, data);
        return d;
    }

    /** Starts the app again on the same device, as the launcher or a link would. */
    static void launch(Device d, String data) {
        // Every entry goes through StartAct. A null link means a launcher start with no data.
        Intent intent = new Intent(app(), StartAct.class);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        d.launch(intent);
    }

    /** Signs in on the sign-in screen showing now, as the stand-in's user 10001. */
    static void signIn(Device d) {
        d.type("account", "chengdu_xiaoli");
        d.type("password", "secret88");
        d.click("btn_signin");
    }

    /** The backend requests whose "host/path" ends with path. */
    static List<String> requests(Device d, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : d.server().requests()) {
            // Each log line has the form "METHOD host/path body". Splitting on the first two
            // spaces leaves the host and path as part 1, for example
            // "api.cityguide.example/3.0/user/update_ns". The server's order is kept, so get(0) is
            // the earliest match.
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** The text of the last toast ToastTools showed, or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's own view by R.id.text, so it only works for toasts
        // built with that layout.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    static WebView web(Device d) {
        // The cast assumes the view with id web_view is a WebView.
        return (WebView) d.view("web_view");
    }
}

/*
 * Helpers shared by the collection tests. They launch the app from a link through StartAct on a
 * fresh Device, and they pick the Device's recorded backend requests by path. They also load a
 * place from the server's JSON files, make the connectivity service report no connection, read the
 * latest toast, and pin a last location on the App. start(data, true) calls locate() before
 * launching, so the screen already has the fix when it is created. requests() expects each
 * recorded line to read "METHOD host/path rest" with single spaces.
 */
package cn.teltenor.in.android.pc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.parser.PlaceParser;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Test support for the collection and mayor screens. */
final class PcRun {

    /**
     * Only static helpers are offered, so no instance is ever made.
     */
    private PcRun() {
    }

    /** The app started from a link, as StartAct routes it. */
    static Device start(String data) throws Exception {
        return start(data, false);
    }

    /** The app started from a link; when located, at the fix of locate(), pinned over the device's own. */
    static Device start(String data, boolean located) throws Exception {
        Device device = new Device();
        // The location is set before launch, so a screen that reads the last location while it is
        // created sees it.
        if (located) {
            locate();
        }
        device.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class).setData(Uri.parse(data)));
        return device;
    }

    /** The backend requests whose "host/path" ends with path. */
    static List<String> requests(Device device, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : device.server().requests()) {
            // With limit 3, index 1 is "host/path" and the query stays whole at index 2. For
            // example, "POST host/3.0/place/add_place {…}" matches path "/place/add_place". A line
            // with no space throws ArrayIndexOutOfBoundsException.
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** A place as the server describes it (stand-in data), e.g. what PlaceInfoAct holds. */
    static Place place(int id) throws Exception {
        // The file is read relative to the working directory, as UTF-8, and then parsed with
        // PlaceParser. An id with no file throws NoSuchFileException.
        return new PlaceParser().parse(new String(Files.readAllBytes(Paths.get(
                "stubs/server/data/3.0/place/get_detail@id=" + id + ".json")), StandardCharsets.UTF_8));
    }

    /** Mobile data and Wi-Fi both off, as HttpHelper.isNetworkConnected reads them. */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are replaced with DISCONNECTED info, so neither one reports a
        // connection.
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            Shadows.shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The text of the latest toast, also when it is the app's own toast view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with its own view keeps its text in the R.id.text TextView. With no view, or
        // when that child is missing or is not a TextView, the text recorded by the shadow is used
        // instead.
        View text = toast.getView() != null ? toast.getView().findViewById(R.id.text) : null;
        return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A fix in the middle of Chengdu, kept until the test ends. */
    static Location locate() {
        // Location takes its latitude and longitude as strings.
        Location location = new Location("30.6586", "104.0648");
        ((App) RuntimeEnvironment.getApplication()).setLastLocation(location);
        return location;
    }
}

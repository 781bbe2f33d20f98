/*
 * Helpers shared by the home tests: start the app through StartAct, get the current tab fragment,
 * and filter the device's server log by path.
 */
package cn.teltenor.in.android.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Test support for the home area: starts the app from StartAct and reads the home screen back. */
final class HomeRun {

    private HomeRun() {
    }

    /** The app as the launcher starts it (or from a link when data is not null). */
    static Device start(String data) throws Exception {
        Device device = new Device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAct.class);
        // With no data the intent is a plain launch; with data, StartAct opens the link's target
        // instead of home, as HomeStartTest checks.
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        device.launch(intent);
        return device;
    }

    /** The tab fragment HomeAct added last to its content area. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(Device device) {
        // The cast to T is unchecked, so asking for the wrong fragment type fails with
        // ClassCastException where the caller uses the result, not here.
        return (T) ((HomeAct) device.top()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The backend requests whose "host/path" ends with path. */
    static List<String> requests(Device device, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : device.server().requests()) {
            // Each log line is split on spaces into at most three parts, and the second part is
            // matched as host/path; a line with no space would throw here.
            String[] p = line.split(" ", 3);
            if (p[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }
}

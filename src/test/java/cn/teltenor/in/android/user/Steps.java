/*
 * Holds helpers the user tests share, each taking the Device it acts on. It can store the connect
 * answer's system info and open a link through StartAct. It can tap a title-bar "more" action and
 * count the requests the Device's server has received.
 */
package cn.teltenor.in.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

import cn.teltenor.in.android.parser.result.ConnectResultParser;
import cn.teltenor.in.android.preference.SystemInfoPreference;

import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** What the user tests share: a link opened at the start, the title bar's "more" actions, the requests sent. */
final class Steps {

    private Steps() {
    }

    /** Keeps the system info of the stand-in's connect answer, as ConnectService does after a start. */
    static void connected(Context context) throws Exception {
        // Reads a JSON file by a path relative to the working directory, so the tests must run
        // from the directory that contains stubs/.
        String body = new String(Files.readAllBytes(Paths.get("stubs/server/data/3.0/sys/connect.json")), StandardCharsets.UTF_8);
        SystemInfoPreference.getInstance(context).update(new ConnectResultParser().parse(body).systemInfo);
    }

    static Activity open(Device d, String link) {
        // StartAct receives the link as the intent's data and routes from there to the screen the
        // link names.
        return d.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class).setData(Uri.parse(link)));
    }

    /** Taps the title bar's "more" button, then the action with this name. */
    static void more(Device d, String action) {
        d.click("title_more");
        d.tap(action);
    }

    /** The requests whose line contains every part, e.g. "/user/follow", "uids=10004". */
    static int sent(Device d, String... parts) {
        // Counts request lines that contain every part. For example, ("POST", "/user/follow",
        // "uids=10004") matches a line holding all three and adds 1; with no parts, every line
        // counts.
        int n = 0;
        for (String line : d.server().requests()) {
            boolean all = true;
            for (String part : parts) {
                // Once one part is missing, all stays false, whatever the later parts do.
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}

/*
 * Helpers for the news tests. start launches StartAct on a new Device with a link as its data.
 * requests filters the recorded backend lines by host/path suffix, in the same way as MsgRun.
 * lastShare reads the newest entry from ShareUtils' share controller.
 */
package cn.teltenor.in.android.news;

import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cn.teltenor.in.android.share.ShareUtils;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Test support for the news area: starts the app from a link, reads shares back. */
final class NewsRun {

    private NewsRun() {
    }

    /** The app as a link starts it (StartAct routes the link). */
    static Device start(String data) throws Exception {
        Device device = new Device();
        device.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class).setData(Uri.parse(data)));
        return device;
    }

    /** The backend requests whose "host/path" ends with path. */
    static List<String> requests(Device device, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : device.server().requests()) {
            // Index 1 of the line, split into at most three parts, is the host/path; spaces in the
            // body stay in the third part.
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** The last share ShareUtils made. */
    static UMSocialService.ShareEntry lastShare() {
        List<UMSocialService.ShareEntry> entries = ShareUtils.mController.getShareEntries();
        // The last entry is the newest share. An empty list throws here, so call this only after a
        // share.
        return entries.get(entries.size() - 1);
    }
}

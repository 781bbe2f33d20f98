package cn.teltenor.in.android.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** What the feed tests share: the app started from a link, taps inside one list row or on a text, requests read back. */
final class FeedRun {

    private FeedRun() {
    }

    /** The app as a link starts it, with the stand-in's user signed in when signedIn. */
    static Device start(String link, boolean signedIn) throws Exception {
        if (signedIn) {
            Session.signIn(RuntimeEnvironment.getApplication());
        }
        Device d = new Device();
        d.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class).setData(Uri.parse(link)));
        return d;
    }

    /** The backend requests ("METHOD host/path {params}") whose path ends with path. */
    static List<String> requests(Device d, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : d.server().requests()) {
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** How many backend requests went to path with every part ("id=9401") among their parameters. */
    static int sent(Device d, String path, String... parts) {
        int n = 0;
        for (String line : requests(d, path)) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    /** Row n (headers not counted) of the shown list, laid out on a 480x800 screen. */
    static View row(Device d, int n) {
        View decor = d.top().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ListView list = (ListView) d.view("list");
        return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
    }

    /** Taps the view with this id inside row n of the shown list. */
    static void clickInRow(Device d, int n, String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        row(d, n).findViewById(id).performClick();
        d.settle();
    }

    /** Taps the shown text view with this text (rows built in code have no ids). */
    static void clickText(Device d, String text) {
        View root = d.dialog() != null ? d.dialog().getWindow().getDecorView() : d.top().getWindow().getDecorView();
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " on " + d.top());
        }
        view.performClick();
        d.settle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Shared helpers drive a Device through the feed screens. start signs in first when asked and then
 * launches StartAct with the link as its data Uri. requests, await and sent read the recorded
 * backend request lines and filter them by path and by parameter substrings. awaitText and await
 * poll in 100 ms steps for at most 50 rounds and call settle between sleeps. row lays out the top
 * window by hand before it reads list children, and clickInRow and contextMenu both rely on that
 * to find views inside a row.
 */
package cn.teltenor.in.android.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** What the feed tests share: the app started from a link, taps inside one list row, requests read back. */
final class FeedRun {

    private FeedRun() {
    }

    /** The app as a link starts it, with the stand-in's user signed in when signedIn. */
    static Device start(String link, boolean signedIn) throws Exception {
        // Sign-in happens before launch, so it is already in place when StartAct is created.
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
            // The split keeps at most three parts, so part 1 is the host/path even when the params
            // contain spaces; a line with no space would throw ArrayIndexOutOfBoundsException.
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** Lets the app work until n requests went to path (background uploads answer later than the screen settles). */
    static List<String> await(Device d, String path, int n) throws InterruptedException {
        // The loop stops as soon as n matching requests are seen but never fails by itself, so
        // callers must check the size of the returned list.
        for (int i = 0; i < 50 && requests(d, path).size() < n; i++) {
            Thread.sleep(100);
            d.settle();
        }
        // One more settle after the loop lets work that the last request queued run before the
        // list is read again.
        d.settle();
        return requests(d, path);
    }

    /** Lets the app work until this text shows (at most about 5 s). */
    static boolean awaitText(Device d, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !d.texts().contains(text); i++) {
            Thread.sleep(100);
            d.settle();
        }
        return d.texts().contains(text);
    }

    /** How many backend requests went to path with every part ("id=9401") among their parameters. */
    static int sent(Device d, String path, String... parts) {
        int n = 0;
        for (String line : requests(d, path)) {
            boolean all = true;
            for (String part : parts) {
                // This is plain substring matching: "id=9401" also matches "place_id=9401" or
                // "id=94010", and with no parts every request to path counts.
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    /** Row n (headers not counted) of the shown list, laid out on a 480x800 screen. */
    static View row(Device d, int n) {
        View decor = d.top().getWindow().getDecorView();
        // Measuring and laying out the decor view by hand gives the ListView its child views;
        // without a layout pass getChildAt returns null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ListView list = (ListView) d.view("list");
        // getChildAt takes an index among attached children, so headers are added and the first
        // visible position is subtracted; with one header and first visible 0, row 2 is child 3. A
        // row that is off screen gives null.
        return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
    }

    /** Taps the view with this id inside row n of the shown list. */
    static void clickInRow(Device d, int n, String idName) {
        // An unknown id name resolves to 0, findViewById then returns null, and the click throws
        // NullPointerException.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        row(d, n).findViewById(id).performClick();
        d.settle();
    }

    /**
     * Long-presses row n of the shown list and picks item of its context menu; false when the row
     * offers no menu.
     */
    static boolean contextMenu(Device d, int n, int item) {
        // The latest dialog is read before and after the long press, so an unchanged reference
        // means no menu was opened.
        Dialog before = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.view("list");
        list.showContextMenuForChild(row(d, n));
        Dialog menu = ShadowDialog.getLatestDialog();
        if (menu == before || !(menu instanceof AlertDialog) || !menu.isShowing()) {
            return false;
        }
        ListView items = ((AlertDialog) menu).getListView();
        // The item view is built from the adapter only to pass it in, and item serves as both the
        // position and the id.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        d.settle();
        return true;
    }
}

/*
 * Shared helpers for the msg tests, built on the Device stub and Robolectric shadows. signedIn
 * creates the session before StartAct starts. requests filters the recorded backend lines by path.
 * longTap and send locate views with find, a depth-first walk over the visible view tree, then act
 * on them and let the device settle.
 */
package cn.teltenor.in.android.msg;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Test support for the messages area: a start from a link, long presses and the input bar. */
final class MsgRun {

    private MsgRun() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signed in as the stand-in's user 10001, the app started from the link (or the launcher when null). */
    static Device signedIn(String link) throws Exception {
        // Must come before launch, so the app sees a signed-in session from the moment it starts.
        Session.signIn(app());
        Device d = new Device();
        Intent intent = new Intent(app(), StartAct.class);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        d.launch(intent);
        return d;
    }

    /** The backend requests whose "host/path" ends with path. */
    static List<String> requests(Device d, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : d.server().requests()) {
            // Each recorded line has the form "METHOD host/path rest". The limit of 3 keeps spaces
            // in the body out of the split, and index 1 is the host/path: "POST
            // host/3.1/comment_news {...}" gives "host/3.1/comment_news". A line with no space
            // would throw here.
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** Long-presses the shown text, as a finger held on a list row, and picks this item of the menu that opens. */
    static void longTap(Device d, String text, String item) {
        find(d.top().getWindow().getDecorView(), text, TextView.class).performLongClick();
        // Settling lets the long-click handler post its menu dialog before the dialog is looked
        // up.
        d.settle();
        // the list's context menu is a dialog of the window, not of the activity
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.contentEquals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The row view is built fresh from the adapter, because the list may not have laid
                // it out yet; both position and id are passed as i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                d.settle();
                return;
            }
        }
        // Reached when no menu row's text equals item, for example when the label does not belong
        // to the current tab's menu.
        throw new IllegalStateException("no menu item " + item);
    }

    /** Types into the conversation's input bar and presses send. */
    static void send(Device d, String text) {
        ((EditText) find(d.top().getWindow().getDecorView(), null, EditText.class)).setText(text);
        // Pressed after setText, so the send reads the typed text.
        d.click("confirm");
    }

    /** The text of the last toast ToastTools showed, or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the R.id.text view of the toast's layout, which assumes every toast shown carries
        // that view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private static View find(View view, String text, Class<?> cls) {
        // Hidden subtrees are skipped, so text on an inactive tab or page is never matched.
        if (!view.isShown()) {
            return null;
        }
        // A null text matches the first view of the class. With a text, the cast assumes cls is a
        // TextView type.
        if (cls.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in order, depth first, so the first visible match in
                // layout order wins.
                View found = find(group.getChildAt(i), text, cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

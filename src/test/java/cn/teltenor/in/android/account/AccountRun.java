/*
 * Drives the app for the account tests. start launches StartAct in a Device, and signin and
 * settings build on it to reach the sign-in screen and the account settings. The query helpers
 * read what the app left behind: the current user, the server's request log, the last toast and
 * string resources. All of them use the one Robolectric application.
 */
package cn.teltenor.in.android.account;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Test support for the account area: the ways into sign-in and the settings, and what the app showed. */
final class AccountRun {

    private AccountRun() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app as the launcher starts it, or from a link when data is not null. */
    static Device start(String data) throws Exception {
        Device d = new Device();
        Intent intent = new Intent(app(), StartAct.class);
        // With no data the intent matches a launcher start; otherwise the URI is delivered as a
        // link.
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        d.launch(intent);
        return d;
    }

    /** Sign-in as a logged-out user reaches it: the More tab's sign-in button. */
    static Device signin() throws Exception {
        Device d = start(null);
        d.click("tab_more");
        d.click("btn_passport");
        return d;
    }

    /** Signed in as the stand-in's user 10001: profile from the link, then its settings. */
    static Device settings() throws Exception {
        // Saving the user before launch makes the app start already signed in when it opens the
        // profile link.
        Session.signIn(app());
        Device d = start("inchengdu://inmyprofile/0");
        d.click("title_action_main");
        return d;
    }

    static User user() {
        // Null when no user is saved, which the sign-in tests rely on.
        return UserPreference.getInstance(app()).getCurrentUser();
    }

    /** The backend requests whose "host/path" ends with path. */
    static List<String> requests(Device d, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : d.server().requests()) {
            // Each line is split into at most three pieces, and piece 1 is matched. For a line
            // made of a method, a host/path and the rest, only the host/path decides, by its
            // ending. A line with no space throws ArrayIndexOutOfBoundsException.
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /** The text of the last toast ToastTools showed, or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the view with id R.id.text inside the toast's own view. A toast
        // whose view has no such child makes findViewById return null, which then throws.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    static String string(int id) {
        return app().getString(id);
    }

    /** Clicks the shown view whose text is text, as a user taps a label. */
    static void clickText(Device d, String text) {
        // The search starts at the top activity's decor view, so views in other windows, such as
        // dialogs, are not found.
        View view = find(d.top().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no view with text " + text);
        }
        view.performClick();
        d.settle();
    }

    private static View find(View view, String text) {
        // A hidden view prunes its whole subtree, since isShown is false for every descendant of a
        // hidden parent.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares characters only, so styled or spanned text still matches the
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search is depth-first in child order, so when several shown views carry the same
            // text, the first in layout order wins.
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

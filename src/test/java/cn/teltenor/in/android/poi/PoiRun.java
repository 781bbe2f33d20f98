/*
 * Shared helpers for the place tests. start resets persisted state and launches the app on a new
 * Device. search and suggestion build the intents that the system search dialog would deliver.
 * suggest queries the place suggestion provider through the content resolver. requests and
 * tapForIntent read what a running device sent or started.
 */
package cn.teltenor.in.android.poi;

import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.ui.main.StartAct;
import stubs.device.Device;

/** Test support for the place screens: starts the app from a link and plays the system search. */
final class PoiRun {

    private PoiRun() {
    }

    /**
     * The app started from a link (or as the launcher starts it when data is null), with no search
     * history and no cached answers (both outlive a test otherwise).
     */
    static Device start(String data) throws Exception {
        // Both stores persist across tests, so they are emptied before launch. Otherwise an
        // earlier test's history or cached answers would change the rows shown and the requests
        // made.
        SearchHistoryDao.getInstance(RuntimeEnvironment.getApplication()).clearPlaceHistory();
        ApiPreference.getInstance(RuntimeEnvironment.getApplication()).clear();
        Device device = new Device();
        // StartAct is the entry point. Link data, when given, decides which screen it routes to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAct.class);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        device.launch(intent);
        return device;
    }

    /** What the search dialog sends its activity when a query is typed and submitted. */
    static Intent search(Class<?> screen, String query) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, query);
    }

    /** What the search dialog sends when a suggestion row is picked (its SUGGEST_COLUMN_INTENT_EXTRA_DATA). */
    static Intent suggestion(Class<?> screen, String data) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).setAction(Intent.ACTION_VIEW)
                .putExtra(SearchManager.EXTRA_DATA_KEY, data);
    }

    /** The search dialog's question to PlaceSearchProvider for the text typed so far; rows as "text1|text2|data". */
    static List<String> suggest(String typed) {
        // Empty text leaves off the last segment, so the query hits the bare suggest path, which
        // returns history. "火锅" gives ".../search_suggest_query/火锅".
        String uri = "content://cn.teltenor.in.place/" + SearchManager.SUGGEST_URI_PATH_QUERY + (typed.isEmpty() ? "" : "/" + typed);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(uri), null, null, null, null);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            // Columns 1, 2 and 3 are joined, and column 0 is skipped.
            rows.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        }
        // Closes the cursor after reading every row, so no query is left open.
        c.close();
        return rows;
    }

    /** The backend requests whose "host/path" ends with path. */
    static List<String> requests(Device device, String path) {
        List<String> out = new ArrayList<String>();
        for (String line : device.server().requests()) {
            // Field 1 of each request line is the "host/path" and is matched by its suffix. The
            // limit of 3 keeps the parameter text, which contains spaces, in one piece.
            if (line.split(" ", 3)[1].endsWith(path)) {
                out.add(line);
            }
        }
        return out;
    }

    /**
     * Taps a view and takes back the screen it starts before the device opens it (for screens of
     * other areas and outside apps); null when it starts none.
     */
    static Intent tapForIntent(Device device, String id) {
        // The shadow is taken before the click, so the started intent is read from the activity
        // that was on top when the view was tapped.
        ShadowActivity top = shadowOf(device.top());
        device.view(id).performClick();
        // Read before settle, the order the helper depends on. Null means the tap started nothing.
        ShadowActivity.IntentForResult started = top.getNextStartedActivityForResult();
        device.settle();
        return started == null ? null : started.intent;
    }
}

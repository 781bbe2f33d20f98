/*
 * Stand-in for the system search box, which Robolectric does not show (its SearchManager finds no searchable). This
 * shadow of SearchManager keeps what the app's startSearch asked for; the device's search and suggest steps then
 * play the box for the searchable activity that the manifest names for the caller (its android.app.searchable
 * meta-data, or its android.app.default_searchable): a submitted query goes there as ACTION_SEARCH with QUERY and
 * APP_DATA; suggestions come from the searchable's searchSuggestAuthority provider, and a picked row is sent with
 * the row's (or the searchable's) intent action and data, its query and its extra data, as SearchView does.
 */
package stubs.device;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

@Implements(SearchManager.class)
public class SearchBox extends ShadowSearchManager {

    private static final String NS = "http://schemas.android.com/apk/res/android";
    private static ComponentName sCaller, sTarget;
    private static Bundle sAppData;
    private static String sAuthority, sIntentAction, sIntentData;

    /**
     * The platform SearchManager opens its search dialog here, or global search when globalSearch
     * is set. This stub only records the caller and the app data and shows nothing. It ignores
     * selectInitialQuery and globalSearch, and uses initialQuery only in the log line.
     */
    @Implementation
    protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
            Bundle appSearchData, boolean globalSearch) {
        System.out.println("[device] search box on " + launchActivity.getShortClassName()
                + (initialQuery != null ? " holding " + initialQuery : ""));
        sCaller = launchActivity;
        sAppData = appSearchData;
    }

    /** Presses the search key on the top screen, types QUERY into the box that opens and submits it. */
    static void search(Device device, String query) {
        if (!open(device)) {
            return;
        }
        if (query.trim().isEmpty()) {
            System.out.println("[device] the search box submits no blank query");
            return;
        }
        device.top().startActivity(intent(Intent.ACTION_SEARCH, null).putExtra(SearchManager.QUERY, query));
        device.settle();
    }

    /** "QUERY [N]": presses the search key, types QUERY and prints the box's suggestions; with N picks row N. */
    static void suggest(Device device, String text) {
        int cut = text.lastIndexOf(' ') + 1;
        int pick = text.substring(cut).matches("\\d+") ? Integer.parseInt(text.substring(cut)) : -1;
        String query = pick < 0 ? text : text.substring(0, cut).trim();
        if (!open(device)) {
            return;
        }
        if (sAuthority == null) {
            System.out.println("[device] the search box has no suggestions");
            return;
        }
        Uri uri = new Uri.Builder().scheme("content").authority(sAuthority)
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendPath(query).build();
        try (Cursor c = device.top().getContentResolver().query(uri, null, null, null, null)) {
            for (int i = 0; c != null && c.moveToPosition(i); i++) {
                String second = column(c, SearchManager.SUGGEST_COLUMN_TEXT_2);
                System.out.println("[device] suggestion " + i + ": " + column(c, SearchManager.SUGGEST_COLUMN_TEXT_1)
                        + (second == null || second.isEmpty() ? "" : " | " + second));
            }
            if (pick < 0) {
                return;
            }
            if (c == null || !c.moveToPosition(pick)) {
                throw new IllegalStateException("no suggestion " + pick);
            }
            String action = column(c, SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
            String data = column(c, SearchManager.SUGGEST_COLUMN_INTENT_DATA);
            String id = column(c, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
            action = action != null ? action : sIntentAction != null ? sIntentAction : Intent.ACTION_SEARCH;
            data = data != null ? data : sIntentData;
            device.top().startActivity(intent(action, data == null ? null : Uri.parse(id == null ? data : data + "/" + Uri.encode(id)))
                    .putExtra(SearchManager.QUERY, column(c, SearchManager.SUGGEST_COLUMN_QUERY))
                    .putExtra(SearchManager.EXTRA_DATA_KEY, column(c, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
        }
        device.settle();
    }

    /**
     * Presses the search key (the window calls the top screen's onSearchRequested); true when a box opened and
     * the manifest names its searchable.
     */
    private static boolean open(Device device) {
        sCaller = null;
        device.top().onSearchRequested();
        if (sCaller == null) {
            System.out.println("[device] no search box on " + device.top().getClass().getName());
            return false;
        }
        try {
            PackageManager pm = device.top().getPackageManager();
            ActivityInfo info = pm.getActivityInfo(sCaller, PackageManager.GET_META_DATA);
            String other = info.metaData == null ? null : info.metaData.getString("android.app.default_searchable");
            if (other != null && !info.metaData.containsKey("android.app.searchable")) {
                info = pm.getActivityInfo(ComponentName.createRelative(info.packageName, other), PackageManager.GET_META_DATA);
            }
            XmlResourceParser xml = info.loadXmlMetaData(pm, "android.app.searchable");
            if (xml == null) {
                System.out.println("[device] no searchable for " + sCaller.getClassName());
                return false;
            }
            while (xml.next() != XmlResourceParser.START_TAG) {
            }
            sTarget = new ComponentName(info.packageName, info.name);
            sAuthority = xml.getAttributeValue(NS, "searchSuggestAuthority");
            sIntentAction = xml.getAttributeValue(NS, "searchSuggestIntentAction");
            sIntentData = xml.getAttributeValue(NS, "searchSuggestIntentData");
            xml.close();
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent intent(String action, Uri data) {
        Intent intent = new Intent(action).setData(data).setComponent(sTarget);
        return sAppData == null ? intent : intent.putExtra(SearchManager.APP_DATA, sAppData);
    }

    private static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }
}

/*
 * Stores shortcut lists in the private "shortcuts" preferences file through a synchronized
 * singleton: one system list shared by all users and one in-use list per uid, each saved as a JSON
 * array string. Every change reads the whole list, edits it in memory and rewrites it; reads build
 * fresh Shortcut objects, so editing a returned object has no stored effect until it is saved
 * again. When no usable system list is stored, a built-in JSON list is parsed instead, and both
 * that list and any saved system list get an extra feed entry appended.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Shortcut;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.ShortcutParser;
import cn.teltenor.in.android.tools.ICityItemUriTools;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutPreference {

    private static final String NAME = "shortcuts";
    private static final String USING_SHORTCUTS = "using_shortcuts";
    private static final String SYSTEM_OF_SHORTCUTS = "system_of_shortcuts";

    private static ShortcutPreference mInstance = null;

    private SharedPreferences mPreferences;

    public static final synchronized ShortcutPreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShortcutPreference(context);
        }

        return mInstance;
    }

    private ShortcutPreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Marks the argument as in use before the contains check, so the caller's object is changed
     * even when it is already stored; new entries go to the front, index 0. Returns the commit
     * result of the rewrite.
     */
    public boolean addUsingShortcut(int uid, Shortcut usingShortcut) {
        IcdList<Shortcut> shortcuts = getUsingShortcuts(uid);
        usingShortcut.isUsing = true;
        if (!shortcuts.contains(usingShortcut)) {
            shortcuts.add(0, usingShortcut);
        }

        return saveUsingShortcuts(uid, shortcuts);
    }

    public boolean removeUsingShortcut(int uid, Shortcut usingShortcut) {
        IcdList<Shortcut> shortcuts = getUsingShortcuts(uid);
        // The argument is set to not-in-use even if the stored list did not hold it, and the list
        // is rewritten either way.
        usingShortcut.isUsing = false;
        shortcuts.remove(usingShortcut);
        return saveUsingShortcuts(uid, shortcuts);
    }

    public boolean isUsingShortcut(int uid, Shortcut systemOfShortcut) {
        IcdList<Shortcut> shortcuts = getUsingShortcuts(uid);
        return shortcuts.contains(systemOfShortcut);
    }

    public final boolean isUserShortcutInitialize(int uid) {
        // Checks only that the key exists, so a user whose saved list is empty still counts as
        // initialized.
        return mPreferences.contains(makeUserKey(uid, USING_SHORTCUTS));
    }

    public final IcdList<Shortcut> getUsingShortcuts(int uid) {
        return fetchShortcutsFromPreference(makeUserKey(uid, USING_SHORTCUTS));
    }

    public final IcdList<Shortcut> getDefaultShortcuts() {
        IcdList<Shortcut> systemOfShortcuts = getSystemOfShortcuts();

        IcdList<Shortcut> defaultShortcuts = new IcdList<Shortcut>();
        // Sets isUsing on the entries just built by getSystemOfShortcuts, so the flag lives on
        // these copies only and nothing is written back.
        for (Shortcut shortcut : systemOfShortcuts) {
            if (shortcut.isDefault) {
                shortcut.isUsing = true;
                defaultShortcuts.add(shortcut);
            }
        }

        return defaultShortcuts;
    }

    private IcdList<Shortcut> getLocalSystemOfShortcuts() {
        IcdList<Shortcut> shortcuts = new IcdList<Shortcut>();
        try {
            // This array uses a different field layout, read by ShortcutParser through ListParser,
            // not the layout that fetchShortcutFromJson reads.
            String jsonString = "[{\"id\":10,\"name\":\"扫一扫\",\"android_hyperlink\":\"inscanner://0\",\"ios_hyperlink\":\"inscanner://0\",\"icon_uri\":\"http://pic.cityapp.example/common/odp/shc_code.png\",\"auth\":0},{\"id\":30,\"notify_identifier\":\"notify_key_msg_center\",\"name\":\"消息中心\",\"android_hyperlink\":\"inmsgcenter://0\",\"ios_hyperlink\":\"inmsgcenter://0\",\"icon_uri\":\"http://pic.cityapp.example/common/odp/shc_msg.png\",\"auth\":1},{\"id\":40,\"name\":\"抢地主\",\"android_hyperlink\":\"inrobmayor://0\",\"ios_hyperlink\":\"inrobmayor://0\",\"icon_uri\":\"http://pic.cityapp.example/common/odp/shc_rob.png\",\"auth\":1},{\"id\":70,\"notify_identifier\":\"notify_key_event\",\"name\":\"同城活动\",\"android_hyperlink\":\"inevents://0\",\"ios_hyperlink\":\"inevents://0\",\"icon_uri\":\"http://pic.cityapp.example/common/odp/shc_event.png\",\"auth\":0},{\"id\":80,\"name\":\"成都地点册\",\"android_hyperlink\":\"inallpcs://0\",\"ios_hyperlink\":\"inallpcs://0\",\"icon_uri\":\"http://pic.cityapp.example/common/odp/shc_pcll.png\",\"auth\":0},{\"id\":91,\"name\":\"侨城会\",\"android_hyperlink\":\"http://www.cityapp.example/district?district_id=1&uid=-1&devicecode=YOUR_DEVICE_CODE&showNav=0\",\"ios_hyperlink\":\"http://www.cityapp.example/district?district_id=1&uid=-1&devicecode=YOUR_DEVICE_CODE&showNav=0\",\"icon_uri\":\"http://pic.cityapp.example/common/odp/shc_cct.png\",\"auth\":0}]";
            JSONArray jsonArray = new JSONArray(jsonString);
            shortcuts = new ListParser<Shortcut>(new ShortcutParser()).parse(jsonArray);  
            addShotcutFeed(shortcuts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortcuts;
    }
    
    public final IcdList<Shortcut> getSystemOfShortcuts() {
        IcdList<Shortcut> shortcuts = fetchShortcutsFromPreference(SYSTEM_OF_SHORTCUTS);
        // Empty covers both a missing key and a stored array that failed to parse, since
        // fetchShortcutsFromPreference clears the list on JSON errors.
        if (shortcuts.size() == 0) {
            shortcuts = getLocalSystemOfShortcuts();
        }

        return shortcuts;
    }

    public synchronized boolean saveUsingShortcuts(int uid, IcdList<Shortcut> shortcuts) {
        boolean saved = false;
        if (shortcuts != null) {
            try {
                String key = makeUserKey(uid, USING_SHORTCUTS);
                JSONArray shortcutArray = convertShortcutsToJsonArray(shortcuts);
                saved = saveShortcuts(key, shortcutArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return saved;
    }

    public synchronized boolean saveSystemOfShortcuts(IcdList<Shortcut> shortcuts) {
        boolean saved = false;
        if (shortcuts != null) {
            // Appends the feed entry to the caller's list itself, so the saved array already holds
            // it and reading it back adds no second one.
            addShotcutFeed(shortcuts);
            try {
                JSONArray shortcutArray = convertShortcutsToJsonArray(shortcuts);
                saved = saveShortcuts(SYSTEM_OF_SHORTCUTS, shortcutArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return saved;
    }

    public synchronized void refreshUsingShortcuts(int uid) {
        IcdList<Shortcut> usingShortcuts = getUsingShortcuts(uid);
        IcdList<Shortcut> systemOfShortcuts = getSystemOfShortcuts();

        Iterator<Shortcut> iterator = usingShortcuts.iterator();
        while (iterator.hasNext()) {
            Shortcut sc = iterator.next();
            // Drops entries whose isSystemOf() is true but which are absent from the current
            // system list; other entries are kept. The list is saved even when nothing was
            // removed.
            if (sc.isSystemOf() && !systemOfShortcuts.contains(sc)) {
                iterator.remove();
            }
        }

        saveUsingShortcuts(uid, usingShortcuts);
    }

    private synchronized boolean saveShortcuts(String key, JSONArray array) {
        if (array == null) {
            return false;
        }

        // Returns commit()'s result, so false means the write did not reach storage.
        return mPreferences.edit().putString(key, array.toString()).commit();
    }

    private String makeUserKey(int uid, String keyPrefix) {
        // Yields "using_shortcuts:u" plus the uid, e.g. "using_shortcuts:u5" for uid 5.
        return new StringBuilder(String.valueOf(keyPrefix)).append(":").append("u").append(uid).toString();
    }

    private IcdList<Shortcut> fetchShortcutsFromPreference(String key) {
        IcdList<Shortcut> shortcuts = new IcdList<Shortcut>();
        try {
            String jsonStr = mPreferences.getString(key, null);
            if (jsonStr != null) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    shortcuts.add(fetchShortcutFromJson(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // One bad entry, such as a missing id or name, makes the whole list come back empty
            // rather than partly filled.
            e.printStackTrace();
            shortcuts.clear();
        }

        return shortcuts;
    }

    private JSONArray convertShortcutsToJsonArray(IcdList<Shortcut> shortcuts) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < shortcuts.size(); i++) {
            jsonArray.put(convertShortcutToJson(shortcuts.get(i)));
        }

        return jsonArray;
    }

    private JSONObject convertShortcutToJson(Shortcut shortcut) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", shortcut.id);
        json.put("name", shortcut.name);
        json.put("uri", shortcut.uri);
        json.put("install_uri", shortcut.installUri);
        json.put("is_using", shortcut.isUsing);
        json.put("is_default", shortcut.isDefault);
        json.put("icon", shortcut.icon);
        json.put("type", shortcut.type);
        // With org.json, putting a null value removes the key, which is why the reader checks
        // has() for install_uri, icon and notify_identifier.
        json.put("notify_identifier", shortcut.notifyIdentifier);

        return json;
    }

    private Shortcut fetchShortcutFromJson(JSONObject json) throws JSONException {
        Shortcut shortcut = new Shortcut();

        // id, name, uri, is_using and is_default are required: getInt, getString and getBoolean
        // throw when a key is missing, which empties the whole list in the caller.
        shortcut.id = json.getInt("id");
        shortcut.name = json.getString("name");
        shortcut.uri = json.getString("uri");
        if (json.has("install_uri")) {
            shortcut.installUri = json.getString("install_uri");
        }
        shortcut.isUsing = json.getBoolean("is_using");
        shortcut.isDefault = json.getBoolean("is_default");
        
        shortcut.icon = json.has("icon") ? json.getString("icon") : null;
        // Entries saved without a type read as the NONE shortcut type.
        shortcut.type = json.has("type") ? json.getInt("type") : ICityItemUriTools.ShortcutType.NONE.getType();
        shortcut.notifyIdentifier = json.has("notify_identifier") ? json.getString("notify_identifier") : null;

        return shortcut;
    }

    public void clean() {
        // Clears every user's in-use list and the stored system list, so the next
        // getSystemOfShortcuts falls back to the built-in array.
        mPreferences.edit().clear().commit();
    }
    
    private void addShotcutFeed(IcdList<Shortcut> shortcuts){
        // Each call appends another feed entry after the existing ones, with an icon from the
        // app's assets; callers apply it once to each list they build or save.
        Shortcut shcFeed = new Shortcut("动态","intimeline://0");
        shcFeed.icon="file:///android_asset/snapshot_icon.png";
        shortcuts.add(shcFeed);
    }
}

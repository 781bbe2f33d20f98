/*
 * Builds a Shortcut from a JSON object. When the object wraps its data under a "shortcut" key, the
 * method recurses into that inner object. Otherwise it copies each key that is present into a
 * fresh Shortcut, and any key that is missing leaves the field at its default value.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Shortcut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页快捷入口解析器
 * 
 *
 */
public class ShortcutParser extends AbstractParser<Shortcut> {
	@Override
	public Shortcut parse(JSONObject json) throws JSONException {
		Shortcut shortcut;
		// Unwrapping repeats for as long as each inner object also has a "shortcut" key, and every
		// field of the outer object is ignored.
		if (json.has("shortcut")) {
			shortcut = parse(json.getJSONObject("shortcut"));
		} else {
			shortcut = new Shortcut();
			if (json.has("id")) {
				shortcut.id = json.getInt("id");
			}
			if (json.has("name")) {
				shortcut.name = json.getString("name");
			}
			if (json.has("hyper_link")) {
				shortcut.uri = json.getString("hyper_link");
			}
			// This check runs after the one for "hyper_link", so "android_hyperlink" wins when
			// both keys are present.
			if (json.has("android_hyperlink")) {
				shortcut.uri = json.getString("android_hyperlink");
			}
			if (json.has("android_instl_hyperlink")) {				
				shortcut.installUri = json.getString("android_instl_hyperlink");
			}
			if (json.has("icon_uri")) {
				shortcut.icon = json.getString("icon_uri");
			}
			// The key is matched exactly as spelled. Any nonzero value means default, so 2 gives
			// true and only 0 gives false.
			if (json.has("defaut")) {
				shortcut.isDefault = json.getInt("defaut") != 0;
			}
			if (json.has("auth")) {
				shortcut.auth = json.getInt("auth") == 0 ? false : true;
			}
			if (json.has("notify_identifier")) {				
				shortcut.notifyIdentifier = json.getString("notify_identifier");
			}
		}
		return shortcut;
	}
}

/*
 * Builds a Version from the update-check JSON. It copies the download address, the current version
 * string, the change log and a separate film version string, plus a forced-update flag.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本解析器
 * 
 *
 */
public class VersionParser extends AbstractParser<Version> {
	@Override
	public Version parse(JSONObject json) throws JSONException {
		Version version = new Version();
		if (json.has("download_uri")) {
			version.downloadUri = json.getString("download_uri");
		}
		if (json.has("is_update_required")) {
			// Only the value 1 marks the update as required. Any other number, or a missing key,
			// leaves it not required.
			version.isUpdateRequired = json.getInt("is_update_required") == 1;
		}
		if (json.has("current_ver")) {
			version.currentVersion = json.getString("current_ver");
		}
		if (json.has("change_log")) {
			version.changeLog = json.getString("change_log");
		}
		if (json.has("new_film_version")) {
			// The "new_film_version" string is kept separately in currentMovieVersion and does not
			// affect currentVersion.
			version.currentMovieVersion = json.getString("new_film_version");
		}
		return version;
	}
}

/*
 * Turns a connect response into a ConnectResult. The version, user, home settings and system info
 * objects go to their own parsers, while the two uid strings are copied as they are. Every key is
 * checked with has first, so a partial response yields a partly filled result. A key whose value
 * has the wrong type throws JSONException to the caller.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.parser.AbstractParser;
import cn.teltenor.in.android.parser.HomeSettingParser;
import cn.teltenor.in.android.parser.SystemInfoParser;
import cn.teltenor.in.android.parser.UserParser;
import cn.teltenor.in.android.parser.VersionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectResultParser extends AbstractParser<ConnectResult> {

	@Override
	public ConnectResult parse(JSONObject obj) throws JSONException {
		ConnectResult result = new ConnectResult();
		if (obj.has("version")) {
			result.version = new VersionParser().parse(obj
					.getJSONObject("version"));
		}
		if (obj.has("user")) {
			result.user = new UserParser().parse(obj.getJSONObject("user"));
		}
		if (obj.has("uid_token")) {
			// uid_token and uid_tx are stored as raw strings with no further checks.
			result.userToken = obj.getString("uid_token");
		}
		if (obj.has("uid_tx")) {
			result.userTx = obj.getString("uid_tx");
		}
		if (obj.has("client_home_settings")) {
			result.homeSetting = new HomeSettingParser().parse(obj
					.getJSONObject("client_home_settings"));
		}
		if (obj.has("system_info")) {
			result.systemInfo = new SystemInfoParser()
					.parse(obj.getJSONObject("system_info"));
		}
		return result;
	}

}

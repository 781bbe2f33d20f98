/*
 * Builds a HomeSetting from a JSON object, copying the force-refresh URI and the image URI list
 * when their keys are present and leaving absent fields at their defaults.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.HomeSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSettingParser extends AbstractParser<HomeSetting> {

    @Override
    public HomeSetting parse(JSONObject json) throws JSONException {
        HomeSetting obj = new HomeSetting();
        if (json.has("force_refresh_uri")) {
            obj.forceImageUri = json.getString("force_refresh_uri");
        }
        if (json.has("image_uris")) {
            JSONArray array = json.getJSONArray("image_uris");
            // The array is sized to the JSON array so uris keeps the same order, and an empty JSON
            // array yields a zero-length array rather than null.
            String[] uris = new String[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                uris[i] = array.getString(i);
            }
            obj.imageUris = uris;
        }
        return obj;
    }

}

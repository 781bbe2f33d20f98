/*
 * Reads a PlaceDetail from JSON, copying title, content, hyper_link as link, style as type, and
 * the image_uris array into a String array in order; absent keys leave their fields at defaults.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PlaceDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailParser extends AbstractParser<PlaceDetail> {

    @Override
    public PlaceDetail parse(JSONObject json) throws JSONException {
        PlaceDetail obj = new PlaceDetail();
        if (json.has("title")) {
            obj.title = json.getString("title");
        }
        if (json.has("content")) {
            obj.content = json.getString("content");
        }
        if (json.has("hyper_link")) {
            obj.link = json.getString("hyper_link");
        }
        if (json.has("style")) {
            obj.type = json.getInt("style");
        }
        if (json.has("image_uris")) {
            JSONArray array = json.getJSONArray("image_uris");
            // The length is fixed from the JSON array, so imageUris holds one entry per element;
            // three URIs give an array of length three.
            String[] uris = new String[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                uris[i] = array.getString(i);
            }
            obj.imageUris = uris;
        }
        return obj;
    }

}

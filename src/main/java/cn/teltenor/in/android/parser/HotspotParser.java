/*
 * Converts a JSON object into a Hotspot, unwrapping an optional page_data envelope by recursion
 * and otherwise copying each present key onto the matching field; absent keys leave the field at
 * its default.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Hotspot;

import org.json.JSONException;
import org.json.JSONObject;

public class HotspotParser extends AbstractParser<Hotspot> {

    @Override
    public Hotspot parse(JSONObject json) throws JSONException {
        Hotspot obj = new Hotspot();
        // When page_data is present the fresh object is discarded and the nested object's result
        // is returned, so no sibling keys of page_data are read.
        if (json.has("page_data")) {
            obj = parse(json.getJSONObject("page_data"));
        } else {
            if (json.has("image_uri")) {
                obj.imageUri = json.getString("image_uri");
            }
            if (json.has("big_image_uri")) {
                obj.imageBigUri = json.getString("big_image_uri");
            }
            if (json.has("small_image_uri")) {
                obj.imageSmallUri = json.getString("small_image_uri");
            }
            if (json.has("style")) {
                obj.style = json.getInt("style");
            }
            if (json.has("content")) {
                obj.content = json.getString("content");
            }
            if (json.has("hyper_link")) {
                obj.hyperLink = json.getString("hyper_link");
            }
            if (json.has("dis")) {
                obj.distance = json.getInt("dis");
            }
            if (json.has("praise_count")) {
                obj.praiseCount = json.getInt("praise_count");
            }
            if (json.has("price")) {
                obj.price = json.getInt("price");
            }
            // Only the key's presence matters: is_gift set to any value, including 0 or false,
            // makes isGift true.
            if (json.has("is_gift")) {
                obj.isGift = true;
            }
        }
        return obj;
    }

}

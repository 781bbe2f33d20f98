/*
 * Reads a Notification from JSON, descending into a notification envelope when one is present;
 * otherwise copies key, type, max_id and new_count, each only if present.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Notification;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser extends AbstractParser<Notification> {

    @Override
    public Notification parse(JSONObject json) throws JSONException {
        Notification obj = new Notification();
        if (json.has("notification")) {
            // The recursion repeats for each nested notification key, and the object created above
            // is replaced by the innermost result.
            obj = parse(json.getJSONObject("notification"));
        } else {
            if (json.has("key")) {
                obj.key = json.getString("key");
            }
            if (json.has("type")) {
                obj.type = json.getInt("type");
            }
            if (json.has("max_id")) {
                obj.maxId = json.getInt("max_id");
            }
            if (json.has("new_count")) {
                obj.newCount = json.getInt("new_count");
            }
        }
        return obj;
    }

}

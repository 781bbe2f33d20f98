/*
 * Builds an Action from a JSON object, copying only the keys that are present and turning the
 * integer flags into booleans.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionParser extends AbstractParser<Action> {
    @Override
    public Action parse(JSONObject json) throws JSONException {
        Action obj = new Action();

        if (json.has("id")) {
            obj.id = json.getInt("id");
        }

        if (json.has("name")) {
            obj.name = json.getString("name");
        }
        
        if (json.has("content")) {
            // The content key goes into useage.
            obj.useage = json.getString("content");
        }

        if (json.has("icon_uri")) {
            obj.iconUri = json.getString("icon_uri");
        }

        if (json.has("need_target_type")) {
            // Only the value 1 gives true, so 2 or -1 count as false, the same as 0.
            obj.needTargetType = json.getInt("need_target_type") == 1;
        }

        if (json.has("need_target_id")) {
            obj.needTargetId = json.getInt("need_target_id") == 1;
        }

        if (json.has("props")) {
            // The nested props object goes through PropParser.
            obj.prop = new PropParser().parse(json.getJSONObject("props"));
        }

        if (json.has("is_own_prop")) {
            obj.hasActionProp = json.getInt("is_own_prop") == 1;
        }

        if (json.has("extension")) {
            obj.extension = json.getString("extension");
        }

        return obj;
    }

}

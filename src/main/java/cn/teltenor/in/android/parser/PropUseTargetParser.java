/*
 * Reads a target that an item can be used on into a new PropUseTarget: id, name, desc, link, and
 * the icon URI from the "icon" key. Each key is optional, and absent ones leave defaults.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PropUseTarget;

import org.json.JSONException;
import org.json.JSONObject;

public class PropUseTargetParser extends AbstractParser<PropUseTarget> {

    @Override
    public PropUseTarget parse(final JSONObject json) throws JSONException {
        final PropUseTarget object = new PropUseTarget();
        if(json.has("id")) {
            object.id = json.getInt("id");
        }
        if(json.has("name")) {
            object.name = json.getString("name");
        }
        if(json.has("desc")) {
            object.desc = json.getString("desc");
        }
        if(json.has("link")) {
            object.link = json.getString("link");
        }
        if(json.has("icon")) {
            object.iconUri = json.getString("icon");
        }
        return object;
    }

}

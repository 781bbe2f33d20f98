/*
 * Maps one rob way object to a new PlaceRobWay, copying id, name, description, the "proability"
 * value and the point cost when present; absent keys leave defaults.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PlaceRobWay;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceRobWayParser extends AbstractParser<PlaceRobWay> {

    @Override
    public PlaceRobWay parse(final JSONObject json) throws JSONException {
        final PlaceRobWay obj = new PlaceRobWay();
        if(json.has("id")) {
            obj.id = json.getInt("id");
        }
        if(json.has("name")) {
            obj.name = json.getString("name");
        }
        if(json.has("description")) {
            obj.desc = json.getString("description");
        }
        // The key must match "proability" exactly, and its integer goes into addition.
        if(json.has("proability")) {
            obj.addition = json.getInt("proability");
        }
        if(json.has("use_point")) {
            obj.point = json.getInt("use_point");
        }
        return obj;
    }

}

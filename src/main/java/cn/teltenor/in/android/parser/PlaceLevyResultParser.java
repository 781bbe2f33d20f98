/*
 * Turns a levy result into a PlaceLevyResult, recursing into an info envelope when present and
 * otherwise reading point, place_id and get_point, the last stored as gotPoint.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PlaceLevyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceLevyResultParser extends AbstractParser<PlaceLevyResult> {

    @Override
    public PlaceLevyResult parse(JSONObject json) throws JSONException {
        PlaceLevyResult obj = new PlaceLevyResult();
        if (json.has("info")) {
            // Keys beside info at the same level are ignored once the envelope is found.
            obj = parse(json.getJSONObject("info"));
        } else {
            if (json.has("point")) {
                obj.point = json.getInt("point");
            }
            if (json.has("place_id")) {
                obj.placeId = json.getInt("place_id");
            }
            if (json.has("get_point")) {
                obj.gotPoint = json.getInt("get_point");
            }
        }
        return obj;
    }

}

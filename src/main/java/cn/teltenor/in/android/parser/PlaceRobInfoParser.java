/*
 * Parses the result of a rob attempt into PlaceRobInfo, splitting the work across two overloads
 * that fill one shared instance. The single-argument parse reads the item-got, dog and context
 * keys from the top level. It then passes that instance to the two-argument parse, either with the
 * nested "next_ways" object or with the same top-level object.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PlaceRobInfo;
import cn.teltenor.in.android.parser.result.ItemGotParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceRobInfoParser extends AbstractParser<PlaceRobInfo> {

    /**
     * Fills obj in place and returns that same instance.
     */
    public PlaceRobInfo parse(final JSONObject json, final PlaceRobInfo obj) throws JSONException {
        if(json.has("point")) {
            obj.point = json.getInt("point");
        }
        if(json.has("rob_count")) {
            obj.robCount = json.getInt("rob_count");
        }
        if(json.has("success")) {
            obj.isSuccess = (json.getInt("success") == 1) ? true : false;
        }
        if(json.has("expected_return")) {
            obj.expectedPoint = json.getInt("expected_return");
        }
        if(json.has("info")) {
            // Lines are split on CRLF only, so text joined with a bare "\n" stays one element.
            // String.split also drops trailing empty strings: "a\r\nb\r\n" gives ["a","b"].
            obj.robInfo = json.getString("info").split("\r\n");
        }
        if(json.has("ways")) {
            obj.robWays = new ListParser<>(new PlaceRobWayParser()).parse(json.getJSONArray("ways"));
        }
        return obj;
    }

    @Override
    public PlaceRobInfo parse(final JSONObject json) throws JSONException {
        final PlaceRobInfo obj = new PlaceRobInfo();
        if(json.has("props_got")) {
            obj.itemGot = new ItemGotParser().parse(json.getJSONObject("props_got"));
        }
        if(json.has("has_dog")) {
            obj.isMeetDog = (json.getInt("has_dog") == 1) ? true : false;
        }
        if(json.has("context")) {
            obj.dogMessage = json.getString("context");
        }
        // When "next_ways" exists, point, rob_count, success, expected_return, info and ways are
        // read only from the nested object. Same-named keys at the top level are then ignored.
        if(json.has("next_ways")) {
            return parse(json.getJSONObject("next_ways"), obj);
        }
        return parse(json, obj);
    }

}

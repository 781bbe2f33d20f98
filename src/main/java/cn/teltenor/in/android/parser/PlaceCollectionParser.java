/*
 * Parses a PlaceCollection, unwrapping a place_collection envelope recursively or else copying its
 * scalar fields and building nested models: the owner through UserParser, places through
 * ListParser over PlaceParser, and appraisers through ListParser over UserParser. A failure in any
 * nested parser propagates as JSONException and no partial object is returned.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PlaceCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceCollectionParser extends AbstractParser<PlaceCollection> {

    @Override
    public PlaceCollection parse(JSONObject json) throws JSONException {
        PlaceCollection obj = new PlaceCollection();
        if (json.has("place_collection")) {
            obj = parse(json.getJSONObject("place_collection"));
        } else {
            if (json.has("id")) {
                obj.id = json.getInt("id");
            }
            if (json.has("name")) {
                obj.name = json.getString("name");
            }
            if (json.has("summary")) {
                obj.summary = json.getString("summary");
            }
            if (json.has("image_uri")) {
                obj.imageUri = json.getString("image_uri");
            }
            if (json.has("is_essence")) {
                // is_essence and has_place are true only for 1, whereas is_favorite below is true
                // for any nonzero value, so 2 counts as favorite but not as essence.
                obj.isEssence = json.getInt("is_essence") == 1;
            }
            if (json.has("essence_score")) {
                obj.essenceScore = json.getInt("essence_score");
            }
            if (json.has("user")) {
                obj.owner = new UserParser().parse(json.getJSONObject("user"));
            }
            if (json.has("praise_count")) {
                obj.praiseCount = json.getInt("praise_count");
            }
            if (json.has("stamp_count")) {
                obj.stampCount = json.getInt("stamp_count");
            }
            if (json.has("share_count")) {
                obj.shareCount = json.getInt("share_count");
            }
            if (json.has("has_place")) {
                obj.hasPlace = json.getInt("has_place") == 1;
            }
            if (json.has("places")) {
                obj.places = new ListParser<>(new PlaceParser())
                        .parse(json.getJSONArray("places"));
            }
            if (json.has("is_appraise")) {
                // is_appraise stays an int rather than a boolean, so values other than 0 and 1
                // reach the caller unchanged.
                obj.isAppraise = json.getInt("is_appraise");
            }
            if (json.has("appraisers")) {
                obj.appraisers = new ListParser<>(new UserParser())
                        .parse(json.getJSONArray("appraisers"));
            }
            if (json.has("is_favorite")) {
                obj.isFavorite = json.getInt("is_favorite") == 0 ? false : true;
            }
            if (json.has("reply_count")) {
                obj.replyCount = json.getInt("reply_count");
            }
            if (json.has("own_place_count")) {
                // The count comes from own_place_count, not from the size of the places list, so
                // the two can differ.
                obj.placeCount = json.getInt("own_place_count");
            }
        }
        return obj;
    }

}

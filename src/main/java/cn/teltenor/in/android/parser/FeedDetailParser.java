/*
 * Builds the FeedDetail attached to a feed entry, copying each present key and turning the crowned
 * flag into a boolean.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.FeedDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedDetailParser extends AbstractParser<FeedDetail> {
    @Override
    public FeedDetail parse(JSONObject json) throws JSONException {
        FeedDetail obj = new FeedDetail();

        if (json.has("item_id")) {
            obj.itemId = json.getInt("item_id");
        }

        if (json.has("content")) {
            obj.content = json.getString("content");
        }

        if (json.has("post_level")) {
            // post_level is read as a double and narrowed to float, so long decimals lose
            // precision.
            obj.postLevel = (float) json.getDouble("post_level");
        }

        if (json.has("post_pcc")) {
            // post_pcc is an int, while place_id below is read as a string.
            obj.postPcc = json.getInt("post_pcc");
        }

        if (json.has("photo_uri")) {
            obj.photoUri = json.getString("photo_uri");
        }

        if (json.has("photo_thumb_uri")) {
            obj.photoThumbUri = json.getString("photo_thumb_uri");
        }

        if (json.has("badge_uri")) {
            obj.badgeUri = json.getString("badge_uri");
        }

        if (json.has("badge_name")) {
            obj.badgeName = json.getString("badge_name");
        }

        if (json.has("share_content")) {
           obj.shareContent = json.getString("share_content");
        }

        if (json.has("placename")) {
            obj.placename = json.getString("placename");
        }

        if (json.has("place_id")) {
           obj.placeId = json.getString("place_id");
        }

        if (json.has("is_crowned")) {
           // Only 1 gives true.
           obj.isCrowned = json.getInt("is_crowned") == 1;
        }

        return obj;
    }

}

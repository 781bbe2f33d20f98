/*
 * Builds a Place from a server JSON object, copying each recognized key into its field and leaving
 * fields for absent keys at their Place defaults. An object that carries a "place" key is treated
 * as a wrapper and parsed from that nested object instead. Nested arrays and objects go to other
 * parsers: ListParser with FeedParser, EventParser, PropParser, PlaceDetailParser, ProductParser
 * and PlaceCollectionParser, plus UserParser and PostParser. One call can therefore walk a deep
 * tree, and PostParser calls back into PlaceParser for a post's place. A JSONException from any
 * wrong-typed value aborts the whole parse.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Place;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceParser extends AbstractParser<Place> {

	/**
	 * Every read is guarded by has(), so a missing key never throws. A present key whose value has
	 * the wrong type still makes getInt, getDouble, getLong or getJSONObject throw JSONException.
	 */
	@Override
	public Place parse(JSONObject json) throws JSONException {
		// Created up front but replaced by the recursive result when the object is a wrapper.
		Place place = new Place();
		// With a "place" wrapper, every sibling key of the outer object is ignored. Only the
		// nested object is read, and that object may itself be wrapped again.
		if(json.has("place")) {
			place = parse(json.getJSONObject("place"));
		} else {
		    // Both "id" and "place_id" fill id. Because "place_id" is read second, it wins when
		    // both appear: id 7 with place_id 9 gives 9.
		    if(json.has("id")) {
                place.id = json.getInt("id");
            }
            if(json.has("place_id")) {
                place.id = json.getInt("place_id");
            }
            if(json.has("placename")) {
                place.placename = json.getString("placename");
            }
            if(json.has("address")) {
                place.address = json.getString("address");
            }
            if(json.has("distance")) {
                place.distance = json.getInt("distance");
            }
            if(json.has("icon_uri")) {
                place.iconUri = json.getString("icon_uri");
            }
            // An integer flag becomes true only for exactly 1, so 0, 2 or -1 all give false. The
            // is_ and has_ flags below follow the same rule, except the second read of
            // is_repay_point.
            if(json.has("has_prefer")) {
                place.hasPrefer = (json.getInt("has_prefer") == 1) ? true : false;
            }
            if(json.has("has_event")) {
                place.hasEvent = (json.getInt("has_event") == 1) ? true : false;
            }
            if(json.has("is_business")) {
                place.isBusiness = (json.getInt("is_business") == 1) ? true : false;
            }
            if(json.has("is_favorite")) {
                place.isFavorite = (json.getInt("is_favorite") == 1) ? true : false;
            }
            if(json.has("has_groupon")) {
                place.hasGroupon = (json.getInt("has_groupon") == 1) ? true : false;
            }
            if(json.has("has_film_ticket")) {
                place.hasMovie = (json.getInt("has_film_ticket") == 1) ? true : false;
            }
            if(json.has("is_verify")) {
                place.isVerify = (json.getInt("is_verify") == 1) ? true : false;
            }
            // This is the first of two reads of is_repay_point. Here it uses the ==1 rule for
            // isSupportPointReturn.
            if(json.has("is_repay_point")) {
                place.isSupportPointReturn = (json.getInt("is_repay_point") == 1) ? true : false;
            }
            // Doubles are narrowed to float, so level, lat and lng keep only about seven
            // significant digits.
            if(json.has("level")) {
                place.level = (float)json.getDouble("level");
            }
            if(json.has("tel")) {
                place.tel = json.getString("tel");
            }
            // The short key "lat" is read after "latitude" and overrides it when both are present.
            // The "lng" and "longitude" pair below follow the same order.
            if(json.has("latitude")) {
                place.lat = (float)json.getDouble("latitude");
            }
            if(json.has("lat")) {
                place.lat = (float)json.getDouble("lat");
            }
            if(json.has("longitude")) {
                place.lng = (float)json.getDouble("longitude");
            }
            if(json.has("lng")) {
                place.lng = (float)json.getDouble("lng");
            }
            if(json.has("pcc")) {
                place.pcc = json.getInt("pcc");
            }
            if(json.has("tip_count")) {
                place.tipCount = json.getInt("tip_count");
            }
            // The "tips" array is parsed with FeedParser. The single "tip" object and the "photos"
            // array further down use PostParser instead.
            if(json.has("tips")) {
                place.tips = new ListParser<>(new FeedParser()).parse(json.getJSONArray("tips"));
            }
            if(json.has("event_count")) {
                place.eventCount = json.getInt("event_count");
            }
            if(json.has("events")) {
                place.events = new ListParser<>(new EventParser()).parse(json.getJSONArray("events"));
            }
            if(json.has("props")) {
                place.props = new ListParser<>(new PropParser()).parse(json.getJSONArray("props"));
            }
            if(json.has("prefer_count")) {
                place.preferCount = json.getInt("prefer_count");
            }
            if(json.has("groupon_count")) {
                place.grouponCount = json.getInt("groupon_count");
            }
            if(json.has("film_ticket_count")) {
                place.movieCount = json.getInt("film_ticket_count");
            }
            if(json.has("photo_count")) {
                place.photoCount = json.getInt("photo_count");
            }
            if(json.has("visitor_count")) {
                place.visitorCount = json.getInt("visitor_count");
            }
            if(json.has("capture_count")) {
                place.captureCount = json.getInt("capture_count");
            }
            // The "properties" array fills extensions, not props. The "props" key above is a
            // separate array parsed with PropParser.
            if(json.has("properties")) {
                place.extensions = new ListParser<>(new PlaceDetailParser()).parse(json.getJSONArray("properties"));
            }
            // "mayor" must hold a JSON object; a null or array value here throws JSONException.
            if(json.has("mayor")) {
                place.mayor = new UserParser().parse(json.getJSONObject("mayor"));
            }
            if(json.has("tip")) {
                place.tip = new PostParser().parse(json.getJSONObject("tip"));
            }
            if(json.has("photos")) {
                place.photos = new ListParser<>(new PostParser()).parse(json.getJSONArray("photos"));
            }
            if(json.has("crown_date")) {
                place.crownDate = json.getLong("crown_date");
            }
            if(json.has("is_have_branch")) {
                place.hasOtherBranch = (json.getInt("is_have_branch") == 1) ? true : false;
            }
            if(json.has("is_belong_brand")) {
                place.isBrandable = (json.getInt("is_belong_brand") == 1) ? true : false;
            }
            if(json.has("is_brand_member")) {
                place.isBrandMember = (json.getInt("is_brand_member") == 1) ? true : false;
            }
            if(json.has("brand_id")) {
                place.brandId = json.getString("brand_id");
            }
            if(json.has("member_card_id")) {
                place.memberCardId = json.getString("member_card_id");
            }
            if(json.has("brand_member_card_count")) {
                place.brandMemberCardCount = json.getInt("brand_member_card_count");
            }

            if(json.has("background_uri")) {
                place.backgroundUri = json.getString("background_uri");
            }
            if(json.has("product_count")) {
                place.productCount = json.getInt("product_count");
            }
            if(json.has("products")) {
                place.products = new ListParser<>(new ProductParser()).parse(json.getJSONArray("products"));
            }
            if(json.has("at_collection_count")) {
                place.placeCollectionCount = json.getInt("at_collection_count");
            }
            if(json.has("collections")) {
                place.collections = new ListParser<>(new PlaceCollectionParser()).parse(json.getJSONArray("collections"));
            }
            if(json.has("point")) {
                place.point = json.getInt("point");
            }
            if(json.has("expected_return")) {
                place.expectedPoint = json.getInt("expected_return");
            }
            if(json.has("rob_count")) {
                place.robCount = json.getInt("rob_count");
            }
            if(json.has("levy_type")) {
                place.levyType = json.getInt("levy_type");
            }
            // This second read uses a nonzero test instead of ==1. A value of 2 therefore leaves
            // isSupportPointReturn false but sets isRepayPoint true.
            if(json.has("is_repay_point")) {
                place.isRepayPoint = json.getInt("is_repay_point") == 0 ? false : true;
            }
            // The generic "content" key lands in recommendContent.
            if(json.has("content")) {
                place.recommendContent = json.getString("content");
            }
		}
		// Returns the nested result for wrappers or the filled instance otherwise, so the result
		// is never null.
		return place; 
	}

}

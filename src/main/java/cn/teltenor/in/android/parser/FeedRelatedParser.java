package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.FeedRelated;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a FeedRelated with its type and whichever related object the JSON carries: a post, an
 * item, a product, a place collection or a point ticket.
 */
public class FeedRelatedParser extends AbstractParser<FeedRelated> {
   @Override
   public FeedRelated parse(JSONObject json) throws JSONException {
      FeedRelated feedRelated = new FeedRelated();

      if (json.has("item_type")) {
         // item_type is stored as type.
         feedRelated.type = json.getInt("item_type");
      }

      if (json.has("post")) {
         // The nested post goes to FeedParser, which can unwrap one more post key inside it.
         feedRelated.feed = new FeedParser().parse(json.getJSONObject("post"));
      }

      if (json.has("item")) {
         // Both item and props fill prop.
         feedRelated.prop = new PropParser().parse(json.getJSONObject("item"));
      }

      if (json.has("product")) {
         feedRelated.product = new ProductParser().parse(json.getJSONObject("product"));
      }

      if (json.has("props")) {
    	  // Because props is read after item, it wins when both are present: {item: A, props: B}
    	  // leaves prop parsed from B.
    	  feedRelated.prop = new PropParser().parse(json.getJSONObject("props"));
      }
      
      if (json.has("place_collection")) {
    	  feedRelated.placeCollection = new PlaceCollectionParser().parse(json.getJSONObject("place_collection"));
      }
      
      if (json.has("point_ticket")) {
    	  feedRelated.pointTicket = new PointTicketParser().parse(json.getJSONObject("point_ticket"));
      }
      
      return feedRelated;
   }
}

/*
 * Builds an Ad from JSON, first unwrapping an optional news object.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class AdParser extends AbstractParser<Ad> {
   @Override
   public Ad parse(JSONObject json) throws JSONException {
      Ad ad = new Ad();

      // With a news key, the fresh Ad is discarded and the inner object is parsed again by
      // recursion, so any keys next to news are ignored and nested wrappers are peeled one by one.
      if (json.has("news")) {
         ad = parse(json.getJSONObject("news"));
      } else {
         if (json.has("title")) {
            ad.title = json.getString("title");
         }

         if (json.has("image")) {
            ad.imageUri = json.getString("image");
         }

         if (json.has("id")) {
            ad.id = json.getInt("id");
         }

         if (json.has("description")) {
            ad.description = json.getString("description");
         }

         if (json.has("outside_url")) {
            ad.hyperLink = json.getString("outside_url");
         }
      }

      return ad;
   }
}

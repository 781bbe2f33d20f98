/*
 * Builds a Banner, unwrapping an optional banner object first.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Banner;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerParser extends AbstractParser<Banner> {
   @Override
   public Banner parse(JSONObject json) throws JSONException {
      Banner banner = new Banner();

      // With a banner key, only the inner object is used; keys beside it are dropped.
      if (json.has("banner")) {
         banner = parse(json.getJSONObject("banner"));
      } else {
         if (json.has("image_uri")) {
             // The image_uri key goes into imageUrl.
             banner.imageUrl = json.getString("image_uri");
         }

         if (json.has("hyper_link")) {
            banner.hyperLink = json.getString("hyper_link");
         }

         if (json.has("name")) {
            banner.name = json.getString("name");
         }

         if (json.has("title")) {
            banner.title = json.getString("title");
         }
      }

      return banner;
   }
}

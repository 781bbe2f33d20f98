package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Count;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Count from the JSON counters, renaming the keys into the model's short fields.
 */
public class CountParser extends AbstractParser<Count> {
   @Override
   public Count parse(JSONObject json) throws JSONException {
      Count obj = new Count();

      if (json.has("pm_count")) {
         obj.pm_count = json.getInt("pm_count");
      }

      if (json.has("notif_count")) {
         // notif_count maps to sm_count, the same pairing that max_system_id uses for max_sm_id
         // below.
         obj.sm_count = json.getInt("notif_count");
      }

      if (json.has("reply_count")) {
         // reply_count maps to rm_count and global_count to gm_count.
         obj.rm_count = json.getInt("reply_count");
      }
      
      if (json.has("global_count")) {
         obj.gm_count = json.getInt("global_count");
      }

      if (json.has("max_system_id")) {
         // Each max id is read only when its key is present, so a missing key leaves the field at
         // its default.
         obj.max_sm_id = json.getInt("max_system_id");
      }

      if (json.has("max_reply_id")) {
         obj.max_rm_id = json.getInt("max_reply_id");
      }

      if (json.has("max_pm_id")) {
         obj.max_pm_id = json.getInt("max_pm_id");
      }
      
      if (json.has("max_global_id")) {
         obj.max_gm_id = json.getInt("max_global_id");
      }
      
      if (json.has("count")) {
         // The plain count key becomes feed_count.
         obj.feed_count = json.getInt("count");
      }

      return obj;
   }
}

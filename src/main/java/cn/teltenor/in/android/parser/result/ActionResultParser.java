/*
 * Builds an ActionResult from a response object. Each known key is copied only when present, so
 * absent keys leave the model's defaults. The effctions array is turned, element by element, into
 * ActionResultItem entries that hold text, an icon and a link.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.result.ActionResult;
import cn.teltenor.in.android.model.result.ActionResult.ActionResultItem;
import cn.teltenor.in.android.parser.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionResultParser extends AbstractParser<ActionResult> {

	@Override
	public ActionResult parse(JSONObject obj) throws JSONException {
		ActionResult result = new ActionResult();
		if (obj.has("success")) {
			// Success is read as an integer flag: 1 gives true and any other number gives false. A
			// non-numeric value makes getInt throw JSONException out of parse.
			result.isSuccess = obj.getInt("success") == 1;
		}
		if (obj.has("extension")) {
			result.robMayorSuccessRate = obj.getString("extension");
		}
		if (obj.has("place_added_point")) {
			result.placeAddedPoint = obj.getInt("place_added_point");
		}
		if (obj.has("effctions")) {
			// The list is created only when effctions is present; without that key mResultItems is
			// left as the model sets it.
			result.mResultItems = new IcdList<ActionResultItem>();
			JSONArray array = obj.getJSONArray("effctions");
			for (int i = 0; i < array.length(); i++) {
				ActionResultItem item = new ActionResultItem();
				// obj is reused for each array element, so after this loop it no longer points at
				// the top-level object. Top-level keys must therefore be read before the loop.
				obj = array.getJSONObject(i);
				if (obj.has("content")) {
					item.content = obj.getString("content");
				}
				if (obj.has("icon_uri")) {
					item.iconUri = obj.getString("icon_uri");
				}
				if (obj.has("related_hyper_link")) {
					item.link = obj.getString("related_hyper_link");
				}
				result.mResultItems.add(item);
			}
			return result;
		}
		return result;
	}

}

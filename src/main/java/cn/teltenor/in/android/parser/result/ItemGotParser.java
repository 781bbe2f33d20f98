/*
 * Parses an item-received payload into ItemGot. It calls itself to unwrap a props_got or an
 * object-valued message wrapper before reading the flat fields.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.ItemGot;
import cn.teltenor.in.android.parser.AbstractParser;
import cn.teltenor.in.android.parser.PropParser;
import cn.teltenor.in.android.parser.UserParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemGotParser extends AbstractParser<ItemGot> {

	public ItemGot parse(JSONObject obj) throws JSONException {
		ItemGot result = new ItemGot();
		if (obj.has("props_got")) {
			// Recurses on the inner object. The result replaces the empty ItemGot, and the outer
			// object's other keys are not read.
			result = parse(obj.getJSONObject("props_got"));
		} else {
			// If message is a string, getJSONObject throws and the empty catch falls through to
			// the flat fields. Any failure inside the nested parse is swallowed the same way.
			try {
				if (obj.has("message")) {
					result = parse(obj.getJSONObject("message"));
					return result;
				}
			} catch (Exception e) {
			}
			if (obj.has("props_message_id")) {
				result.id = obj.getInt("props_message_id");
			}
			// id is read after props_message_id, so when both exist id wins.
			if (obj.has("id")) {
				result.id = obj.getInt("id");
			}
			if (obj.has("props")) {
				result.prop = new PropParser().parse(obj.getJSONObject("props"));
			}
			if (obj.has("from")) {
				result.from = new UserParser().parse(obj.getJSONObject("from"));
			}
			if (obj.has("message")) {
				result.message = obj.getString("message");
			}
			if (obj.has("status")) {
				// Only status 1 marks the item as in the bag.
				result.isInBag = obj.getInt("status") == 1;
			}
		}
		return result;
	}

}

package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Bag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Bag entry, copying each present key; missing keys keep their defaults.
 */
public class BagParser extends AbstractParser<Bag> {
	@Override
	public Bag parse(JSONObject json) throws JSONException {
		Bag bag = new Bag();

		if (json.has("id")) {
			bag.id = json.getInt("id");
		}

		if (json.has("item_type")) {
			bag.itemType = json.getInt("item_type");
		}

		if (json.has("item_name")) {
			bag.itemName = json.getString("item_name");
		}

		if (json.has("item_id")) {
			// item_id is read as a string even though id and item_type are read as ints.
			bag.itemId = json.getString("item_id");
		}

		if (json.has("item_icon_uri")) {
			bag.itemIconUri = json.getString("item_icon_uri");
		}

		if (json.has("item_recycle_price")) {
			bag.itemRecyclePrice = json.getInt("item_recycle_price");
		}

		return bag;
	}
}

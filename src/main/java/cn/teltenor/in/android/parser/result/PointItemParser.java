/*
 * Converts one entry of a points array into a PointItem holding its integer point and its
 * description text. Either key may be absent, and then the field keeps the model default.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.PointItem;
import cn.teltenor.in.android.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PointItemParser extends AbstractParser<PointItem> {

	@Override
	public PointItem parse(JSONObject obj) throws JSONException {
		PointItem pointItem = new PointItem();
		if (obj.has("point")) {
			pointItem.point = obj.getInt("point");
		}
		if (obj.has("description")) {
			pointItem.desc = obj.getString("description");
		}
		return pointItem;
	}

}

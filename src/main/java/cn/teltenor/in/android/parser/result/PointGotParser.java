/*
 * Reads a points_got object into PointGot. all_point becomes total, and each element of the array
 * key is turned into a PointItem by PointItemParser through ListParser. Without array, pointItems
 * keeps the model's default.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.PointGot;
import cn.teltenor.in.android.parser.AbstractParser;
import cn.teltenor.in.android.parser.ListParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointGotParser extends AbstractParser<PointGot> {

	@Override
	public PointGot parse(JSONObject obj) throws JSONException {
		PointGot pointGot = new PointGot();
		if (obj.has("all_point")) {
			pointGot.total = obj.getInt("all_point");
		}
		if (obj.has("array")) {
			JSONArray array = obj.getJSONArray("array");
			pointGot.pointItems = new ListParser<>(
					new PointItemParser()).parse(array);
		}
		return pointGot;
	}

}

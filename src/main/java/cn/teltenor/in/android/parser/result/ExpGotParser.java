/*
 * Reads an exps_got object into ExpGot: all_exp goes to total, before_level to oldLevel and
 * uped_level to upLevel. Each is copied as an integer only if present, so absent keys keep the
 * model defaults.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.ExpGot;
import cn.teltenor.in.android.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpGotParser extends AbstractParser<ExpGot> {

	@Override
	public ExpGot parse(JSONObject obj) throws JSONException {
		ExpGot expGot = new ExpGot();
		if (obj.has("all_exp")) {
			expGot.total = obj.getInt("all_exp");
		}
		if (obj.has("before_level")) {
			expGot.oldLevel = obj.getInt("before_level");
		}
		if (obj.has("uped_level")) {
			expGot.upLevel = obj.getInt("uped_level");
		}
		return expGot;
	}

}

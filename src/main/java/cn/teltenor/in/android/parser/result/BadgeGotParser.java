/*
 * Returns null for every input without reading the object, so any badgeGot field filled through
 * this parser ends up null.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.BadgeGot;
import cn.teltenor.in.android.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeGotParser extends AbstractParser<BadgeGot> {

	@Override
	public BadgeGot parse(JSONObject obj) throws JSONException {
		return null;
	}

}

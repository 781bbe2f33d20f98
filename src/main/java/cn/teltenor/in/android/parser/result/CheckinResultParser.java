/*
 * Assembles a CheckinResult from a check-in response. Nested objects go to the points, experience
 * and badge parsers, and the nearby_friends array goes to a ListParser wrapping UserParser. Each
 * key is optional, so a missing one leaves that field at the model's default. A present key
 * holding the wrong JSON type makes the getter throw JSONException.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.CheckinResult;
import cn.teltenor.in.android.parser.AbstractParser;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.UserParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckinResultParser extends AbstractParser<CheckinResult> {

	@Override
	public CheckinResult parse(JSONObject obj) throws JSONException {
		CheckinResult checkinResult = new CheckinResult();
		if (obj.has("points_got")) {
			JSONObject pointsGotObj = obj.getJSONObject("points_got");
			checkinResult.pointGot = new PointGotParser().parse(pointsGotObj);
		}
		if (obj.has("exps_got")) {
			JSONObject expGotObj = obj.getJSONObject("exps_got");
			checkinResult.expGot = new ExpGotParser().parse(expGotObj);
		}
		if (obj.has("badges_got")) {
			JSONObject badgesGotObj = obj.getJSONObject("badges_got");
			// BadgeGotParser returns null, so badgeGot is null whether or not badges_got is
			// present.
			checkinResult.badgeGot = new BadgeGotParser().parse(badgesGotObj);
		}
		if (obj.has("is_crowned")) {
			// is_crowned is an integer flag where only 1 means crowned.
			checkinResult.isCrowned = obj.getInt("is_crowned") == 1;
		}
		if (obj.has("nearby_friends")) {
			JSONArray array = obj.getJSONArray("nearby_friends");
			checkinResult.nearbyFriends = new ListParser<>(
					new UserParser()).parse(array);
		}
		// The count is read separately from the list and is not checked against its size.
		if (obj.has("nearby_friends_count")) {
			checkinResult.nearbyFriendsCount = obj
					.getInt("nearby_friends_count");
		}
		return checkinResult;
	}

}

/*
 * Reads an avatar-update response into UpdateAvatarResult. It reuses the points, experience and
 * badge parsers for rewards and copies avatar_uri into avatar; every key is optional.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.UpdateAvatarResult;
import cn.teltenor.in.android.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAvatarResultParser extends AbstractParser<UpdateAvatarResult> {

	@Override
	public UpdateAvatarResult parse(JSONObject obj) throws JSONException {
		UpdateAvatarResult result = new UpdateAvatarResult();
		if (obj.has("points_got")) {
			result.pointGot = new PointGotParser().parse(obj
					.getJSONObject("points_got"));
		}
		if (obj.has("exps_got")) {
			result.expGot = new ExpGotParser()
					.parse(obj.getJSONObject("exps_got"));
		}
		if (obj.has("badges_got")) {
			// BadgeGotParser returns null, so badgeGot stays null here.
			result.badgeGot = new BadgeGotParser().parse(obj
					.getJSONObject("badges_got"));
		}
		if (obj.has("avatar_uri")) {
			result.avatar = obj.getString("avatar_uri");
		}
		return result;
	}

}

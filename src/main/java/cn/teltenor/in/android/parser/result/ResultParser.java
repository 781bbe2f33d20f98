/*
 * Builds the general Result returned after actions. Reward objects (points, experience, badges,
 * props) go to their parsers, and the order, ticket user, ticket place and notifications go to
 * model parsers. Every key is tested with has, so absent keys leave fields at the model defaults.
 * A present key with an unexpected type throws JSONException to the caller.
 */
package cn.teltenor.in.android.parser.result;

import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.parser.AbstractParser;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.NotificationParser;
import cn.teltenor.in.android.parser.OrderParser;
import cn.teltenor.in.android.parser.PlaceParser;
import cn.teltenor.in.android.parser.UserParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends AbstractParser<Result> {

	@Override
	public Result parse(JSONObject obj) throws JSONException {
		Result result = new Result();
		if (obj.has("points_got")) {
			result.pointGot = new PointGotParser().parse(obj
					.getJSONObject("points_got"));
		}
		if (obj.has("exps_got")) {
			result.expGot = new ExpGotParser()
					.parse(obj.getJSONObject("exps_got"));
		}
		if (obj.has("badges_got")) {
			result.badgeGot = new BadgeGotParser().parse(obj
					.getJSONObject("badges_got"));
		}
		if (obj.has("props_got")) {
			// Only the inner props_got object is passed on, and ItemGotParser then looks for a
			// further props_got or message inside it.
			result.itemGot = new ItemGotParser().parse(obj
					.getJSONObject("props_got"));
		}
		if (obj.has("avatar_uri")) {
			result.avatarUri = obj.getString("avatar_uri");
		}
		if (obj.has("signature")) {
			// The top-level signature string is kept as the order signature.
			result.orderSignature = obj.getString("signature");
		}
		if (obj.has("order")) {
			result.order = new OrderParser().parse(obj.getJSONObject("order"));
		}
		// item must be an object for this test. If it has some other type, getJSONObject throws
		// JSONException before receipt_message is checked.
		if (obj.has("item") && obj.getJSONObject("item").has("receipt_message")) {
			result.resultMessage = obj.getJSONObject("item").getString("receipt_message");
		}
		if (obj.has("ticket")) {
			// Each of user, place and id in the ticket is read independently, so a ticket with
			// only an id still sets pointTicketId.
			JSONObject ticket = obj.getJSONObject("ticket");
			if (ticket.has("user")) {
				result.user = new UserParser().parse(ticket.getJSONObject("user"));
			}
			if (ticket.has("place")) {
				result.place = new PlaceParser().parse(ticket.getJSONObject("place"));
			}
			if (ticket.has("id")) {
				result.pointTicketId = ticket.getInt("id");
			}
		}
		if (obj.has("notifications")) {
			JSONArray array = obj.getJSONArray("notifications");
			result.notifications = new ListParser<>(new NotificationParser()).parse(array);
		}
		return result;
	}

}

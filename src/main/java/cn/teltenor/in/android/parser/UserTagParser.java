/*
 * Builds a UserTag from one JSON object, leaving id or name null when its key is absent, so a
 * missing key never throws.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.UserTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性标签解析器
 * 
 * The id is read as a string, whatever its JSON type.
 */
public class UserTagParser extends AbstractParser<UserTag> {
	@Override
	public UserTag parse(JSONObject json) throws JSONException {
		UserTag tag = new UserTag();
		if (json.has("id")) {
			tag.id = json.getString("id");
		}
		// 标签名
		if (json.has("name")) {
			tag.name = json.getString("name");
		}
		return tag;
	}
}

/*
 * Builds a UserRemark from a JSON object, taking the user id from "m_uid" and the remark text from
 * "mnemonic" when each is present.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.UserRemark;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户备注解析器
 * 
 *
 */
public class UserRemarkParser extends AbstractParser<UserRemark> {
	@Override
	public UserRemark parse(JSONObject json) throws JSONException {
		UserRemark remark = new UserRemark();
		// 用户id
		if (json.has("m_uid")) {
			// "m_uid" is read as an int, so a value that is not numeric makes getInt throw and the
			// whole remark fails.
			remark.uid = json.getInt("m_uid");
		}
		// 备注
		if (json.has("mnemonic")) {
			remark.remark = json.getString("mnemonic");
		}
		return remark;
	}
}

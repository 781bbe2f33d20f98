/*
 * Builds a SystemMessage from a notification JSON object. The top-level keys fill the content,
 * date, link and id fields. The type and target item id are read only from inside a nested
 * "related_item" object.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.SystemMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息解析器
 * 
 *
 */
public class SystemMessageParser extends AbstractParser<SystemMessage> {
	@Override
	public SystemMessage parse(JSONObject json) throws JSONException {
		SystemMessage systemMessage = new SystemMessage();
		if (json.has("content")) {
			systemMessage.content = json.getString("content");
		}
		if (json.has("create_date")) {
			systemMessage.createDate = json.getLong("create_date");
		}
		if (json.has("related_item")) {
			// getJSONObject throws JSONException if "related_item" is present but not an object.
			// Its missing inner keys simply leave type and itemId unset.
			JSONObject relatedItemJSONObject = json.getJSONObject("related_item");
			if (relatedItemJSONObject.has("item_type")) {
				systemMessage.type = relatedItemJSONObject.getInt("item_type");
			}
			if (relatedItemJSONObject.has("item_id")) {
				systemMessage.itemId = relatedItemJSONObject.getString("item_id");
			}
		}
		if (json.has("related_hyper_link")) {
			systemMessage.link = json.getString("related_hyper_link");
		}
		// 通知的id
		if (json.has("id")) {
			// The top-level "id" is stored in sid.
			systemMessage.sid = json.getInt("id");
		}
		return systemMessage;
	}
}

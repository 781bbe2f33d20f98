/*
 * Turns the system configuration JSON into a SystemInfo by copying each key that is present into
 * its matching field. Keys that are missing keep the field defaults. The "shortcuts" array is
 * handed to a ListParser that wraps a ShortcutParser, so each entry goes through the shortcut
 * rules, including unwrapping. Any getter that meets a value it cannot convert throws
 * JSONException, and that abandons the whole SystemInfo, not just the one field.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Shortcut;
import cn.teltenor.in.android.model.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统配置信息解析器
 * 
 *
 */
public class SystemInfoParser extends AbstractParser<SystemInfo> {
	@Override
	public SystemInfo parse(JSONObject json) throws JSONException {
		SystemInfo systemInfo = new SystemInfo();
		if (json.has("web_poi_uri")) {
			systemInfo.webPoiUri = json.getString("web_poi_uri");
		}
		if (json.has("web_post_uri")) {
			systemInfo.webPostUri = json.getString("web_post_uri");
		}
		if (json.has("find_password_uri")) {
			systemInfo.webFindPwdUri = json.getString("find_password_uri");
		}
		if (json.has("product_legal_uri")) {
			systemInfo.webProductLegalUri = json.getString("product_legal_uri");
		}
		if (json.has("faq_uri")) {
			systemInfo.webFAQUri = json.getString("faq_uri");
		}
		if (json.has("event_host_uri")) {
			systemInfo.webEventHostUri = json.getString("event_host_uri");
		}
		// 备注最后更新时间
		if (json.has("mnemonic_last_update")) {
			// This is read as a long, not an int, so large timestamp-sized values are kept without
			// overflow.
			systemInfo.remarkLastUpdate = json.getLong("mnemonic_last_update");
		}
		// 积分规则网页版URL
		if (json.has("point_guide_uri")) {
			systemInfo.pointGuideUri = json.getString("point_guide_uri");
		}
		// 用户协议网页版URL
		if (json.has("in_norm_uri")) {
			systemInfo.webUserRuleUri = json.getString("in_norm_uri");
		}
		// 市长课税时间
		if (json.has("mayor_levy_time")) {
			// The three mayor values that follow are all plain ints. They are stored as given,
			// with no range check, so zero or negative numbers pass through unchanged.
			systemInfo.mayorLevyTime = json.getInt("mayor_levy_time");
		}
		// 市长课税最小积分限制
		if (json.has("mayor_levy_pt_floor")) {
			systemInfo.mayorLevyMinPoint = json.getInt("mayor_levy_pt_floor");
		}
		// 市长课税活跃度积分
		if (json.has("mayor_active_pt")) {
			systemInfo.mayorActivePoint = json.getInt("mayor_active_pt");
		}
		// 首页快捷入口
		if (json.has("shortcuts")) {
			// A fresh ShortcutParser and ListParser are built for each call, so no parser state
			// carries over between SystemInfo parses. getJSONArray throws if "shortcuts" holds
			// something other than an array.
			systemInfo.shortcuts = new ListParser<Shortcut>(new ShortcutParser())
					.parse(json.getJSONArray("shortcuts"));
		}
		// 启动图
		if (json.has("index_image_uri")) {
			systemInfo.startImageUri = json.getString("index_image_uri");
		}
		// 头部图片
		if (json.has("head_image_uri")) {
			systemInfo.headImageUri = json.getString("head_image_uri");
		}
		// 电子贵宾卡图片链接
		if (json.has("card_image_uri")) {
			systemInfo.cardImageUri = json.getString("card_image_uri");
		}
		return systemInfo;
	}
}

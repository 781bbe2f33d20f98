/*
 * Builds a TopBanner from a banner JSON object. Each key that is present fills its field, and two
 * alternative keys can both supply the image address.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.TopBanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页的头部Banner解析器
 * 
 *
 */
public class TopBannerParser extends AbstractParser<TopBanner> {
	@Override
	public TopBanner parse(JSONObject json) throws JSONException {
		TopBanner banner = new TopBanner();
		if (json.has("title")) {
			banner.title = json.getString("title");
		}
		if (json.has("image")) {
			banner.picUrl = json.getString("image");
		}
		// "picurl" is checked after "image", so when both are present the banner keeps the
		// "picurl" value.
		if (json.has("picurl")) {
			banner.picUrl = json.getString("picurl");
		}
		if (json.has("id")) {
			banner.id = json.getString("id");
		}
		if (json.has("outside_url")) {
			banner.hyperLink = json.getString("outside_url");
		}
		return banner;
	}
}

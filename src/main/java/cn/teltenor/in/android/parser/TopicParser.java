/*
 * Builds a Topic from a JSON object. It unwraps a "topic" key by recursion, or else copies scalar
 * fields. The "hots" and "posts" arrays are parsed into feed lists through ListParser with
 * FeedParser.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Topic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现话题解析器
 * 
 *
 */
public class TopicParser extends AbstractParser<Topic> {
	@Override
	public Topic parse(JSONObject json) throws JSONException {
		// When the input is wrapped, this instance is thrown away and replaced by the result of
		// the recursive call.
		Topic topic = new Topic();
		if (json.has("topic")) {
			topic = parse(json.getJSONObject("topic"));
		} else {
			// ID
			if (json.has("id")) {
				topic.id = json.getInt("id");
			}
			// 主题
			if (json.has("subject")) {
				topic.subject = json.getString("subject");
			}
			// 真实热度
			if (json.has("real_heat")) {
				topic.realHot = json.getInt("real_heat");
			}
			// 图片地址
			if (json.has("image_uri")) {
				topic.imageUrl = json.getString("image_uri");
			}
			// 描述
			if (json.has("description")) {
				topic.description = json.getString("description");
			}
			// 总数量
			if (json.has("total_count")) {
				topic.totalCount = json.getInt("total_count");
			}
			// 热门的动态
			if (json.has("hots")) {
				// Each list gets its own FeedParser instance. A missing key leaves the list field
				// at its default instead of an empty list.
				topic.hots = new ListParser<>(new FeedParser()).parse(json
						.getJSONArray("hots"));
			}
			// 最新的动态
			if (json.has("posts")) {
				topic.posts = new ListParser<>(new FeedParser()).parse(json
						.getJSONArray("posts"));
			}
		}
		return topic;
	}
}

/*
 * Parses a News item, unwrapping a news envelope by recursion or else copying scalar fields, then
 * building the picture list with ListParser over NewsDetailPicParser and the evaluation with
 * EvaluateParser. Nested parsers run on the nested JSON, so their failures surface as
 * JSONException from this call.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.News;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsParser extends AbstractParser<News> {

    @Override
    public News parse(JSONObject json) throws JSONException {
        News obj = new News();
        if (json.has("news")) {
            obj = parse(json.getJSONObject("news"));
        } else {
            if (json.has("title")) {
                obj.title = json.getString("title");
            }
            if (json.has("picurl")) {
                obj.picurl = json.getString("picurl");
            }
            if (json.has("id")) {
                obj.id = json.getInt("id");
                obj.hyperLink = "innews://" + obj.id + "?refer=home";
            }
            if (json.has("content")) {
                obj.content = json.getString("content");
            }
            if (json.has("comefrom")) {
                obj.comeFrom = json.getString("comefrom");
            }
            if (json.has("createTime")) {
                obj.createTime = json.getLong("createTime");
            }
            if (json.has("updateTime")) {
                obj.updateTime = json.getLong("updateTime");
            }
            if (json.has("comefrom")) {
                obj.comeFrom = json.getString("comefrom");
            }
            if (json.has("pics")) {
                // Here pics must be an array, each element of which goes to NewsDetailPicParser,
                // unlike the pics object that NewsDetailPicParser itself unwraps.
                obj.detailPics = new ListParser<>(new NewsDetailPicParser())
                        .parse(json
                                .getJSONArray("pics"));
            }
            if (json.has("evaluate")) {
                obj.evaluate = new EvaluateParser().parse(json.getJSONObject("evaluate"));
            }
        }
        return obj;
    }

}

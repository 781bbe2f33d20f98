/*
 * Produces a NewsDetailPic from JSON: a pics object is unwrapped recursively, otherwise title,
 * picurl as the large image and picurl_t as the small image are copied when present, and absent
 * keys leave their fields at defaults.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.NewsDetailPic;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailPicParser extends AbstractParser<NewsDetailPic> {

    @Override
    public NewsDetailPic parse(JSONObject json) throws JSONException {
        NewsDetailPic obj = new NewsDetailPic();
        if (json.has("pics")) {
            obj = parse(json.getJSONObject("pics"));
        } else {
            if (json.has("title")) {
                obj.title = json.getString("title");
            }
            if (json.has("picurl")) {
                obj.bigPicUri = json.getString("picurl");
            }
            if (json.has("picurl_t")) {
                obj.smallPicUri = json.getString("picurl_t");
            }
        }
        return obj;
    }

}

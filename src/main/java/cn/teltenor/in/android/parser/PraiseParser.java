/*
 * Fills a Praise notice from the praise count, read flag, link, text and the user under
 * "last_user", which is parsed with UserParser. Each key is optional, and the read flag is true
 * only when its value is exactly 1.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Praise;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseParser extends AbstractParser<Praise> {

    @Override
    public Praise parse(final JSONObject json) throws JSONException {
        final Praise object = new Praise();
        if(json.has("praise_count")) {
            object.count = json.getInt("praise_count");
        }
        if(json.has("is_read")) {
            object.isRead = (json.getInt("is_read") == 1) ? true : false;
        }
        if(json.has("hyper_link")) {
            object.link = json.getString("hyper_link");
        }
        if(json.has("content")) {
            object.content = json.getString("content");
        }
        if(json.has("last_user")) {
            object.lastUser = new UserParser().parse(json.getJSONObject("last_user"));
        }
        return object;
    }

}

/*
 * Builds a CDInfoChannel from JSON, unwrapping an optional page_data object.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.CDInfoChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class CDInfoChannelParser extends AbstractParser<CDInfoChannel> {
    @Override
    public CDInfoChannel parse(JSONObject json) throws JSONException {
        CDInfoChannel obj = new CDInfoChannel();

        // With a page_data key, the outer id, title and description are never read, since the
        // recursive call parses only the inner object.
        if (json.has("page_data")) {
            obj = parse(json.getJSONObject("page_data"));
        } else {
            if (json.has("id")) {
                obj.id = json.getInt("id");
            }

            if (json.has("title")) {
                obj.title = json.getString("title");
            }

            if (json.has("description")) {
                obj.description = json.getString("description");
            }
        }

        return obj;
    }
}

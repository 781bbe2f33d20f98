/*
 * Builds a Message from JSON, recursing into a msg envelope when present, otherwise reading
 * sender, creation time, content and id; the sender object is parsed by UserParser.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends AbstractParser<Message> {

    @Override
    public Message parse(JSONObject json) throws JSONException {
        Message obj = new Message();
        if (json.has("msg")) {
            obj = parse(json.getJSONObject("msg"));
        } else {
            if (json.has("from")) {
                obj.user = new UserParser().parse(json.getJSONObject("from"));
            }
            if (json.has("create_date")) {
                obj.createdDate = json.getLong("create_date");
            }
            if (json.has("content")) {
                obj.content = json.getString("content");
            }
            if (json.has("id")) {
                obj.sid = json.getInt("id");
            }
            if (json.has("from_me")) {
                // from_me counts as true only when it equals 1; any other number, such as 0 or 2,
                // gives false.
                obj.isFromMe = json.getInt("from_me") == 1;
            }
        }
        return obj;
    }

}

package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Conversation summary: its last message, the other user and the unread count.
 */
public class ConversationParser extends AbstractParser<Conversation> {
    @Override
    public Conversation parse(JSONObject json) throws JSONException {
        Conversation obj = new Conversation();

        if (json.has("id")) {
            // The id is kept as the id of the last message.
            obj.lastMsgId = json.getString("id");
        }

        if (json.has("other")) {
            // The other party's user object goes through UserParser.
            obj.contact = new UserParser().parse(json.getJSONObject("other"));
        }

        if (json.has("content")) {
            obj.lastSummary = json.getString("content");
        }

        if (json.has("create_date")) {
            obj.lastCreatedDate = json.getLong("create_date");
        }

        if (json.has("from_me")) {
            // from_me is true only for 1.
            obj.lastIsFromMe = json.getInt("from_me") == 1;
        }

        if (json.has("new_count")) {
            // new_count becomes the unread count, left at its default when absent.
            obj.unreadCount = json.getInt("new_count");
        }

        return obj;
    }
}

/*
 * Parses a reply into Reply, first unwrapping a "reply" wrapper recursively and ignoring the outer
 * object's other keys. The author ("user") and the user being answered ("related_user") are parsed
 * with separate UserParser instances, and the remaining keys are copied as scalars.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Reply;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyParser extends AbstractParser<Reply> {

    @Override
    public Reply parse(final JSONObject json) throws JSONException {
        Reply reply = new Reply();
        if(json.has("reply")) {
            reply = parse(json.getJSONObject("reply"));
        } else {
            if(json.has("user")) {
                reply.user = new UserParser().parse(json.getJSONObject("user"));
            }
            if(json.has("related_user")) {
                reply.replyUser = new UserParser().parse(json.getJSONObject("related_user"));
            }
            if(json.has("id")) {
                reply.id = json.getInt("id");
            }
            if(json.has("prm_id")) {
                reply.replyMessageId = json.getInt("prm_id");
            }
            if(json.has("content")) {
                reply.content = json.getString("content");
            }
            if(json.has("create_date")) {
                reply.createdDate = json.getLong("create_date");
            }
            if(json.has("item_id")) {
                reply.itemId = json.getInt("item_id");
            }
            if(json.has("item_type")) {
                reply.itemType = json.getInt("item_type");
            }
            // is_replyed is true only for exactly 1; any other integer gives false.
            if(json.has("is_replyed")) {
                reply.isReplyed = (json.getInt("is_replyed") == 1) ? true : false;
            }
        }
        return reply;
    }

}

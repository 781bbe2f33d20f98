/*
 * Parses a post, either a tip or a photo, into Post. Wrapper keys are checked with "tip" before
 * "photo", and the first one found is unwrapped recursively; otherwise the object's own keys are
 * read. The author and place go to new UserParser and PlaceParser instances. PlaceParser calls
 * back into PostParser for a place's tip and photos, so recursion depth follows the nesting of the
 * JSON.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Post;

import org.json.JSONException;
import org.json.JSONObject;

public class PostParser extends AbstractParser<Post> {

    @Override
    public Post parse(final JSONObject json) throws JSONException {
        Post post = new Post();
        // An object holding both "tip" and "photo" is parsed from "tip" only.
        if(json.has("tip")) {
            post = parse(json.getJSONObject("tip"));
        } else if(json.has("photo")) {
            post = parse(json.getJSONObject("photo"));
        } else {
            if(json.has("user")) {
                post.user = new UserParser().parse(json.getJSONObject("user"));
            }
            if(json.has("place")) {
                post.place = new PlaceParser().parse(json.getJSONObject("place"));
            }
            if(json.has("id")) {
                post.id = json.getInt("id");
            }
            if(json.has("content")) {
                post.content = json.getString("content");
            }
            if(json.has("create_date")) {
                post.createdDate = json.getLong("create_date");
            }
            if(json.has("praise_count")) {
                post.praiseCount = json.getInt("praise_count");
            }
            if(json.has("reply_count")) {
                post.replyCount = json.getInt("reply_count");
            }
            if(json.has("share_count")) {
                post.shareCount = json.getInt("share_count");
            }
            // Flags count as set only for exactly 1; any other integer gives false.
            if(json.has("is_praised")) {
                post.isPraised = (json.getInt("is_praised") == 1) ? true : false;
            }
            if(json.has("is_favorite")) {
                post.isFavorite = (json.getInt("is_favorite") == 1) ? true : false;
            }
            if(json.has("level")) {
                post.level = (float)json.getDouble("level");
            }
            if(json.has("pcc")) {
                post.pcc = json.getInt("pcc");
            }
            if(json.has("photo_uri")) {
                post.photoUri = json.getString("photo_uri");
            }
            if(json.has("photo_thumb_uri")) {
                post.photoThumbUri = json.getString("photo_thumb_uri");
            }
            // "reply_list" is fetched as a JSON object, not an array, and given to ListParser with
            // ReplyParser. An array value here throws JSONException.
            if(json.has("reply_list")) {
                post.replies = new ListParser<>(new ReplyParser()).parse(json.getJSONObject("reply_list"));
            }
        }
        return post;
    }

}

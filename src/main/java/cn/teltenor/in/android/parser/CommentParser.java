package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Comment from JSON, unwrapping an optional comment object first.
 */
public class CommentParser extends AbstractParser<Comment> {
   @Override
   public Comment parse(JSONObject json) throws JSONException {
      Comment comment = new Comment();

      // With a comment key, only the inner object's content, userName and createtime are used.
      if (json.has("comment")) {
         comment = parse(json.getJSONObject("comment"));
      } else {
         if (json.has("content")) {
            comment.content = json.getString("content");
         }

         if (json.has("userName")) {
            comment.userName = json.getString("userName");
         }

         if (json.has("createtime")) {
            comment.createdDate = json.getLong("createtime");
         }
      }

      return comment;
   }
}

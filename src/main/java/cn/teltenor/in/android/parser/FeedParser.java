/*
 * Builds a Feed from a post object, unwrapping an optional post key first. Nested parts go to
 * other parsers: users to UserParser, the detail to FeedDetailParser, the related item to
 * FeedRelatedParser, the place to PlaceParser, and user arrays to ListParser with UserParser.
 * related_feed is parsed by a new FeedParser, so a feed can nest another feed, wrapped in its own
 * post key as in the sample above. Each key is read on its own, and absent keys keep their
 * defaults.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Feed;

import org.json.JSONException;
import org.json.JSONObject;

/*
"post":{
   "id":22741,
   "content":"aa[em_8]",
   "user":{

   },
   "type":0,
   "place":{

   },
   "stamp_count":0,
   "praise_count":0,
   "reply_count":0,
   "share_count":0,
   "create_date":1354668829,
   "is_appraise":0,
   "mentions":[

   ],
   "app":"aa[em_8]",
   "appraisers":[

   ],
   "level": 100,
   "pcc": 65153,
   "photo_uri":"...",
   "related_feed"=>{"post"=>{}}
}

*/

public class FeedParser extends AbstractParser<Feed> {
    @Override
    public Feed parse(JSONObject json) throws JSONException {
        Feed feed = new Feed();

        // With a post key, the object is parsed again by recursion and every other outer key is
        // ignored.
        if (json.has("post")) {
            feed = parse(json.getJSONObject("post"));
        } else {
            if (json.has("id")) {
                feed.id = json.getInt("id");
            }

            if (json.has("user")) {
                // The author, the related user and each list entry below are all built by
                // UserParser.
                feed.user = new UserParser().parse(json.getJSONObject("user"));
            }
            
            if (json.has("detail_object")) {
               feed.detail = new FeedDetailParser().parse(json.getJSONObject("detail_object"));
            }
            
            if (json.has("related_item")) {
               // FeedRelatedParser reads its own post object through FeedParser, which gives a
               // second route by which feeds can nest.
               feed.related = new FeedRelatedParser().parse(json.getJSONObject("related_item"));
            }
            
            if (json.has("related_user")) {
               feed.relatedUser = new UserParser().parse(json.getJSONObject("related_user"));
            }

            if (json.has("place")) {
               feed.place =  new PlaceParser().parse(json.getJSONObject("place"));
            }
            
            if (json.has("level")) {
               feed.level = json.getInt("level");
            }
            
            if (json.has("pcc")) {
               feed.pcc = json.getInt("pcc");
            }

            if (json.has("related_feed")) {
                // A new FeedParser goes through the same post unwrap, so a related feed written as
                // related_feed: {post: {...}} fills subFeed from the inner object.
                feed.subFeed = new FeedParser().parse(json.getJSONObject("related_feed"));
            }

            if (json.has("type")) {
               feed.type = json.getInt("type");
            }

            if (json.has("create_date")) {
               // create_date is read as a long.
               feed.createdDate = json.getLong("create_date");
            }

            if (json.has("content")) {
               feed.content = json.getString("content");
            }

            if (json.has("photo_uri")) {
               feed.photoUri = json.getString("photo_uri");
            }

            if (json.has("photo_thumb_uri")) {
                feed.photoThumbUri = json.getString("photo_thumb_uri");
            }

            if (json.has("praise_count")) {
               feed.praiseCount = json.getInt("praise_count");
            }

            if (json.has("stamp_count")) {
               feed.stampCount = json.getInt("stamp_count");
            }

            if (json.has("reply_count")) {
               feed.replyCount = json.getInt("reply_count");
            }

            if (json.has("share_count")) {
               feed.shareCount = json.getInt("share_count");
            }

            if (json.has("is_appraise")) {
               // is_appraise stays an int, unlike is_essence below, which becomes a boolean only
               // for 1.
               feed.isAppraise = json.getInt("is_appraise");
            }

            if (json.has("mentions")) {
               // mentions, appraisers and friends each become a separate User list, left unset
               // when the key is absent.
               feed.mentions = new ListParser<>(new UserParser())
               .parse(json.getJSONArray("mentions"));
            }

            if (json.has("appraisers")) {
               feed.appraisers = new ListParser<>(new UserParser())
               .parse(json.getJSONArray("appraisers"));
            }
            
            if (json.has("friends")) {
               feed.friends = new ListParser<>(new UserParser())
               .parse(json.getJSONArray("friends"));
            }

            if (json.has("is_essence")) {
                feed.isEssence = json.getInt("is_essence") == 1;
            }

            if (json.has("essence_score")) {
                feed.essenceScore = json.getInt("essence_score");
            }
            
            if (json.has("points")) {
               feed.points = json.getInt("points");
            }
        }

        return feed;
    }

}

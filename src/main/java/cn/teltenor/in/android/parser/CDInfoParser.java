/*
 * Builds a CDInfo item from JSON, unwrapping an optional areanews object, and hands pictures and
 * evaluation to ListParser with NewsDetailPicParser and to EvaluateParser.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.CDInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CDInfoParser extends AbstractParser<CDInfo> {
   @Override
   public CDInfo parse(JSONObject json) throws JSONException {
      CDInfo cdInfo = new CDInfo();

      // With an areanews key, only the inner object is parsed, by recursion.
      if (json.has("areanews")) {
         cdInfo = parse(json.getJSONObject("areanews"));
      } else {
         if (json.has("title")) {
            cdInfo.title = json.getString("title");
         }

         if (json.has("picurl")) {
            cdInfo.picurl = json.getString("picurl");
         }

         if (json.has("id")) {
            cdInfo.id = json.getInt("id");
            cdInfo.hyperLink = "incdinfo://" + cdInfo.id + "?refer=home";
         }

         if (json.has("content")) {
            cdInfo.content = json.getString("content");
         }

         if (json.has("comefrom")) {
            cdInfo.comeFrom = json.getString("comefrom");
         }

         if (json.has("createTime")) {
            // Both times are read as longs.
            cdInfo.createTime = json.getLong("createTime");
         }

         if (json.has("updateTime")) {
            cdInfo.updateTime = json.getLong("updateTime");
         }

         if (json.has("comefrom")) {
            cdInfo.comeFrom = json.getString("comefrom");
         }

         if (json.has("pics")) {
            cdInfo.detailPics = new ListParser<>((new NewsDetailPicParser())).parse(json.getJSONArray("pics"));
         }

         if (json.has("evaluate")) {
             // EvaluateParser also accepts an object that wraps another evaluate key.
             cdInfo.evaluate = new EvaluateParser().parse(json.getJSONObject("evaluate"));
         }
      }

      return cdInfo;
   }
}

/*
 * Builds an Evaluate with a state and positive and negative counts, unwrapping an optional
 * evaluate object.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Evaluate;

import org.json.JSONException;
import org.json.JSONObject;

/*
 "evaluate": {
 "state": 0,
 "positive": 0,
 "negative": 0
 }
 */

public class EvaluateParser extends AbstractParser<Evaluate> {
   @Override
   public Evaluate parse(JSONObject json) throws JSONException {
      Evaluate evaluate = new Evaluate();

      // With an evaluate key, only the inner object is parsed, by recursion.
      if (json.has("evaluate")) {
         evaluate = parse(json.getJSONObject("evaluate"));
      } else {
         if (json.has("state")) {
            evaluate.state = json.getInt("state");
         }

         if (json.has("negative")) {
            // negative becomes stampCount and positive becomes praiseCount.
            evaluate.stampCount = json.getInt("negative");
         }

         if (json.has("positive")) {
            evaluate.praiseCount = json.getInt("positive");
         }
      }

      return evaluate;
   }
}

/*
 * Reads a LevelInfo from JSON, copying the level number, title and the min_exp and max_exp bounds
 * only when each key exists; getInt throws JSONException if a present value is not numeric.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.LevelInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfoParser extends AbstractParser<LevelInfo> {

    @Override
    public LevelInfo parse(JSONObject json) throws JSONException {
        LevelInfo obj = new LevelInfo();
        if (json.has("level")) {
            obj.level = json.getInt("level");
        }
        if (json.has("title")) {
            obj.title = json.getString("title");
        }
        if (json.has("min_exp")) {
            obj.minExp = json.getInt("min_exp");
        }
        if (json.has("max_exp")) {
            obj.maxExp = json.getInt("max_exp");
        }
        return obj;
    }

}

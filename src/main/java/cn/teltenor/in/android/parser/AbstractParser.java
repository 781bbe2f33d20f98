/*
 * Base for the JSON parsers: the string overload builds a JSONObject and passes it to the
 * subclass's object overload.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.IcdType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends IcdType> implements Parser<T> {
    @Override
    public T parse(String jsonStr) throws JSONException {
        // Malformed text throws JSONException here, before any subclass code runs.
        JSONObject json = new JSONObject(jsonStr);
        return parse(json);
    }

    @Override
    public abstract T parse(JSONObject json) throws JSONException;
}

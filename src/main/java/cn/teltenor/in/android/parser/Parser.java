/*
 * Contract for turning JSON, given either as a parsed object or as a string, into an IcdType
 * model.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.IcdType;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends IcdType> {

    public T parse(JSONObject json) throws JSONException;

    public T parse(String str) throws JSONException;

}

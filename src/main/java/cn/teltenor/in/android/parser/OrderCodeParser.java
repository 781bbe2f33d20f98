/*
 * Maps one JSON order code to an OrderCode with expiry time, code, its secret and status, each set
 * only when the key exists; OrderParser later compares expireDate with the server time and may
 * rewrite status.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.OrderCode;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCodeParser extends AbstractParser<OrderCode> {

    @Override
    public OrderCode parse(JSONObject json) throws JSONException {
        OrderCode obj = new OrderCode();
        if (json.has("expire_date")) {
            obj.expireDate = json.getLong("expire_date");
        }
        if (json.has("code")) {
            obj.code = json.getString("code");
        }
        if (json.has("code_secret")) {
            obj.codeSecret = json.getString("code_secret");
        }
        if (json.has("status")) {
            obj.status = json.getInt("status");
        }
        return obj;
    }

}

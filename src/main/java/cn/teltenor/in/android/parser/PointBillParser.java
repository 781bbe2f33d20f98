/*
 * Builds a PointBill from three groups of entries, "in", "out" and "user_point", each handed to
 * ListParser with PointBillDetailParser. A "bill" wrapper is unwrapped recursively first, and the
 * outer object's own keys are then ignored.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PointBill;

import org.json.JSONException;
import org.json.JSONObject;

public class PointBillParser extends AbstractParser<PointBill> {

    @Override
    public PointBill parse(final JSONObject json) throws JSONException {
        PointBill obj = new PointBill();
        if(json.has("bill")) {
            obj = parse(json.getJSONObject("bill"));
        } else {
            if(json.has("in")) {
                // These three keys are fetched with getJSONObject, so each must hold a JSON
                // object; an array value throws JSONException.
                obj.in = new ListParser<>(new PointBillDetailParser()).parse(json.getJSONObject("in"));
            }
            if(json.has("out")) {
                obj.out = new ListParser<>(new PointBillDetailParser()).parse(json.getJSONObject("out"));
            }
            if(json.has("user_point")) {
                obj.userpoint = new ListParser<>(new PointBillDetailParser()).parse(json.getJSONObject("user_point"));
            }
        }
        return obj;
    }

}

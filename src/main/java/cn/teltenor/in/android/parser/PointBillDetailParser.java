/*
 * Reads a single point bill entry, its description text and point amount, into a fresh
 * PointBillDetail; each key is optional and absent ones keep defaults.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PointBillDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class PointBillDetailParser extends AbstractParser<PointBillDetail> {
    @Override
    public PointBillDetail parse(final JSONObject json) throws JSONException {
        final PointBillDetail object = new PointBillDetail();
        if(json.has("description")) {
            object.description = json.getString("description");
        }
        if(json.has("point")) {
            object.point = json.getInt("point");
        }
        return object;
    }
}

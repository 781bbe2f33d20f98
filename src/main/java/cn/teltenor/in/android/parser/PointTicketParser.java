/*
 * Reads a point ticket's id and point value, unwrapping a "point_ticket" wrapper first; when the
 * wrapper is present only the nested object is read.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PointTicket;

import org.json.JSONException;
import org.json.JSONObject;

public class PointTicketParser extends AbstractParser<PointTicket> {

    @Override
    public PointTicket parse(final JSONObject json) throws JSONException {
        PointTicket obj = new PointTicket();
        if(json.has("point_ticket")) {
            obj = parse(json.getJSONObject("point_ticket"));
        } else {
            if(json.has("id")) {
                obj.id = json.getInt("id");
            }
            if(json.has("point")){
                obj.points=json.getInt("point");
            }
        }
        return obj;
    }

}

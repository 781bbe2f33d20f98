/*
 * Builds an Order from JSON. The one-argument parse reads server_time from the top level, unwraps
 * an optional order object, and passes both to the two-argument parse, which copies the order
 * fields, parses the codes array with OrderCodeParser and then adjusts code statuses against the
 * server time.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.model.OrderCode;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser extends AbstractParser<Order> {

    public int status;

    public int productPrice;

    public String tel;

    public IcdList<OrderCode> codes;

    public Order parse(JSONObject json, long serverTime) throws JSONException {
        Order obj = new Order();
        if (json.has("id")) {
            obj.id = json.getInt("id");
        }
        if (json.has("product_id")) {
            obj.productId = json.getInt("product_id");
        }
        if (json.has("product_name")) {
            obj.productName = json.getString("product_name");
        }
        if (json.has("product_price")) {
            obj.productPrice = json.getInt("product_price");
        }
        if (json.has("create_date")) {
            obj.createDate = json.getLong("create_date");
        }
        if (json.has("pay_date")) {
            obj.payDate = json.getLong("pay_date");
        }
        if (json.has("quantity")) {
            obj.quantity = json.getInt("quantity");
        }
        if (json.has("notice")) {
            obj.useage = json.getString("notice");
        }
        if (json.has("cellphone_no")) {
            obj.tel = json.getString("cellphone_no");
        }
        if (json.has("status")) {
            obj.status = json.getInt("status");
        }
        if (json.has("codes")) {
            obj.codes = new ListParser<>(new OrderCodeParser()).parse(json
                    .getJSONArray("codes"));
        }
        if (json.has("is_refund")) {
            obj.isRefund = json.getInt("is_refund") == 1;
        }
        if (json.has("default_comment")) {
            obj.remark = json.getString("default_comment");
        }
        if (obj.codes != null && obj.codes.size() > 0) {
            // unused codes whose expiry lies before the server time are marked as expired
            for (OrderCode code : obj.codes) {
                // For example, with server time 1000 a code with status 0 and expireDate 900
                // becomes status 2, while a code with status 1 stays as it is.
                if (code.status == 0 && code.expireDate < serverTime) {
                    code.status = 2;
                }
            }
        }
        return obj;
    }

    @Override
    public Order parse(JSONObject json) throws JSONException {
        // Without server_time the value stays -1, so only codes whose expireDate is below -1 get
        // marked.
        long serverTime = -1;
        if (json.has("server_time")) {
            serverTime = json.getLong("server_time");
        }
        // server_time is always read from the outer object, even when the order fields sit inside
        // an order wrapper.
        return json.has("order") ? parse(json.getJSONObject("order"), serverTime) : parse(json,
                serverTime);
    }

}

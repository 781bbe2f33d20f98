/*
 * Parses an item into Prop and records how far the device clock is from the server clock. The
 * one-argument parse reads server_time from the outermost object, defaulting to -1, and unwraps
 * "props" or "related_item". It then hands off to the two-argument parse, which can still unwrap
 * "item" or "props" with the same time. Only the innermost object's fields are read, and each
 * wrapper's other keys are skipped.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Prop;

import org.json.JSONException;
import org.json.JSONObject;

public class PropParser extends AbstractParser<Prop> {

    public Prop parse(final JSONObject json, final long serverTime) throws JSONException {
        Prop item = new Prop();
        // Wrapper order here is "item" then "props". The one-argument parse never checks "item"
        // itself but reaches it through this overload.
        if(json.has("item")) {
            item = parse(json.getJSONObject("item"), serverTime);
        } else if(json.has("props")) {
            item = parse(json.getJSONObject("props"), serverTime);
        } else {
            if(json.has("id")) {
                item.id = json.getInt("id");
            }
            if(json.has("user_equip_item_id")) {
                item.userEquipId = json.getString("user_equip_item_id");
            }
            if(json.has("name")) {
                item.name = json.getString("name");
            }
            if(json.has("price")) {
                item.price = json.getInt("price");
            }
            // Both image_uri and small_image_uri feed iconSmallUri. small_image_uri is read
            // second, so its value wins when both exist.
            if(json.has("image_uri")) {
                item.iconSmallUri = json.getString("image_uri");
            }
            if(json.has("small_image_uri")) {
                item.iconSmallUri = json.getString("small_image_uri");
            }
            if(json.has("big_image_uri")) {
                item.iconBigUri = json.getString("big_image_uri");
            }
            if(json.has("due_time")) {
                item.validTime = json.getInt("due_time");
            }
            if(json.has("quantity")) {
                item.stock = json.getInt("quantity");
            }
            if(json.has("permission_level")) {
                item.minUseLevel = json.getInt("permission_level");
            }
            if(json.has("status")) {
                item.status = json.getInt("status");
            }
            if(json.has("level")) {
                item.level = json.getInt("level");
            }
            if(json.has("is_limit")) {
                item.isLimit = (json.getInt("is_limit") == 1) ? true : false;
            }
            if(json.has("is_gift")) {
                item.isPresentable = (json.getInt("is_gift") == 1) ? true : false;
            }
            if(json.has("is_in_store")) {
                item.isBuyable = (json.getInt("is_in_store") == 1) ? true : false;
            }
            if(json.has("description")) {
                item.desc = json.getString("description");
            }
            if(json.has("notice")) {
                item.useage = json.getString("notice");
            }
            if(json.has("expire_date")) {
                item.expireDate = json.getLong("expire_date");
            }
            if(json.has("is_usable")) {
                item.isUseable = (json.getInt("is_usable") == 1) ? true : false;
            }
            if(json.has("target_type")) {
                item.targetType = json.getInt("target_type");
            }
            if(json.has("permission_version")) {
                item.permissionVersion = json.getString("permission_version");
            }
            // Remaining-use data is read only when is_remain is present and exactly 1. The &&
            // short-circuit keeps getInt from running on a missing key.
            if(json.has("is_remain") && (json.getInt("is_remain") == 1)) {
                if(json.has("remain_name")) {
                    item.useCountDescText = json.getString("remain_name");
                }
                if(json.has("remain")) {
                    item.useTotalCount = json.getInt("remain");
                }
                // Without "remaining", the remaining count equals the total: remain 5 alone gives
                // 5 of 5. If "remain" is missing too, it copies whatever useTotalCount already
                // holds.
                if(json.has("remaining")) {
                    item.useRemainCount = json.getInt("remaining");
                } else {
                    item.useRemainCount = item.useTotalCount;
                }
            }
            // -1 means no server time was given, so the offset is 0. A real server_time of -1
            // would be treated the same way.
            if(serverTime == -1) {
                item.diffDate = 0;
            } else {
                // This is local time minus server time, so a positive diffDate means the device
                // clock is ahead: local 1,000,500 and server 1,000,000 give 500. currentTimeMillis
                // is in milliseconds, so the offset only fits a server_time in milliseconds.
                item.diffDate = System.currentTimeMillis() - serverTime;
            }
        }
        return item;
    }

    @Override
    public Prop parse(final JSONObject json) throws JSONException {
        long serverTime = -1;
        if(json.has("server_time")) {
            serverTime = json.getLong("server_time");
        }
        // "props" is checked before "related_item", so an object with both uses "props".
        if(json.has("props")) {
            return parse(json.getJSONObject("props"), serverTime);
        } else if(json.has("related_item")) {
            return parse(json.getJSONObject("related_item"), serverTime);
        } else {
            return parse(json, serverTime);
        }
    }

}

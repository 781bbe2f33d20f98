/*
 * Parses JSON into an IcdList, handing each element to the sub-parser given at construction. The
 * one-argument object parse reads extra header fields when the payload wraps its items in
 * result_list, then passes the inner object and the same list to the two-argument parse, which
 * appends items from every known array key in turn. The array overload and the private helper
 * share that append loop.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.parser.result.ItemGotParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListParser<T extends IcdType> extends AbstractParser<IcdList<T>> {

    private Parser<T> mSubParser;

    public ListParser(Parser<T> subParser) {
        mSubParser = subParser;
    }

    public Parser<T> getSubParser() {
        return mSubParser;
    }

    /**
     * Items from list, props, functions, array, tags and page_data all go into the same list in
     * that order, so two in list and three in tags give five items; title comes from last_update
     * unless type_name is present and overwrites it.
     */
    public IcdList<T> parse(JSONObject json, IcdList<T> list) throws JSONException {
        if (json.has("last_update")) {
            list.title = json.getString("last_update");
        }
        if (json.has("list")) {
            parse(list, json.getJSONArray("list"));
        }
        if (json.has("props")) {
            parse(list, json.getJSONArray("props"));
        }
        if (json.has("functions")) {
            parse(list, json.getJSONArray("functions"));
        }
        if (json.has("array")) {
            parse(list, json.getJSONArray("array"));
        }
        if (json.has("type_name")) {
            list.title = json.getString("type_name");
        }
        if (json.has("tags")) {
            parse(list, json.getJSONArray("tags"));
        }
        if (json.has("page_info")) {
            list.pageInfo = new PageInfoParser().parse(json.getJSONObject("page_info"));
        }
        if (json.has("page_data")) {
            parse(list, json.getJSONArray("page_data"));
        }
        if (json.has("total")) {
            list.total = json.getInt("total");
        }
        if (json.has("last_update")) {
            list.lastUpdate = json.getLong("last_update");
        }
        return list;
    }

    @Override
    public IcdList<T> parse(JSONObject json) throws JSONException {
        IcdList<T> list = new IcdList<T>();
        if (json.has("result_list")) {
            if (json.has("max_product_id")) {
                list.maxProductId = json.getInt("max_product_id");
            }
            if (json.has("max_usership_id")) {
                list.maxUserShipId = json.getInt("max_usership_id");
            }
            if (json.has("props_got")) {
                list.itemGot = new ItemGotParser().parse(json.getJSONObject("props_got"));
            }
            if (json.has("banners")) {
                list.banners = new ListParser<>(new BannerParser()).parse(
                        json.getJSONArray("banners"));
            }
            if (json.has("tops")) {
                list.topBanner = new ListParser<>(new TopBannerParser()).parse(json
                        .getJSONArray("tops"));
            }
            // Header fields such as banners and max_product_id come from the outer object, while
            // items and paging data come from result_list, and both land on the same list
            // instance.
            list = parse(json.getJSONObject("result_list"), list);
        } else {
            list = parse(json, list);
        }
        return list;
    }

    public IcdList<T> parse(JSONArray array) throws JSONException {
        IcdList<T> list = new IcdList<T>();
        parse(list, array);
        return list;
    }

    private void parse(IcdList<T> list, JSONArray array) throws JSONException {
        int m = array.length();
        for (int i = 0; i < m; i++) {
            // Every element must be a JSON object; getJSONObject throws JSONException on any other
            // element, which aborts the whole parse.
            T item = mSubParser.parse(array.getJSONObject(i));
            list.add(item);
        }
    }

}

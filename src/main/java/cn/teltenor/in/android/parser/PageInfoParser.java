/*
 * Reads paging metadata from JSON, here only total_count, which ListParser uses for page_info;
 * when the key is absent totalCount keeps its default.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfoParser extends AbstractParser<PageInfo> {

    @Override
    public PageInfo parse(JSONObject json) throws JSONException {
        PageInfo obj = new PageInfo();
        if (json.has("total_count")) {
            obj.totalCount = json.getInt("total_count");
        }
        return obj;
    }

}

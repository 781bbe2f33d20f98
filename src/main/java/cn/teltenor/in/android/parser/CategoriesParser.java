/*
 * Builds Categories from hot and all arrays of Category plus a last-updated string.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Categories;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesParser extends AbstractParser<Categories> {
    @Override
    public Categories parse(JSONObject json) throws JSONException {
        Categories obj = new Categories();

        if (json.has("hot")) {
            // Each array gets its own ListParser, so an entry in both lists becomes two separate
            // Category objects.
            obj.hots = new ListParser<>(new CategoryParser())
                    .parse(json.getJSONArray("hot"));
        }

        if (json.has("all")) {
            obj.all = new ListParser<>(new CategoryParser())
                    .parse(json.getJSONArray("all"));
        }

        if (json.has("last_updated")) {
            obj.lastUpdate = json.getString("last_updated");
        }

        return obj;
    }
}

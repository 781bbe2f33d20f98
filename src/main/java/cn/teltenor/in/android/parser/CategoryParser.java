package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Category;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Category tree from JSON, recursing into child arrays and linking each child back to its
 * parent.
 */
public class CategoryParser extends AbstractParser<Category> {
    @Override
    public Category parse(JSONObject json) throws JSONException {
        Category obj = new Category();

        if (json.has("id")) {
            obj.id = json.getInt("id");
        }
        
        if (json.has("content")) {
            obj.name = json.getString("content");
        }

        if (json.has("category_icon_uri")) {
            obj.iconUri = json.getString("category_icon_uri");
        }

        if (json.has("child")) {
            // Each child is parsed by a new CategoryParser, so nesting can go to any depth.
            obj.subCategories = new ListParser<>(new CategoryParser())
            .parse(json.getJSONArray("child"));
            for (int i = 0; i < obj.subCategories.size(); i++) {
                // The back-link is set after the child list is built, because obj must exist
                // before children can point to it.
                obj.subCategories.get(i).parentCategory = obj;
            }
        }

        if (json.has("has_hot_icon")) {
            // Any nonzero value counts as hot, so 2 gives true here, unlike the == 1 checks in the
            // other parsers.
            obj.isHot = json.getInt("has_hot_icon") != 0;
        }

        return obj;
    }
}

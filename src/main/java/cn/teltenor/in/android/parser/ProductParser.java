/*
 * Turns product JSON into Product and derives a display status from dates and stock when status is
 * 0 after parsing. The one-argument parse takes server_time from the outer object, defaulting to
 * -1, and unwraps a "product" key. It then calls the two-argument parse, which can unwrap
 * "product" again while keeping that same time. Places offering the product are parsed through
 * ListParser with PlaceParser.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Product;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductParser extends AbstractParser<Product> {

    /**
     * serverTime is compared with start_date and end_date as-is, so all three must share one unit
     * and epoch.
     */
    public Product parse(final JSONObject json, final long serverTime) throws JSONException {
        Product product = new Product();
        if(json.has("product")) {
            product = parse(json.getJSONObject("product"), serverTime);
        } else {
            if(json.has("id")) {
                product.id = json.getInt("id");
            }
            if(json.has("image_uri")) {
                product.imageUri = json.getString("image_uri");
            }
            if(json.has("image_thumb_uri")) {
                product.imageThumbUri = json.getString("image_thumb_uri");
            }
            if(json.has("name")) {
                product.name = json.getString("name");
            }
            if(json.has("price_type")) {
                product.priceType = json.getInt("price_type");
            }
            if(json.has("price")) {
                product.price = json.getInt("price");
            }
            if(json.has("original_price_type")) {
                product.originalPriceType = json.getInt("original_price_type");
            }
            if(json.has("original_price")) {
                product.originalPrice = json.getInt("original_price");
            }
            if(json.has("buyer_count")) {
                product.buyerCount = json.getInt("buyer_count");
            }
            if(json.has("quantity")) {
                product.stock = json.getInt("quantity");
            }
            // is_limit == 1 marks the stock count as enforced, which feeds the sold-out check
            // below.
            if(json.has("is_limit")) {
                product.isStockEnble = (json.getInt("is_limit") == 1) ? true : false;
            }
            if(json.has("description")) {
                product.desc = json.getString("description");
            }
            if(json.has("notice")) {
                product.useage = json.getString("notice");
            }
            if(json.has("status")) {
                product.status = json.getInt("status");
            }
            if(json.has("start_date")) {
                product.startDate = json.getLong("start_date");
            }
            if(json.has("end_date")) {
                product.expireDate = json.getLong("end_date");
            }
            if(json.has("max_quantity")) {
                product.limitMax = json.getInt("max_quantity");
            }
            if(json.has("min_quantity")) {
                product.limitMin = json.getInt("min_quantity");
            }
            if(json.has("permission_level")) {
                product.minBuyLevel = json.getInt("permission_level");
            }
            if(json.has("place_count")) {
                product.placeCount = json.getInt("place_count");
            }
            if(json.has("places")) {
                product.places = new ListParser<>(new PlaceParser()).parse(json.getJSONArray("places"));
            }
            if(json.has("has_intro")) {
                product.hasIntro = (json.getInt("has_intro") == 1) ? true : false;
            }
            if(json.has("default_comment")) {
                product.remarkHint = json.getString("default_comment");
            }

            // Derivation runs only when status is 0 after parsing, and later checks overwrite
            // earlier ones. With serverTime 1000, startDate 2000 and expireDate 500, status goes
            // to -1 and then -2. If stock is also 0 with isStockEnble set, it ends as 5.
            if(product.status == 0) {
                // A startDate of 0 counts as unset. When server_time was absent, serverTime is -1,
                // so any positive startDate makes the product look not yet started: startDate 5 >
                // -1 gives -1.
                if((product.startDate != 0) && (product.startDate > serverTime)) {
                    product.status = -1;
                }
                // With serverTime -1, expireDate < -1 holds only for negative dates, so a missing
                // server time never marks a product expired.
                if((product.expireDate != 0) && (product.expireDate < serverTime)) {
                    product.status = -2;
                }
                if(product.stock == 0 && product.isStockEnble) {
                    product.status = 5;
                }
            }
            // This flag is read after the status block and uses a nonzero test, so any nonzero
            // is_new, such as 2, counts as new.
            if(json.has("is_new")) {
                product.isNew = (json.getInt("is_new") == 0) ? false : true;
            }
        }
        return product;
    }

    @Override
    public Product parse(final JSONObject json) throws JSONException {
        // -1 stands for "no server time" and is passed through to the overload.
        long serverTime = -1;
        if(json.has("server_time")) {
            serverTime = json.getLong("server_time");
        }
        // server_time is taken from this outer level, not from inside "product".
        if(json.has("product")) {
            return parse(json.getJSONObject("product"), serverTime);
        }
        return parse(json, serverTime);
    }

}

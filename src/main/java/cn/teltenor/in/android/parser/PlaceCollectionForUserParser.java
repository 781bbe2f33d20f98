/*
 * Splits a user's place collections into the ones they own and the ones they favorited, parsing
 * each array with a fresh ListParser over PlaceCollectionParser, which also unwraps any
 * place_collection envelope in an element; a missing key leaves that field at its default.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.PlaceCollectionForUser;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceCollectionForUserParser extends AbstractParser<PlaceCollectionForUser> {

    @Override
    public PlaceCollectionForUser parse(JSONObject json) throws JSONException {
        PlaceCollectionForUser obj = new PlaceCollectionForUser();
        if (json.has("own")) {
            obj.ownCollections = new ListParser<>(new PlaceCollectionParser())
                    .parse(json.getJSONArray("own"));
        }
        if (json.has("favorite")) {
            obj.favCollections = new ListParser<>(new PlaceCollectionParser())
                    .parse(json.getJSONArray("favorite"));
        }
        return obj;
    }

}

package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an Event from its id, image, subject and link, copying only keys that are present.
 */
public class EventParser extends AbstractParser<Event> {

    @Override
    public Event parse(JSONObject json) throws JSONException {
        Event event = new Event();

        if (json.has("id")) {
            event.id = json.getInt("id");
        }

        if (json.has("image_uri")) {
            event.imageUri = json.getString("image_uri");
        }

        if (json.has("subject")) {
            event.subject = json.getString("subject");
        }

        if (json.has("link")) {
            event.link = json.getString("link");
        }

        return event;
    }

}

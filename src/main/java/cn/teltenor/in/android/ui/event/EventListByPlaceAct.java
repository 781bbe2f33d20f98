/*
 * Same list screen as EventListAct, limited to one place. onAction puts the Place into the intent
 * as a Serializable under "place". onCreate reads it back and passes its id to listEventByPlace.
 * Row taps are handled by the adapter's card click listener.
 */
package cn.teltenor.in.android.ui.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Event;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;

public class EventListByPlaceAct extends AbstractLoadedListAct<Event> {

    private Place mPlace;

    public static void onAction(Activity context, Place place) {
        Intent intent = new Intent(context, EventListByPlaceAct.class);
        intent.putExtra("place", place);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch through onAction so the extra is present; without it mPlace is null and reading
        // its id on the next line fails.
        mPlace = (Place) getIntent().getSerializableExtra("place");
        setListDataFetcher(getApiManager().listEventByPlace(mPlace.id));
        setListAdapter(new EventListByPlaceAdapter(this));
        getTitleBar().setTitle(R.string.poi_title_event_list);
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);
        setListEmptyIcon(R.drawable.common_icon_empty_event);
        setListEmptyText(R.string.empty_event);
    }

    @Override
    public void onItemClick(Event item, int position) {
    }
}

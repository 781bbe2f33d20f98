/*
 * Shows all events in an AbstractLoadedListAct, loaded by the listEvent fetcher and drawn by the
 * same card adapter as the per-place list. Row clicks do nothing here because each card's own
 * click listener opens its link.
 */
package cn.teltenor.in.android.ui.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Event;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;

public class EventListAct extends AbstractLoadedListAct<Event> {

    public static void onAction(Activity context) {
        Intent intent = new Intent(context, EventListAct.class);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListDataFetcher(getApiManager().listEvent());
        setListAdapter(new EventListByPlaceAdapter(this));
        getTitleBar().setTitle(R.string.poi_title_event_list);
        // With no divider, the spacing between cards comes only from the adapter's padding.
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);
        setListEmptyIcon(R.drawable.common_icon_empty_event);
        setListEmptyText(R.string.empty_event);
    }

    @Override
    public void onItemClick(Event item, int position) {
    }
}

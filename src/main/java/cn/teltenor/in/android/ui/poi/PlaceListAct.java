/*
 * Base for the place-list screens. After the parent's setup it sets the empty-list icon and text,
 * and tapping a row opens PlaceInfoAct for that place's id. Subclasses supply the adapter and the
 * data fetcher.
 */
package cn.teltenor.in.android.ui.poi;

import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;

public abstract class PlaceListAct extends AbstractLoadedListAct<Place> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListEmptyIcon(R.drawable.common_icon_empty_poi);
        setListEmptyText(R.string.empty_poi);
    }

    @Override
    public void onItemClick(Place item, int position) {
        PlaceInfoAct.onAction(this, item.id);
    }
}

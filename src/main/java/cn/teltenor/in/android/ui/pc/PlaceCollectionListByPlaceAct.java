/*
 * Lists the place collections that contain one place, passed in as a serializable "place" extra.
 * It gives AbstractLoadedListAct a fetcher built from the place's id and placeCollectionCount,
 * along with a PlaceCollectionListAdapter. A footer row opens the all-collections tab screen, and
 * tapping a row opens that collection's detail screen by id.
 */
package cn.teltenor.in.android.ui.pc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.common.ItemView;

public class PlaceCollectionListByPlaceAct extends
        AbstractLoadedListAct<PlaceCollection> implements View.OnClickListener {

    private Place mPlace;
    private ItemView mMore;

    public static void onAction(Activity activity, Place place) {
        Intent intent = new Intent(activity, PlaceCollectionListByPlaceAct.class);
        intent.putExtra("place", place);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlace = (Place) getIntent().getSerializableExtra("place");
        // The footer is added before the adapter is set, because older ListView versions reject
        // addFooterView after setAdapter.
        addListFooter();
        setListDataFetcher(getApiManager().listCollectionByPlace(mPlace.id, mPlace.placeCollectionCount));
        setListAdapter(new PlaceCollectionListAdapter(this));
        getTitleBar().setTitle(R.string.poi_title_place_collection_list);
        // Rows draw their own grouped backgrounds and padding, so the list divider and selector
        // are turned off.
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);
        setListEmptyIcon(R.drawable.common_icon_empty_pc);
        setListEmptyText(R.string.empty_pc);
    }

    @Override
    public void onItemClick(PlaceCollection t, int position) {
        PlaceCollectionDetailAct.onAction(this, t.id);
    }

    /**
     * Only the footer item registers this listener, so every click here opens the tab screen.
     */
    @Override
    public void onClick(View v) {
        PlaceCollectionTabAct.onAction(this);
    }

    private void addListFooter() {
        mMore = new ItemView(this);
        mMore.setArrow(true);
        mMore.setIcon(getResources().getDrawable(R.drawable.place_collection_icon_more));
        mMore.setTitle(getResources().getString(R.string.place_collection_label_more));
        mMore.setBackground(0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AndroidUtil.dp2px(this, 10);
        params.rightMargin = params.leftMargin;
        mMore.setLayoutParams(params);
        mMore.setOnClickListener(this);
        // The item is wrapped in a LinearLayout so that its LinearLayout.LayoutParams side margins
        // apply inside the list.
        LinearLayout container = new LinearLayout(this);
        container.addView(mMore);
        getListView().addFooterView(container);
    }
}

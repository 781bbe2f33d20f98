/*
 * Shows a place's tips in three tabs, each a TipListByPlaceFragment for the same Place, given 0, 1
 * or 2 in tab order, and opens on the first tab.
 */
package cn.teltenor.in.android.ui.feed;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.basic.BasicActTab;

/**
 * POI贴士列表
 */
public class TipListByPlaceAct extends BasicActTab {

    public static void onAction(Activity from, Place place) {
        Intent intent = new Intent(from, TipListByPlaceAct.class);
        intent.putExtra("place", place);
        from.startActivity(intent);
        onEnterActivity(from);
    }
    
    private Place mPlace;
    
    @Override
    public void onCreateTab() {
        // Read before the tabs are built, because each fragment is created with this place.
        mPlace = (Place) getIntent().getSerializableExtra("place");
        getTitleBar().setTitle(R.string.poi_title_tip_list);
        addTabFragment(
                getResources().getString(R.string.post_label_sort_tip_essence),
                TipListByPlaceFragment.getInstance(mPlace, 0, 0));
        addTabFragment(
                getResources().getString(R.string.post_label_sort_tip_picture),
                TipListByPlaceFragment.getInstance(mPlace, 1, 1));
        addTabFragment(
                getResources().getString(R.string.post_label_sort_tip_new),
                TipListByPlaceFragment.getInstance(mPlace, 2, 2));
        setCurrentTab(0);
    }
}

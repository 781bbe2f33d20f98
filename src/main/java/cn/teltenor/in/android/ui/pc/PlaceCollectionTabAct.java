/*
 * Screen of all place collections in three PlaceCollectionListFragment tabs, labelled by the hot,
 * new and essence strings; each tab is created with its own pair of arguments. onAction starts the
 * screen. After all three tabs are added, setCurrentTab(0) opens the first one.
 */
package cn.teltenor.in.android.ui.pc;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.basic.BasicActTab;

public class PlaceCollectionTabAct extends BasicActTab {

    public static void onAction(Activity activity) {
        Intent intent = new Intent(activity, PlaceCollectionTabAct.class);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }

    @Override
    public void onCreateTab() {
        getTitleBar().setTitle(R.string.place_collection_title_all);
        addTabFragment(getResources().getString(R.string.place_collection_label_hot),
                PlaceCollectionListFragment.getInstance(0, 0));
        addTabFragment(getResources().getString(R.string.place_collection_label_new),
                PlaceCollectionListFragment.getInstance(1, 1));
        addTabFragment(getResources().getString(R.string.place_collection_label_essence),
                PlaceCollectionListFragment.getInstance(2, 2));
        setCurrentTab(0);
    }
}

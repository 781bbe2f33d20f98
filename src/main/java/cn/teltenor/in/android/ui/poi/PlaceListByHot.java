/*
 * Shows the places that are hot near a given place, using the compact MINI rows. The place id
 * arrives as the "id" extra and is read with a default of 0 to build the listNearbyHotByPlace
 * fetcher.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;

public class PlaceListByHot extends PlaceListAct {

    /**
     * Starts this screen with the anchor place's id stored under "id".
     */
    public static void onAction(Activity context, int placeId) {
        Intent intent = new Intent(context, PlaceListByHot.class);
        intent.putExtra("id", placeId);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListDataFetcher(getApiManager().listNearbyHotByPlace(getIntent().getIntExtra("id", 0)));
        setListAdapter(new PlaceListAdapter(this, PlaceListAdapter.Type.MINI));
        getTitleBar().setTitle(R.string.poi_label_place_nearby_hot_business);
    }
}

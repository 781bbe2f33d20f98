/*
 * Lists similar businesses near a given place, in compact MINI rows. The place id is read as an
 * int from the "id" extra, defaulting to 0, to build the listNearbySimilarByPlace fetcher.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;

public class PlaceListBySimilar extends PlaceListAct {

    /**
     * Starts this screen with the source place's id stored under "id" as an int.
     */
    public static void onAction(Activity context, int placeId) {
        Intent intent = new Intent(context, PlaceListBySimilar.class);
        intent.putExtra("id", placeId);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("id");
        setListDataFetcher(getApiManager().listNearbySimilarByPlace(getIntent().getIntExtra("id", 0)));
        setListAdapter(new PlaceListAdapter(this, PlaceListAdapter.Type.MINI));
        getTitleBar().setTitle(R.string.poi_label_place_nearby_similar_business);
    }
}

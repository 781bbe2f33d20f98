/*
 * Lists the other branches of a given place in compact MINI rows. The place id comes from the "id"
 * extra, defaulting to 0, and builds the listOtherByPlace fetcher.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;

public class PlaceListByOther extends PlaceListAct {

    /**
     * Starts this screen with the source place's id stored under "id".
     */
    public static void onAction(Activity context, int placeId) {
        Intent intent = new Intent(context, PlaceListByOther.class);
        intent.putExtra("id", placeId);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListDataFetcher(getApiManager().listOtherByPlace(getIntent().getIntExtra("id", 0)));
        setListAdapter(new PlaceListAdapter(this, PlaceListAdapter.Type.MINI));
        getTitleBar().setTitle(R.string.poi_label_place_other_branch);
    }
}

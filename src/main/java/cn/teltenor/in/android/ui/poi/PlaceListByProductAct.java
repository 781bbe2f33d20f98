/*
 * Lists the shops that carry a given product, in compact MINI rows titled as a shop list. The
 * product id comes from the "productId" extra, defaulting to 0, and the fetcher also gets the last
 * known coordinates.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;

public class PlaceListByProductAct extends PlaceListAct {

    public static void onAction(Activity context, int productId) {
        Intent intent = new Intent(context, PlaceListByProductAct.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location location = getLastLocation();
        // When no location is known, both latitude and longitude are passed as null instead of
        // dereferencing the missing location.
        setListDataFetcher(getApiManager().listPlaceByProduct(getIntent().getIntExtra("productId", 0),
                location == null ? null : location.getLat(), location != null ? location.getLng() : null));
        setListAdapter(new PlaceListAdapter(this, PlaceListAdapter.Type.MINI));
        getTitleBar().setTitle(R.string.common_title_shop);
    }
}

/*
 * Opens a web screen for a place's extension page, built from the place id and model id, under the
 * given title.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.ui.basic.BasicWebAct;

public class PlaceMoreInfoAct extends BasicWebAct {

    public static void onAction(Activity context, String placeId,
            String modelId, String title) {

        // Example: place id 12 and model id 3 give the full URL of
        // /place/get_place_extension?id=12&mid=3.
        String uri = new StringBuffer()
                .append(ApiManager.getFullUrl("/place/get_place_extension"))
                .append("?id=").append(placeId)
                .append("&mid=").append(modelId)
                .toString();

        Intent intent = new Intent(context, PlaceMoreInfoAct.class);
        intent.putExtra("uri", uri);
        intent.putExtra("title", title);
        context.startActivity(intent);

        onEnterActivity(context);
    }

}

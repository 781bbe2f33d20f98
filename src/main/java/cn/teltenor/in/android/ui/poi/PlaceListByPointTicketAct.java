/*
 * Reuses the category list screen with isPointSupportOnly set to true, which makes
 * PlaceListByCategoryAct start with sort index 2.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;

public class PlaceListByPointTicketAct extends PlaceListByCategoryAct {

    public static void onAction(Activity context) {
        Intent intent = new Intent(context, PlaceListByPointTicketAct.class);
        intent.putExtra("isPointSupportOnly", true);
        context.startActivity(intent);
        onEnterActivity(context);
    }
}

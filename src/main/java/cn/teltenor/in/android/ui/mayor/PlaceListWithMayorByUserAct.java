/*
 * Opens the mayor place list for a given user; the user extra makes the parent choose between the
 * own-places mode and the other-user mode.
 */
package cn.teltenor.in.android.ui.mayor;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.model.User;

/**
 * 他的市长
 *
 */
public class PlaceListWithMayorByUserAct extends PlaceListWithMayorAct {

    public static void onAction(Activity context, User user) {
        final Intent intent = new Intent(context, PlaceListWithMayorByUserAct.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
        onEnterActivity(context);
    }
}

/*
 * Opens the point guide web page whose address is stored in SystemInfoPreference; when no address
 * is stored, onAction launches nothing.
 */
package cn.teltenor.in.android.ui.help;

import android.app.Activity;

import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.basic.BasicWebAct;

public class PointGuideAct extends BasicWebAct {

    public static void onAction(Activity context) {
        String zHref = SystemInfoPreference.getInstance(context).getPointGuideUri();
        if (zHref != null) {
            BasicWebAct.onAction(context, PointGuideAct.class, zHref);
        }
    }
}

/*
 * Opens the web screen on the product legal page, whose URL is read from stored system info. If no
 * URL is stored, nothing is launched.
 */
package cn.teltenor.in.android.ui.product;

import android.app.Activity;

import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.basic.BasicWebAct;

public class ProductLegalAct extends BasicWebAct
{
    public static void onAction(Activity source)
    {
        String url = SystemInfoPreference.getInstance(source).getProductLegalUri();
        if (url != null) {
            BasicWebAct.onAction(source, ProductLegalAct.class, url);
        }
    }
}

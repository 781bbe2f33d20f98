/*
 * Opens the web screen on the product introduction page. The URL is the full API URL for
 * /product/get_introduce plus "?id=" and the id, so id 42 gives "...get_introduce?id=42".
 */
package cn.teltenor.in.android.ui.product;

import android.app.Activity;

import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.ui.basic.BasicWebAct;

public class ProductIntroAct extends BasicWebAct
{
    public static void onAction(Activity source, int id)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ApiManager.getFullUrl("/product/get_introduce"))
                .append("?id=").append(id);
        BasicWebAct.onAction(source, ProductIntroAct.class, buffer.toString());
    }
}

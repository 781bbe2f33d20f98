/*
 * Keeps the Context passed to its constructor in a field.
 */
package cn.teltenor.in.android.helper;

import android.content.Context;

public class ShortcutHelper {

    private Context mContext;

    public ShortcutHelper(Context context) {
        mContext = context;
    }
}

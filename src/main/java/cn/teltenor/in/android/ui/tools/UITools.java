/*
 * Static helper for form input; its check trims the field's text before measuring it.
 */
package cn.teltenor.in.android.ui.tools;

import android.widget.EditText;

public class UITools {

    /**
     * True when the field holds nothing but blanks.
     */
    public static boolean isInputEmty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }
}

/*
 * Clickable text span drawn without an underline; when the flag is true it also paints the text in
 * the paint's link color.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {

    private Context mContext;
    private boolean mFlag;
    
    public NoLineClickSpan(Context ctx, boolean flag) {
        mContext = ctx;
        mFlag = flag;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (mFlag) {
            ds.setColor(ds.linkColor);
        }
        // Applied for both flag values, so this span never draws an underline.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        processHyperLinkClick();
    }
    
    private void processHyperLinkClick() {
    }
}

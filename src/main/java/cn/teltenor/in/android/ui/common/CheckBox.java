/*
 * A TextView that acts as a checkbox: each click flips its own checked flag and swaps the left
 * compound drawable between the checked and unchecked images.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;

/**
 * 图片选择框
 */
public class CheckBox extends TextView implements View.OnClickListener {

    private Drawable mCheckedDrawable;
    private Drawable mUncheckedDrawable;
    /**
     * Starts false, so a new box shows the unchecked image.
     */
    private boolean isChecked;

    public CheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBox(Context context) {
        super(context);
        init();
    }

    private void init() {
        mCheckedDrawable = getResources().getDrawable(R.drawable.common_check_box_icon_c);
        mUncheckedDrawable = getResources().getDrawable(R.drawable.common_check_box_icon);
        setCompoundDrawablePadding(AndroidUtil.dp2px(getContext(), 3));
        setGravity(Gravity.CENTER);
        // Registers itself as the click listener; if a caller later sets a different listener,
        // that replaces this one and clicks stop toggling the box.
        setOnClickListener(this);
        setCheckBoxIcon();
    }

    private void setCheckBoxIcon() {
        // Uses intrinsic bounds so that each drawable keeps its own size; only the left slot is
        // set.
        setCompoundDrawablesWithIntrinsicBounds(isChecked ? mCheckedDrawable : mUncheckedDrawable, null, null, null);
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        setCheckBoxIcon();
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void onClick(View v) {
        this.setChecked(!this.isChecked);
    }
}

/*
 * A compact button that shows an icon followed by a number badge, centred on a small selector
 * background. init builds both child views, reads an optional icon resource (attribute index 0)
 * and count (index 1) from the action_button styleable, applies them, and only then adds the icon
 * and the count as children in that order. The badge is hidden whenever the count is zero or
 * negative.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class ActionButton extends LinearLayout {

    private ImageView mViewIcon;
    private TextView mViewCount;

    public ActionButton(Context context) {
        super(context);
        init(null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setBackgroundResource(R.drawable.common_btn_mini_selector);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
        initIconView();
        initCountView();
        // -1 means "no icon attribute given"; in that case setIcon is skipped and the ImageView
        // stays empty.
        int icon = -1;
        int count = 0;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.action_button);
            if (a != null) {
                icon = a.getResourceId(0, -1);
                count = a.getInt(1, 0);
                a.recycle();
            }
        }
        // Runs even without attributes, so the default count of 0 leaves the badge hidden.
        setCount(count);
        if (icon != -1) {
            setIcon(icon);
        }
        addView(mViewIcon);
        addView(mViewCount);
        setFocusableInTouchMode(false);
    }

    private void initIconView() {
        mViewIcon = new ImageView(getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mViewIcon.setLayoutParams(params);
    }

    private void initCountView() {
        // Inflated with no parent, so the root of action_button_count must be a TextView or this
        // cast fails.
        mViewCount = (TextView) inflate(getContext(), R.layout.action_button_count, null);
    }

    public void setIcon(int resId) {
        mViewIcon.setImageResource(resId);
    }

    /**
     * The text is set even when hidden: setCount(0) stores "0" and hides the badge, while
     * setCount(3) shows "3".
     */
    public void setCount(int count) {
        if (count > 0) {
            showCount();
        } else {
            hideCount();
        }
        mViewCount.setText(Integer.toString(count));
    }

    private void showCount() {
        mViewCount.setVisibility(View.VISIBLE);
    }

    private void hideCount() {
        mViewCount.setVisibility(View.GONE);
    }
}

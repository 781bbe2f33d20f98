/*
 * Section header that inflates a layout holding one title TextView and adds it as its only child.
 * When built from a layout, the icon and text come from XML attributes; the setters can change
 * them afterwards.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class UserHeaderSectionTitleView extends LinearLayout {
    private View mViewContainer;
    private TextView mViewTitle;

    public UserHeaderSectionTitleView(Context context) {
        super(context);
        init(null);
    }

    public UserHeaderSectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflated without a parent and added only at the end of init, after any attribute values
        // are applied.
        mViewContainer = inflate(getContext(), R.layout.user_header_section_title_view, null);
        setupView();

        if (attrs != null) {
            // Styleable index 0 is read as the icon resource and index 1 as the title; a missing
            // icon stays 0, which shows no drawable.
            TypedArray args = getContext().obtainStyledAttributes(attrs, R.styleable.section_title);
            int icon = 0;
            String title = "";

            if (args != null) {
                icon = args.getResourceId(0, 0);
                title = args.getString(1);
                args.recycle();
            }

            setIcon(icon);
            setTitle(title);
        }

        addView(mViewContainer);
    }

    private void setupView() {
        mViewTitle = (TextView) mViewContainer.findViewById(R.id.title);
    }

    /**
     * Places the drawable to the left of the text; 0 removes it.
     */
    public void setIcon(int icon) {
        mViewTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setTitle(int title) {
        mViewTitle.setText(title);
    }

    public void setTitle(String title) {
        mViewTitle.setText(title);
    }
}

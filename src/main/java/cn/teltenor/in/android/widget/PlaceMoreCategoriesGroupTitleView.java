/*
 * Inflates a group title row whose text carries a trailing icon that shows whether the group is
 * expanded. The flag starts false, so the collapsed icon shows until setExpanded is called. Each
 * call to setExpanded stores the flag and redraws the icon.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class PlaceMoreCategoriesGroupTitleView extends LinearLayout {

    private TextView mViewTitle;

    private boolean mIsExpanded = false;

    public PlaceMoreCategoriesGroupTitleView(Context context) {
        super(context);

        init();
    }

    public PlaceMoreCategoriesGroupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.poi_more_categories_group_title_view, this);

        setupViews();

        setupIcon();
    }

    private void setupViews() {
        mViewTitle = (TextView) findViewById(R.id.title);
    }

    private void setupIcon() {
        // The icon goes in the right-hand compound drawable slot, and the other three slots are
        // cleared.
        int iconResId = mIsExpanded ? R.drawable.icon_list_group_expanded : R.drawable.icon_list_group_collapse;
        mViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
    }

    public void setTitle(int resId) {
        mViewTitle.setText(resId);
    }

    public void setTitle(CharSequence text) {
        mViewTitle.setText(text);
    }

    public void setExpanded(boolean isExpanded) {
        mIsExpanded = isExpanded;

        setupIcon();
    }

}

/*
 * Small button that shows an icon and a count, built from an inflated layout added as its only
 * child. XML attributes can set both when the view is created, and setNumber hides the count when
 * it is not positive.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class UserPostItemBottomButton extends LinearLayout {
    private View mViewContainer;
    private ImageView mViewIcon;
    private TextView mViewNumber;

    public UserPostItemBottomButton(Context context) {
        super(context);
        init(null);
    }

    public UserPostItemBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mViewContainer = inflate(getContext(), R.layout.user_post_item_bottom_button, null);
        mViewIcon = (ImageView) mViewContainer.findViewById(R.id.icon);
        mViewNumber = (TextView) mViewContainer.findViewById(R.id.number);

        // Defaults used when no attributes are given; the icon image is then left as the layout
        // defines it.
        int icon = -1;
        int number = 0;

        if (attrs != null) {
            TypedArray args = getContext().obtainStyledAttributes(attrs, R.styleable.PostItemBottomButton);
            // Attribute index 0 is the icon resource and index 1 the starting count.
            icon = args.getResourceId(0, -1);
            number = args.getInt(1, 0);

            mViewIcon.setImageResource(icon);
        }

        setNumber(number);
        addView(mViewContainer);
    }

    public void setIcon(int icon) {
        mViewIcon.setImageResource(icon);
    }

    public void setNumber(int number) {
        mViewNumber.setText(Integer.toString(number));
        // INVISIBLE rather than GONE keeps the count's space in the layout. For example, 0 sets
        // the text "0" but hides it, while 12 shows "12".
        mViewNumber.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setNumberColor(int color) {
        mViewNumber.setTextColor(color);
    }
}

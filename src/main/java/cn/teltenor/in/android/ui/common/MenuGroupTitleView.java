/*
 * Group header that inflates a title and right-button layout and adds it as its only child. In XML
 * use, the title is read from the attribute at index 1 of the MenuItem styleable, and no other
 * attribute is read. The right button can be shown as an edit button or hidden, and its click
 * listener can be set through either of two setters that do the same thing.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

/**
 * 菜单分组标题
 */
public class MenuGroupTitleView extends FrameLayout {

    private View mViewContainer;

    private TextView mViewTitle;

    private TextView mButtonRight;

    public MenuGroupTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public MenuGroupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // 根路径
        mViewContainer = inflate(getContext(), R.layout.main_menu_group_title, null);
        // 标题
        mViewTitle = (TextView) mViewContainer.findViewById(R.id.menu_group_title);
        // 自定义按钮
        mButtonRight = (TextView) mViewContainer.findViewById(R.id.right_button);

        if (attrs != null) {
            // 获取动作菜单中的相关信息，目前仅处理title
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItem);
            if (ta != null) {
                // 标题
                String title = ta.getString(1);

                mViewTitle.setText(title);
                ta.recycle();
            }
        }

        addView(mViewContainer);
    }

    /**
     * Shows the button and sets its label to the edit string.
     */
    public void enableEditButton() {
        mButtonRight.setVisibility(View.VISIBLE);
        mButtonRight.setText(R.string.common_label_edit);
    }

    public void disableEditButton() {
        mButtonRight.setVisibility(View.GONE);
    }

    /**
     * Same as setOnRightButtonListener.
     */
    public void setOnCustomButtonClickListener(OnClickListener l) {
        setOnRightButtonListener(l);
    }

    public void setOnRightButtonListener(OnClickListener l) {
        mButtonRight.setOnClickListener(l);
    }
}

/*
 * Row of dot images that marks the current page of a pager. setCapacity rebuilds the dots, all
 * unselected. setSelected moves the selected image from the previous dot, tracked by
 * mCurrentIndex, to the new one. Both constructors build the dots and select the first.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;

public class ViewPagerPointerView extends LinearLayout {
    private ImageView[] mPoints;

    /**
     * -1 means no dot is selected, as right after setCapacity.
     */
    private int mCurrentIndex = -1;
    private int defaultSelecctedImageRes = R.drawable.icon_viewpager_current;
    private int defaultUnSelectImageRes = R.drawable.icon_viewpager;
    private int selecctedImageRes;
    private int unSelectImageRes;

    public ViewPagerPointerView(Context context, int capacity) {
        super(context);
        init(context, capacity);
    }

    public ViewPagerPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray args = context.obtainStyledAttributes(attrs, R.styleable.view_pager);
        // Attribute index 0 gives the dot count, 3 when absent.
        int capacity = args.getInt(0, 3);
        init(context, capacity);
    }

    private void init(Context context, int capacity) {
        selecctedImageRes = defaultSelecctedImageRes;
        unSelectImageRes = defaultUnSelectImageRes;
        setCapacity(capacity);
        setSelected(0);
    }

    public void setCapacity(int capacity) {
        removeAllViews();
        mCurrentIndex = -1;
        mPoints = new ImageView[capacity];

        // Each dot gets 10dp of right padding as spacing.
        for(int i = 0; i < capacity; i++) {
            mPoints[i] = new ImageView(getContext());
            mPoints[i].setImageResource(unSelectImageRes);
            mPoints[i].setPadding(0, 0, AndroidUtil.dp2px(getContext(), 10), 0);
            addView(mPoints[i]);
        }
    }

    /**
     * Example: with 3 dots and dot 0 selected, setSelected(2) restores dot 0's image, marks dot 2
     * and stores 2. The new dot is marked only when index is below the dot count.
     */
    public void setSelected(int index) {
        if (mCurrentIndex != -1) {
            mPoints[mCurrentIndex].setImageResource(unSelectImageRes);
        }
        if (mPoints != null && index < mPoints.length) {
            mPoints[index].setImageResource(selecctedImageRes);
            mCurrentIndex = index;
        }
    }

    public int getSelected() {
        return mCurrentIndex;
    }

    /**
     * Affects only later updates; existing dots keep their images until setSelected or setCapacity
     * redraws them.
     */
    public void setImageRes(int isSelectedImage, int isUnSelectImage) {
        selecctedImageRes = isSelectedImage;
        unSelectImageRes = isUnSelectImage;
    }
}

/*
 * One list row holding two CDInfoImageView tiles side by side. init sets the horizontal padding,
 * computes the tile size from the screen width, inflates the layout, and then applies that size to
 * both tiles. The adapter reads the tiles back through getLeftImage and getRightImage.
 */
package cn.teltenor.in.android.ui.bigcd;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;

public class CDInfoListItemView extends LinearLayout {
    private CDInfoImageView mViewLeftImage;
    private CDInfoImageView mViewRightImage;

    private int mImageWidth;
    private int mImageHeight;

    public CDInfoListItemView(Context context) {
        super(context);

        init();
    }

    public CDInfoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int padding = AndroidUtil.dp2px(getContext(), 6);
        setPadding(padding, 0, padding, 0);
        setClickable(false);

        initImageSize();
        setupViews();
        setupImageLayout();
    }

    private void initImageSize() {
        // The context is cast to Activity, so this row can only be built from an Activity context.
        int screenWidth = AndroidUtil.getScreenWidth((Activity) getContext());
        int spacing = AndroidUtil.dp2px(getContext(), 18);

        // Half of the screen width left after spacing, with height 1.2 times the width. For
        // example, a 1080 px screen with 54 px spacing gives a width of 513 and a height of 615
        // (from 615.6, truncated).
        mImageWidth = (screenWidth - spacing) / 2;
        mImageHeight = (int) (mImageWidth * 1.2f);
    }

    private void setupViews() {
        inflate(getContext(), R.layout.cdinfo_list_item_view, this);

        mViewLeftImage = (CDInfoImageView) findViewById(R.id.left);
        mViewRightImage = (CDInfoImageView) findViewById(R.id.right);
    }

    private void setupImageLayout() {
        setupImageLayoutParams(mViewLeftImage);
        setupImageLayoutParams(mViewRightImage);
    }

    private void setupImageLayoutParams(View view) {
        // The cast requires each tile's layout params to be LinearLayout params, meaning its
        // parent in the inflated layout is a LinearLayout.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = mImageWidth;
        params.height = mImageHeight;
        view.setLayoutParams(params);
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public CDInfoImageView getLeftImage() {
        return mViewLeftImage;
    }

    public CDInfoImageView getRightImage() {
        return mViewRightImage;
    }
}

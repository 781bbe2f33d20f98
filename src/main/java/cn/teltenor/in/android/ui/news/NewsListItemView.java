/*
 * Builds one row of two NewsImageView tiles from the news_list_item_view layout and sizes both
 * tiles from the screen width. init runs in a fixed order: the sizes are computed first, then the
 * layout is inflated and the tiles are found, and only then are the sizes written into their
 * layout params. The context must be an Activity, because the screen width is read through a cast
 * to Activity.
 */
package cn.teltenor.in.android.ui.news;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;

public class NewsListItemView extends LinearLayout {
    private NewsImageView mViewLeftImage;
    private NewsImageView mViewRightImage;

    private int mImageWidth;
    private int mImageHeight;

    public NewsListItemView(Context context) {
        super(context);
        init();
    }

    public NewsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int p = AndroidUtil.dp2px(getContext(), 6);
        setPadding(p, 0, p, 0);

        // The row itself takes no clicks; each tile gets its own listener from the adapter.
        setClickable(false);
        initImageSize();
        setupViews();
        setupImageLayout();
    }

    private void initImageSize() {
        int screenWidth = AndroidUtil.getScreenWidth((Activity)getContext());
        int padding = AndroidUtil.dp2px(getContext(), 18);
        // 18dp covers the 6dp left and right padding plus 6dp left over, and the rest is split
        // between the two tiles; at a density of 3 on a 1080px screen, (1080 - 54) / 2 = 513px
        // wide and (int)(513 * 1.2) = 615px high.
        mImageWidth = (screenWidth - padding) / 2;
        mImageHeight = (int)(mImageWidth * 1.2F);
    }

    private void setupViews() {
        inflate(getContext(), R.layout.news_list_item_view, this);
        mViewLeftImage = (NewsImageView)findViewById(R.id.left);
        mViewRightImage = (NewsImageView)findViewById(R.id.right);
    }

    private void setupImageLayout() {
        setupImageLayoutParams(mViewLeftImage);
        setupImageLayoutParams(mViewRightImage);
    }

    private void setupImageLayoutParams(View view) {
        // The cast to LinearLayout.LayoutParams holds only while each tile's parent in the
        // inflated layout is a LinearLayout.
        LayoutParams params = (LayoutParams)view.getLayoutParams();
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

    public NewsImageView getLeftImage() {
        return mViewLeftImage;
    }

    public NewsImageView getRightImage() {
        return mViewRightImage;
    }
}

/*
 * Wraps a ViewPager that is built in code inside a frame, and passes the adapter, page-change
 * listener and current-item calls through to it. The pager exists from the moment the view is
 * constructed, so any setter may be called right after the view is built.
 */
package cn.teltenor.in.android.ui.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Picture pager of the news and area-info detail headers: a frame holding one ViewPager that fills
 * it, so the layout can size the frame while the pager is set up in code.
 */
public class NewsDetailPicView extends FrameLayout {

    private ViewPager mViewPager;

    public NewsDetailPicView(Context context) {
        super(context);
        init();
    }

    public NewsDetailPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both constructors reach this method, so inflation from XML and creation in code get the
        // same pager.
        mViewPager = new ViewPager(getContext());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.setOnPageChangeListener(listener);
    }

    public void setAdapter(NewsDetailPicPagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
    }

}

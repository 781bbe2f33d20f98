/*
 * Shows a two-page swipeable help guide for points, each page a gray caption over an image, with a
 * header image and page-indicator dots. onAction opens it with an upward slide. onCreate connects
 * the ViewPager to the adapter and listens for page changes to move the dot. A tap on the last
 * page finishes the activity, and onDestroy recycles the header bitmap and every page bitmap the
 * adapter still holds.
 */
package cn.teltenor.in.android.ui.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.ViewPagerPointerView;

public class PointHelpAct extends BasicAct implements ViewPager.OnPageChangeListener {

    /**
     * Order of pages. Its length drives the page count, the dot count and the adapter's array
     * size, and the help_point string array needs at least this many captions.
     */
    public static final int[] IMAGE_RES = new int[] {
            R.drawable.help_point_0, R.drawable.help_point_1
    };

    public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

        /**
         * Keeps the latest view created for each page, so destroy can still free its bitmap after
         * the pager has dropped the view.
         */
        private TextView[] mTextViews;

        public ViewPagerAdapter() {
            mTextViews = new TextView[IMAGE_RES.length];
        }

        @Override
        public int getCount() {
            return IMAGE_RES.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view and a newly decoded bitmap are made on every call, replacing whatever the
            // slot held.
            mTextViews[position] = new TextView(container.getContext());
            mTextViews[position].setText(getResources().getStringArray(R.array.help_point)[position]);
            mTextViews[position].setTextColor(getResources().getColor(R.color.text_gray));
            mTextViews[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            mTextViews[position].setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), IMAGE_RES[position])), null, null);
            mTextViews[position].setGravity(Gravity.CENTER);
            // Only the last page closes the guide when tapped. With two images that is position 1,
            // so page 0 ignores taps.
            if (position == this.getCount() - 1) {
                mTextViews[position].setOnClickListener(this);
            }
            container.addView(mTextViews[position], 0);
            // Returning the view as its own key lets isViewFromObject use an identity check.
            return mTextViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void destroy() {
            if (mTextViews != null) {
                TextView zTextView;
                BitmapDrawable zBitmapDrawable;
                for (int i = 0; i < IMAGE_RES.length; ++i) {
                    zTextView = mTextViews[i];
                    if (zTextView != null) {
                        // The image sits in the top slot, index 1 of the compound drawables.
                        zBitmapDrawable = (BitmapDrawable)zTextView.getCompoundDrawables()[1];
                        if (zBitmapDrawable != null) {
                            // The drawable is removed from the view before recycling so the view
                            // cannot draw a recycled bitmap.
                            zTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            zBitmapDrawable.setCallback(null);
                            zBitmapDrawable.getBitmap().recycle();
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public static void onAction(Activity context) {
        Intent zIntent = new Intent(context, PointHelpAct.class);
        context.startActivity(zIntent);
        // Must follow startActivity directly for the slide-up animation to apply; onExitActivity
        // uses the reverse slide-down pair.
        context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    private ViewPager mViewPager;
    private ViewPagerPointerView mViewPagerPointerView;
    private ViewPagerAdapter mViewPagerAdapter;

    private ImageView mHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_pager_act);
        mViewPager = (ViewPager) this.findViewById(R.id.view_pager);

        mViewPagerPointerView = (ViewPagerPointerView) this.findViewById(R.id.view_pager_point);
        mViewPagerPointerView.setCapacity(IMAGE_RES.length);
        // One dot per page, with the first selected to match the pager's starting page.
        mViewPagerPointerView.setSelected(0);

        mViewPagerAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        mHeaderView = new ImageView(this);
        mHeaderView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.help_header_bg));
        mHeaderView.setScaleType(ImageView.ScaleType.FIT_XY);
        mHeaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.addView(mHeaderView, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHeaderView != null) {
            BitmapDrawable zBitmapDrawable = (BitmapDrawable)mHeaderView.getDrawable();
            // The header drawable is a BitmapDrawable because setImageBitmap created it. It is
            // cleared from the view before its bitmap is recycled.
            mHeaderView.setImageResource(0);
            zBitmapDrawable.setCallback(null);
            zBitmapDrawable.getBitmap().recycle();
        }
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.destroy();
        }
    }

    @Override
    protected void onExitActivity() {
        this.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Moves the highlighted dot to the page just selected.
        mViewPagerPointerView.setSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

/*
 * Extends the parent image view with two overlays placed in its container view, both aligned to
 * the right edge: a points badge with 8dp top and right margins, and a "new" flag icon. The image
 * is stretched to fill its bounds. setPoint fills the badge, while showNewHint and hideNewHint
 * toggle the flag, which starts hidden. Every constructor runs the same init, so the overlays
 * exist however the view is created.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.TextTools;

public class ProductImageView extends ContentImageView {

    private TextView mViewPoint;
    private ImageView mViewNew;
    private View mViewPointContainer;

    public ProductImageView(Context context) {
        super(context);
        init();
    }

    public ProductImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取布局
        mViewPointContainer = View.inflate(getContext(), R.layout.point_float_view, null);
        addPointView();
        // Added after the badge, so where the two overlap the flag is drawn on top.
        addNewView();

        ImageView viewImage = getImageView();

        // 缩放铺满布局
        viewImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setPoint(int point) {
        // For example, 120 is shown as "120 ", with a trailing space.
        mViewPoint.setText(Integer.toString(point) + " ");
    }

    public void showNewHint() {
        mViewNew.setVisibility(View.VISIBLE);
    }
    
    public void hideNewHint() {
        mViewNew.setVisibility(View.GONE);
    }

    private void addPointView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Both margins are 8dp, keeping the badge off the top right corner.
        params.rightMargin = params.topMargin = AndroidUtil.dp2px(getContext(), 8);

        mViewPointContainer.setLayoutParams(params);
        mViewPoint = (TextView) mViewPointContainer.findViewById(R.id.points);
        TextTools.setPointNumberTypeface(mViewPoint);
        getContainerView().addView(mViewPointContainer);
    }

    private void addNewView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mViewNew = new ImageView(getContext());
        mViewNew.setLayoutParams(params);
        mViewNew.setImageResource(R.drawable.common_flag_new);
        mViewNew.setVisibility(View.GONE);
        getContainerView().addView(mViewNew);
    }


}

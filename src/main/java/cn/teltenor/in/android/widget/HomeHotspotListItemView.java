/*
 * Builds a LinearLayout row of two HotspotImageView tiles from a layout and gives both tiles the
 * same fixed size. The size comes from the screen width and is fixed when the view is constructed.
 * Callers use the getters to reach each tile and to learn its pixel size, for example when loading
 * images.
 */
package cn.teltenor.in.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;

public class HomeHotspotListItemView extends LinearLayout {
	private int mImageWidth;
	private int mImageHeight;
	
	private HotspotImageView mViewLeftImage;
	private HotspotImageView mViewRightImage;
	
	public HomeHotspotListItemView(Context context) {
		super(context);
		
		init();
	}
	
	public HomeHotspotListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init() {
		// Adds 6dp of horizontal padding on each side, with none on the top or bottom.
		int padding = AndroidUtil.dp2px(getContext(), 6);
		setPadding(padding, 0, padding, 0);
		setClickable(false);
		
		// The sizes are computed first and applied last, because setupImageLayoutParams needs the
		// tiles that setupViews finds.
		initImageSize();
		setupViews();
		setupImageLayout();
	}
	
	private void initImageSize() {
		// The context must be an Activity, or this cast throws ClassCastException.
		int screenWidth = AndroidUtil.getScreenWidth((Activity) getContext());
		int split = AndroidUtil.dp2px(getContext(), 18);
		// Example: on a 1080px screen at density 3, split is 54, so each tile is (1080 - 54) / 2 =
		// 513 wide and (int)(513 * 0.8) = 410 tall.
		mImageWidth = (screenWidth - split) / 2;
		mImageHeight = (int) (mImageWidth * 0.8f);
	}
	
	private void setupViews() {
		inflate(getContext(), R.layout.home_hotspot_list_item_view, this);
		
		mViewLeftImage = (HotspotImageView) findViewById(R.id.left);
		mViewRightImage = (HotspotImageView) findViewById(R.id.right);
	}
	
	private void setupImageLayout() {
		setupImageLayoutParams(mViewLeftImage);
		setupImageLayoutParams(mViewRightImage);
	}
	
	private void setupImageLayoutParams(View view) {
		// The cast holds while the tiles are direct children of this LinearLayout, since the
		// layout is inflated with this view as its root.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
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
	
	public HotspotImageView getLeftImage() {
		return mViewLeftImage;
	}
	
	public HotspotImageView getRightImage() {
		return mViewRightImage;
	}
}

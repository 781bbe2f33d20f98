/*
 * A clickable category tile, inflated from a layout, with an icon, a name, a "hot" marker and two
 * separators. When inflated from XML it reads a name and an icon resource from the
 * HomeNearbyCategoryItemView styleable. The hot marker starts hidden and follows setHot. Icons
 * come from a resource, a Drawable, or a URL through ImageLoader with display options built once
 * per view.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeNearbyCategoryItemView extends RelativeLayout {
	
	private ImageView mViewIcon;
	private TextView mViewName;
	private ImageView mViewHot;
	private View mViewHorizontalSeperator;
	private View mViewVerticalSeperator;

	private DisplayImageOptions mDisplayImageOptions;
	
	private boolean mIsHot = false;
	
	public HomeNearbyCategoryItemView(Context context) {
		// Passing a null AttributeSet here matches calling init with null, so no XML attributes
		// are read.
		super(context, null);
		
		init(context, null);
	}

	public HomeNearbyCategoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}
	
	public HomeNearbyCategoryItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		inflate(getContext(), R.layout.home_nearby_category_item_view, this);
		// The options are built once around the default category drawable, and every loadIcon call
		// on this view reuses them.
		mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_icon_nearby_category);
		
		setClickable(true);
		
		setupViews();
		if (null != attrs) {
			TypedArray array = getResources().obtainAttributes(attrs, R.styleable.HomeNearbyCategoryItemView);
			if (null != array) {
				// obtainAttributes indexes values by their order in the styleable, so index 1 is
				// read as the name and index 0 as the icon. A missing name gives null, which the
				// TextView shows as empty.
				String name = array.getString(1);
				int iconResId = array.getResourceId(0, 0);
				
				setText(name);
				// 0 is the default when no icon attribute is given; in that case the icon from the
				// inflated layout is kept.
				if (0 != iconResId) {
					setIconResource(iconResId);
				}
			}
		}
		// This runs last, with mIsHot still false, so the hot marker always starts out GONE.
		setupHotView();
	}
	
	private void setupViews() {
		mViewIcon = (ImageView) findViewById(R.id.icon);
		mViewName = (TextView) findViewById(R.id.name);
		mViewHot = (ImageView) findViewById(R.id.hot);
		mViewHorizontalSeperator = findViewById(R.id.h_seperator);
		mViewVerticalSeperator = findViewById(R.id.v_seperator);
	}
	
	private void setupHotView() {
		mViewHot.setVisibility(mIsHot ? View.VISIBLE : View.GONE);
	}
	
	public void setHot(boolean isHot) {
		mIsHot = isHot;
		
		setupHotView();
	}
	
	public boolean isHot() {
		return mIsHot;
	}
	
	public void setIconResource(int resId) {
		// mutate gives this view its own copy of the drawable's state, so later changes to it do
		// not affect other users of the same resource.
		setIconDrawable(getResources().getDrawable(resId).mutate());
	}
	
	public void setIconDrawable(Drawable drawable) {
		mViewIcon.setImageDrawable(drawable);
	}

	public void loadIcon(String url) {
		// The URL is passed on unchecked, including null or empty; ImageLoader handles those cases
		// with the stored options.
		ImageLoader.getInstance().displayImage(url, mViewIcon, mDisplayImageOptions);
	}

	public void setIcon(int res) {
		mViewIcon.setImageResource(res);
	}

	public void setText(int resId) {
		mViewName.setText(resId);
	}
	
	public void setText(CharSequence text) {
		mViewName.setText(text);
	}
	
	public void setVerticalSeperatorShown(boolean isShown) {
		mViewVerticalSeperator.setVisibility(isShown ? VISIBLE : GONE);
	}
	
	public void setHorizontalSeperatorShown(boolean isShown) {
		mViewHorizontalSeperator.setVisibility(isShown ? VISIBLE : GONE);
	}
}

/*
 * A RelativeLayout tile, inflated from a layout, that shows either an image area or a text block;
 * setImageMode switches between them. loadImage fills the image through ImageLoader using options
 * built once per view around a default image, plus a new CustomImageLoadingListener for each call.
 * The title and text setters, together with the text background and shadow setters, style the
 * parts of the tile. getImageView exposes the inner ImageView to callers.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotspotImageView extends RelativeLayout {

	private View mViewImageContainer;
	private ImageView mViewImage;
	private TextView mViewTitle;
	private TextView mViewText;
	
	private DisplayImageOptions mDisplayImageOptions;
	
	public HotspotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// All three constructors call the same init, so the tile is built the same way whether it
		// comes from code or from XML.
		init();
	}
	
	public HotspotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	/**
	 * Inflates the layout and sets up the child views.
	 */
	public HotspotImageView(Context context) {
		super(context);
		
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.hotspot_image_view, this);
		// The options are built once per view around default_img_m, and each loadImage call reuses
		// them.
		mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);
		
		setupViews();
	}
	
	private void setupViews() {
		mViewImageContainer = findViewById(R.id.image_container);
		mViewImage = (ImageView) findViewById(R.id.image);
		mViewTitle = (TextView) findViewById(R.id.title);
		mViewText = (TextView) findViewById(R.id.text);
	}
	
	public void loadImage(String imageUrl) {
		// A new loading listener is passed with each call, so listener state is not shared between
		// loads.
		ImageLoader.getInstance().displayImage(imageUrl, mViewImage, mDisplayImageOptions, new CustomImageLoadingListener());
	}
	
	public void setTitle(int resId) {
		mViewTitle.setText(resId);
	}
	
	public void setTitle(CharSequence text) {
		mViewTitle.setText(text);
	}
	
	public void setText(CharSequence text) {
		mViewText.setText(text);
	}
	
	public void setTextBackgroundColor(int color) {
		mViewText.setBackgroundColor(color);
	}
	
	public void setTextShadowLayer(int shadowColor) {
		// Radius 1, x offset 0 and y offset 1 draw a thin shadow one pixel below the text, in the
		// given color.
		mViewText.setShadowLayer(1, 0, 1, shadowColor);
	}
	
	public void setImageMode(boolean hasImage) {
		// The two views always take opposite states: with an image the container shows and the
		// text is GONE, and without one only the text shows.
		mViewImageContainer.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		mViewText.setVisibility(hasImage ? View.GONE : View.VISIBLE);
	}
	
	public ImageView getImageView() {
		return mViewImage;
	}
}

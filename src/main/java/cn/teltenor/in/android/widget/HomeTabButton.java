/*
 * A RelativeLayout tab made of a Button, with its icon above the text, and a notice dot image.
 * When inflated from XML it reads the icon (index 0) and the text (index 1) from the HomeTabButton
 * styleable. Through NoticeableView, showNotice and hideNotice turn the dot on and off.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltenor.in.android.R;

public class HomeTabButton extends RelativeLayout implements NoticeableView {
	
	private Button mButton;
	private ImageView mViewNotice;

	public HomeTabButton(Context context) {
		super(context);
		
		init(null);
	}

	public HomeTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(attrs);
	}
	
	public HomeTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		inflate(getContext(), R.layout.home_tab_button, this);
		
		// The child views must be found before the attributes are applied, because the attribute
		// values are written into mButton.
		setupViews();
		if (null != attrs) {
			TypedArray array = getResources().obtainAttributes(attrs, R.styleable.HomeTabButton);
			if (null != array) {
				int iconResId = array.getResourceId(0, 0);
				String text = array.getString(1);
				
				if (0 != iconResId) {
					// The icon is set as the top compound drawable at its intrinsic size, so it
					// sits above the button text. A resource id of 0 would clear it, which is why
					// it is only set when non-zero.
					mButton.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
				}
				// Unlike the icon, the text is set even when the attribute is missing; a null
				// value shows as empty text.
				mButton.setText(text);
			}
		}
	}
	
	private void setupViews() {
		mButton = (Button) findViewById(R.id.button);
		mViewNotice = (ImageView) findViewById(R.id.notice);
	}
	
	public void setIconResource(int resId) {
		// The left, right and bottom drawables are cleared each time, so only the top icon is
		// kept.
		mButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}
	
	public void setText(int resId) {
		mButton.setText(resId);
	}
	
	public void setText(CharSequence text) {
		mButton.setText(text);
	}

	public void setTextColor(int color) {
		mButton.setTextColor(color);
	}
	
	@Override
	public void showNotice() {
		mViewNotice.setVisibility(VISIBLE);
	}

	@Override
	public void hideNotice() {
		// GONE rather than INVISIBLE, so the hidden dot takes no space in the layout.
		mViewNotice.setVisibility(GONE);
	}
}

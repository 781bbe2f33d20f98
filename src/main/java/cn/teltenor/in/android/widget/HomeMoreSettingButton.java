/*
 * A clickable RelativeLayout, inflated from a layout, with a text notice badge and two separator
 * lines that the parent turns on or off. Through NotifyView, showNotice shows the badge with the
 * given text, hideNotice removes it, and isNotifyShown reports whether it can be seen.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class HomeMoreSettingButton extends RelativeLayout implements NotifyView {
	
	private TextView mViewNotice;
	private View mViewHorizontalSeperator;
	private View mViewVerticalSeperator;
	
	public HomeMoreSettingButton(Context context) {
		super(context);
		
		// The AttributeSet is null here; init does not read its argument.
		init(null);
	}
	
	public HomeMoreSettingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(attrs);
	}
	
	public HomeMoreSettingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {

		inflate(getContext(), R.layout.home_more_setting_button, this);
		setClickable(true);
		
		setupViews();
	}
	
	private void setupViews() {
		mViewNotice = (TextView) findViewById(R.id.notify_view);
		mViewHorizontalSeperator = findViewById(R.id.h_seperator);
		mViewVerticalSeperator = findViewById(R.id.v_seperator);
	}
	
	public void setVerticalSeperatorShown(boolean isShown) {
		// GONE rather than INVISIBLE, so a hidden separator also gives up its space in the layout.
		mViewVerticalSeperator.setVisibility(isShown ? VISIBLE : GONE);
	}
	
	public void setHorizontalSeperatorShown(boolean isShown) {
		mViewHorizontalSeperator.setVisibility(isShown ? VISIBLE : GONE);
	}

	@Override
	public void showNotice(String text) {
		mViewNotice.setVisibility(View.VISIBLE);
		// The badge is made visible before its text is set; both steps happen on the same call.
		mViewNotice.setText(text);
	}

	@Override
	public void hideNotice() {
		mViewNotice.setVisibility(View.GONE);
	}

	@Override
	public boolean isNotifyShown() {
		// isShown is true only when the badge and all of its ancestors are visible, so this
		// returns false while the button itself is hidden.
		return mViewNotice.isShown();
	}
}

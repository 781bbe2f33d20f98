/*
 * A LinearLayout shortcut item, inflated from a layout, with an icon, a name, a notice badge and a
 * separator. The icon comes from a drawable resource or from a URL through ImageLoader. The
 * separator follows the mIsSeperatorShown flag, which is applied once at inflate time and again on
 * every setSeperatorShown call. Through NotifyView the badge can be shown with text, hidden, or
 * queried. setItemShown hides the inner item but keeps its space.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeMoreShortcutView extends LinearLayout implements NotifyView {
	
	private ImageView mViewIcon;
	private TextView mViewName;
	private TextView mViewNotify;
	private View mViewSeperator;
	private View mViewItem;
	
	/**
	 * Starts as true, so the separator is visible until setSeperatorShown(false) is called.
	 */
	private boolean mIsSeperatorShown = true;
	
	public HomeMoreShortcutView(Context context) {
		super(context);
		
		init(context);
	}
	
	public HomeMoreShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		inflate(getContext(), R.layout.home_more_shortcut_view, this);
		
		setupViews();
		// This runs after setupViews, because it needs mViewSeperator to be found.
		setupSeperatorView();
	}
	
	private void setupViews() {
		mViewIcon = (ImageView) findViewById(R.id.icon);
		mViewName = (TextView) findViewById(R.id.name);
		mViewNotify = (TextView) findViewById(R.id.notify_view);
		mViewSeperator = findViewById(R.id.seperator);
		mViewItem = findViewById(R.id.item);
	}
	
	private void setupSeperatorView() {
		mViewSeperator.setVisibility(mIsSeperatorShown ? View.VISIBLE : View.GONE);
	}
	
	public void setName(CharSequence text) {
		mViewName.setText(text);
	}

	public void setIconResource(int resId) {
		mViewIcon.setImageResource(resId);
	}

	public void loadIcon(String url) {
		// A null or empty URL leaves the current icon as it is, and ImageLoader is not called.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, mViewIcon);
		}
	}

	public void setIcon(int res) {
		// Does the same thing as setIconResource.
		mViewIcon.setImageResource(res);
	}

	public void setSeperatorShown(boolean isShown) {
		mIsSeperatorShown = isShown;
		// The flag is stored before it is applied, so the field always matches what the separator
		// shows.
		setupSeperatorView();
	}
	
	@Override
	public void showNotice(String text) {
		mViewNotify.setVisibility(View.VISIBLE);
		mViewNotify.setText(text);
	}

	@Override
	public void hideNotice() {
		mViewNotify.setVisibility(View.GONE);
	}

	@Override
	public boolean isNotifyShown() {
		// isShown also checks the ancestors, so the result is false when this item or any parent
		// is hidden.
		return mViewNotify.isShown();
	}

	public void setItemShown(boolean isShown) {
		// INVISIBLE rather than GONE, so a hidden item still takes up its place and the items
		// around it do not shift.
		mViewItem.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
	}
}

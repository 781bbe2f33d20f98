/*
 * A section header showing a title with an optional left icon, plus a count label that can be
 * shown, hidden, filled and made clickable. The layout is inflated unattached, filled from XML
 * attributes when they are given, and then added as this view's only child.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class SectionTitleView extends LinearLayout {

	private View mViewContainer;
	private TextView mViewTitle;
	private TextView mViewCount;

	public SectionTitleView(Context context) {
		super(context);
		init(null);
	}

	public SectionTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * 初始化方法
	 * 
	 * @param attrs
	 */
	private void init(AttributeSet attrs) {
		// Inflated without a parent so its views can be looked up and filled before addView
		// attaches it.
		mViewContainer = View.inflate(getContext(), R.layout.section_title_view, null);
		setupView();

		if (attrs != null) {

			// Index 0 of the styleable is read as the icon resource and index 1 as the title; a
			// missing icon gives 0, which shows no icon.
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.section_title);
			int icon = 0;
			String title = "";
			if (typedArray != null) {
				icon = typedArray.getResourceId(0, 0);
				title = typedArray.getString(1);

				typedArray.recycle();
			}

			setIcon(icon);
			setTitle(title);
		}
		addView(mViewContainer);
	}


	/**
	 * 设置组件
	 */
	private void setupView() {
		mViewTitle = (TextView) mViewContainer.findViewById(R.id.title);
		mViewCount = (TextView) mViewContainer.findViewById(R.id.count);
	}
	
	public void setIcon(int resId) {
		// The icon goes to the left of the title text; a resource id of 0 removes it.
		mViewTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setTitle(int resId) {
		mViewTitle.setText(resId);
	}

	public void setTitle(String titleText) {
		mViewTitle.setText(titleText);
	}

	public void setCountViewEnable(boolean enabled) {
		mViewCount.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setCountViewText(CharSequence text) {
		mViewCount.setText(text);
	}

	public void setCountViewText(int resId) {
		mViewCount.setText(resId);
	}

	public void setOnCountViewClickListener(OnClickListener l) {
		mViewCount.setOnClickListener(l);
	}
}

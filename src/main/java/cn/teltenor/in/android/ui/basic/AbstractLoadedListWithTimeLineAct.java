/*
 * Adds a vertical timeline view to the header-and-list activity, shown when the first page has
 * items and hidden when it is empty. Its left margin is set once in onCreate from the reply-list
 * dp value.
 */
package cn.teltenor.in.android.ui.basic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.tools.AndroidUtil;

public abstract class AbstractLoadedListWithTimeLineAct<T extends IcdType, K extends IcdType> extends AbstractLoadedListWithHeaderAct<T, K> {
	public static final int TIMELINE_FEED_LIST_MARGIN_DP = 38;
	public static final int TIMELINE_REPLY_LIST_MARGIN_DP = 24;

	private View mViewTimeline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewTimeline = findViewById(R.id.time_line);
		// super.onCreate sets the layout first, so the timeline can be found; dp2px turns 24 dp
		// into pixels for the screen's density.
		setTimelineLeftMargin(AndroidUtil.dp2px(AbstractLoadedListWithTimeLineAct.this, TIMELINE_REPLY_LIST_MARGIN_DP));
	}

	@Override
	public void onListEmpty() {
		super.onListEmpty();

		hideTimeline();
	}

	@Override
	public void onListNotEmpty(IcdList<K> data) {
		super.onListNotEmpty(data);

		showTimeline();
	}

	public void showTimeline() {
		show(mViewTimeline);
	}

	public void hideTimeline() {
		hide(mViewTimeline);
	}

	public void setTimelineLeftMargin(int pixel) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewTimeline.getLayoutParams();
		params.leftMargin = pixel;
		mViewTimeline.setLayoutParams(params);
	}
}

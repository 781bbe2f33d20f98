/*
 * Adapts AbsFragmentLoadedList to a tab of a BasicActTab. The constructor's index picks a per-tab
 * overlay container id. onCreateView gives the layout's root_loading_content view that id, so each
 * tab's overlays land in its own container. Loading state goes to the tab activity's slot for that
 * index.
 */
package cn.teltenor.in.android.ui.basic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.ui.common.PageHintFragment;
import cn.teltenor.in.android.ui.common.PageLoadingFragment;

public abstract class AbsFragmentLoadedListInTab<T extends IcdType> extends
		AbsFragmentLoadedList<T> {
	private BasicActTab mTabAct;
	private int mTabIndex;
	protected PageLoadingFragment mPageLoadingFragment;
	protected PageHintFragment mPageHintFragment;

	public AbsFragmentLoadedListInTab() {
		this(-1);
	}

	public AbsFragmentLoadedListInTab(int index) {
		mTabIndex = index;
		// 根据Tab索引设置显示Error/Loading的布局Id
		switch (mTabIndex) {
		// -1 leaves the default id, 0 to 3 select the tab container ids, and any other index
		// throws during construction.
		case -1:
			break;
		case 0:
			setLoadingContentId(R.id.tab_loading_content_0);
			break;
		case 1:
			setLoadingContentId(R.id.tab_loading_content_1);
			break;
		case 2:
			setLoadingContentId(R.id.tab_loading_content_2);
			break;
		case 3:
			setLoadingContentId(R.id.tab_loading_content_3);
			break;
		default:
			throw new RuntimeException(
					"sorry, we didn't support the tab's count more than 4");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Required so that setTitleLoading can report to the tab activity.
		if (!(activity instanceof BasicActTab)) {
			throw new RuntimeException(
					"your Activity must extends the BasicActTab!");
		}
		mTabAct = (BasicActTab) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		// The layout must contain root_loading_content; with index -1 the id is set back to that
		// same value.
		View errorContentLayout = rootView
				.findViewById(R.id.root_loading_content);
		errorContentLayout.setId(getLoadingContentId());
		return rootView;
	}

	public BasicActTab getTabActivity() {
		return mTabAct;
	}

	@Override
	public void setTitleLoading() {
		// Reports this tab's loading state to the activity using mTabIndex.
		mTabAct.setTitleLoading(mTabIndex, isLoading());
	}

}

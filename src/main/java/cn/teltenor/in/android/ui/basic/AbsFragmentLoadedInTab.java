/*
 * Adapts AbsFragmentLoaded to a fragment inside a tab of a BasicActTab. The constructor's index
 * picks the per-tab container for the overlays. Loading state is reported to the tab activity for
 * that index instead of to the title bar.
 */
package cn.teltenor.in.android.ui.basic;

import android.app.Activity;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.ui.common.PageHintFragment;
import cn.teltenor.in.android.ui.common.PageLoadingFragment;

public abstract class AbsFragmentLoadedInTab<T extends IcdType> extends
		AbsFragmentLoaded<T> {
	private BasicActTab mTabAct;
	private int mTabIndex;
	protected PageLoadingFragment mPageLoadingFragment;
	protected PageHintFragment mPageHintFragment;

	public AbsFragmentLoadedInTab() {
		this(-1);
	}

	public AbsFragmentLoadedInTab(int index) {
		mTabIndex = index;
		// 根据Tab索引设置显示Error/Loading的布局Id
		switch (mTabIndex) {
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
		// Checked at attach time so that setTitleLoading can rely on mTabAct being a BasicActTab.
		if (!(activity instanceof BasicActTab)) {
			throw new RuntimeException(
					"your Activity must extends the BasicActTab!");
		}
		mTabAct = (BasicActTab) activity;
	}

	public BasicActTab getTabActivity() {
		return mTabAct;
	}

	@Override
	public void setTitleLoading() {
		// Passes the tab index as given, including -1 for the no-argument constructor.
		mTabAct.setTitleLoading(mTabIndex, isLoading());
	}

}

/*
 * Base activity for a paged list filled by an HttpDataFetcher, showing cached data first when the
 * fetcher allows it. Subclasses must call setListAdapter and setListDataFetcher after
 * super.onCreate and before onResume, or onResume finishes the activity. The activity is the
 * fetcher's listener: onDataFetch and onDataError pass results to setListData or setListError,
 * which use the fetcher's page number to choose between replacing the page (page 1) and appending
 * or flagging a load-more error. isListLoading stops refresh and load-more from starting a second
 * request, and onResume restarts a fetch that onPause stopped.
 */
package cn.teltenor.in.android.ui.basic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.tools.Logs;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AutoLoadMoreListView;
import cn.teltenor.in.android.ui.common.PageHintView;
import cn.teltenor.in.android.ui.common.PageLoadingView;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.tools.ToastTools;

public abstract class AbstractLoadedListAct<T extends IcdType> extends BasicAct implements AutoLoadMoreListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener, TitleBar.OnTitleRefreshListener, OnDataFetcherListener<IcdList<T>> {
	public static final String TAG = "AbstractLoadedListAct";

	public static final int TIMELINE_FEED_LIST_MARGIN_DP = 38;
	public static final int TIMELINE_REPLY_LIST_MARGIN_DP = 24;

	/**
	 * isListLoaded becomes true once any data, cached or fetched, has been shown; isListLoading is
	 * true from the start of a fetch until its callback, and stays true across onPause so onResume
	 * knows to fetch again.
	 */
	private boolean isListLoaded, isListLoading;

	private ViewGroup mListContainer;
	private PageHintView mPageErrorView;
	private PageLoadingView mPageLoadingView;
	private BasicListAdapter<T> mListAdapter;
	private AutoLoadMoreListView mListView;
	private HttpDataFetcher<IcdList<T>> mListDataFetcher;

	private View mViewTimeline;
	private int mListEmptyTextRes;
	private int mListEmptyIconRes;

	public void showTimeline() {
		show(mViewTimeline);
	}

	public void hideTimeline() {
		hide(mViewTimeline);
	}

	/**
	 * Expects the timeline's layout params to be MarginLayoutParams; the argument is in pixels, so
	 * dp constants such as TIMELINE_FEED_LIST_MARGIN_DP must be converted first.
	 */
	public void setTimelineLeftMargin(int pixel) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewTimeline.getLayoutParams();
		params.leftMargin = pixel;
		mViewTimeline.setLayoutParams(params);
	}

	public void setListDataFetcher(HttpDataFetcher<IcdList<T>> listDataFetcher) {
		mListDataFetcher = listDataFetcher;
		mListDataFetcher.setOnDataFetcherListener(this);
	}

	/**
	 * Swaps in a new fetcher, reattaches the existing adapter, hides any error hint, then shows
	 * the new cache key's data and fetches page 1 unless cached data was shown and
	 * isAutoRefreshOnCache returns false.
	 */
	public void resetListDataFetcher(HttpDataFetcher<IcdList<T>> listDataFetcher) {
		mListDataFetcher = listDataFetcher;
		mListDataFetcher.setOnDataFetcherListener(this);
		mListView.setAdapter(mListAdapter);
		setPageErrorVisibility(View.GONE);
		if (loadListDataFromCache()) {
			loadListData(true);
		}
	}

	public HttpDataFetcher<IcdList<T>> getListDataFetcher() {
		return mListDataFetcher;
	}

	public void setListAdapter(BasicListAdapter<T> listAdapter) {
		// mListView is assigned in onCreate, so this must be called after super.onCreate.
		mListAdapter = listAdapter;
		mListView.setAdapter(mListAdapter);
	}

	public void setListEmptyText(int listEmptyTextRes) {
		mListEmptyTextRes = listEmptyTextRes;
	}

	public void setListEmptyIcon(int listEmptyIconRes) {
		mListEmptyIconRes = listEmptyIconRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_act);

		mListView = (AutoLoadMoreListView) findViewById(R.id.list);
		mListView.setOnLoadmoreListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);
		mViewTimeline = findViewById(R.id.time_line);
		mListContainer = (ViewGroup) findViewById(R.id.list_container);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter and fetcher are required by every later step, so the activity closes rather
		// than running without them.
		if (mListAdapter == null) {
			Logs.e(TAG, "you must init the listAdapter!!!");
			finish();
		} else if (mListDataFetcher == null) {
			Logs.e(TAG, "you must init the listDataFetcher!!!");
			finish();
		} else {
			// First resume shows cache or a loading view; a resume after onPause stopped an
			// unfinished request starts page 1 again.
			if (!isListLoaded) {
				if (loadListDataFromCache()) {
					loadListData(true);
				} else {
					setTitleLoading();
				}
			} else if (isListLoading) {
				loadListData(true);
			}
			// Redraws rows in case item state changed while the activity was paused.
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListDataFetcher != null) {
			mListDataFetcher.stop();
		}
	}

	@Override
	public void onTitleRefresh() {
		if (!isListLoading) {
			reloadListData();
		}
	}

	/**
	 * 显示列表数据
	 */
	public void onListDataLoaded(IcdList<T> data) {
		// Used for both cached and fetched data; setting isListLoaded stops onResume from reading
		// the cache again.
		isListLoaded = true;
		setListData(data);
	}

	@Override
	public void onLoadMore(boolean isClick) {
		if (!isListLoading) {
			loadListData(isClick);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		T item = mListAdapter.getItem(position);
		onItemClick(item, position);
	}

	public abstract void onItemClick(T item, int i);

	/**
	 * 设置刷新按钮状态
	 */
	public void setTitleLoading() {
		getTitleBar().setLoading(isListLoading);
	}

	/**
	 * The loading view is created on demand at getPageLoadingViewIndex(); hiding removes it and
	 * drops the reference, so the next show builds a new one.
	 */
	public void setPageLoading(boolean loading) {
		if (loading) {
			if (mPageLoadingView == null) {
				mPageLoadingView = new PageLoadingView(this);
				addView(mPageLoadingView, getPageLoadingViewIndex());
			}
			show(mPageLoadingView);
		} else if (mPageLoadingView != null) {
			removeView(mPageLoadingView);
			mPageLoadingView = null;
		}
	}

	public void setPageError(Exception e) {
		// setPageError and setPageEmpty share one lazily created PageHintView.
		if (mPageErrorView == null) {
			mPageErrorView = new PageHintView(this);
			addView(mPageErrorView, getPageLoadingViewIndex());
		}
		mPageErrorView.show(e);
	}

	public void setPageErrorVisibility(int visibility) {
		if (mPageErrorView != null) {
			mPageErrorView.setVisibility(visibility);
		}
	}

	public void setPageEmpty() {
		if (mPageErrorView == null) {
			mPageErrorView = new PageHintView(this);
			addView(mPageErrorView, getPageLoadingViewIndex());
		}
		mPageErrorView.showEmpty(mListEmptyTextRes, mListEmptyIconRes);
	}

	public void setListError(Exception e) {
		// A failed first page replaces the page with the error hint; a later page keeps the loaded
		// rows and shows a toast plus the footer's error state.
		if (mListDataFetcher.getPageNum() == 1) {
			setPageLoading(false);
			setPageError(e);
		} else {
			ToastTools.fail(this, e);
			mListView.showLoadMoreError();
		}
	}

	public void setListData(IcdList<T> data) {
		// Page 1 replaces the adapter contents; reattaching the adapter and resetting the footer
		// clears load-more state left from earlier pages, and the selection call scrolls back to
		// the top.
		if (mListDataFetcher.getPageNum() == 1) {
			// An empty first page removes the loading view and shows the empty hint.
			if (data == null || data.size() == 0) {
				setPageLoading(false);
				setPageEmpty();
			} else {
				setPageLoading(false);
				mListView.resetFooterView();
				mListView.setAdapter(mListAdapter);
				mListAdapter.setList(data);
				mListView.setSelectionAfterHeaderView();
			}
		} else {
			setListDataMore(data);
		}
		// Runs for empty or null data as well, which leaves load-more disabled.
		setListLoadMoreState(data);
	}

	public void setListDataMore(IcdList<T> data) {
		mListAdapter.addList(data);
	}

	public void setListLoadMoreState(IcdList<T> data) {
		boolean canLoadMore = false;
		// Load-more stays off without pageInfo or for a non-pageable fetcher. With totalCount 0, a
		// full page implies more: page size 20 with 20 items gives true, 13 gives false. Otherwise
		// the items so far are compared with the total: page 3 of size 20 with total 55 gives 60 <
		// 55, false; total 75 gives true.
		if (data != null && data.pageInfo != null && mListDataFetcher.isPageable()) {
			if (data.pageInfo == null || data.pageInfo.totalCount == 0) {
				canLoadMore = mListDataFetcher.getPageSize() == data.size() ? true : false;
			} else {
				canLoadMore = mListDataFetcher.getPageSize() * mListDataFetcher.getPageNum() < data.pageInfo.totalCount ? true : false;
			}
		}
		mListView.setOnScrollListenerEnable(canLoadMore);
	}

	public void setListLoadingState(boolean loading) {
		isListLoading = loading;
		setTitleLoading();
	}

	/**
	 * Returns false only when cached data was parsed and shown and isAutoRefreshOnCache is false;
	 * a missing or unparsable cache shows the loading view and returns true so the caller fetches.
	 */
	public boolean loadListDataFromCache() {
		if (mListDataFetcher.isCacheable()) {
			String cache = ApiPreference.getInstance(this).getCache(mListDataFetcher.getCacheKey());
			if (cache != null) {
				try {
					onListDataLoaded((IcdList<T>) JsonUtil.consume(mListDataFetcher.getParser(), cache));
					return isAutoRefreshOnCache();
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e(TAG, "the cache is error, but we don't care -_____________- ");
				}
			}
		}
		// Hides an earlier error hint so it does not stay over the loading view.
		setPageLoading(true);
		setPageErrorVisibility(View.GONE);
		return true;
	}

	/**
	 * true calls fetch(), used for first loads, resumes and a click on the load-more footer; false
	 * calls next() for a scroll-triggered load.
	 */
	public void loadListData(boolean isClick) {
		if (mListDataFetcher != null) {
			if (isClick) {
				mListDataFetcher.fetch();
			} else {
				mListDataFetcher.next();
			}
			setListLoadingState(true);
		}
	}

	public void reloadListData() {
		// Unlike loadListData this does not check for a null fetcher, so one must be set.
		mListDataFetcher.reload();
		setListLoadingState(true);
		setPageErrorVisibility(View.GONE);
	}

	public int getPageLoadingViewIndex() {
		// Position among the parent's children where the loading and hint views are inserted;
		// subclasses may override.
		return 1;
	}

	public BasicListAdapter<T> getListAdapter() {
		return mListAdapter;
	}

	public PageHintView getPageErrorView() {
		return mPageErrorView;
	}

	public PageLoadingView getPageLoadingView() {
		return mPageLoadingView;
	}

	public AutoLoadMoreListView getListView() {
		return mListView;
	}

	public ViewGroup getListContainer() {
		return mListContainer;
	}

	public boolean isAutoRefreshOnCache() {
		// Returning false keeps cached data on screen without a network fetch until the user
		// refreshes.
		return true;
	}

	public void onDataError(Exception e) {
		// The error is shown before the loading flag is cleared, so the title spinner is updated
		// last.
		setListError(e);
		setListLoadingState(false);
	}

	public void onDataFetch(IcdList<T> result) {
		onListDataLoaded(result);
		setListLoadingState(false);
	}
}

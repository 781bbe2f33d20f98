/*
 * Shows a paged list of T in an AutoLoadMoreListView, fed by an HttpDataFetcher returning
 * IcdList<T>. The first resume tries the cache, then fetches. Scrolling to the end calls
 * onLoadMore, which asks the fetcher for the next page. Each result arrives in onDataFetch, where
 * the fetcher's page number decides whether the adapter's list is replaced (page 1) or appended
 * to. A page 1 error shows the full hint overlay; later errors show a toast and a footer error.
 * The adapter and fetcher must be set after onCreateView and before onResume, and subclasses
 * implement onItemClick.
 */
package cn.teltenor.in.android.ui.basic;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import cn.teltenor.in.android.ui.common.PageHintFragment;
import cn.teltenor.in.android.ui.common.PageLoadingFragment;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 带一个ListView列表的Fragment，实现分页加载，详情点击等装饰功能
 */
public abstract class AbsFragmentLoadedList<T extends IcdType> extends
		BasicFragment implements AutoLoadMoreListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener, TitleBar.OnTitleRefreshListener,
		OnDataFetcherListener<IcdList<T>> {

	public static final String TAG = "AbsFragmentLoadedList";

	/**
	 * Set through setListLoadingState; it blocks onLoadMore and title refresh while a request
	 * runs.
	 */
	private boolean isListLoading;
	private boolean isListLoaded;
	private AutoLoadMoreListView mListView;
	private BasicListAdapter<T> mListAdapter;
	private int mListEmptyTextRes;
	private int mListEmptyIconRes;
	private int mLoadingContentId = R.id.root_loading_content;
	protected PageLoadingFragment mPageLoadingFragment;
	protected PageHintFragment mPageHintFragment;
	/**
	 * Used in place of a new PageHintFragment, but only if it is set before the hint fragment is
	 * first created.
	 */
	protected PageHintFragment mCustomPageHintFragment;
	private HttpDataFetcher<IcdList<T>> mListDataFetcher;
	/**
	 * Must be set before onCreateView and must contain a view with id list.
	 */
	private int mContentLayout = R.layout.common_list_fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(mContentLayout, container, false);
		mListView = (AutoLoadMoreListView) rootView.findViewById(R.id.list);
		mListView.setOnLoadmoreListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);
		setLoadingEnable(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both the adapter and the fetcher are required; if either is missing, the activity is
		// finished before any load.
		if (mListAdapter == null) {
			Logs.e(TAG, "you must init the listAdapter!!!");
			getActivity().finish();
			return;
		}
		if (mListDataFetcher == null) {
			Logs.e(TAG, "you must init the listDataFetcher!!!");
			getActivity().finish();
			return;
		}
		if (!isListLoaded) {
			// 没加载过就先尝试加载缓存，再加载数据
			if (loadListDataFromCache()) {
				loadListData(true);
			}
		} else {
			// 当前是否正在加载
			if (isListLoading) {
				// 正在加载时重新开始加载
				loadListData(true);
			}
		}
		// Runs on every resume that gets past the checks, refreshing rows even when no load
		// starts.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止网络请求
		if (mListDataFetcher != null) {
			mListDataFetcher.stop();
		}
	};

	@Override
	public void onTitleRefresh() {
		if (!isListLoading) {
			reloadListData();
		}
	}

	/**
	 * 加载页面成功后调用
	 * 
	 * Override it
	 */
	public void onListDataLoaded(IcdList<T> result) {
		isListLoaded = true;
		setListData(result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		T item = mListAdapter.getItem(position);
		onItemClick(item, position);
	}

	public abstract void onItemClick(T item, int position);

	@Override
	public void onLoadMore(boolean isRetry) {
		// isRetry true refetches the current page through fetch; false advances with next.
		if (!isListLoading) {
			loadListData(isRetry);
		}
	}

	@Override
	public void onDataError(Exception e) {
		// The page number still tells setListError whether this was the first page or a later one.
		setListError(e);
		setListLoadingState(false);
	}

	@Override
	public void onDataFetch(IcdList<T> result) {
		onListDataLoaded(result);
		setListLoadingState(false);
	}

	public void setListDataFetcher(HttpDataFetcher<IcdList<T>> pageDataFetcher) {
		mListDataFetcher = pageDataFetcher;
		mListDataFetcher.setOnDataFetcherListener(this);
	}

	/**
	 * loadlist的pagedatafetcher改变
	 * 
	 * 
	 * @param pageDataFetcher
	 */
	public void resetListDataFetcher(
			HttpDataFetcher<IcdList<T>> pageDataFetcher) {
		// Stops the old fetcher and clears the loading flag, so the new fetcher's first load is
		// not blocked by onLoadMore or title refresh.
		if (mListDataFetcher != null) {
			mListDataFetcher.stop();
			setListLoadingState(false);
		}
		mListDataFetcher = pageDataFetcher;
		mListDataFetcher.setOnDataFetcherListener(this);
		mListView.setAdapter(mListAdapter);
		setPageErrorVisibility(false);
		// A cache hit with auto-refresh off keeps the cached list and skips the fetch.
		if (!loadListDataFromCache()) {
			return;
		}
		loadListData(true);
	}

	/**
	 * 设置ListAdapter
	 * 
	 * @param listAdapter
	 */
	public void setListAdapter(BasicListAdapter<T> listAdapter) {
		mListAdapter = listAdapter;
		// Uses mListView, so this must follow onCreateView.
		mListView.setAdapter(mListAdapter);
	}

	public void setTitleLoading() {
		TitleBar tb = getTitleBar();
		// The title bar may be absent, in which case only the flag changes.
		if (tb != null) {
			tb.setLoading(isListLoading);
		}
	}

	/**
	 * 设置显示Error/Loading的FL的Id
	 * 
	 * @param loadingContentId
	 */
	public void setLoadingContentId(int loadingContentId) {
		mLoadingContentId = loadingContentId;
	}

	/**
	 * 设置内容布局
	 * 
	 * @param resId
	 */
	public void setContentLayout(int resId) {
		this.mContentLayout = resId;
	}

	/**
	 * 设置页面加载与否
	 * 
	 * @param isLoading
	 */
	public void setPageLoading(boolean isLoading) {
		if (isLoading) {
			// Adds at most one loading fragment to mLoadingContentId; hiding removes it and drops
			// the reference.
			if (mPageLoadingFragment == null) {
				mPageLoadingFragment = new PageLoadingFragment();
				getInCityActivity().addFragment(mLoadingContentId,
						mPageLoadingFragment);
			}
		} else if (mPageLoadingFragment != null) {
			getInCityActivity().removeFragment(mPageLoadingFragment);
			mPageLoadingFragment = null;
		}
	}

	/**
	 * 设置页面错误
	 * 
	 * @param e
	 */
	public void setPageError(Exception e) {
		initPageHintFragment();
		getInCityActivity().showFragment(mPageHintFragment);
		mPageHintFragment.showError(getActivity(), e);
	}

	/**
	 * 设置错误界面是否隐藏
	 * 
	 * @param isShow
	 */
	public void setPageErrorVisibility(boolean isShow) {
		initPageHintFragment();
		if (isShow) {
			getInCityActivity().showFragment(mPageHintFragment);
		} else {
			getInCityActivity().hideFragment(mPageHintFragment);
		}
	}

	/**
	 * 设置页面内容为空
	 */
	public void setPageEmpty() {
		initPageHintFragment();
		// The icon and text resources stay 0 unless setListEmptyIcon and setListEmptyText were
		// called.
		mPageHintFragment.showEmpty(getActivity(), mListEmptyIconRes,
				mListEmptyTextRes);
		setPageErrorVisibility(true);
	}

	protected void initPageHintFragment() {
		if (mPageHintFragment == null) {
			// The custom fragment is adopted only here, once; later calls find mPageHintFragment
			// set and add nothing.
			if (mCustomPageHintFragment != null) {
				mPageHintFragment = mCustomPageHintFragment;
			} else {
				mPageHintFragment = new PageHintFragment();
			}
			getInCityActivity().addFragment(mLoadingContentId,
					mPageHintFragment);
		}
	}

	public void setPageHintFragment(PageHintFragment fragment) {
		// A null argument is ignored and keeps any earlier custom fragment.
		if (fragment == null) {
            return;
        }
		mCustomPageHintFragment = fragment;
	}

	public void setListError(Exception e) {
		// 说明是加载第一页数据错误
		if (mListDataFetcher.getPageNum() == 1) {
			setPageError(e);
		} else {
			ToastTools.fail(getActivity(), e);
			mListView.showLoadMoreError();
		}
	}

	public void setListData(IcdList<T> result) {
		// 说明是加载数据第一页
		if (mListDataFetcher.getPageNum() == 1) {
			// An empty or null first page hides the loading overlay and shows the empty hint.
			if (result == null || result.size() == 0) {
				setPageLoading(false);
				setPageEmpty();
			} else {
				setPageLoading(false);
				mListView.resetFooterView();
				// Re-attaching the adapter after resetting the footer clears earlier load-more
				// state, then the selection moves to the first item after the header.
				mListView.setAdapter(mListAdapter);
				mListAdapter.setList(result);
				mListView.setSelectionAfterHeaderView();
				setPageErrorVisibility(false);
			}
		} else {
			// Later pages are appended; the result is passed to addList as received.
			mListAdapter.addList(result);
		}
		setListLoadMoreState(result);
	}

	/**
	 * 设置加载更多状态、需要是否隐藏loadmore的功能
	 * 
	 * @param result
	 */
	public void setListLoadMoreState(IcdList<T> result) {
		// 设置加载更多状态
		if (result != null && result.pageInfo != null
				&& mListDataFetcher.isPageable()) {
			// Load-more stays on while the items requested so far are fewer than the total. For
			// example, a page size of 20 on page 3 gives 60; with totalCount 55 it turns off, and
			// with 70 it stays on.
			mListView.setOnScrollListenerEnable(mListDataFetcher.getPageSize()
					* mListDataFetcher.getPageNum() < result.pageInfo.totalCount);
		} else {
			mListView.setOnScrollListenerEnable(false);
		}
	}

	/**
	 * 设置当前加载状态
	 * 
	 * @param isListLoading
	 */
	public void setListLoadingState(boolean isListLoading) {
		// The parameter shadows the field; the title bar is updated from the new value.
		this.isListLoading = isListLoading;
		setTitleLoading();
	}

	public boolean loadListDataFromCache() {
		if (mListDataFetcher.isCacheable()) {
			String json = ApiPreference.getInstance(getActivity()).getCache(
					mListDataFetcher.getCacheKey());
			if (json != null) {
				try {
					IcdList<T> result = (IcdList<T>) JsonUtil.consume(
							mListDataFetcher.getParser(), json);
					onListDataLoaded(result);
					return isAutoRefreshOnCache();
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e(TAG,
							"the cache is error, but we don't care -_____________- ");
				}
			}
		}
		// No usable cache: show the loading overlay and hide any hint before the fetch.
		setPageLoading(true);
		setPageErrorVisibility(false);
		return true;
	}

	/**
	 * 加载列表数据
	 */
	public void loadListData(boolean isRetry) {
		if (mListDataFetcher != null) {
			if (isRetry) {
				mListDataFetcher.fetch();
			} else {
				mListDataFetcher.next();
			}
			setListLoadingState(true);
		}
	}

	/**
	 * 重新加载列表数据
	 */
	public void reloadListData() {
		if (mListDataFetcher != null && mListView != null) {
			// Re-enables the scroll listener, which setListLoadMoreState may have turned off on
			// the last page.
			mListDataFetcher.reload();
			setListLoadingState(true);
			mListView.setOnScrollListenerEnable(true);
		}
	}

	/**
	 * 加载缓存后是否需要自动刷新
	 */
	public boolean isAutoRefreshOnCache() {
		// Override to return false so that a cached list is shown without fetching.
		return true;
	}

	/************************* getter and setter ************************/

	public BasicListAdapter<T> getListAdapter() {
		return mListAdapter;
	}

	public HttpDataFetcher<IcdList<T>> getListDataFetcher() {
		return mListDataFetcher;
	}

	public AutoLoadMoreListView getListView() {
		return mListView;
	}

	public int getLoadingContentId() {
		return mLoadingContentId;
	}

	public void setListEmptyText(int listEmptyTextRes) {
		this.mListEmptyTextRes = listEmptyTextRes;
	}

	public void setListEmptyIcon(int listEmptyIconRes) {
		this.mListEmptyIconRes = listEmptyIconRes;
	}

	@Override
	public boolean isLoading() {
		return isListLoading;
	}

	@Override
	public boolean isLoadingEnable() {
		return true;
	}

}

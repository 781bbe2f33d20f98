/*
 * Base activity with a header view filled by one fetcher and a paged list filled by another, each
 * with its own loading flag; the title spinner runs while either is loading. The header is read
 * from cache first, while the list is fetched from the network on first resume. The page-level
 * loading and error overlays follow the header, and the list's loading, empty and first-page error
 * states are shown inside the header view. Subclasses must set the header view, list adapter and
 * both fetchers before onResume, or the activity finishes.
 */
package cn.teltenor.in.android.ui.basic;

import android.os.Bundle;
import android.view.View;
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

public abstract class AbstractLoadedListWithHeaderAct<T extends IcdType, K extends IcdType> extends BasicAct implements AutoLoadMoreListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener, TitleBar.OnTitleRefreshListener {
	private boolean isHeaderLoaded, isListLoaded, isListLoading, isHeaderLoading;

	private PageHintView mPageHintView;
	private PageLoadingView mPageLoadingView;
	private BasicListHeaderView<T> mHeaderView;
	private HttpDataFetcher<T> mHeaderDataFetcher;
	private BasicListAdapter<K> mListAdapter;
	private AutoLoadMoreListView mListView;
	private HttpDataFetcher<IcdList<K>> mListDataFetcher;

	private T mHeaderResult;
	private int mListEmptyTextRes;

	/**
	 * The header is added before the adapter is attached, and setListAdapter only attaches once a
	 * header exists, so either call order ends with both in place.
	 */
	public void setHeaderView(BasicListHeaderView<T> headerView) {
		mHeaderView = headerView;
		mListView.addHeaderView(mHeaderView, null, false);
		if (mListAdapter != null) {
			mListView.setAdapter(mListAdapter);
		}
	}

	public void setHeaderDataFetcher(HttpDataFetcher<T> headerDataFetcher) {
		mHeaderDataFetcher = headerDataFetcher;
		// Two separate listener objects are used because one class cannot implement
		// OnDataFetcherListener for both T and IcdList<K>.
		mHeaderDataFetcher.setOnDataFetcherListener(mHeaderDataFetcherListener);
	}

	public void setListDataFetcher(HttpDataFetcher<IcdList<K>> listDataFetcher) {
		mListDataFetcher = listDataFetcher;
		mListDataFetcher.setOnDataFetcherListener(mListDataFetcherListener);
	}

	public void setListAdapter(BasicListAdapter<K> listAdapter) {
		mListAdapter = listAdapter;
		if (mHeaderView != null) {
			mListView.setAdapter(mListAdapter);
		}
	}

	public void setListEmptyText(int listEmptyTextRes) {
		mListEmptyTextRes = listEmptyTextRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_act);

		mListView = (AutoLoadMoreListView) findViewById(R.id.list);
		mListView.setOnLoadmoreListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);
		mListView.setDividerHeight(0);
		mListView.setSelector(R.drawable.empty);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHeaderView == null) {
			Logs.e("BasicAct", "you must init the headerView!!!");
			finish();
		} else if (mListAdapter == null) {
			Logs.e("BasicAct", "you must init the listAdapter!!!");
			finish();
		} else if (mListDataFetcher == null) {
			Logs.e("BasicAct", "you must init the listDataFetcher!!!");
			finish();
		} else if (mHeaderDataFetcher == null) {
			Logs.e("BasicAct", "you must init the headerDataFetcher!!!");
			finish();
		} else {
			// The header loads from cache and then fetches unless the header view turns off auto
			// refresh; an interrupted header or list request is restarted because onPause stopped
			// it.
			if (!isHeaderLoaded) {
				if (loadHeaderDataFromCache()) {
					loadHeaderData();
				}
			} else if (isHeaderLoading) {
				loadHeaderData();
			}

			if (!isListLoaded) {
				loadListData(true);
			} else if (isListLoading) {
				loadListData(true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListDataFetcher != null) {
			mListDataFetcher.stop();
		}
		if (mHeaderDataFetcher != null) {
			mHeaderDataFetcher.stop();
		}
	}

	@Override
	public void onTitleRefresh() {
		// Header and list refresh independently, each skipped only if its own request is still
		// running.
		hidePageError();
		if (!isHeaderLoading) {
			loadHeaderData();
		}
		if (!isListLoading) {
			reloadListData();
		}
	}

	/**
	 * 显示头部数据
	 */
	public void onHeaderDataLoaded(T data) {
		setHeaderData(data);
	}

	/**
	 * 显示列表数据
	 */
	public void onListDataLoaded(IcdList<K> data) {
		setListData(data);
	}

	public void onListEmpty() {
		// Zero means no custom text was set, so the shared default string is used.
		mHeaderView.setListEmpty(mListEmptyTextRes == 0 ? R.string.empty_common : mListEmptyTextRes);
	}

	public void onListNotEmpty(IcdList<K> data) {
		mListAdapter.setList(data);
		mListView.setSelectionAfterHeaderView();
	}

	@Override
	public void onLoadMore(boolean isClick) {
		if (!isListLoading) {
			loadListData(isClick);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		K item = mListAdapter.getItem(position);
		onItemClick(item, position);
	}

	public abstract void onItemClick(K item, int i);

	public AutoLoadMoreListView getListView() {
		return mListView;
	}

	public BasicListHeaderView<T> getHeaderView() {
		return mHeaderView;
	}

	public BasicListAdapter<K> getListAdapter() {
		return mListAdapter;
	}

	public T getHeaderData() {
		return mHeaderResult;
	}

	/**
	 * 设置刷新按钮状态
	 */
	public void setTitleLoading() {
		getTitleBar().setLoading(isListLoading || isHeaderLoading);
	}

	public void setPageLoading(boolean loading) {
		if (loading) {
			if (mPageLoadingView == null) {
				mPageLoadingView = new PageLoadingView(this);
				// Unlike the single-list base, the loading view stays attached when hidden and is
				// reused.
				addView(mPageLoadingView, 1);
			}
			show(mPageLoadingView);
		} else {
			hide(mPageLoadingView);
		}
	}

	public void setPageError(Exception e) {
		if (mPageHintView == null) {
			mPageHintView = new PageHintView(this);
			addView(mPageHintView, 1);
		}
		mPageHintView.show(e);
	}

	public void hidePageError() {
		hide(mPageHintView);
	}

	public void hideListEmpty() {
		mHeaderView.hideListEmpty();
	}

	public void setHeaderData(T data) {
		// The page loading overlay covers the screen until header data arrives, from cache or
		// network.
		isHeaderLoaded = true;
		setPageLoading(false);

		mHeaderResult = data;
		mHeaderView.setData(mHeaderResult);
	}

	public void setListError(Exception e) {
		// A first-page failure is shown inside the header view, so the header content stays
		// visible.
		if (mListDataFetcher.getPageNum() == 1) {
			mHeaderView.setListError();
		} else {
			ToastTools.fail(this, e);
			mListView.showLoadMoreError();
		}
	}

	public void setListData(IcdList<K> data) {
		isListLoaded = true;
		if (mListDataFetcher.getPageNum() == 1) {
			if (data == null || data.size() == 0) {
				onListEmpty();
			} else {
				onListNotEmpty(data);
			}
		} else {
			mListAdapter.addList(data);
		}
		setListLoadMoreState(data);
	}

	public void setListLoadMoreState(IcdList<K> data) {
		boolean canLoadMore = false;
		if (data != null && data.pageInfo != null) {
			// There is no fallback for a missing total: totalCount 0 gives 20 * 1 < 0, false, so
			// load-more stays off. Page 2 of size 20 with total 45 gives 40 < 45, true.
			canLoadMore = mListDataFetcher.getPageSize() * mListDataFetcher.getPageNum() < data.pageInfo.totalCount ? true : false;
		}
		mListView.setOnScrollListenerEnable(canLoadMore);
	}

	public void setListLoadingState(boolean loading) {
		isListLoading = loading;
		setTitleLoading();
	}

	public void setHeaderLoadingState(boolean loading) {
		isHeaderLoading = loading;
		setTitleLoading();
	}

	/**
	 * Returns false only when cached header data was shown and the header view disables auto
	 * refresh; otherwise the loading overlay is shown and the caller fetches.
	 */
	public boolean loadHeaderDataFromCache() {
		boolean result = true;
		if (mHeaderDataFetcher.isCacheable()) {
			String cache = ApiPreference.getInstance(this).getCache(mHeaderDataFetcher.getCacheKey());
			if (cache != null) {
				try {
					onHeaderDataLoaded((T) JsonUtil.consume(mHeaderDataFetcher.getParser(), cache));
					return mHeaderView.isAutoRefreshOnCache();
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("BasicAct", "the cache is error, but we don't care -_____________- ");
				}
			}
		}
		setPageLoading(true);
		return result;
	}

	public void loadHeaderData() {
		mHeaderDataFetcher.fetch();
		setHeaderLoadingState(true);
	}

	public void loadListData(boolean isClick) {
		if (isClick) {
			mListDataFetcher.fetch();
		} else {
			mListDataFetcher.next();
		}
		// The header view shows a loading state for the list below it.
		mHeaderView.setListLoading();
		setListLoadingState(true);
	}

	public void reloadListData() {
		mListDataFetcher.reload();
		mHeaderView.setListLoading();
		setListLoadingState(true);
	}

	public HttpDataFetcher<IcdList<K>> getListDataFetcher() {
		return mListDataFetcher;
	}

	public OnDataFetcherListener<T> mHeaderDataFetcherListener = new OnDataFetcherListener<T>() {
		public void onDataFetch(T result) {
			onHeaderDataLoaded(result);
			setHeaderLoadingState(false);
		}

		public void onDataError(Exception e) {
			setHeaderLoadingState(false);

			// Once a header has been shown a failure only toasts; before that, the page error
			// overlay replaces the loading state.
			if (isHeaderLoaded) {
				ToastTools.fail(AbstractLoadedListWithHeaderAct.this, e);
			} else {
				setPageError(e);
			}
		}
	};

	public OnDataFetcherListener<IcdList<K>> mListDataFetcherListener = new OnDataFetcherListener<IcdList<K>>() {
		public void onDataFetch(IcdList<K> result) {
			onListDataLoaded(result);
			setListLoadingState(false);
		}

		public void onDataError(Exception e) {
			setListError(e);
			setListLoadingState(false);
		}
	};

}

/*
 * Serves as the base activity that loads page data T through an HttpDataFetcher, inserting loading
 * and error views into its layout with addView. The first resume tries the cache, then fetches.
 * isPageLoading is written only in setTitleLoading, so the flag and the title spinner always
 * change together. On an error, a page that already shows data gets only a toast; otherwise the
 * loading view gives way to the error view. setPageDataFetcher must be called before onResume,
 * otherwise the activity finishes.
 */
package cn.teltenor.in.android.ui.basic;

import android.view.View;

import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.tools.Logs;
import cn.teltenor.in.android.ui.common.PageHintView;
import cn.teltenor.in.android.ui.common.PageLoadingView;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 整个Activity被加载的Activity父类
 * 
 * 基本功能：
 * 1、onResume时自动调用loadData加载页面数据
 * 2、标题栏加载状态以及页面加载界面的显示与否在这里实现
 * 3、错误界面的显示与否在这里实现
 */
public abstract class AbstractLoadedAct<T extends IcdType> extends BasicAct
		implements TitleBar.OnTitleRefreshListener, OnDataFetcherListener<T> {

	/**
	 * Written only by setTitleLoading; it decides whether onTitleRefresh starts a load.
	 */
	private boolean isPageLoading;
	private PageLoadingView mPageLoadingView;
	private PageHintView mPageErrorView;
	/**
	 * Set in onPageDataLoaded, so overrides must call super; it selects toast or full error in
	 * onDataError.
	 */
	private boolean isPageLoaded;
	private HttpDataFetcher<T> mPageDataFetcher;
	private T mResult;

	public void setPageDataFetcher(HttpDataFetcher<T> pageDataFetcher) {
		this.mPageDataFetcher = pageDataFetcher;
		this.mPageDataFetcher.setOnDataFetcherListener(this);
	}

	public HttpDataFetcher<T> getPageDataFetcher() {
		return mPageDataFetcher;
	}

	public T getPageData() {
		return mResult;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPageDataFetcher == null) {
			Logs.e("BasicAct", "you must init the pageDataFetcher!!!");
			finish();
			return;
		}
		if (!isPageLoaded) {
			// 没加载过就先尝试加载缓存，再加载数据
			if (loadDataFromCache()) {
				loadData();
			}
		} else {
			// 当前是否正在加载
			if (isPageLoading) {
				// 正在加载时重新开始加载
				loadData();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止网络请求
		if (mPageDataFetcher != null) {
			mPageDataFetcher.stop();
		}
	};

	/**
	 * 重新加载整个页面
	 * 
	 * Override it
	 */
	@Override
	public void onTitleRefresh() {
		// While loading, the refresh is ignored; otherwise loadData reruns the fetch with only the
		// title spinner.
		if (isPageLoading) {// 正在加载
			return;
		}
		loadData();
	}

	/**
	 * 当页面加载完毕时调用此方法。
	 * 
	 * Override it
	 */
	public void onPageDataLoaded(T result) {
		// mResult is set in onDataFetch, not here, so data loaded from the cache is not returned
		// by getPageData.
		isPageLoaded = true;
	}

	@Override
	public void onDataError(Exception e) {
		// Once data is shown, from the cache or an earlier fetch, an error only toasts instead of
		// replacing the page.
		if (isPageLoaded) {
			ToastTools.fail(this, e);
		} else {
			setPageLoading(false);
			setPageError(e);
		}
		setTitleLoading(false);
	}

	@Override
	public void onDataFetch(T result) {
		mResult = result;
		onPageDataLoaded(result);
		setPageLoading(false);
		setTitleLoading(false);
	}

	/**
	 * 设置标题栏加载状态
	 * 
	 * @param isLoading
	 */
	public void setTitleLoading(boolean isLoading) {
		isPageLoading = isLoading;
		getTitleBar().setLoading(isPageLoading);
	}

	/**
	 * 设置页面加载与否
	 * 
	 * @param isLoading
	 */
	public void setPageLoading(boolean isLoading) {
		if (isLoading) {
			// Created and inserted once at getPageLoadingViewIndex; later calls only show it
			// again.
			if (mPageLoadingView == null) {
				mPageLoadingView = new PageLoadingView(this);
				addView(mPageLoadingView, getPageLoadingViewIndex());
			}
			show(mPageLoadingView);
		} else {
			hide(mPageLoadingView);
		}
	}

	/**
	 * 设置页面错误
	 * 
	 * @param e
	 */
	public void setPageError(Exception e) {
		// Created and inserted lazily at the same index as the loading view.
		if (mPageErrorView == null) {
			mPageErrorView = new PageHintView(this);
			addView(mPageErrorView, getPageLoadingViewIndex());
		}
		mPageErrorView.show(e);
	}

	/**
	 * 设置错误界面是否隐藏
	 * 
	 * @param visibility
	 */
	public void setPageErrorVisibility(int visibility) {
		// Does nothing until setPageError has created the error view.
		if(mPageErrorView!=null){
			mPageErrorView.setVisibility(visibility);
		}
	}

	public PageHintView getPageErrorView() {
		return mPageErrorView;
	}

	/**
	 * 获取自定义View加载的位置
	 * 
	 * @return index
	 */
	public int getPageLoadingViewIndex() {
		// Position in the content passed to addView for both the loading view and the error view;
		// override for other layouts.
		return 1;
	}
	
	/**
	 * 首次加载数据前，从数据缓存中取，直接显示
	 * 
	 * @return 是否需要继续加载数据
	 */
	public boolean loadDataFromCache() {
		if (mPageDataFetcher.isCacheable()) {
			String json = ApiPreference.getInstance(this).getCache(
					mPageDataFetcher.getCacheKey());
			if (json != null) {
				try {
					T result = (T) JsonUtil.consume(
							mPageDataFetcher.getParser(), json);
					onPageDataLoaded(result);
					// With auto-refresh off, the title spinner is stopped and onResume skips the
					// fetch.
					if (isAutoRefreshOnCache()) {
						return true;
					} else {
						setTitleLoading(false);
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("BasicAct",
							"the cache is error, but we don't care -_____________- ");
				}
			}
		}
		// No usable cache: show the loading view and hide any earlier error.
		setPageLoading(true);
		setPageErrorVisibility(View.GONE);
		return true;
	}

	/**
	 * 加载页面数据
	 */
	public void loadData() {
		// Shows no loading view itself; only the title spinner runs, and any loading view comes
		// from the cache step.
		mPageDataFetcher.fetch();
		setTitleLoading(true);
	}

	/**
	 * 加载缓存后是否需要自动刷新
	 */
	public boolean isAutoRefreshOnCache() {
		// Override to return false so that cached data is shown without fetching.
		return true;
	}

}

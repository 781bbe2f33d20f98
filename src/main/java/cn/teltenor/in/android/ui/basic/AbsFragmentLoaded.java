/*
 * Loads one page of data of type T through an HttpDataFetcher and shows loading and error overlays
 * while it does. On the first resume it tries a cached JSON copy, then fetches from the network.
 * The fetcher calls back onDataFetch or onDataError, which clear the loading flag, remove the
 * loading overlay and update the title bar. Overlay fragments are added into the container whose
 * id is mLoadingContentId. setPageDataFetcher must be called before onResume, otherwise the
 * activity is finished.
 */
package cn.teltenor.in.android.ui.basic;

import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.tools.Logs;
import cn.teltenor.in.android.ui.common.PageHintFragment;
import cn.teltenor.in.android.ui.common.PageLoadingFragment;
import cn.teltenor.in.android.ui.common.TitleBar;

/**
 * 整个Fragment被加载的Fragment父类
 * 
 * 基本功能：
 * 1、onResume时自动调用loadPageData加载页面数据
 */
public abstract class AbsFragmentLoaded<T extends IcdType> extends
		BasicFragment implements TitleBar.OnTitleRefreshListener,
		OnDataFetcherListener<T> {

	public static final String TAG = "AbsFragmentLoaded";
	/**
	 * True from loadPageData or reloadPageData until a fetcher callback arrives; it drives the
	 * title spinner and blocks title refresh.
	 */
	private boolean isPageLoading;
	/**
	 * Set only by onPageDataLoaded; once true, onResume only restarts a load that a pause
	 * interrupted.
	 */
	private boolean isPageLoaded;
	private PageLoadingFragment mPageLoadingFragment;
	private PageHintFragment mPageHintFragment;
	private HttpDataFetcher<T> mPageDataFetcher;
	private T mResult;
	/**
	 * Container for the overlay fragments; change it before the first overlay is added, because
	 * each overlay is added once and then reused.
	 */
	private int mLoadingContentId = R.id.root_loading_content;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLoadingEnable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause stops the fetcher but leaves isPageLoading set, which is how the else branch
		// below knows to restart an interrupted load.
		if (mPageDataFetcher == null) {
			Logs.e(TAG, "you must init the pageDataFetcher!!!");
			getActivity().finish();
			return;
		}
		if (!isPageLoaded) {
			// 没加载过就先尝试加载缓存，再加载数据
			if (loadListDataFromCache()) {
				loadPageData();
			}
		} else {
			// 当前是否正在加载
			if (isPageLoading) {
				// 正在加载时重新开始加载
				loadPageData();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止网络请求
		if (mPageDataFetcher != null) {
			mPageDataFetcher.stop();
		}
	};

	@Override
	public void onTitleRefresh() {
		// Ignored while a load is running, so refresh taps cannot start a second request.
		if (!isPageLoading) {
			reloadPageData();
		}
	}

	/**
	 * Override it
	 */
	public void onPageDataLoaded(T result) {
		// Called for both cached and fetched data; overrides must call super so isPageLoaded and
		// mResult are set.
		isPageLoaded = true;
		mResult = result;
	}

	@Override
	public void onDataError(Exception e) {
		// The flag is cleared before setTitleLoading, which reads it to stop the title spinner.
		isPageLoading = false;
		setPageError(e);
		setPageLoading(false);
		setTitleLoading();
	}

	@Override
	public void onDataFetch(T result) {
		isPageLoading = false;
		onPageDataLoaded(result);
		setPageLoading(false);
		setTitleLoading();
	}

	/**
	 * Registers this fragment as the listener, so results reach onDataFetch and onDataError.
	 */
	public void setPageDataFetcher(HttpDataFetcher<T> pageDataFetcher) {
		mPageDataFetcher = pageDataFetcher;
		mPageDataFetcher.setOnDataFetcherListener(this);
	}

	public void setTitleLoading() {
		getTitleBar().setLoading(isPageLoading);
	}

	public void setLoadingContentId(int loadingContentId) {
		mLoadingContentId = loadingContentId;
	}

	/**
	 * 设置页面加载与否
	 * 
	 * @param isLoading
	 */
	public void setPageLoading(boolean isLoading) {
		// Adds at most one loading fragment; hiding removes it and drops the reference, so the
		// next show creates a new one.
		if (isLoading) {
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
		// The hint fragment is created and added lazily, then shown with the error.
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

	private void initPageHintFragment() {
		if (mPageHintFragment == null) {
			mPageHintFragment = new PageHintFragment();
			getInCityActivity().addFragment(mLoadingContentId,
					mPageHintFragment);
		}
	}

	/**
	 * 首次加载数据前，从数据缓存中取，直接显示
	 * 
	 * @return 是否需要继续加载数据
	 */
	public boolean loadListDataFromCache() {
		// Falls through to the loading state when the fetcher is not cacheable, nothing is cached,
		// or parsing throws.
		if (mPageDataFetcher.isCacheable()) {
			String json = ApiPreference.getInstance(getActivity()).getCache(
					mPageDataFetcher.getCacheKey());
			if (json != null) {
				try {
					T result = (T) JsonUtil.consume(
							mPageDataFetcher.getParser(), json);
					onPageDataLoaded(result);
					// The cached data is already shown; the return value tells onResume whether to
					// fetch fresh data.
					return isAutoRefreshOnCache();
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e(TAG,
							"the cache is error, but we don't care -_____________- ");
				}
			}
		}
		setPageLoading(true);
		setPageErrorVisibility(false);
		return true;
	}

	/**
	 * 加载页面数据
	 */
	public void loadPageData() {
		mPageDataFetcher.fetch();
		isPageLoading = true;
		setPageLoading(true);
		setTitleLoading();
	}

	/**
	 * 重新加载页面数据
	 */
	public void reloadPageData() {
		// Unlike loadPageData, this shows no loading overlay; only the title spinner runs while
		// the old content stays visible.
		mPageDataFetcher.reload();
		isPageLoading = true;
		setTitleLoading();
		setPageErrorVisibility(false);
	}

	/**
	 * 加载缓存后是否需要自动刷新
	 */
	public boolean isAutoRefreshOnCache() {
		// Override to return false so that cached data is shown without a follow-up fetch.
		return true;
	}

	public int getLoadingContentId() {
		return mLoadingContentId;
	}

	@Override
	public boolean isLoading() {
		return isPageLoading;
	}

	public T getPageData() {
		return mResult;
	}

	@Override
	public boolean isLoadingEnable() {
		return true;
	}

}

/*
 * Base Fragment whose helpers all go through the host Activity, so they need the fragment to be
 * attached. The overridable isLoadingEnable, isLoading and isRefreshEnable defaults are read by
 * BasicActTab.selectTab when the tab becomes current.
 */
package cn.teltenor.in.android.ui.basic;

import android.support.v4.app.Fragment;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.ui.common.TitleBar;

/**
 * 所有Fragment的父类，宿主Activity须为BasicAct
 * 
 * isLoadingEnable/isLoading/isRefreshEnable 告诉宿主的标题栏当前页面的加载状态
 */
public abstract class BasicFragment extends Fragment {

	public BasicAct getInCityActivity() {
		// The cast fails if the host is not a BasicAct.
		return (BasicAct) getActivity();
	}

	public App getApp() {
		return (App) getActivity().getApplication();
	}

	public ApiManager getApiManager() {
		return ApiManager.getDefaultApiManager(getActivity().getApplicationContext());
	}

	public TitleBar getTitleBar() {
		return getInCityActivity().getTitleBar();
	}

	/**
	 * 设置标题栏是否显示加载状态
	 */
	public void setLoadingEnable(boolean isEnable) {
		TitleBar titleBar = getTitleBar();
		// Null when the host layout has no root_title bar, and then nothing happens.
		if (titleBar != null) {
			titleBar.setLoadingEnable(isEnable);
		}
	}

	/**
	 * 标题栏是否显示加载状态
	 * 
	 * Override it
	 */
	public boolean isLoadingEnable() {
		return false;
	}

	/**
	 * 是否正在加载
	 * 
	 * Override it
	 */
	public boolean isLoading() {
		return false;
	}

	/**
	 * 标题栏是否显示刷新按钮
	 * 
	 * Override it
	 */
	public boolean isRefreshEnable() {
		return true;
	}
}

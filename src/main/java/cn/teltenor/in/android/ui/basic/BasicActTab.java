/*
 * Tab screen that keeps a tab bar and a ViewPager in step over one shared list of fragments.
 * onCreate builds the adapter on mFragments and then calls onCreateTab, where subclasses add their
 * tabs. A tab bar tap moves the pager. A pager swipe or setCurrentTab goes through selectTab,
 * which checks the tab and copies the current fragment's loading and refresh state into the title
 * bar. mCurrentTab stops the two listeners from feeding each other in a loop.
 */
package cn.teltenor.in.android.ui.basic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.common.FragmentTabBar;
import cn.teltenor.in.android.ui.common.TitleBar;

import java.util.ArrayList;

/**
 * 标签页Activity父类：标签栏 + 左右滑动的Fragment页面
 * 
 * 子类在onCreateTab中调用addTabFragment添加标签，再调用setCurrentTab。
 * 标题栏的刷新和加载状态都对应当前标签的Fragment。
 */
public abstract class BasicActTab extends BasicAct implements ViewPager.OnPageChangeListener,
		TitleBar.OnTitleRefreshListener {

	private FragmentTabBar mTabBar;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mPagerAdapter;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * The tab the tab bar shows as checked; -1 until the first tab is selected.
	 */
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold the tab_host fragment and the tab_content pager, because both
		// lookups below are used without null checks.
		setContentView(R.layout.common_tab);

		mTabBar = (FragmentTabBar) getSupportFragmentManager().findFragmentById(R.id.tab_host);
		mTabBar.setOnTabChangeListener(new FragmentTabBar.OnTabChangeListener() {
			@Override
			public void onTabChange(int tabIndex) {
				// Set first so that onPageSelected does not check the tab bar again.
				mCurrentTab = tabIndex;
				mViewPager.setCurrentItem(tabIndex);
			}
		});

		mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The adapter reads mFragments directly, so the list index is both the page index
				// and the tab index.
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};
		mViewPager = (ViewPager) findViewById(R.id.tab_content);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);

		onCreateTab();
	}

	/**
	 * 添加标签，在onCreateTab中调用
	 */
	public abstract void onCreateTab();

	/**
	 * 添加一个标签页，标签索引为添加的顺序
	 */
	public void addTabFragment(String title, Fragment fragment) {
		mTabBar.addTab(title);
		mFragments.add(fragment);
		mPagerAdapter.notifyDataSetChanged();
		// All pages stay alive: the loading and error overlays of each tab are added into that
		// tab's own view (tab_loading_content_N), which must not be destroyed while hidden.
		mViewPager.setOffscreenPageLimit(mFragments.size());
	}

	public void setCurrentTab(int index) {
		// Jumps straight to the page without scrolling. selectTab is also called directly, so the
		// tab bar and title bar update even if the pager reports no page change.
		mViewPager.setCurrentItem(index, false);
		selectTab(index);
	}

	/**
	 * 只显示当前标签的加载状态
	 */
	public void setTitleLoading(int tabIndex, boolean isLoading) {
		// Loading reports from a tab that is not on screen are dropped; selectTab reads that
		// fragment's isLoading once it becomes current.
		if (tabIndex == mViewPager.getCurrentItem()) {
			getTitleBar().setLoading(isLoading);
		}
	}

	@Override
	public void onTitleRefresh() {
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof TitleBar.OnTitleRefreshListener) {
			((TitleBar.OnTitleRefreshListener) fragment).onTitleRefresh();
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private Fragment getCurrentFragment() {
		int index = mViewPager.getCurrentItem();
		// Null when no tab has been added yet: getCurrentItem gives 0 and 0 is not below an empty
		// size.
		return index < mFragments.size() ? mFragments.get(index) : null;
	}

	/**
	 * Checks the tab and shows the tab's loading state in the title bar.
	 */
	private void selectTab(int index) {
		if (mCurrentTab != index) {
			mCurrentTab = index;
			// RadioGroup.check reports the old tab once before the new one; that first report is
			// skipped, the others only select the page that is already current.
			mTabBar.setCurrentTab(index, false);
		}
		Fragment fragment = getCurrentFragment();
		// Pages that are not BasicFragment leave the title bar as the previous tab set it.
		if (fragment instanceof BasicFragment) {
			BasicFragment basicFragment = (BasicFragment) fragment;
			getTitleBar().setLoadingEnable(basicFragment.isLoadingEnable());
			getTitleBar().setRefreshEnable(basicFragment.isRefreshEnable());
			getTitleBar().setLoading(basicFragment.isLoading());
		}
	}
}

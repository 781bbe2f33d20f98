/*
 * Shows the home hotspot list with a banner carousel in a list header view, while the shared title
 * bar is hidden. When the first page arrives, its banners fill the header pager and start its
 * timer; with no banners, the header container is hidden instead. The timer stops while loading
 * and on pause. It starts again when loading ends or when the tab resumes with banners present.
 * The refresh button and the progress view swap visibility with the loading state.
 */
package cn.teltenor.in.android.ui.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Hotspot;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedList;
import cn.teltenor.in.android.ui.common.ViewPagerPointerView;
import cn.teltenor.in.android.widget.HomeBannerPager;

import com.umeng.socialize.utils.Log;

public class HomeHotspotFragment extends AbsFragmentLoadedList<Hotspot> implements HomeTab {
	private ImageView mButtonRefresh;
	private View mViewRefreshProgress;
	private HomeBannerPager mHeaderViewPager;
	private View mViewHeaderContainer;
	private HomeHotspotHeaderPagerAdapter mHomeHotspotHeaderPagerAdapter;
	private ViewPagerPointerView mViewPagerPointer;

	/**
	 * Reloads only when no load is running, so repeated taps do not start overlapping loads.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_refresh:
				if (!isLoading()) {
					reloadListData();
				}
				break;
			}
		}
	};

	/**
	 * Keeps the dot indicator on the page the pager shows.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mViewPagerPointer.setSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int state) {}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLoadingContentId(R.id.home_hotspot_loading_content);
		setContentLayout(R.layout.home_hotspot_fragment);

		setListEmptyIcon(R.drawable.common_icon_empty_feed);
		setListEmptyText(R.string.empty_life_nerby);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("HomeHotspotFragment", "onActivityCreated");

		setupTitleBar();
		setupListView();
		setupDataFetcher();
		// Needs mButtonRefresh, which setupListView looks up, so it must run after it.
		setupViewsListener();

		setListAdapter(new HomeHotspotAdapter(getActivity()));
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner timer on every pause, not only when another tab is chosen.
		onTabPause();
	}
	@Override
	public void onListDataLoaded(IcdList<Hotspot> data) {
		super.onListDataLoaded(data);
		// Banners are applied only on the first page; later pages leave the header as it is.
		if (getListDataFetcher().getPageNum() == 1) {
			// 封面
			if (data.banners != null && data.banners.size() > 0) {
				mViewHeaderContainer.setVisibility(View.VISIBLE);

				// Created once and reused; setData replaces its list on each first page.
				if (mHomeHotspotHeaderPagerAdapter == null) {
					mHomeHotspotHeaderPagerAdapter = new HomeHotspotHeaderPagerAdapter(getActivity());
					mHeaderViewPager.setAdapter(mHomeHotspotHeaderPagerAdapter);
				}
				mHomeHotspotHeaderPagerAdapter.setData(data.banners);
				// Jumps to the first banner without animation. The indicator is sized to match the
				// new data, so 3 banners give 3 dots with the first selected.
				mHeaderViewPager.setCurrentItem(0, false);
				mViewPagerPointer.setCapacity(data.banners.size());
				mViewPagerPointer.setSelected(0);
				mHeaderViewPager.startTimer();
			} else {
				mViewHeaderContainer.setVisibility(View.GONE);
				mHeaderViewPager.stopTimer();
			}
		}
	}

	private void setupTitleBar() {
		getActivity().getSupportFragmentManager()
				.beginTransaction()
				.hide(getTitleBar())
				.commitAllowingStateLoss();
		getTitleBar().setMainAction(0);
		getTitleBar().setTitleSelector(null);
	}

	private void setupListView() {
		mButtonRefresh = (ImageView) getView().findViewById(R.id.btn_refresh);
		mViewRefreshProgress = getView().findViewById(R.id.loading_progress);

		// The container inside the header is what gets hidden when there are no banners; the
		// header row itself stays in the list.
		View viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.home_hotspot_header, null);
		mViewHeaderContainer = viewHeader.findViewById(R.id.header_container);
		mViewPagerPointer = (ViewPagerPointerView) viewHeader.findViewById(R.id.pointer);
		mHeaderViewPager = (HomeBannerPager) viewHeader.findViewById(R.id.pager);
		mHeaderViewPager.setOnPageChangeListener(mOnPageChangeListener);
		// Keeps up to 5 pages on each side of the current one alive.
		mHeaderViewPager.setOffscreenPageLimit(5);
		getListView().addHeaderView(viewHeader);

		getListView().setDivider(getResources().getDrawable(R.drawable.empty));
		getListView().setDividerHeight(0);
		getListView().setHeaderDividersEnabled(false);
		getListView().setFooterDividersEnabled(false);
		getListView().setSelector(getResources().getDrawable(R.drawable.common_bg_black));
		getListView().setBackgroundResource(R.drawable.common_bg_white);
	}

	private void setupViewsListener() {
		this.mButtonRefresh.setOnClickListener(mOnClickListener);
	}

	private void setupDataFetcher() {
		Location location = getApp().getLastLocation();
		if(location != null){
			// Latitude and longitude arrive as strings and are parsed to float. Without a
			// location, the call without coordinates is used.
			setListDataFetcher(getApiManager().listHomeData(Float.parseFloat(location.getLat()), Float.parseFloat(location.getLng())));
		}else{
			setListDataFetcher(getApiManager().listHomeData());
		}
		
	}

	private void startRefreshProgress() {
		if (mHeaderViewPager != null) {
			mHeaderViewPager.stopTimer();
		}
		mButtonRefresh.setVisibility(View.GONE);
		mViewRefreshProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitleLoading() {
		super.setTitleLoading();
		// Chooses the start or stop path from isLoading() each time this runs.
		if (this.isLoading()) {
			startRefreshProgress();
		} else {
			stopRefreshProgress();
		}
	}

	private void stopRefreshProgress() {
		if (mHeaderViewPager != null) {
			mHeaderViewPager.startTimer();
		}
		// 最后将按钮显示出来
		mButtonRefresh.setVisibility(View.VISIBLE);
		mViewRefreshProgress.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(Hotspot item, int position) {}

	@Override
	public void onTabResume() {
		// 再次回到此页面的时候，重新设置各个状态
		setupTitleBar();
		if (getListAdapter() != null) {
			getListAdapter().notifyDataSetChanged();
		}
		if (mHomeHotspotHeaderPagerAdapter != null) {
			mHomeHotspotHeaderPagerAdapter.notifyDataSetChanged();
		}
		// The timer restarts only when the pager has an adapter holding at least one banner.
		PagerAdapter adapter = mHeaderViewPager.getAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			mHeaderViewPager.startTimer();
		}
	}

	@Override
	public void onTabPause() {
		// mHeaderViewPager is used without a null check, so setupListView must already have run.
		mHeaderViewPager.stopTimer();
	}
}

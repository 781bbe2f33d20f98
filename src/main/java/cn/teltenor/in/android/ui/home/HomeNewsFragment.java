/*
 * Shows the home news list inside a pull-to-refresh wrapper, with a refresh button and an
 * auto-scrolling banner pager added as the list header. onActivityCreated wires the views, picks a
 * location-aware or plain data fetcher, then installs the list adapter. Loaded pages pass through
 * onListDataLoaded, where only the first page builds or hides the banner. Loading-state changes
 * reach setTitleLoading, which toggles the swipe spinner and pauses the banner timer, and tab
 * pause and resume stop and restart that timer.
 */
package cn.teltenor.in.android.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.News;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedList;
import cn.teltenor.in.android.ui.common.ViewPagerPointerView;
import cn.teltenor.in.android.ui.news.NewsHeaderPagerAdapter;
import cn.teltenor.in.android.ui.news.NewsListAdapter;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.widget.HomeBannerPager;

import java.lang.reflect.Field;

public class HomeNewsFragment extends AbsFragmentLoadedList<News> implements HomeTab,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message code sent by onRefresh and matched in mHandler to start a reload; its value only has
     * to be distinct within this handler.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private SwipeRefreshLayout mSwipeLayout;
    private ImageView mButtonRefresh;
    private View mViewRefreshProgress;
    /**
     * Refresh button handler; a tap while a load is already running is ignored, so two reloads are
     * not started at once.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_refresh:
                    if (!isLoading()) {
                        reloadListData();
                    }
                    break;
            }
        }
    };

    // header , viewpager
    private View mViewHeaderContainer;
    private HomeBannerPager mHeaderViewPager;
    private ViewPagerPointerView mViewPagerPointer;
    private NewsHeaderPagerAdapter mNewsHeaderPagerAdapter;
    /**
     * Keeps the page dots in step with the banner and blocks pull-to-refresh while the banner is
     * being dragged or is settling, so a sideways banner swipe with some vertical drift does not
     * start a reload.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            System.out.println("onPageSelected======================" + position);
            mViewPagerPointer.setSelected(position);
            mSwipeLayout.setEnabled(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            System.out.println("onPageScrollStateChanged======================" + state);
            // Only SCROLL_STATE_IDLE re-enables swiping; dragging and settling both disable it.
            mSwipeLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    };
    /**
     * Runs the reload queued by onRefresh on the looper of the thread that created the fragment,
     * after the SwipeRefreshLayout callback has returned rather than inside it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    reloadListData();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the inherited list screen this tab's layout, loading area, and empty-state icon
        // and text.
        setLoadingContentId(R.id.home_news_loading_content);
        setContentLayout(R.layout.home_news_fragment);
        setListEmptyIcon(R.drawable.common_icon_empty_feed);
        setListEmptyText(R.string.empty_news);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupTitleBar();
        // setupListView adds the banner header before setListAdapter below; older ListView
        // versions reject addHeaderView once an adapter is set.
        setupListView();
        setupDataFetcher();
        // Depends on setupListView having already found mButtonRefresh.
        setupViewsListener();

        setListAdapter(new NewsListAdapter(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the fragment stops the banner auto-scroll the same way a tab switch does.
        onTabPause();
    }

    @Override
    public void onDataError(Exception e) {
        // With items already on screen, a failed load only shows a toast and clears the spinners,
        // so the existing news stays visible; with no items, the inherited error handling takes
        // over.
        if (getListAdapter() != null && getListAdapter().getList() != null &&
                getListAdapter().getList().size() > 0) {
            ToastTools.error(getActivity(), getString(R.string.news_data_load_fail));
            setListLoadingState(false);
            stopRefreshProgress();
        } else {
            super.onDataError(e);
        }
    }

    @Override
    public void onListDataLoaded(IcdList<News> data) {
        super.onListDataLoaded(data);
        // 首次加载，Used for header
        if (getListDataFetcher().getPageNum() == 1) {
            // A missing or empty topBanner hides the header and stops the timer. Otherwise the
            // pager is half the screen width tall and its container is 30dp taller to make room
            // for the dots. Example: a 720px-wide screen gives a 360px pager, and if dp2px returns
            // 60 the container is 420px.
            if (data.topBanner != null && data.topBanner.size() > 0) {
                mViewHeaderContainer.setVisibility(View.VISIBLE);
                double displayHeight = AndroidUtil.getScreenWidth(getActivity()) / 2.0;
                double containerHeight = AndroidUtil.getScreenWidth(getActivity()) / 2.0 +
                        AndroidUtil.dp2px(getActivity(), 30);
                RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams)
                        mHeaderViewPager.getLayoutParams();
                headerParams.height = (int) displayHeight;
                mHeaderViewPager.setLayoutParams(headerParams);
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams)
                        mViewHeaderContainer.getLayoutParams();
                containerParams.height = (int) containerHeight;
                mViewHeaderContainer.setLayoutParams(containerParams);

                // Each first page gets a new adapter that replaces any earlier banner set. The
                // pager and dots are then reset to page 0, with one dot per banner, before
                // auto-scroll starts.
                mNewsHeaderPagerAdapter = new NewsHeaderPagerAdapter(getActivity());
                mHeaderViewPager.setAdapter(mNewsHeaderPagerAdapter);
                mNewsHeaderPagerAdapter.setData(data.topBanner);
                mHeaderViewPager.setCurrentItem(0, false);
                mViewPagerPointer.setCapacity(data.topBanner.size());
                mViewPagerPointer.setSelected(0);
                mHeaderViewPager.startTimer();
            } else {
                mViewHeaderContainer.setVisibility(View.GONE);
                mHeaderViewPager.stopTimer();
            }
        }
    }

    private void setupTitleBar() {
        // commitAllowingStateLoss lets this run even after the activity has saved its state, where
        // commit would throw.
        getActivity().getSupportFragmentManager().beginTransaction().show(
                getTitleBar()).commitAllowingStateLoss();
        getTitleBar().setMainAction(0);
        getTitleBar().setTitleSelector(null);
        getTitleBar().setTitle(R.string.app_name);
    }

    private void setupListView() {

        mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.white,
                android.R.color.holo_red_light, android.R.color.white);
        changeSwipeLayout();

        mButtonRefresh = (ImageView) getView().findViewById(R.id.btn_refresh);
        mViewRefreshProgress = getView().findViewById(R.id.loading_progress);

        View viewHeader = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_news_header, null);
        mViewHeaderContainer = viewHeader.findViewById(R.id.header_container);
        mViewPagerPointer = (ViewPagerPointerView) viewHeader.findViewById(R.id.pointer);
        mViewPagerPointer.setImageRes(R.drawable.top_news_pager_point_select,
                R.drawable.top_news_pager_point_unselect);

        mHeaderViewPager = (HomeBannerPager) viewHeader.findViewById(R.id.pager);
        mHeaderViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Keeps up to five banner pages on each side of the current one alive, so auto-scroll does
        // not rebuild them.
        mHeaderViewPager.setOffscreenPageLimit(5);
        getListView().addHeaderView(viewHeader);

        // An empty divider with zero height removes the lines between items, the header and the
        // footer.
        getListView().setDivider(getResources().getDrawable(R.drawable.empty));
        getListView().setDividerHeight(0);
        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);

        getListView().setBackgroundResource(R.drawable.common_bg_white);
    }

    private void setupViewsListener() {
        mButtonRefresh.setOnClickListener(mOnClickListener);
    }

    private void setupDataFetcher() {
        // With a last known location, the fetcher gets lat and lng parsed from strings, and
        // Float.parseFloat throws on null or non-numeric text. With no location, the fetcher
        // without coordinates is used.
        Location location = getApp().getLastLocation();
        if (location != null) {
            setListDataFetcher(getApiManager().listNewsData(
                    Float.parseFloat(location.getLat()),
                    Float.parseFloat(location.getLng())));
        } else {
            setListDataFetcher(getApiManager().listNewsData());
        }
    }


    /**
     * Stops banner auto-scroll while a load runs; both views are null-checked so the call does
     * nothing to them before setupListView has run.
     */
    private void startRefreshProgress() {
        if (mHeaderViewPager != null) {
            mHeaderViewPager.stopTimer();
        }
        if(mSwipeLayout!=null){
            mSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void setTitleLoading() {
        super.setTitleLoading();

        // Mirrors the inherited loading state on the swipe spinner and the banner timer.
        if (isLoading()) {
            startRefreshProgress();
        } else {
            stopRefreshProgress();
        }
    }

    /**
     * Restarts the banner timer without checking for pages, unlike onTabResume, which first checks
     * that the adapter has items.
     */
    private void stopRefreshProgress() {
        if (mHeaderViewPager != null) {
            mHeaderViewPager.startTimer();
        }

        if(mSwipeLayout!=null){
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(News item, int position) {
    }

    @Override
    public void onTabResume() {
        // Re-shows and re-titles the title bar and refreshes both adapters, then restarts
        // auto-scroll only when the banner has at least one page.
        setupTitleBar();
        if (getListAdapter() != null) {
            getListAdapter().notifyDataSetChanged();
        }
        if (mNewsHeaderPagerAdapter != null) {
            mNewsHeaderPagerAdapter.notifyDataSetChanged();
        }

        PagerAdapter adapter = mHeaderViewPager.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            mHeaderViewPager.startTimer();
        }
    }

    @Override
    public void onTabPause() {
        mHeaderViewPager.stopTimer();
    }

    @Override
    public void onRefresh() {
        // Queues the reload through mHandler instead of calling it directly; the spinner is
        // cleared later by stopRefreshProgress.
        mHandler.sendEmptyMessage(REFRESH_COMPLETE);
    }


    private void changeSwipeLayout() {
        // After the first layout, set SwipeRefreshLayout's internal mDistanceToTriggerSync via reflection
        ViewTreeObserver vto = mSwipeLayout.getViewTreeObserver();
        // Needs the parent's measured height, so it waits for a global layout and then removes
        // itself to run once. Example: a 1000px parent at density 2 gives min(600, 400) = 400px of
        // pull before refresh fires. A missing field is caught and only logged, which leaves the
        // default distance.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                Float mDistanceToTriggerSync = Math.min(((View) mSwipeLayout.getParent()).getHeight() * 0.6f, 200 * metrics.density);
                try {
                    Field field = SwipeRefreshLayout.class.getDeclaredField("mDistanceToTriggerSync");
                    field.setAccessible(true);
                    field.setFloat(mSwipeLayout, mDistanceToTriggerSync);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ViewTreeObserver obs = mSwipeLayout.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
            }
        });
    }
}

/*
 * Shows a paged list of CDInfo items for one channel, with an auto-scrolling banner pager above
 * the list and two ways to pick the channel: a side drawer and the title-bar selector. On activity
 * creation it loads the cached channels from CDInfoChannelPreference and asks the network for
 * fresh ones. It then builds the drawer, title bar, list header and list data source in that
 * order. When the fresh channels arrive, they replace the cache and reset the selection to the
 * first channel. mSelection indexes both mChannels and mSelector, and every change of it goes
 * through reSetupDataFetcher to swap the list source.
 */
package cn.teltenor.in.android.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.CDInfo;
import cn.teltenor.in.android.model.CDInfoChannel;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.preference.CDInfoChannelPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedList;
import cn.teltenor.in.android.ui.bigcd.CDInfoHeaderPagerAdapter;
import cn.teltenor.in.android.ui.bigcd.CDInfoListAdapter;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.common.ViewPagerPointerView;
import cn.teltenor.in.android.ui.post.ActionPostAct;
import cn.teltenor.in.android.widget.HomeBannerPager;

import java.lang.reflect.Field;

public class HomeBigCDFragment extends AbsFragmentLoadedList<CDInfo> implements TitleBar.OnTitleActionListener,
                                                                                TitleBar.onTitleSelectListener,
                                                                                TitleBar.OnTitleRefreshListener,
                                                                                HomeTab, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Index of the shown channel in both mChannels and mSelector; when it is not below
     * mChannels.size(), the list is fetched with channel id -1 and the title is left unchanged.
     */
    private int mSelection = 0;
    /**
     * Holds the channel titles in mChannels order, so a drawer row or selector index maps straight
     * to a channel; it starts empty so the title bar never receives null.
     */
    private String[] mSelector = new String[0];

    /**
     * Must be set by initSelectorData before setupDrawerLayout or setupDataFetcher run, since both
     * read its size.
     */
    private IcdList<CDInfoChannel> mChannels;

    private ViewPagerPointerView mViewPagerPointer;
    private HomeBannerPager mHeaderViewPager;
    private CDInfoHeaderPagerAdapter mNewsHeaderPagerAdapter;

    private View mViewHeaderContainer;
    private SwipeRefreshLayout mSwipeLayout;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ArrayAdapter<String> mDrawerListAdapter;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Registers the loading container, content layout and empty-list look with the base class
     * here, in onCreate, which runs before the fragment's view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadingPage
        setLoadingContentId(R.id.home_cdinfo_loading_content);
        setContentLayout(R.layout.home_cdinfo_fragment);
        setListEmptyIcon(R.drawable.common_icon_empty_feed);
        setListEmptyText(R.string.empty_cdinfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order below matters: mChannels must be filled before setupDrawerLayout (through
        // selectItem) and setupDataFetcher read it. setupListView adds the list header before
        // setListAdapter, which older ListView versions require.
        super.onActivityCreated(savedInstanceState);
        // 设置栏目选择
        initSelectorData(CDInfoChannelPreference.getInstance(getActivity()).getCDInfoChannels());
        setupSelector(); // 进行网络连接
        // 设置抽屉布局
        setupDrawerLayout();
        // 设置广播新闻Titlebar
        setupTitleBar();
        // 设置ListView
        setupListView();
        // 设置数据源
        setupDataFetcher();
        // 设置Adapter
        setListAdapter(new CDInfoListAdapter(getActivity()));
    }

    /**
     * 初始化抽屉布局
     */
    private void setupDrawerLayout() {
        // 外边框
        mDrawerLayout = (DrawerLayout) getView().findViewById(R.id.home_cdinfo_loading_content);

        // 抽屉ListView
        mDrawerList = (ListView) getView().findViewById(R.id.left_drawer);
        // Set the adapter for the list view
        mDrawerListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.drawer_list_item, mSelector);
        // The adapter wraps the current mSelector array, so a later replacement of the array needs
        // a new adapter, as onSelectorDataRefreshOk does.
        mDrawerList.setAdapter(mDrawerListAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // 抽屉阴影
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        
        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                  /* host Activity */
                mDrawerLayout,                  /* DrawerLayout object */
                R.drawable.ic_drawer,           /* nav drawer image to replace 'Up' caret */
                R.string.acc_hint_email,        /* "open drawer" description for accessibility */
                R.string.acc_hint_acc           /* "close drawer" description for accessibility */
                ) {
            public void onDrawerClosed(View view) {
            }

            // Removing and re-adding the drawer list makes it the last child of the DrawerLayout,
            // so it is drawn above the other children.
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.removeView(mDrawerList);
                mDrawerLayout.addView(mDrawerList);
            }
        };
        // 设置DrawerToggle来监听DrawerLayout事件
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Checks the drawer row for the current selection, swaps the list source and sets the
        // title from the cached channels.
        selectItem(mSelection);        
    }


    /**
     * 申请抽屉布局数据
     */
    private void setupSelector() {
        // Only success is handled; onDataError does nothing, so on failure the cached channels
        // loaded earlier stay in use.
        HttpDataFetcher<IcdList<CDInfoChannel>> fetcher = getApiManager().listCDInfoChannelData();
        fetcher.setOnDataFetcherListener(new OnDataFetcherListener<IcdList<CDInfoChannel>>() {
            @Override
            public void onDataFetch(IcdList<CDInfoChannel> result) {
                onSelectorDataRefreshOk(result);
            }
            @Override
            public void onDataError(Exception ex) {
            }
        });
        fetcher.fetch();
    }
    
    /**
     * Saves the fresh channels for the next start, rebuilds the titles for both selectors, and
     * then reloads the list from the first channel through selectItem(0).
     */
    private void onSelectorDataRefreshOk(IcdList<CDInfoChannel> data) {
        // Update Local Cache
        CDInfoChannelPreference.getInstance(getActivity()).saveCDInfoChannels(data);
        // Update Data Fetch
        initSelectorData(data);
        getTitleBar().setTitleSelector(mSelector);
        // Update UI
        mSelection = 0;
        mDrawerList.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.drawer_list_item, mSelector));
        selectItem(mSelection);
    }
    /**
     * Copies each channel title into a new array of the same length; for example, channels A, B
     * and C give a three-entry mSelector. An empty list gives an empty array, and a null list
     * throws on size().
     */
    private void initSelectorData(IcdList<CDInfoChannel> data) {
        mChannels = data;
        mSelector = new String[mChannels.size()];
        for (int i = 0; i < mChannels.size(); i++) {
            mSelector[i] = mChannels.get(i).title;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner timer and closes the drawers whenever the host pauses, not only on a
        // tab switch.
        onTabPause();
    }
    
    @Override
    public void onListDataLoaded(IcdList<CDInfo> data) {
        super.onListDataLoaded(data);
        // The banner is rebuilt only on the first page, so loading later pages leaves the header
        // alone.
        if (getListDataFetcher().getPageNum() == 1) {
            if (data.topBanner != null && data.topBanner.size() > 0) {
                mViewHeaderContainer.setVisibility(View.VISIBLE);

                // The pager is half the screen width, truncated by the int cast; for example, a
                // 1081 px width gives 540.5, stored as 540. The container adds dp2px(30) on top of
                // that.
                double viewPagerHeight = AndroidUtil.getScreenWidth(getActivity()) / 2.0;
                double containerHeight = AndroidUtil.getScreenWidth(getActivity()) / 2.0
                        + AndroidUtil.dp2px(getActivity(), 30);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderViewPager
                        .getLayoutParams();
                params.height = (int) viewPagerHeight;
                mHeaderViewPager.setLayoutParams(params);

                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) mViewHeaderContainer
                        .getLayoutParams();
                containerParams.height = (int) containerHeight;
                mViewHeaderContainer.setLayoutParams(containerParams);

                // A new adapter is made for each first page; the pager jumps to item 0 without
                // animation, the pointer gets one dot per banner, and then the timer starts.
                mNewsHeaderPagerAdapter = new CDInfoHeaderPagerAdapter(getActivity());
                mHeaderViewPager.setAdapter(mNewsHeaderPagerAdapter);
                mNewsHeaderPagerAdapter.setData(data.topBanner);
                mHeaderViewPager.setCurrentItem(0, false);

                mViewPagerPointer.setCapacity(data.topBanner.size());
                mViewPagerPointer.setSelected(0);

                mHeaderViewPager.startTimer();
            } else {
                // Without banners the header is hidden and its timer stopped so it does not keep
                // cycling off screen.
                mViewHeaderContainer.setVisibility(View.GONE);
                mHeaderViewPager.stopTimer();
            }
        }
    }

    private void setupTitleBar() {
        // commitAllowingStateLoss lets this run from onTabResume even after the activity state is
        // saved. The title is set only when mSelection is a valid index.
        getActivity().getSupportFragmentManager().beginTransaction().show(getTitleBar())
                .commitAllowingStateLoss();
        getTitleBar().setTitleBackground(R.drawable.title_btn_text);
        if (mSelector != null && mSelection < mSelector.length) {
            getTitleBar().setTitle(mSelector[mSelection]);
        }
        getTitleBar().setTitleSelector(mSelector);
        getTitleBar().setMainAction(0);
    }

    private void setupListView() {
        mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.id_swipe_ly);
        // changeSwipeLayout is hooked here, before the first layout pass, so its listener sees the
        // measured parent height.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.white,
                android.R.color.holo_red_light, android.R.color.white);
        changeSwipeLayout();
        // The header is inflated with no parent and added as a ListView header; the header views
        // are kept in fields for onListDataLoaded and the timer calls.
        View viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.home_news_header, null);
        mViewHeaderContainer = viewHeader.findViewById(R.id.header_container);
        mViewPagerPointer = (ViewPagerPointerView) viewHeader.findViewById(R.id.pointer);
        mViewPagerPointer.setImageRes(R.drawable.top_news_pager_point_select,
                R.drawable.top_news_pager_point_unselect);
        mHeaderViewPager = (HomeBannerPager) viewHeader.findViewById(R.id.pager);
        mHeaderViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Keeps up to five banner pages on each side of the current one alive, so cycling the
        // banners does not rebuild their views.
        mHeaderViewPager.setOffscreenPageLimit(5);

        getListView().addHeaderView(viewHeader);
        getListView().setDivider(getResources().getDrawable(R.drawable.empty));
        getListView().setDividerHeight(0);
        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);

        getTitleBar().getSelection();
        setListEmptyIcon(R.drawable.common_icon_empty_feed);
        setListEmptyText(R.string.empty_cdinfo);
    }

    private void setupDataFetcher() {
        // Uses the selected channel's id when the index is in range; otherwise, for example with
        // an empty channel list and mSelection 0, it requests channel -1.
        if (mSelection < mChannels.size()) {
            setListDataFetcher(getApiManager().listCDInfoDataByChannel(mChannels.get(mSelection).id));
        } else {
            setListDataFetcher(getApiManager().listCDInfoDataByChannel(-1));
        }
    }
    private void reSetupDataFetcher() {
        if (mSelection < mChannels.size()) {
            // Same channel choice as setupDataFetcher, but it replaces the already-installed
            // source through resetListDataFetcher.
            resetListDataFetcher(getApiManager().listCDInfoDataByChannel(mChannels.get(mSelection).id));
        } else {
            resetListDataFetcher(getApiManager().listCDInfoDataByChannel(-1));
        }
    }

    @Override
    public void onItemClick(CDInfo item, int position) {
    }

    @Override
    public void onTabResume() {
        setupTitleBar();
        // Redraws both adapters and restarts the banner timer only if the pager has at least one
        // page.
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
        // Dereferences views made in onActivityCreated, so it must not be reached before that.
        mHeaderViewPager.stopTimer();
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onTitleSelect(int index) {
        // A title-bar pick changes the channel directly, without updating the drawer's checked
        // row.
        this.mSelection = index;
        // reSetupDataFetcher
        reSetupDataFetcher();
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
            case R.id.title_text:
                // Tapping the title toggles the drawer; the main action opens
                // ActionPostAct.onActionYY.
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
                break;
            case R.id.title_action_main:
                ActionPostAct.onActionYY(getActivity());
                break;
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mViewPagerPointer.setSelected(position);
            // While a banner is being dragged or settling, pull-to-refresh is disabled so
            // horizontal swipes don't trigger it. It is re-enabled on idle or when a page is
            // selected.
            mSwipeLayout.setEnabled(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mSwipeLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    };

    /**
     * 下拉刷新
     */
    private static final int REFRESH_COMPLETE = 0X110;
    /**
     * A no-argument Handler posts to the looper of the thread that built the fragment, so
     * onRefresh's reload runs on a later pass of that loop rather than inside the swipe callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_COMPLETE:
                reloadListData();
                break;
            }
        };
    };

    @Override
    public void setTitleLoading() {
        super.setTitleLoading();
        // Mirrors the base loading state: while loading, the banner pauses and the swipe spinner
        // shows; afterwards the timer restarts and the spinner hides.
        if (isLoading()) {
            startRefreshProgress();
        } else {
            stopRefreshProgress();
        }
    }

    private void startRefreshProgress() {
        // The null checks let the loading state change before setupListView has created these
        // views.
        if (mHeaderViewPager != null) {
            mHeaderViewPager.stopTimer();
        }
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }
    }

    private void stopRefreshProgress() {
        if (mHeaderViewPager != null) {
            mHeaderViewPager.startTimer();
        }
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void reloadListData() {
        // Closes the drawers before reloading so the refreshed list is not hidden behind them.
        mDrawerLayout.closeDrawers();
        super.reloadListData();
    }
    
    /**
     * 抽屉布局，抽屉推出后触发。修改内容区
     * @param position
     */
    private void selectItem(int position) {

        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);

        // mSelection must be updated before reSetupDataFetcher, which reads it to pick the
        // channel.
        this.mSelection = position;
        // reSetupDataFetcher
        reSetupDataFetcher();
        // setTitle
        if (mSelection < mChannels.size()) {
            // The title is left unchanged when the position has no matching channel.
            getTitleBar().setTitle(mChannels.get(mSelection).title);
        }
    }

    /**
     * The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is used directly as the channel index because the drawer adapter
            // lists mSelector in mChannels order.
            selectItem(position);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Only posts a message; the reload itself happens in mHandler.
        mHandler.sendEmptyMessage(REFRESH_COMPLETE);
    }

    /**
     * 通过改变SwipeLayout的mDistanceToTriggerSync的值使刷新条显示在当前图片下方
     */
    private void changeSwipeLayout() {
        // On the first layout pass, sets SwipeRefreshLayout's private mDistanceToTriggerSync by
        // reflection to the smaller of 60% of the parent height and 200 dp in pixels. For example,
        // at density 3 a 1000 px parent gives min(600, 600) = 600, and an 800 px parent gives 480.
        // If reflection fails, only the stack trace is printed and the default distance stays. The
        // listener removes itself so this runs once.
        ViewTreeObserver vto = mSwipeLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics metric = getResources().getDisplayMetrics();
                Float mDistanceToTriggerSync = Math.min(((View) mSwipeLayout.getParent())
                        .getHeight() * 0.6f, 200 * metric.density);
                try {
                    Field field = SwipeRefreshLayout.class
                            .getDeclaredField("mDistanceToTriggerSync");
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

/*
 * Runs the home screen: a tab bar fragment taken from the layout, plus one visible content
 * fragment in fragment_container, each created on first use and afterwards only hidden or shown.
 * On creation or a new intent, push extras or a shared deep-link URI become an action string; that
 * string picks the tab and is then passed to ICityItemUriTools.onUriAction. Without such an
 * action, the tab index saved in SystemInfoPreference is restored. switchFragment keeps
 * mCurrentContentFragment and mCurrentContentFragmentIndex in step, and title bar callbacks and
 * activity results are forwarded to that current fragment. Search and suggestion intents arriving
 * in onNewIntent are saved to search history and open place lists or place details.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedList;
import cn.teltenor.in.android.ui.basic.BasicActWithFragment;
import cn.teltenor.in.android.ui.common.TitleBar.OnTitleActionListener;
import cn.teltenor.in.android.ui.common.TitleBar.OnTitleRefreshListener;
import cn.teltenor.in.android.ui.common.TitleBar.onTitleSelectListener;
import cn.teltenor.in.android.ui.home.HomeBigCDFragment;
import cn.teltenor.in.android.ui.home.HomeEventListFragment;
import cn.teltenor.in.android.ui.home.HomeFeedFragment;
import cn.teltenor.in.android.ui.home.HomeHotspotFragment;
import cn.teltenor.in.android.ui.home.HomeMoreFragment;
import cn.teltenor.in.android.ui.home.HomeNewsFragment;
import cn.teltenor.in.android.ui.home.HomeTab;
import cn.teltenor.in.android.ui.home.HomeTabBarFragment;
import cn.teltenor.in.android.ui.home.HomeTabBarFragment.OnTabClickListener;
import cn.teltenor.in.android.ui.home.HomeTabBarFragment.TabName;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListByKeywordAct;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.Set;

/**
 * 首页
 */
public class HomeAct extends BasicActWithFragment implements
		OnTitleActionListener, OnTitleRefreshListener,onTitleSelectListener {

	/**
	 * Tab indices passed to switchFragment and to the tab bar's setCurrentTab, and stored as the
	 * home index in SystemInfoPreference so the same tab reopens on a later launch.
	 */
	public static final int FRAGMENT_INDEX_NEWS = 1;

	public static final int FRAGMENT_INDEX_BIGCHENGDU = 2;

	public static final int FRAGMENT_INDEX_COMMUNITYLIFE = 3;

	public static final int FRAGMENT_INDEX_NEARBY = 4;

	public static final int FRAGMENT_INDEX_MORE = 5;

	public static final int FRAGMENT_INDEX_TIMELINE = 6;

	public static final int FRAGMENT_INDEX_EVENTLIST = 7;

	private FragmentManager mFragmentManager;

	private HomeTabBarFragment mTabBarFragment;

	private Fragment mHomeNewsFragment;

	private Fragment mHomeBigCDFragment;

	private Fragment mHomeCommunitylifeFragment;

	private Fragment mNearbyFragment;

	private Fragment mMoreFragment;

	private Fragment mTimeLineFragment;

	private Fragment mEventListFragment;

	/**
	 * 0 matches none of the index constants, so the first switchFragment call always takes the
	 * different-tab branch and creates a fragment.
	 */
	private int mCurrentContentFragmentIndex = 0;

	private Fragment mCurrentContentFragment = null;

	/**
	 * Set when a search intent is handled in onNewIntent, and cleared one second after each
	 * onResume, so the same query is not handled twice in that window.
	 */
	private boolean isStartSearch;// 防止同一个搜索意图重复处理

	/**
	 * The first back press sets this and shows a toast. A second press while it is still set goes
	 * to super. onPause and switchFragment reset it, so the user must press back again.
	 */
	private boolean isExitOnBackPress = false;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, HomeAct.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("home onCreate==============");
		mFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.home_act);

		setupTitleBar();

		setupFragment();
		setupFragmentListener();

		// setupFragment must have run before this point, because both branches call
		// mTabBarFragment.setCurrentTab.
		String action = checkFromPushOrShare(getIntent());
		if (action != null) {
			int defaultIndex = FRAGMENT_INDEX_BIGCHENGDU;
			if (action.startsWith("inchengdudetail://innews/")) {
				defaultIndex = FRAGMENT_INDEX_NEWS;
			}
			switchFragment(defaultIndex);
			mTabBarFragment.setCurrentTab(defaultIndex);
			ICityItemUriTools.onUriAction(HomeAct.this, action);
		} else {
			int defaultIndex = SystemInfoPreference.getInstance(HomeAct.this)
					.getHomeIndex();

			switchFragment(defaultIndex);
			mTabBarFragment.setCurrentTab(defaultIndex);
		}
	}

	/**
	 * 推送或分享
	 * 
	 * @param intent
	 */
	private String checkFromPushOrShare(Intent intent) {
		String action = checkIsFromPush(intent);
		if (action == null) {
			action = checkFromShare(intent);
		}
		return action;
	}

	/**
	 * 检查是否来自推送
	 * 
	 * @param intent
	 */
	private String checkIsFromPush(Intent intent) {
		String action = null;
		// 推送
		int id = 0;
		Bundle bun = intent.getExtras();
		if (bun != null) {
			Set<String> keySet = bun.keySet();
			for (String key : keySet) {
				String value = bun.getString(key);
				if (key.equals("type") && (value != null && !"".equals(value))) {
					int type = Integer.parseInt(value);
					if (type == 0) {
						action = "inchengdudetail://innews/";
					} else {
						action = "inchengdudetail://incdinfo/";
					}
				}
				if (key.equals("id") && (value != null && !"".equals(value))) {
					id = Integer.parseInt(value);
				}
			}
			if (action != null) {
				action += id;
			}
		}
		return action;
	}

	/**
	 * 检查是否来自分享
	 * 
	 * @param intent
	 */
	private String checkFromShare(Intent intent) {
		// Accepts the data URI only when it starts with one of the two detail prefixes. It is
		// returned unchanged, so its path decides the tab in the same way a push action does.
		String action = null;
		Uri uri = intent.getData();
		if (uri != null) {
			if (uri.toString().startsWith(
					"inchengdudetail://innews")
					|| uri.toString().startsWith(
							"inchengdudetail://incdinfo")) {
				action = uri.toString();
			}
		}
		return action;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the visible content fragment, so a fragment that launched an
		// activity through this host still receives the reply.
		if (mCurrentContentFragment != null) {
			mCurrentContentFragment.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	private void setupTitleBar() {
		getTitleBar().setBackShown(false);
	}

	private void setupFragment() {
		mTabBarFragment = (HomeTabBarFragment) mFragmentManager
				.findFragmentById(R.id.tab_bar);
	}

	private void setupFragmentListener() {
		mTabBarFragment.setOnTabClickListener(mOnTabClickListener);

	}

	/**
	 * Only the News, BigChengdu, More and EventList tabs are mapped; any other tab name changes
	 * nothing.
	 */
	private OnTabClickListener mOnTabClickListener = new OnTabClickListener() {

		@Override
		public void onTabClick(TabName name) {
			switch (name) {
			case News:
				switchFragment(FRAGMENT_INDEX_NEWS);
				break;
			case BigChengdu:
				switchFragment(FRAGMENT_INDEX_BIGCHENGDU);
				break;
			case More:
				switchFragment(FRAGMENT_INDEX_MORE);
				break;
			case EventList:
				switchFragment(FRAGMENT_INDEX_EVENTLIST);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Gives the visible tab its resume hook, because switchFragment calls onTabResume only for
		// fragments that are already resumed.
		if (mCurrentContentFragment != null
				&& mCurrentContentFragment instanceof HomeTab) {
			((HomeTab) mCurrentContentFragment).onTabResume();
		}

		// Clears the duplicate-search guard one second after resuming, so a new search can be
		// accepted.
		getDefaultHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isStartSearch = false;
			}
		}, 1000);
	}

	@Override
	protected void onExitActivity() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		isExitOnBackPress = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("onNewIntent===============三=======");
		String action = checkFromPushOrShare(intent);
		if (action != null) {
			// Same tab mapping as in onCreate, applied when the activity is already running and
			// receives a push or a share.
			int defaultIndex = FRAGMENT_INDEX_BIGCHENGDU;
			if (action.startsWith("inchengdudetail://innews/")) {
				defaultIndex = FRAGMENT_INDEX_NEWS;
			}
			switchFragment(defaultIndex);
			mTabBarFragment.setCurrentTab(defaultIndex);
			ICityItemUriTools.onUriAction(HomeAct.this, action);
		} else {
			String mAction = intent.getAction();
			// A search submit saves the keyword to history, then opens the keyword place list.
			if (Intent.ACTION_SEARCH.equals(mAction)
					&& !isStartSearch) {
				isStartSearch = true;
				String keyword = intent.getStringExtra(SearchManager.QUERY);
				// 保存到历史记录
				SearchHistoryDao.getInstance(this).insertPlaceHistory(keyword);
				PlaceListByKeywordAct.onAction(this, keyword);
			} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				String suggest = intent
						.getStringExtra(SearchManager.EXTRA_DATA_KEY);
				if (suggest != null) {
					if (suggest.startsWith("place://")) {
						// 是列表中的一条记录
						suggest = suggest.replace("place://", "");
						int position = suggest.indexOf(",");
						String placeId = suggest.substring(0, position);
						String placeName = suggest.substring(position + 1);
						Place item = new Place();
						item.id = Integer.parseInt(placeId);
						item.placename = placeName;
						PlaceInfoAct.onAction(this, item.id);
					} else if (suggest.startsWith("clear://")) {
						// 是清空记录
						SearchHistoryDao.getInstance(this)
								.clearPlaceHistory();
					} else {
						// 是其他,则用它搜索地点
						// 保存到历史记录
						SearchHistoryDao.getInstance(this)
								.insertPlaceHistory(suggest);
						PlaceListByKeywordAct.onAction(this, suggest);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The first back press is consumed (true is returned) and only shows the exit hint. All
		// other keys, and a second back press, go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isExitOnBackPress) {
			isExitOnBackPress = true;
			ToastTools.info(HomeAct.this, R.string.toast_exit);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onTitleAction(int action) {
		// Title bar callbacks reach the current fragment only when it implements the matching
		// listener interface; otherwise they are dropped.
		if (mCurrentContentFragment != null
				&& mCurrentContentFragment instanceof OnTitleActionListener) {
			((OnTitleActionListener) mCurrentContentFragment)
					.onTitleAction(action);
		}
	}

	@Override
	public void onTitleRefresh() {
		if (mCurrentContentFragment != null
				&& mCurrentContentFragment instanceof OnTitleRefreshListener) {
			((OnTitleRefreshListener) mCurrentContentFragment).onTitleRefresh();
		}
	}

	@Override
	public void onTitleSelect(int category) {
		if (mCurrentContentFragment != null
				&& mCurrentContentFragment instanceof onTitleSelectListener) {
			((onTitleSelectListener) mCurrentContentFragment).onTitleSelect(category);
		}
	}

	/**
	 * Selecting the current tab again reloads its list, unless a load is already running. A
	 * different tab saves the index, hides the old fragment in its own transaction and calls its
	 * onTabPause. It then adds the new fragment on first use, and shows and commits it. Commits
	 * run asynchronously, so a fragment added here is not resumed yet and gets onTabResume later
	 * from its own lifecycle, not from this method.
	 */
	private synchronized void switchFragment(int index) {
		isExitOnBackPress = false;

		if (mCurrentContentFragmentIndex == index) {// 相同tab切换
			if (mCurrentContentFragment instanceof AbsFragmentLoadedList) {
				AbsFragmentLoadedList fragment = (AbsFragmentLoadedList) mCurrentContentFragment;
				if (!fragment.isLoading()) {
					fragment.reloadListData();
				}
			}
		} else {// 不同tab切换
			mCurrentContentFragmentIndex = index;
			SystemInfoPreference.getInstance(this).setHomeIndex(index);
			if (mCurrentContentFragment != null) {
				mFragmentManager.beginTransaction()
						.hide(mCurrentContentFragment).commit();
				if (mCurrentContentFragment instanceof HomeTab) {
					((HomeTab) mCurrentContentFragment).onTabPause();
				}
			}

			FragmentTransaction tran = mFragmentManager.beginTransaction();
			switch (index) {
			case FRAGMENT_INDEX_NEWS:// 资讯
				if (mHomeNewsFragment == null) {
					mHomeNewsFragment = new HomeNewsFragment();
					tran.add(R.id.fragment_container, mHomeNewsFragment);
				}
				mCurrentContentFragment = mHomeNewsFragment;
				break;
			case FRAGMENT_INDEX_BIGCHENGDU:// 大成都
				if (mHomeBigCDFragment == null) {
					mHomeBigCDFragment = new HomeBigCDFragment();
					tran.add(R.id.fragment_container, mHomeBigCDFragment);
				}
				mCurrentContentFragment = mHomeBigCDFragment;
				break;
			case FRAGMENT_INDEX_COMMUNITYLIFE:// 热点
				if (mHomeCommunitylifeFragment == null) {
					mHomeCommunitylifeFragment = new HomeHotspotFragment();
					tran.add(R.id.fragment_container, mHomeCommunitylifeFragment);
				}
				mCurrentContentFragment = mHomeCommunitylifeFragment;
				break;
			case FRAGMENT_INDEX_NEARBY:// 附近
				// The Nearby index is backed by its own HomeMoreFragment instance, separate from
				// the More tab's instance.
				if (mNearbyFragment == null) {
					mNearbyFragment = new HomeMoreFragment();
					tran.add(R.id.fragment_container, mNearbyFragment);
				}
				mCurrentContentFragment = mNearbyFragment;
				break;
			case FRAGMENT_INDEX_MORE:// 更多
				if (mMoreFragment == null) {
					mMoreFragment = new HomeMoreFragment();
					tran.add(R.id.fragment_container, mMoreFragment);
				}
				mCurrentContentFragment = mMoreFragment;
				break;
			case FRAGMENT_INDEX_TIMELINE:// 同城
				if (mTimeLineFragment == null) {
					mTimeLineFragment = new HomeFeedFragment();
					tran.add(R.id.fragment_container, mTimeLineFragment);
				}
				mCurrentContentFragment = mTimeLineFragment;
				break;
			case FRAGMENT_INDEX_EVENTLIST:// 同城会
				if (mEventListFragment == null) {
					mEventListFragment = new HomeEventListFragment();
					tran.add(R.id.fragment_container, mEventListFragment);
				}
				mCurrentContentFragment = mEventListFragment;
				break;
			default:
				break;
			}
			tran.show(mCurrentContentFragment);
			tran.commit();

			if (mCurrentContentFragment instanceof HomeTab) {
				if (mCurrentContentFragment.isResumed()) {
					((HomeTab) mCurrentContentFragment).onTabResume();
				}
			}
		}
	}

	/**
	 * Not calling super means no instance state, including fragment state, is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

}

/*
 * Runs a nearby screen with a single content fragment in fragment_container2, using the same
 * index-based switchFragment scheme as the home activity but with only the nearby index handled. A
 * push extra or a shared detail URI becomes an action string that shows the nearby fragment and is
 * then dispatched through ICityItemUriTools.onUriAction. Otherwise the nearby index saved in
 * SystemInfoPreference is used. Title refresh is forwarded to the fragment, while title actions
 * and selections are ignored. onNewIntent handles search submits and suggestions exactly as the
 * home screen does. onAction starts the activity with a push-up transition; start starts it
 * without one.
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
import cn.teltenor.in.android.ui.home.HomeNearbyFragment;
import cn.teltenor.in.android.ui.home.HomeTabBarFragment;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListByKeywordAct;

import java.util.Set;

/**
 * 附近
 */
public class HomeNearbyAct extends BasicActWithFragment implements
		OnTitleActionListener, OnTitleRefreshListener,onTitleSelectListener {

	/**
	 * The only index that has a case in switchFragment, so it is the only value that selects a
	 * content fragment.
	 */
	public static final int FRAGMENT_INDEX_NEARBY = 4;


	private FragmentManager mFragmentManager;

	private HomeTabBarFragment mTabBarFragment;

	private Fragment mNearbyFragment;

	/**
	 * 0 differs from FRAGMENT_INDEX_NEARBY, so the first switchFragment call goes through the
	 * branch that creates or finds the fragment.
	 */
	private int mCurrentContentFragmentIndex = 0;

	private Fragment mCurrentContentFragment = null;

	/**
	 * Set while a search intent is handled, and cleared one second after each onResume.
	 */
	private boolean isStartSearch;// 防止同一个搜索意图重复处理

	private boolean isExitOnBackPress = false;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, HomeNearbyAct.class));
		System.out.println("home onCreate==============");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("home onCreate==============");
		mFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.home_nearby_act);
		System.out.println("setContentView==============");
		setupTitleBar();

		setupFragment();

		String action = checkFromPushOrShare(getIntent());
		if (action != null) {
			// Both branches give FRAGMENT_INDEX_NEARBY, so every push or share action shows the
			// nearby fragment before the URI is dispatched.
			int defaultIndex = FRAGMENT_INDEX_NEARBY;
			if (action.startsWith("inchengdudetail2://inhomenearby/")) {
				defaultIndex = FRAGMENT_INDEX_NEARBY;
			}			
			switchFragment(defaultIndex);
			System.out.println("switchFragment1==============");
			ICityItemUriTools.onUriAction(HomeNearbyAct.this, action);
			System.out.println("onUriAction==============");
		} else {
			// Depends on the saved nearby index being FRAGMENT_INDEX_NEARBY, the only value
			// switchFragment handles.
			int defaultIndex = SystemInfoPreference.getInstance(HomeNearbyAct.this)
					.getNearbyIndex();
			System.out.println("else==============");
			switchFragment(defaultIndex);
			System.out.println("switchFragment2==============");
		}
	}

	/**
	 * 推送或分享
	 * 
	 * @param intent
	 */
	private String checkFromPushOrShare(Intent intent) {
		System.out.println("checkFromPushOrShare==============");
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
		System.out.println("checkIsFromPush==============");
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
		System.out.println("checkFromShare==============");
		String action = null;
		// Only data URIs with the innews or incdinfo detail prefix are accepted; any other URI
		// yields null.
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
		// Hands results to the visible fragment, which can be null only before switchFragment has
		// run.
		if (mCurrentContentFragment != null) {
			mCurrentContentFragment.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	private void setupTitleBar() {
		System.out.println("setupTitleBar==============");
		getTitleBar().setBackShown(false);
	}

	private void setupFragment() {
		mTabBarFragment = (HomeTabBarFragment) mFragmentManager
				.findFragmentById(R.id.tab_bar);
	}

		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	protected void onResume() {
		System.out.println("onResume==============");
		super.onResume();
		// Clears the search guard one second after resuming, so a later search intent is accepted.
		getDefaultHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isStartSearch = false;
			}
		}, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isExitOnBackPress = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("onNewIntent======================");
		String action = checkFromPushOrShare(intent);
		if (action != null) {
			// Any push or share action shows the nearby fragment first, then dispatches the URI.
			int defaultIndex = FRAGMENT_INDEX_NEARBY;
			if (action.startsWith("inchengdudetail2://inhomenearby/")) {
				defaultIndex = FRAGMENT_INDEX_NEARBY;
			}
			switchFragment(defaultIndex);
			ICityItemUriTools.onUriAction(HomeNearbyAct.this, action);
		} else {
			String mAction = intent.getAction();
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
	public void onTitleAction(int action) {

	}

	@Override
	public void onTitleRefresh() {
		// Refresh reaches the fragment only when it implements OnTitleRefreshListener.
		if (mCurrentContentFragment != null
				&& mCurrentContentFragment instanceof OnTitleRefreshListener) {
			((OnTitleRefreshListener) mCurrentContentFragment).onTitleRefresh();
		}
	}
	@Override
	public void onTitleSelect(int category) {
		
		
	}

	/**
	 * Choosing the current index again reloads the list when it is not loading. A new index hides
	 * the old fragment, shows the nearby one and commits. Unlike the home screen, it neither saves
	 * the index nor calls HomeTab hooks.
	 */
	private synchronized void switchFragment(int index) {
		System.out.println("switchFragment==============");
		isExitOnBackPress = false;

		if (mCurrentContentFragmentIndex == index) {// 相同tab切换
			System.out.println("mCurrentContentFragmentIndex==============");
			if (mCurrentContentFragment instanceof AbsFragmentLoadedList) {
				System.out.println("if_mCurrentContentFragmentIndex==============");
				AbsFragmentLoadedList fragment = (AbsFragmentLoadedList) mCurrentContentFragment;
				if (!fragment.isLoading()) {
					System.out.println("fragment.isLoading==============");
					fragment.reloadListData();
				}
			}
		} else {// 不同tab切换
			mCurrentContentFragmentIndex = index;
			if (mCurrentContentFragment != null) {
				mFragmentManager.beginTransaction()
						.hide(mCurrentContentFragment).commit();
			}

			FragmentTransaction tran = mFragmentManager.beginTransaction();
			switch (index) {
			case FRAGMENT_INDEX_NEARBY:// 附近
				// Checks the container before creating a fragment, so a nearby fragment the
				// FragmentManager already holds there is reused instead of a second one being
				// added on top.
				if (mNearbyFragment == null) {
					mNearbyFragment = mFragmentManager
							.findFragmentById(R.id.fragment_container2);
				}
				if (mNearbyFragment == null) {
					mNearbyFragment = new HomeNearbyFragment();
					tran.add(R.id.fragment_container2, mNearbyFragment);
				}
				mCurrentContentFragment = mNearbyFragment;
				break;
			default:
				break;
			}
			tran.show(mCurrentContentFragment);
			tran.commit();

		}
	}

	/**
	 * Unlike start, this applies the push-up enter and exit animations right after starting the
	 * activity.
	 */
	public static void onAction(Activity context) {
		System.out.println("onAction==============");
		Intent intent = new Intent(context, HomeNearbyAct.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
	}
}

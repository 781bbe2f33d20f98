/*
 * Shows the home feed as a paged list of Feed items drawn from one of two sources picked in the
 * shared title bar: index 0 uses the following list and index 1 the nearby list. onActivityCreated
 * sets up the title bar before the list view and the fetcher, because both read the selection that
 * setupTitleBar sets. Each loaded page goes through onListDataLoaded, which stores the newest feed
 * id for the current source. Results from other screens update items in place through
 * onActivityResult rather than reloading the list.
 */
package cn.teltenor.in.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedList;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.feed.FeedListAdapter;
import cn.teltenor.in.android.ui.post.ActionPostAct;

/**
 * 首页话题
 * 
 */
public class HomeFeedFragment extends AbsFragmentLoadedList<Feed> implements TitleBar.OnTitleActionListener,
		TitleBar.onTitleSelectListener, TitleBar.OnTitleRefreshListener, HomeTab {
	private ImageView mButtonRefresh;
	/** 缓存用户在首页中的导航选择，以便在重新回到首页后使用 */
	private int mTitleSelection = -1;

	/**
	 * Set to true by loadListData and reloadListData and not reset to false anywhere in this
	 * class; updateMaxId clears the new-feed notice only once it is true.
	 */
	private boolean isLoadFromNetwork = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLoadingContentId(R.id.home_feed_loading_content);
		setContentLayout(R.layout.home_feed_fragment);

		setListEmptyIcon(R.drawable.common_icon_empty_feed);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("HomeFeedFragment", "onActivityCreated");

		setupTitleBar();
		setupListView();
		setListAdapter(new FeedListAdapter(getActivity()));
		setupDataFetcher();
	}
	@Override
	public void onListDataLoaded(IcdList<Feed> data) {
		// Overwritten before the base class sees the page, so the number of loaded items can never
		// reach the reported total.
		data.pageInfo.totalCount = Integer.MAX_VALUE;
		super.onListDataLoaded(data);
		updateMaxId(data);
		this.getActivity().sendBroadcast(new Intent("cn.teltenor.in.intent.NOTICE"));
	}

	/**
	 * Logged-out users always land on index 1. Logged-in users get the cached mTitleSelection, or
	 * index 0 if none is cached. onTabResume calls this again to restore the bar after another tab
	 * changed it.
	 */
	private void setupTitleBar() {
		getActivity().getSupportFragmentManager()
				.beginTransaction()
				.show(getTitleBar())
				.commitAllowingStateLoss();

		getTitleBar().setTitleSelector(getResources().getStringArray(R.array.feed_titles));
		getTitleBar().setMainAction(R.drawable.icon_title_write);
		
		// 如果未登陆，附近 作为默认的页面；登陆之后，首页跳转回上次选择的状态
		if(UserPreference.getInstance(getActivity()).isLogin() == false){
			getTitleBar().setSelection(1);
			Log.i("setupTitleBar", "if  "+mTitleSelection);
		}else{
			if (mTitleSelection != -1) {
				getTitleBar().setSelection(mTitleSelection);
				Log.i("setupTitleBar", "else if  "+mTitleSelection);
			} else {
				getTitleBar().setSelection(0);
				Log.i("setupTitleBar", "else   "+mTitleSelection);
			}
		}
		Log.i("", "");
	}

	private void setupListView() {
		getListView().setDividerHeight(0);
		getListView().setSelector(R.drawable.empty);
		getListView().setLoadMoreOnScrollBottom();

		// 设置空数据
		int index = getTitleBar().getSelection();
		setListEmptyIcon(R.drawable.common_icon_empty_feed);
		// Reads the selection that setupTitleBar already set; any index other than 0 gets the
		// nearby text.
		setListEmptyText(index == 0 ? R.string.empty_feed_follow : R.string.empty_feed_nerby);
	}

	private void setupDataFetcher() {
		int index = getTitleBar().getSelection();

		// An index other than 0 or 1 leaves no fetcher set.
		switch (index) {
		case 0:// 通用

			setListDataFetcher(getApiManager().listPostFollowing());
			setListEmptyText(R.string.empty_feed_follow);

			break;
		case 1:// 附近

			// The location is read once, when this fetcher is built.
			setListDataFetcher(getApiManager().listPostNearby(getApp().getLastLocation()));
			setListEmptyText(R.string.empty_feed_nerby);

			break;
		}
	}

	@Override
	public void onTitleAction(int id) {
		switch (id) {
		case R.id.title_action_main:// 我也说两句

			ActionPostAct.onActionYY(getActivity());

			break;
		}
	}

	/**
	 * Caches the choice so setupTitleBar can restore it. Choosing index 0 runs checkLogin; if that
	 * fails, the cache and the bar move to index 1 without building a new fetcher.
	 */
	@Override
	public void onTitleSelect(int index) {
		mTitleSelection = index;
		if (index == 0 && !UserPreference.getInstance(getActivity()).checkLogin(getActivity())) {
			// 登陆验证不通过, 设置标题为附近
			mTitleSelection = 1;
			getTitleBar().setSelection(mTitleSelection);
		} else {
			// 登陆验证通过, 切换到新的FetcherData
			resetDataFetcher(index);
		}
	}

	@Override
	public void onTitleRefresh() {
		super.onTitleRefresh();
		getListDataFetcher().reload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 7:
				// Request code 7 applies both the reply update and the share increment to the last
				// clicked item.
				onReplySuccess(data);
				onShareFinish(data);
				break;
			case 8:
				onReplySuccess(data);
				break;
			case 39:  //话题被删除或评价发生了改变，更新列表
				String action = data.getAction();
				Feed feed = (Feed) data.getSerializableExtra("feed");
				if ("ACTION_DELETE_FEED".equals(action)) {
					if (feed != null) {
						getListAdapter().removeItem(feed);
					}
				}else if ("ACTION_APPRAISE_FEED".equals(action) && getListAdapter() != null) {
					// indexOf matches through Feed.equals, and then the praise fields of the
					// stored item are overwritten with the returned ones.
					int position = getListAdapter().getList().indexOf(feed);
					if (position > -1) {
						Feed other = getListAdapter().getList().get(position);
						other.isAppraise = feed.isAppraise;
						other.appraisers = feed.appraisers;
						other.praiseCount = feed.praiseCount;
						other.stampCount = feed.stampCount;
						getListAdapter().notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(Feed item, int position) {}

	/**
	 * Counts a reply only when the result carries a reply extra and the adapter holds a clicked
	 * position above -1.
	 */
	private void onReplySuccess(Intent data) {
		if (data != null) {
			Reply reply = (Reply) data.getSerializableExtra("reply");
			int index = ((FeedListAdapter) getListAdapter()).getLastClickPosition();
			if (reply != null && index > -1) {
				getListAdapter().getList().get(index).replyCount++;
				getListAdapter().notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Ignores the intent and increments shareCount whenever a clicked position is recorded.
	 */
	private void onShareFinish(Intent data) {
		int index = ((FeedListAdapter) getListAdapter()).getLastClickPosition();
		if (index > -1) {
			getListAdapter().getList().get(index).shareCount++;
			getListAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 在第一页载入后更新最新话题的id
	 * 
	 * @param result
	 */
	private void updateMaxId(IcdList<Feed> result) {
		int index = getTitleBar().getSelection();
		// Only a non-empty first page updates the stored id; later pages and empty results return
		// early.
		if (getListDataFetcher().getPageNum() == 1) {
			if (result == null || result.size() == 0) {
				return;
			}
		} else {
			return;
		}

		switch (index) {
		case 0:// 通用. 关注、聚合的数据
			
			User user = UserPreference.getInstance(getActivity()).getCurrentUser();
			ApiPreference.getInstance(getActivity()).updateMaxFriendFeedId(result.get(0).id);
			
			// 提示小点也应该去除
			NotificationPreference prefs = NotificationPreference.getInstance(this.getActivity());
			Notification notice = prefs.getNotification(user.id, "notify_key_new_feed");
			// 从网络重新载入后清除新话题提示
			if(isLoadFromNetwork == true && notice != null){
				notice.clear();
				// Saved back under the same user id that it was read for.
				prefs.saveNotification(user.id, notice);
			}
			break;
		case 1:// 附近
			// Nearby results use a separate stored max id, so the two sources track their newest
			// ids independently.
			ApiPreference.getInstance(getActivity()).updateMaxNearbyFeedId(result.get(0).id);
			break;
		}
	}
	
	/**
	 * For a logged-in user, a cached list auto-refreshes only when the stored new-feed notice
	 * reports new items. Without a user, the base class decides.
	 */
	@Override
	public boolean isAutoRefreshOnCache(){
		boolean isAutoRefreshOnCache = false;
		User user = UserPreference.getInstance(getActivity()).getCurrentUser();
		if(user != null){
			NotificationPreference prefs = NotificationPreference.getInstance(this.getActivity());
			Notification notice = prefs.getNotification(user.id, "notify_key_new_feed");
			if(notice != null && notice.hasNew() == true){
				isAutoRefreshOnCache = true;
			}
		}else{
			isAutoRefreshOnCache = super.isAutoRefreshOnCache();
		}
		return isAutoRefreshOnCache;
	}

	private void resetDataFetcher(int index) {
		// 同步CityTitleBar的状态
		getTitleBar().setSelection(index);

		switch (index) {
		case 0:// 通用
			resetListDataFetcher(getApiManager().listPostFollowing());
			break;
		case 1:// 附近
			// Gets the location through the hosting BasicAct, unlike setupDataFetcher, which uses
			// the app object, so the activity must be a BasicAct.
			resetListDataFetcher(getApiManager().listPostNearby(((BasicAct) getActivity()).getLastLocation()));
			break;
		}
	}

	/**
	 * 加载列表
	 * 
	 * @param isRetry
	 *            是重试加载还是加载更多内容
	 */
	@Override
	public void loadListData(boolean isRetry) {
		isLoadFromNetwork = true;
		if (getListDataFetcher() != null) {

			if (isRetry) {
				getListDataFetcher().fetch();
			} else {
				// Loading more passes the id of the adapter's first item to next(), so the adapter
				// must already hold at least one item.
				Feed topFeed = getListAdapter().getItem(0);
				getListDataFetcher().next(String.valueOf(topFeed.id));
			}

			setListLoadingState(true);
		}
	}
	
	@Override
	public void reloadListData() {
		super.reloadListData();
		isLoadFromNetwork = true;
	}

	@Override
	public void onTabResume() {
		// 再次回到此页面的时候, 重新设置各个状态
		setupTitleBar();
		if (getListAdapter() != null) {
			getListAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onTabPause() {}
}

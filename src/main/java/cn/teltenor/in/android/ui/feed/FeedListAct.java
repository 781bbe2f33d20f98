/*
 * Lists feeds under a title-bar selector with two sources: index 0 for followed users' posts and
 * index 1 for nearby posts at the last location. onAction opens index 0 for a logged-in user and
 * index 1 otherwise. Picking index 0 without passing the login check snaps the selector back to 1.
 * Results from the detail screen (request code 39) and the reply and share screens (codes 7 and 8)
 * update list items in place, located either by the adapter's last clicked row or by the returned
 * feed. When a first page arrives, the top item's id is stored per tab; on the following tab, the
 * new-feed notification flag is also cleared.
 */
package cn.teltenor.in.android.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.basic.PageIdentifier;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.post.ActionPostAct;

public class FeedListAct extends AbstractLoadedListAct<Feed> implements
        TitleBar.OnTitleActionListener, TitleBar.onTitleSelectListener, PageIdentifier {
    
    public static void onAction(Activity from) {
        Intent intent = new Intent(from, FeedListAct.class);
        UserPreference pre = UserPreference.getInstance(from);
        User user = pre.getCurrentUser();
        if (user != null) {
            // The "index" extra becomes the selector position applied by setDataFetcher in
            // onCreate.
            intent.putExtra("index", 0);
        } else {
            intent.putExtra("index", 1);
        }
        from.startActivity(intent);
        onEnterActivity(from);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        findViewById(R.id.main)
                .setBackgroundResource(R.drawable.bg_feed_list);
        setBackgroundTimeLine();
        setupTitleBar();
        setupListView();
        
        setListAdapter(new FeedListAdapter(this));
        // Defaults to the following tab when the extra is missing.
        setDataFetcher(getIntent().getIntExtra("index", 0));
    }
    
    @Override
    public void onDataFetch(IcdList<Feed> result) {
        super.onDataFetch(result);
        // Runs after the base class has handled the page, so the max id reflects the page just
        // loaded.
        updateMaxId(result);
    }
    
    /**
     * 设置标题
     */
    private void setupTitleBar() {
        getTitleBar().setTitle(R.string.feed_title_following);
        getTitleBar().setMainAction(R.drawable.icon_title_write);
        // 选择器
        getTitleBar().setTitleSelector(
                getResources().getStringArray(R.array.feed_titles));
        // The empty text follows the title bar's selection as read here, before setDataFetcher
        // applies the intent's index.
        int index = getTitleBar().getSelection();
        setListEmptyIcon(R.drawable.common_icon_empty_feed);
        setListEmptyText(
                index == 0 ? R.string.empty_feed_follow : R.string.empty_feed_nerby);
    }
    
    /**
     * 设置底部列表
     */
    private void setupListView() {
        getListView().setDividerHeight(0);
        getListView().setFastScrollEnabled(true);
        getListView().setSelector(R.drawable.empty);
    }

    /**
     * 设置数据源
     * 
     * @param index
     */
    private void setDataFetcher(int index) {
        // Sets the selector and installs the first fetcher. An index other than 0 or 1 leaves no
        // fetcher installed.
        getTitleBar().setSelection(index);
        switch (index) {
        case 0:
            setListDataFetcher(getApiManager().listPostFollowing());
            break;

        case 1:
            setListDataFetcher(getApiManager().listPostNearby(
                    getLastLocation()));
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onTitleAction(int id) {
        switch (id) {
        case R.id.title_action_main: {
            // The main action opens the post composer.
            ActionPostAct.onActionYY(this);
        }
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onTitleSelect(int index) {
        // Switching to the following tab requires a login; if the check fails, the selector
        // returns to nearby and nothing is reloaded.
        if(index == 0 && !UserPreference.getInstance(this).checkLogin(this)) {
            getTitleBar().setSelection(1);
        } else {
            resetDataFetcher(index);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("FeedListAct", "onActivityResult");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Code 7 both counts a reply and counts a share on the last clicked feed.
            case 7: {
                onReplySuccess(data);
                onShareFinish(data);
                break;
            }
            case 8: {
                onReplySuccess(data);
                break;
            }
            // Code 39 comes from FeedDetailAct, which sends back the feed and an action naming
            // what changed.
            case 39: {
                String action = data.getAction();
                Feed feed = (Feed) data.getSerializableExtra("feed");
                if (FeedDetailAct.ACTION_DELETE_FEED.equals(action)) {
                    // 删除
                    if (feed != null) {
                        getListAdapter().removeItem(feed);
                    }
                } else if (FeedDetailAct.ACTION_APPRAISE_FEED.equals(action)
                        && getListAdapter() != null) {
                    // 砖/表扬/活动标
                    int index = getListAdapter().getList().indexOf(feed);
                    if (index > -1) {
                        Feed item = (Feed) getListAdapter().getList()
                                .get(index);
                        item.isAppraise = feed.isAppraise;
                        item.appraisers = feed.appraisers;
                        item.praiseCount = feed.praiseCount;
                        item.stampCount = feed.stampCount;
                        getListAdapter().notifyDataSetChanged();
                    }
                }
                
            }
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public void onItemClick(Feed data, int position) {
    }
    
    /**
     * 回复成功
     * 
     * @param data
     */
    private void onReplySuccess(Intent data) {
        // Which feed to update comes from the adapter's last clicked row, not from the reply. It
        // stays -1 until a bottom button has been clicked, and then nothing changes.
        if (data != null) {
            Reply reply = (Reply) data.getSerializableExtra("reply");
            int index = ((FeedListAdapter) getListAdapter())
                    .getLastClickPosition();
            if (reply != null && index > -1) {
                Feed feed = (Feed) getListAdapter().getList().get(index);
                feed.replyCount++;
                getListAdapter().notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 分享成功
     * 
     * @param data
     */
    private void onShareFinish(Intent data) {
        // Needs nothing from the intent; it bumps the share count of the last clicked row, if any.
        int index = ((FeedListAdapter) getListAdapter()).getLastClickPosition();
        if (index > -1) {
            Feed feed = (Feed) getListAdapter().getList().get(index);
            feed.shareCount++;
            getListAdapter().notifyDataSetChanged();
        }
    }
    
    /**
     * 更新最新ID
     */
    private void updateMaxId(IcdList<Feed> result) {
        // Acts only on page 1 with a non-empty result. It stores the id of the first item for the
        // current tab. getCurrentUser().id assumes a user, which tab 0 is only selected with,
        // through onAction or the login check.
        int type = getTitleBar().getSelection();
        if (getListDataFetcher().getPageNum() == 1
                && result != null && result.size() != 0) {
            switch (type) {
            case 0:
                ApiPreference.getInstance(this).updateMaxFriendFeedId(
                        result.get(0).id);
                NotificationPreference pref = NotificationPreference
                        .getInstance(this);
                Notification not = pref
                        .getNotification(getCurrentUser().id, "notify_key_new_feed");
                if (not != null) {
                    // Clears the new-feed flag for the current user and broadcasts the notice
                    // action so its receivers can refresh their indicators.
                    not.hasNew = false;
                    pref.saveNotification(getCurrentUser().id, not);
                    sendBroadcast(new Intent("cn.teltenor.in.intent.NOTICE"));
                }
                break;

            case 1:
                ApiPreference.getInstance(this).updateMaxNearbyFeedId(
                        result.get(0).id);
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public boolean isAutoRefreshOnCache() {
        // Returns true for either tab.
        if (getTitleBar().getSelection() == 1) {
        }
        return true;
    }
    
    /**
     * Uses the same index-to-source mapping as setDataFetcher, but replaces the existing fetcher
     * when the user switches tabs.
     */
    private void resetDataFetcher(int index) {
        getTitleBar().setSelection(index);
        switch (index) {
        case 0:
            resetListDataFetcher(getApiManager().listPostFollowing());
            break;

        case 1:
            resetListDataFetcher(getApiManager().listPostNearby(
                    getLastLocation()));
            break;
        default:
            break;
        }
    }
    
    @Override
    public void loadListData(boolean isRetry) {
        // A retry repeats the current fetch. Otherwise next receives the top item's id as a
        // string, so id 1052 becomes "1052".
        if (isRetry) {
            getListDataFetcher().fetch();
        } else {
            Feed oldTopFeed = (Feed) getListAdapter().getItem(0);
            getListDataFetcher().next(oldTopFeed.id + "");
        }
        setListLoadingState(true);
    }
    
    @Override
    protected void onDestroy() {
        Log.i("FeedListAct", "onDestroy");
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("FeedListAct", "onResume");
        // Redraws on return so counts changed in place while another screen was open become
        // visible.
        if (getListAdapter() != null) {
            getListAdapter().notifyDataSetChanged();
        }
    }
    
    private void setBackgroundTimeLine() {
        showTimeline();
    }
    
    @Override
    public String getPageIndentifier() {
        // Identifies this page as "feed".
        return "feed";
    }
}

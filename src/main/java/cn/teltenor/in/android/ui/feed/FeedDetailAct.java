/*
 * Shows one feed as the list header with its replies listed below it. The user can add replies,
 * delete their own replies, and, as the feed's author, delete the feed itself. The id extra keys
 * both the header fetcher (getFeedInfo) and the reply fetcher (listReply). mFeed starts as the
 * feed passed in, which may be null, and is replaced when header data loads. Adding or removing a
 * reply keeps the header's reply count and the timeline in step with the list. Deleting the feed
 * returns RESULT_OK with ACTION_DELETE_FEED and the feed, so the caller can drop it from its own
 * list.
 */
package cn.teltenor.in.android.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListWithTimeLineAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.AlertDialog;
import cn.teltenor.in.android.ui.dialog.AlertDialogInterface;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.reply.ActionReplyAct;
import cn.teltenor.in.android.ui.reply.ReplyListAdapter;

public class FeedDetailAct extends 
    AbstractLoadedListWithTimeLineAct<Feed, Reply> implements
    View.OnClickListener, TitleBar.OnTitleActionListener {
    
    // Action
    public static final String ACTION_DELETE_FEED = "ACTION_DELETE_FEED";
    public static final String ACTION_APPRAISE_FEED = "ACTION_APPRAISE_FEED";
    
    public static final int DIALOG_REPLY = 1;
    
    /**
     * Opens the detail by id alone, with a null feed extra, so mFeed stays null until header data
     * arrives.
     */
    public static void onAction(Activity from, int feedId) {
        onAction(from,  null, feedId);
    }
    
    /**
     * The feed must be non-null, because its id is read to fill the id extra.
     */
    public static void onAction(Activity from, Feed feed) {
        onAction(from,  feed, feed.id);
    }
    
    public static void onAction(Activity from, Feed feed, int feedId) {
        Intent intent = new Intent(from, FeedDetailAct.class);
        intent.putExtra("id", feedId);
        intent.putExtra("feed", feed);
        // FeedListAct's onActivityResult matches request code 39 to handle deletion and appraisal
        // results from this screen.
        from.startActivityForResult(intent, 39);
        onEnterActivity(from);
    }
    
    private FeedDetailHeaderView mViewHeader;
    private TextView mViewReplyContent;
    private ImageButton mButtonReply;
    private Feed mFeed;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.feed_title_info);
        // Falls back to 0 when no id extra is present; both fetchers below use this same id.
        int feedId = getIntent().getIntExtra("id", 0);
        // Null when the screen was opened through the id-only onAction.
        mFeed = (Feed) getIntent().getSerializableExtra("feed");
        mViewHeader = new FeedDetailHeaderView(this, mFeed);
        setHeaderView(mViewHeader);
        setHeaderDataFetcher(getApiManager().getFeedInfo(feedId));
        setListDataFetcher(getApiManager().listReply(19, feedId));
        setListAdapter(new ReplyListAdapter(this));
        setListEmptyText(R.string.common_label_no_reply);
        // Registering the list lets a long-press on a reply reach onCreateContextMenu and
        // onContextItemSelected.
        registerForContextMenu(getListView());
        setupFooterView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mViewHeader != null) {
            mViewHeader.onActivityResume();
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Adapter positions count header rows too, so subtracting the header count gives the reply
        // index; with one header, row 3 maps to reply 2.
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Reply reply = (Reply) getListAdapter().getItem(adapterInfo.position
                - getListView().getHeaderViewsCount());
        switch (item.getItemId()) {
        case R.id.id_delete: {
            // Ownership is checked again here, not only when the menu is built.
            if (isCurrentUser(reply.user)) {
                actionDelete(reply);
            }
        }
            break;
        default:
            break;
        }

        return false;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // 添加到菜单
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Reply reply = (Reply) getListAdapter().getItem(adapterInfo.position
                - getListView().getHeaderViewsCount());
        // The delete entry is added only for the current user's own replies, titled with the reply
        // text.
        if (reply != null && isCurrentUser(reply.user)) {
            menu.add(0, R.id.id_delete, 0, R.string.msg_delete_reply);
            menu.setHeaderTitle(reply.content);
        }
    }
    
    /**
     * Sends deleteReply behind a progress dialog. Only the success callback removes the reply and
     * lowers the count, so a failed request leaves the list as it was.
     */
    public void actionDelete(final Reply reply) {
        HttpDataFetcher<Result> df = getApiManager().deleteReply(reply.id);
        ProgressDialogHelper.create(this, R.string.msg_common_choose_title, df)
            .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                @Override
                public void onDataFetch(Result result) {
                    getListAdapter().removeItem(reply);
                    Feed feed = getHeaderData();
                    // The count is lowered on the header feed; when it reaches 0 (for example 1
                    // becomes 0), the timeline is hidden.
                    feed.replyCount--;
                    mViewHeader.updateReplyCount(feed.replyCount);
                    // 数据空，隐藏时间轴
                    if (feed.replyCount == 0) {
                        hideTimeline();
                    }
                }
                
            }).show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled reply screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Request code 7 adds the returned reply and also tells the header that sharing
            // completed; code 8 only adds the reply.
            case 7: {
                onReplySuccess(data);
                mViewHeader.onShareComplete();
                break;
            }
                
            case 8: {
                onReplySuccess(data);
                break;
            }
            default:
                break;
            }
        }
    }
    
    @Override
    public void onHeaderDataLoaded(Feed data) {
        super.onHeaderDataLoaded(data);
        // mFeed is replaced with the fetched feed, so later reply counting and feed deletion use
        // the loaded data.
        mFeed = data;
        mViewHeader.updateReplyCount(mFeed.replyCount);
        
        // 删除图标
        if (isCurrentUser(data.user)) {
            // The main title action is set only here, so the delete path in onTitleAction is
            // reachable only by the feed's author.
            getTitleBar().setMainAction(R.drawable.msg_icon_clear_all);
        }
        
    }
    
    /**
     * Expects the new Reply in the "reply" extra. Nothing changes unless the reply, adapter,
     * header view and mFeed are all present.
     */
    private void onReplySuccess(Intent data) {
        if (data != null) {
            Reply reply = (Reply) data.getSerializableExtra("reply");
            if (reply != null 
                    && getListAdapter() != null 
                    && mViewHeader != null && mFeed != null) {
                ReplyListAdapter adapter = (ReplyListAdapter) getListAdapter();
                adapter.addReply(reply);
                // The pre-increment passes the new value, so a count of 4 shows as 5. The list
                // then has at least one reply, so the empty text is hidden and the timeline shown.
                mViewHeader.updateReplyCount(++mFeed.replyCount);
                hideListEmpty();
                showTimeline();
            }
        }
    }
    
    /**
     * The footer's confirm button is hidden and the text view made non-focusable, so tapping the
     * field goes to onClick and opens the reply screen instead of accepting typed text.
     */
    private void setupFooterView() {
        // 底部信息输入框
        ViewGroup footerView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.msg_action, null);
        mButtonReply = (ImageButton) footerView.findViewById(R.id.confirm);
        mViewReplyContent = (TextView) footerView.findViewById(R.id.text);
        mButtonReply.setVisibility(View.GONE);
        mViewReplyContent.setHint(getString(R.string.post_title_reply, ""));
        mViewReplyContent.setOnClickListener(this);
        mViewReplyContent.setFocusable(false);
        addView(footerView);
    }

    @Override
    public void onItemClick(Reply data, int position) {
        // Opens the reply screen with the feed and the tapped reply.
        ActionReplyAct.onAction(this, getHeaderData(), data);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.text: {
            // If checkLogin returns false, no reply screen opens.
            if (UserPreference.getInstance(this).checkLogin(this)) {
                ActionReplyAct.onAction(this, getHeaderData());
            }
        }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onTitleAction(int id) {
        switch (id) {
        case R.id.title_action_main: {
            // Asks for confirmation first; cancelling the dialog does nothing.
            AlertDialog dialog = AlertDialog.getInstance(R.string.msg_confim_delete);
            dialog.setAlertDialogListener(new AlertDialogInterface() {
                @Override
                public void onDialogConfirm(int id) {
                    // 确认删除正文
                    HttpDataFetcher<Result> df = getApiManager().deleteFeed(mFeed.id);
                    ProgressDialogHelper.create(FeedDetailAct.this, R.string.msg_deleting, df)
                        .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                        @Override
                        public void onDataFetch(Result result) {
                            Intent data = new Intent();
                            data.putExtra("feed", mFeed);
                            data.setAction(FeedDetailAct.ACTION_DELETE_FEED);
                            // Returns the deleted feed with ACTION_DELETE_FEED so FeedListAct can
                            // remove it from its adapter.
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }).show();
                    
                }

                @Override
                public void onDialogCancel(int id) {
                }

            });
            dialog.show(getSupportFragmentManager(), "delete");
        }
            break;

        default:
            break;
        }
    }
}

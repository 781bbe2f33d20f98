/*
 * Tab fragment that lists replies, mirroring the notification list. onActivityCreated connects the
 * listReplyMessage fetcher and ReplyListAdapter and enables long-press menus. Each data load
 * zeroes the user's unread reply count. Tapping a row opens the feed or place collection it
 * belongs to. The long-press menu is titled with the author's name, deletes the reply through
 * deleteReplyMessage, and drops it from the list on success.
 */
package cn.teltenor.in.android.ui.msg;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.MessagePreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionDetailAct;

public class ReplyListFragment extends AbsFragmentLoadedListInTab<Reply>  {

    private MessagePreference mPreference;
    private User mUser;

    public ReplyListFragment() {
        this(-1);
    }

    public ReplyListFragment(int tabIndex) {
        super(tabIndex);
    }

    @Override
    public void onItemClick(Reply item, int position) {

        // Uses the same type codes as ReplyListAdapter: 19 opens feed details, 20 opens
        // place-collection details, and anything else is ignored.
        switch (item.itemType) {
            case 19:
                FeedDetailAct.onAction(getActivity(), item.itemId);
                break;
            case 20:
                PlaceCollectionDetailAct.onAction(getActivity(), item.itemId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here before any data is set, since setListData uses mUser.id.
        mUser = UserPreference.getInstance(getActivity()).getCurrentUser();
        mPreference = MessagePreference.getInstance(getActivity());
        setListDataFetcher(getApiManager().listReplyMessage());
        setListAdapter(new ReplyListAdapter(getActivity()));
        setListEmptyIcon(R.drawable.common_icon_empty_rm);
        setListEmptyText(R.string.empty_rm);
        registerForContextMenu(getListView());

        MessageFetcherService.cancelRmNotification(getActivity());
    }

    @Override
    public boolean isAutoRefreshOnCache() {
        return true;
    }

    @Override
    public void setListData(IcdList<Reply> data) {
        super.setListData(data);

        // Every load, refreshes included, clears the unread count, so viewing the tab marks all
        // replies as read.
        mPreference.setUnreadRmCount(mUser.id, 0);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // Group 1 keeps this fragment from acting on items from NotificationListFragment's menu,
        // which uses group 2. Returning false lets Android offer the selection to other fragments.
        if (item.getGroupId() != 1) {
            return handled;
        } else {
            handled = true;
        }

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Reply r = getListAdapter().getItem(menuInfo.position);
        switch (item.getItemId()) {
            case R.id.id_delete:
                actionDelete(r);
                break;
        }

        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(1, R.id.id_delete, 0, R.string.msg_label_delete_reply);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Reply r = getListAdapter().getItem(info.position);
        // The header shows the long-pressed reply's author, using the nickname or remark chosen by
        // getNicknameOrRemark.
        menu.setHeaderTitle(r.user.getNicknameOrRemark(getActivity()));
    }

    public void actionDelete(final Reply reply) {
        // Deletes by replyMessageId, not by the reply's position in the list.
        ProgressDialogHelper.create(getActivity(), R.string.msg_deleting,
                getApiManager().deleteReplyMessage(reply.replyMessageId))
                .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

                    public void onDataFetch(Result data) {
                        // Only reached on success, so a failed delete keeps the row.
                        getListAdapter().removeItem(reply);
                    }

                })
                .show();
    }
}

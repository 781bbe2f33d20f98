/*
 * Tab fragment that lists system notifications. onActivityCreated connects the base list to the
 * listNotification fetcher and NotificationListAdapter and registers the list for long-press
 * menus. Each time list data arrives, the current user's unread system-message count is reset to
 * zero. Tapping a row opens its link. The long-press menu offers delete, which calls
 * deleteSystemMessage behind a progress dialog and removes the row only when the request succeeds.
 */
package cn.teltenor.in.android.ui.msg;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.SystemMessage;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.MessagePreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;

public class NotificationListFragment extends AbsFragmentLoadedListInTab<SystemMessage> {

    private MessagePreference mPreference;
    private User mUser;

    public NotificationListFragment() {
        // -1 is passed as the tab index when none is given.
        this(-1);
    }

    public NotificationListFragment(int tabIndex) {
        super(tabIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before any data arrives, since setListData uses mUser.id.
        mUser = UserPreference.getInstance(getActivity()).getCurrentUser();
        mPreference = MessagePreference.getInstance(getActivity());
        setListDataFetcher(getApiManager().listNotification());
        setListAdapter(new NotificationListAdapter(getActivity()));
        setListEmptyIcon(R.drawable.common_icon_empty_sm);
        setListEmptyText(R.string.empty_sm);
        registerForContextMenu(getListView());

        MessageFetcherService.cancelSmNotificaiton(getActivity());
    }

    @Override
    public void setListData(IcdList<SystemMessage> data) {
        super.setListData(data);

        // Showing the list counts as reading every notification, on refreshes as well.
        mPreference.setUnreadSmCount(mUser.id, 0);
    }

    @Override
    public boolean isAutoRefreshOnCache() {
        return true;
    }

    @Override
    public void onItemClick(SystemMessage item, int position) {
        ICityItemUriTools.onUriAction(getActivity(), item.link);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // Android offers a context-menu selection to each fragment until one returns true. Group 2
        // marks items added by this fragment, while ReplyListFragment uses group 1, so items from
        // the other menu are passed on.
        if (item.getGroupId() != 2) {
            return handled;
        } else {
            handled = true;
        }

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final SystemMessage sm = getListAdapter().getItem(menuInfo.position);
        switch (item.getItemId()) {
            case R.id.id_delete:
                actionDelete(sm);
                break;
        }

        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(2, R.id.id_delete, 0, R.string.msg_label_delete_notification);
        menu.setHeaderTitle(R.string.msg_common_choose_title);
    }

    public void actionDelete(final SystemMessage sm) {
        ProgressDialogHelper.create(getActivity(), R.string.msg_deleting,
                getApiManager().deleteSystemMessage(sm.sid))
                .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

                    public void onDataFetch(Result data) {
                        // Runs only on success, so a failed delete leaves the row in place.
                        getListAdapter().removeItem(sm);
                    }

                })
                .show();
    }

}

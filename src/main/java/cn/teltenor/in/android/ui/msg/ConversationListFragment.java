package cn.teltenor.in.android.ui.msg;

import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.MessageDao;
import cn.teltenor.in.android.model.Conversation;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.MessagePreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

/**
 * Tab listing private-message conversations; the loaded ones are kept in MessageDao and loading
 * the list resets the unread private-message count.
 */
public class ConversationListFragment extends AbsFragmentLoadedListInTab<Conversation> {

    private MessagePreference mPreference;
    private User mUser;

    public ConversationListFragment() {
        // A no-argument constructor is needed for framework recreation; -1 marks no tab index.
        this(-1);
    }

    public ConversationListFragment(int tabIndex) {
        super(tabIndex);
        setContentLayout(R.layout.msg_list_pm_act);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mUser = UserPreference.getInstance(getActivity()).getCurrentUser();
        mPreference = MessagePreference.getInstance(getActivity());
        setListDataFetcher(getApiManager().listConversation());
        setListAdapter(new ConversationListAdapter(getActivity()));
        setListEmptyIcon(R.drawable.common_icon_empty_pm);
        setListEmptyText(R.string.empty_pm);

        // Opening the tab clears the matching status-bar notification.
        MessageFetcherService.cancelPmNotificaiton(getActivity());
    }

    @Override
    public void setListData(IcdList<Conversation> data) {
        super.setListData(data);

        mPreference.setUnreadPmCount(mUser.id, 0);
        if (data != null) {
            for (Conversation ca : data) {
                MessageDao.getInstance(getActivity()).insertOrUpdate(mUser.id, ca);
            }
        }
    }

    @Override
    public void onItemClick(Conversation item, int position) {
        // Opening the conversation reads it.
        item.unreadCount = 0;
        ConversationAct.onAction(getActivity(), item.contact);
    }
}

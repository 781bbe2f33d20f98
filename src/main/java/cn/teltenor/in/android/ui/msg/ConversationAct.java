package cn.teltenor.in.android.ui.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.MessageDao;
import cn.teltenor.in.android.model.Conversation;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Message;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * Private messages with one user: the messages in time order with the newest at the bottom, an
 * input bar to send a new one, and a title menu entry that deletes the whole conversation. The
 * conversation's last message is kept in MessageDao.
 */
public class ConversationAct extends AbstractLoadedListAct<Message> implements View.OnClickListener,
        TitleBar.OnTitleActionListener {

    private User mUser;
    private MessageListAdapter mListAdapter;
    private TextView mText;

    /**
     * Private messages need a signed-in user, as the message center does; otherwise sign-in opens.
     */
    public static void onAction(Activity context, User user) {
        if (UserPreference.getInstance(context).checkLogin(context)) {
            Intent intent = new Intent(context, ConversationAct.class);
            intent.putExtra("user", user);
            context.startActivity(intent);
            onEnterActivity(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUser = (User) getIntent().getSerializableExtra("user");
        getTitleBar().setTitle(mUser.getNicknameOrRemark(this));
        getTitleBar().addMoreAction(this, R.string.msg_label_delete_conversation, R.id.id_delete);

        // The bar under the list: a text field and a send button.
        View actionView = LayoutInflater.from(this).inflate(R.layout.msg_action, null);
        mText = (TextView) actionView.findViewById(R.id.text);
        actionView.findViewById(R.id.confirm).setOnClickListener(this);
        addView(actionView);

        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);

        mListAdapter = new MessageListAdapter(this, mUser);
        setListAdapter(mListAdapter);
        setListDataFetcher(getApiManager().listMessage(mUser.id));
        setListEmptyIcon(R.drawable.common_icon_empty_pm);
        setListEmptyText(R.string.empty_pm);

        // Opening a conversation clears the private-message status-bar notification.
        MessageFetcherService.cancelPmNotificaiton(this);
    }

    /**
     * The adapter shows the newest message last, so the first page scrolls to the bottom.
     */
    @Override
    public void setListData(IcdList<Message> data) {
        super.setListData(data);
        if (getListDataFetcher().getPageNum() == 1) {
            getListView().setSelection(mListAdapter.getCount() - 1);
            // The first item of the first page is the newest message.
            if (data != null && data.size() > 0) {
                saveConversation(data.get(0));
            }
        }
    }

    private void saveConversation(Message msg) {
        Conversation ca = new Conversation();
        ca.contact = mUser;
        ca.lastSummary = msg.content;
        ca.lastCreatedDate = msg.createdDate;
        ca.lastMsgId = String.valueOf(msg.sid);
        ca.lastIsFromMe = msg.isFromMe;
        MessageDao.getInstance(this).insertOrUpdate(getCurrentUser().id, ca);
    }

    @Override
    public void onItemClick(Message item, int i) {
    }

    @Override
    public void onClick(View v) {
        String content = mText.getText().toString().trim();
        if (content.length() == 0) {
            ToastTools.info(this, R.string.user_msg_reply_empty);
            return;
        }
        ProgressDialogHelper.create(this, R.string.user_msg_sending,
                getApiManager().createMessage(mUser.id, content))
                .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Message>() {

                    public void onDataFetch(Message msg) {
                        // The message just sent is ours, whatever the answer says.
                        msg.isFromMe = true;
                        mListAdapter.addItem(msg);
                        mText.setText("");
                        saveConversation(msg);
                        // The first message replaces the empty hint.
                        setPageLoading(false);
                        setPageErrorVisibility(View.GONE);
                        getListView().setSelection(mListAdapter.getCount() - 1);
                    }

                })
                .show();
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
            case R.id.id_delete:
                ProgressDialogHelper.create(this, R.string.msg_deleting,
                        getApiManager().deleteConversaction(mUser.id))
                        .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

                            public void onDataFetch(Result data) {
                                MessageDao.getInstance(ConversationAct.this).delete(getCurrentUser().id, mUser.id);
                                ToastTools.success(ConversationAct.this, R.string.msg_common_success);
                                finish();
                            }

                        })
                        .show();
                break;
            default:
                break;
        }
    }

}

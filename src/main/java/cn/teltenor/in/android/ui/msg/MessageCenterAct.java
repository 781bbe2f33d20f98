package cn.teltenor.in.android.ui.msg;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.basic.BasicActTab;

/**
 * Message centre: private messages, replies to the user and system notifications, one tab each.
 */
public class MessageCenterAct extends BasicActTab {

    public static void onAction(Activity activity) {
        Intent intent = new Intent(activity, MessageCenterAct.class);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }

    @Override
    public void onCreateTab() {
        getTitleBar().setTitle(R.string.msg_title_center);
        // The tab index given to each fragment must match the order the tabs are added.
        addTabFragment("私信", new ConversationListFragment(0));
        addTabFragment("回复", new ReplyListFragment(1));
        addTabFragment("通知", new NotificationListFragment(2));
        setCurrentTab(0);
    }
}

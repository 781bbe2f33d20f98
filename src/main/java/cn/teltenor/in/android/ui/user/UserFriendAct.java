/*
 * A tabbed friend list for the user passed in the intent, with a fans tab and a following tab,
 * opening on the tab given by the type extra (fans by default). When that user is the signed-in
 * user, a recent tab and a main title action that opens friend search are added.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.basic.BasicActTab;
import cn.teltenor.in.android.ui.common.TitleBar;

/**
 * 好友列表.
 * 
 */
public class UserFriendAct extends BasicActTab implements TitleBar.OnTitleActionListener {

	/**
	 * These constants are tab positions as well as values of the type extra, because the tabs are
	 * added in this order.
	 */
	public static final int INDEX_FAN = 0;
	public static final int INDEX_FOLLOW = 1;

	private User mUser;
	private int mType;

	public static void onAction(Activity activity, User user) {
		onAction(activity, user, INDEX_FAN);
	}

	public static void onAction(Activity activity, User user, int type) {
		Intent intent = new Intent(activity, UserFriendAct.class);
		intent.putExtra("user", user);
		intent.putExtra("type", type);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	@Override
	public void onCreateTab() {
		// The extras are read in onCreateTab; mUser must be present, since its id is read for each
		// tab.
		mUser = (User) getIntent().getSerializableExtra("user");
		mType = getIntent().getIntExtra("type", INDEX_FAN);

		getTitleBar().setTitle(R.string.user_title_friend);

		addTabFragment(getResources().getString(R.string.user_label_fan),
				UserListFragmentByFan.getInstance(mUser.id, INDEX_FAN));
		addTabFragment(getResources().getString(R.string.user_label_follow),
				UserListFragmentByFollow.getInstance(mUser.id, INDEX_FOLLOW));
		// The tab is selected before the optional recent tab is added.
		setCurrentTab(mType);

		/* 如果是当前用户的好友列表，则显示更多对应信息 */
		if (isCurrentUser(mUser.id)) {
			getTitleBar().setMainAction(R.drawable.common_icon_find_friend);
			addTabFragment(getResources().getString(R.string.user_label_recent),
					UserListFragmentByRecent.getInstance());
		}
	}

	@Override
	public void onTitleAction(int id) {
		switch (id) {
		case R.id.title_action_main:
			// Opened with false, so friend search shows its invite action instead of the sign-up
			// confirm.
			UserFindFriendsAct.onAction(this, false);
			break;
		default:
			break;
		}
	}

}

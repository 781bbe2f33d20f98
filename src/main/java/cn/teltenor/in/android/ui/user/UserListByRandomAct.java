/*
 * Lists users fetched with listUserBySearchFriend(0) in RANDOM-type rows. A footer button follows
 * every listed user at once through the adapter.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.teltenor.in.android.R;

/**
 * 搜索随机好友
 */
public class UserListByRandomAct extends UserListAct implements View.OnClickListener {

	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, UserListByRandomAct.class);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter must be a UserListAdapter, because onClick casts it to call followAll.
		setListDataFetcher(getApiManager().listUserBySearchFriend(0));
		setListAdapter(new UserListAdapter(this, UserListAdapter.Type.RANDOM));
		getTitleBar().setTitle(R.string.user_title_search_friend_random);
		getTitleBar().setMainAction(R.drawable.common_icon_change);
		
		// Inflated with no parent and then added to the page below the list content.
		View footer = LayoutInflater.from(this).inflate(R.layout.common_footer_follow_all, null);
		footer.findViewById(R.id.action).setOnClickListener(this);
		addView(footer);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// followAll sends one request for every listed user not yet followed.
			case R.id.action:
				((UserListAdapter) getListAdapter()).followAll();
				break;
		}
	}

}

/*
 * Lists users fetched with listUserBySearchFriend(2) in RANDOM-type rows, with a footer button
 * that follows all of them at once.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.teltenor.in.android.R;

/**
 * 搜索好友
 */
public class UserListBySinaAct extends UserListAct implements View.OnClickListener {

	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, UserListBySinaAct.class);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the fetch argument and title differ from the sibling activities; rows use the
		// RANDOM type.
		setListDataFetcher(getApiManager().listUserBySearchFriend(2));
		setListAdapter(new UserListAdapter(this, UserListAdapter.Type.RANDOM));
		getTitleBar().setTitle(R.string.user_title_search_friend_sina);
		
		// The footer's action button is routed to onClick below.
		View footer = LayoutInflater.from(this).inflate(R.layout.common_footer_follow_all, null);
		footer.findViewById(R.id.action).setOnClickListener(this);
		addView(footer);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Casts the adapter set in onCreate, so it must remain a UserListAdapter.
			case R.id.action:
				((UserListAdapter) getListAdapter()).followAll();
				break;
		}
	}

}

/*
 * Shows the followers of the user id stored in the fragment arguments, in FAN-type rows. After
 * every successful load it broadcasts an action that clears the new-fan count.
 */
package cn.teltenor.in.android.ui.user;

import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.basic.BasicAct;

public class UserListFragmentByFan extends UserListFragment {
	
	/**
	 * Stores the user id in the arguments, so onActivityCreated can read it again when the
	 * fragment is recreated.
	 */
	public static UserListFragmentByFan getInstance(int userId, int tabIndex) {
		UserListFragmentByFan fragment = new UserListFragmentByFan(tabIndex);
		Bundle args = new Bundle();
		args.putInt("user_id", userId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Tab index -1 is used when the fragment is built without one, for example by the framework on
	 * recreation.
	 */
	public UserListFragmentByFan() {
		this(-1);
	}
	
	public UserListFragmentByFan(int tabIndex) {
		super(tabIndex);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs the arguments set by getInstance; without them getArguments returns null here.
		mUserId = getArguments().getInt("user_id");
		isCurrentUser = ((BasicAct) getActivity()).isCurrentUser(mUserId);
		setListDataFetcher(getApiManager().listUserFollower(mUserId));
		setListAdapter(new UserListAdapter(getActivity(), UserListAdapter.Type.FAN));
	}
	

	@Override
	public void onDataFetch(IcdList<User> result) {
		// Broadcasts after the base class has handled the result, once per successful fetch.
		super.onDataFetch(result);
		sendClearFanCountBroadcast();
	}
	
	private void sendClearFanCountBroadcast() {
		// Any receiver registered for this action string is told to clear the new-fan count.
		getActivity().sendBroadcast(new Intent("cn.teltenor.in.intent.action.CLEAR_NEW_FAN_COUNT"));
	}
	
	
	private int mUserId;
	
	private boolean isCurrentUser;

}

/*
 * Shows the users followed by the user id stored in the fragment arguments, in FOLLOWING-type
 * rows.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;

public class UserListFragmentByFollow extends UserListFragment {
	
	/**
	 * The user id goes into the arguments, so it survives fragment recreation.
	 */
	public static UserListFragmentByFollow getInstance(int userId, int tabIndex) {
		UserListFragmentByFollow fragment = new UserListFragmentByFollow(tabIndex);
		Bundle args = new Bundle();
		args.putInt("user_id", userId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Tab index -1 is used when no index is given.
	 */
	public UserListFragmentByFollow() {
		this(-1);
	}
	
	public UserListFragmentByFollow(int tabIndex) {
		super(tabIndex);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs arguments from getInstance; the id selects whose following list is fetched.
		int userId = getArguments().getInt("user_id");
		setListDataFetcher(getApiManager().listUserFollowing(userId));
		setListAdapter(new UserListAdapter(getActivity(), UserListAdapter.Type.FOLLOWING));
	}

}

/*
 * Shows the current user's recent contacts, read from the local database instead of the network.
 * When nobody is signed in or the list is empty, an empty-state hint is shown instead.
 * onCreateView must run before onActivityCreated, because the adapter is attached only when
 * onCreateView built a list.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicFragment;
import cn.teltenor.in.android.ui.common.PageHintView;

public class UserListFragmentByRecent extends BasicFragment implements AdapterView.OnItemClickListener {
	
	public static UserListFragmentByRecent getInstance() {
		return new UserListFragmentByRecent();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no signed-in user, the code skips straight to the empty hint.
		mUser = UserPreference.getInstance(getApp()).getCurrentUser();
		if (mUser != null) {
			mRecentUsers = UserRecentDao.getInstance(getApp()).queryAllRecentUser(mUser.id);
			// Both null and an empty result lead to the hint view instead of the list.
			if (mRecentUsers != null && mRecentUsers.size() > 0) {
				mListView = new ListView(getActivity());
				mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
				mListView.setFadingEdgeLength(0);
				mListView.setCacheColorHint(0);
				mListView.setDividerHeight(2);
				mListView.setSelector(getResources().getDrawable(
						R.drawable.list_item_selector));
				mListView.setOnItemClickListener(this);
				return mListView;
			}
		}
		PageHintView view = new PageHintView(getActivity());
		view.showEmpty(R.string.empty_user_friend_recent, R.drawable.common_icon_empty_user);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null list view means the hint was shown, so no adapter is needed.
		if (mListView != null) {
			mListAdapter = new UserListAdapter(getActivity(), UserListAdapter.Type.RECENT);
			mListAdapter.setList(mRecentUsers);
			mListView.setAdapter(mListAdapter);
		}
	}
	
	@Override
	public boolean isLoadingEnable() {
		return false;
	}
	
	@Override
	public boolean isLoading() {
		return false;
	}
	
	@Override
	public boolean isRefreshEnable() {
		return false;
	}
	
	private ListView mListView;
	
	private UserListAdapter mListAdapter;

	private IcdList<User> mRecentUsers;
	
	private User mUser;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's list directly, because this list view has no header
		// views.
		User user = mListAdapter.getItem(position);
		UserInfoAct.onAction(getActivity(), user.id);
	}

}

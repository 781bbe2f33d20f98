/*
 * Base for tabbed user lists. A tapped row opens that user's profile, and an empty list shows a
 * user icon with the friend-empty text.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

public abstract class UserListFragment extends AbsFragmentLoadedListInTab<User> {

	public UserListFragment(int tabIndex) {
		super(tabIndex);
	}
	
	@Override
	public void onItemClick(User item, int position) {
		// Opens the profile by the user's id, not by the list position.
		UserInfoAct.onAction(getActivity(), item.id);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set after the base setup so the empty state appears whenever the list has no users.
		setListEmptyIcon(R.drawable.common_icon_empty_user);
		setListEmptyText(R.string.empty_user_friend);
	}

}

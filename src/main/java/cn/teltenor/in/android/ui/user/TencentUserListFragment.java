/*
 * A tab page that lists users from listUserBySearchFriend(3), built the same way as the Sina list
 * page with only the fetch argument changed. onViewCreated gives the list an even 10dp padding, no
 * dividers and load-more on scroll to the bottom. onActivityCreated sets the fetcher, adapter and
 * empty state, and tapping a user opens that user's profile.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

public class TencentUserListFragment extends AbsFragmentLoadedListInTab<User> {

	/**
	 * The index goes to the base constructor, and type is stored in the arguments under "type".
	 */
	public static TencentUserListFragment getInstance(int type, int index){
		TencentUserListFragment fragment = new TencentUserListFragment(index);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Android re-creates fragments through a public no-arg constructor; this one passes -1 as the
	 * index.
	 */
	public TencentUserListFragment(){
		super(-1);
	}

	public TencentUserListFragment(int index) {
		super(index);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		int padding = AndroidUtil.dp2px(getActivity(), 10);
		// Padding is even on all sides because this list has no header view.
		getListView().setPadding(padding, padding, padding, padding);
		getListView().setDividerHeight(0);
		getListView().setSelector(R.drawable.empty);
		getListView().setLoadMoreOnScrollBottom();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The argument 3 selects this page's list; the recommend page passes 1 and the Sina page
		// passes 2.
		setListDataFetcher(getApiManager().listUserBySearchFriend(3));
		setListAdapter(new UserListAdapter(getActivity(), UserListAdapter.Type.RECOMMEND));
		setListEmptyIcon(R.drawable.common_icon_empty_user);
		setListEmptyText(R.string.empty_user_friend);
	}

	@Override
	public void onItemClick(User item, int position) {
		UserInfoAct.onAction(getActivity(), item.id);
	}

}

/*
 * A tab page that lists users from listUserBySearchFriend(2); tapping a user opens that user's
 * profile. It is set up like the recommend list but has no header view, so the list gets an even
 * 10dp padding on all sides. View styling happens in onViewCreated, and the fetcher, adapter and
 * empty state are set in onActivityCreated.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

public class SinaUserListFragment extends AbsFragmentLoadedListInTab<User> {

	/**
	 * The index goes to the base constructor, and type is stored in the arguments under "type".
	 */
	public static SinaUserListFragment getInstance(int type, int index){
		SinaUserListFragment fragment = new SinaUserListFragment(index);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Android re-creates fragments through a public no-arg constructor; this one passes -1 as the
	 * index.
	 */
	public SinaUserListFragment(){
		super(-1);
	}

	public SinaUserListFragment(int index) {
		super(index);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		int padding = AndroidUtil.dp2px(getActivity(), 10);
		// Padding is even on all sides because there is no header to supply top spacing.
		getListView().setPadding(padding, padding, padding, padding);
		getListView().setDividerHeight(0);
		getListView().setSelector(R.drawable.empty);
		getListView().setLoadMoreOnScrollBottom();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The argument 2 selects this page's list; the recommend page passes 1 and the Tencent
		// page passes 3.
		setListDataFetcher(getApiManager().listUserBySearchFriend(2));
		setListAdapter(new UserListAdapter(getActivity(), UserListAdapter.Type.RECOMMEND));
		setListEmptyIcon(R.drawable.common_icon_empty_user);
		setListEmptyText(R.string.empty_user_friend);
	}

	@Override
	public void onItemClick(User item, int position) {
		UserInfoAct.onAction(getActivity(), item.id);
	}

}

/*
 * A tab page that lists recommended users from listUserBySearchFriend(1), with a gray slogan
 * header above the list; tapping a user opens that user's profile. onViewCreated adds the header
 * and styles the list, and onActivityCreated then sets the data fetcher, the adapter and the
 * empty-state icon and text.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

public class RecommendUserListFragment extends AbsFragmentLoadedListInTab<User> {

	/**
	 * The index goes to the base constructor, and type is stored in the arguments under "type".
	 */
	public static RecommendUserListFragment getInstance(int type, int index){
		RecommendUserListFragment fragment = new RecommendUserListFragment(index);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	private TextView mViewSlogan;
	/**
	 * Android re-creates fragments through a public no-arg constructor; this one passes -1 as the
	 * index.
	 */
	public RecommendUserListFragment(){
		super(-1);
	}

	public RecommendUserListFragment(int index) {
		super(index);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The header is added here, before onActivityCreated sets the adapter; older ListView
		// versions require addHeaderView to be called before setAdapter.
		addSloganView();
		int padding = AndroidUtil.dp2px(getActivity(), 10);
		// Top padding is 0 because the slogan header already has 10dp of padding above it.
		getListView().setPadding(padding, 0, padding, padding);
		getListView().setDividerHeight(0);
		getListView().setSelector(R.drawable.empty);
		getListView().setLoadMoreOnScrollBottom();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The Sina and Tencent list pages pass 2 and 3 to this same call.
		setListDataFetcher(getApiManager().listUserBySearchFriend(1));
		setListAdapter(new UserListAdapter(getActivity(), UserListAdapter.Type.RECOMMEND));
		setListEmptyIcon(R.drawable.common_icon_empty_order);
		setListEmptyText(R.string.empty_user_recommend);
	}

	public void addSloganView(){
		int padding = AndroidUtil.dp2px(getActivity(), 10);
		mViewSlogan = new TextView(getActivity());
		mViewSlogan.setPadding(0, padding, 0, padding);
		mViewSlogan.setText(R.string.user_title_search_friend_recommend_desc);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel offset is used as a raw
		// pixel size.
		mViewSlogan.setTextSize(0, getResources().getDimensionPixelOffset(R.dimen.text_normal));
		mViewSlogan.setTextColor(getResources().getColor(R.color.text_gray));
		getListView().addHeaderView(mViewSlogan);
	}

	@Override
	public void onItemClick(User item, int position) {
		UserInfoAct.onAction(getActivity(), item.id);
	}

}

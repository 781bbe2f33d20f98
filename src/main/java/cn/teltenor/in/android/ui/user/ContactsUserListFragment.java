/*
 * Tab page that lists users found through the phone contacts as recommendations, loading more as
 * the list scrolls to its bottom. onCreate installs its own empty-hint page. onViewCreated styles
 * the list and adds a footer button. onActivityCreated, which runs after it, sets the fetcher,
 * adapter and empty texts.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

public class ContactsUserListFragment extends AbsFragmentLoadedListInTab<User> {
  public static ContactsUserListFragment getInstance(int type, int tabIndex) {
    ContactsUserListFragment fragment = new ContactsUserListFragment(tabIndex);
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  /**
   * Android re-creates fragments through this public no-argument constructor, which passes -1 as
   * the tab index.
   */
  public ContactsUserListFragment() {
    super(-1);
  }
  
  public ContactsUserListFragment(int index) {
    super(index);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setPageHintFragment(new ContactsUserListEmptyHintPageFragment());
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
    // 10 dp converted to pixels for the current screen density and used on all four sides of the
    // list.
    int padding = AndroidUtil.dp2px(getActivity(), 10);
    getListView().setPadding(padding, padding, padding, padding);
    getListView().setDividerHeight(0);
    getListView().setSelector(R.drawable.empty);
    getListView().setLoadMoreOnScrollBottom();
    
    // The footer is added here, before onActivityCreated sets the adapter, so it is already in
    // place when the list first gets data.
    addFooterButton();
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    setListDataFetcher(getApiManager().listUserBySearchFriend(4));
    setListAdapter(new UserListAdapter(getActivity(), UserListAdapter.Type.RECOMMEND));
    setListEmptyIcon(R.drawable.common_icon_empty_user);
    setListEmptyText(R.string.empty_user_friend);
  }

  @Override
  public void onItemClick(User item, int position) {
    UserInfoAct.onAction(getActivity(), item.id);
  }
  
  private void addFooterButton() {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_user_list_footer, null);
    // Like the hint page button, this assumes the host activity is UserFindFriendsAct.
    view.findViewById(R.id.btn_update_contacts).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ((UserFindFriendsAct) getActivity()).uploadContacts();
      }
    });
    getListView().addFooterView(view);
  }
}

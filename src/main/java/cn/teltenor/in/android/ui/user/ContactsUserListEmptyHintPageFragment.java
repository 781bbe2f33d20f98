/*
 * Empty-state page for the contacts user list that adds an update-contacts button, shown for an
 * empty result and hidden for an error.
 */
package cn.teltenor.in.android.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.common.PageHintFragment;

public class ContactsUserListEmptyHintPageFragment extends PageHintFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is set before delegating to super.onCreateView, so the base class has it when it
    // builds the view.
    setLayout(R.layout.contacts_user_list_empty_hint_page_fragment);
    return super.onCreateView(inflater, container, savedInstanceState);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The host is cast to UserFindFriendsAct, so this fragment only works inside that activity;
    // any other host fails with a ClassCastException on click.
    getView().findViewById(R.id.btn_update_contacts).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ((UserFindFriendsAct) getActivity()).uploadContacts();
      }
    });
  }
  
  @Override
  public void showEmpty(Context context, int icon, int text) {
    super.showEmpty(context, icon, text);
    getView().findViewById(R.id.btn_update_contacts).setVisibility(View.VISIBLE);
  }

  @Override
  public void showError(Context context, Exception ex) {
    super.showError(context, ex);
    getView().findViewById(R.id.btn_update_contacts).setVisibility(View.GONE);
  }
}

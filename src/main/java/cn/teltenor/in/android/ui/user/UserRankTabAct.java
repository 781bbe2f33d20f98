/*
 * Ranking screen with two tabs, total and weekly, each a UserRankListFragment for the same user,
 * who comes through the intent extra set by onAction. The first tab is selected at creation.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.basic.BasicActTab;

public class UserRankTabAct extends BasicActTab {
  public static void onAction(Activity context, User user) {
    Intent intent = new Intent(context, UserRankTabAct.class);
    intent.putExtra("user", user);
    context.startActivity(intent);
    onEnterActivity(context);
  }

  private User mUser;

  @Override
  public void onCreateTab() {
    mUser = (User) getIntent().getSerializableExtra("user");
    getTitleBar().setTitle(R.string.user_title_rank);
    // The type and the tab index match here: 0 for total and 1 for weekly.
    addTabFragment(getResources().getString(R.string.user_title_rank_all), UserRankListFragment.getInstance(mUser, 0, 0));
    addTabFragment(getResources().getString(R.string.user_title_rank_week), UserRankListFragment.getInstance(mUser, 1, 1));
    setCurrentTab(0);
  }
}

/*
 * Shows every level with its title and scrolls to the given user's place in the list. The level
 * list is fetched with the last saved update time from ApiPreference, and the time returned with
 * the data is stored back after each load. The user from the intent drives both the row
 * highlighting in LevelListAdapter and the wording of the title.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.LevelInfo;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;

public class LevelAct extends AbstractLoadedListAct<LevelInfo> {
  private User mUser = null;
  
  public static void onAction(Activity context, User user) {
    Intent intent = new Intent(context, LevelAct.class);
    intent.putExtra("user", user);
    context.startActivity(intent);
    onEnterActivity(context);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mUser = (User) getIntent().getSerializableExtra("user");
    
    setListAdapter(new LevelListAdapter(this, mUser));
    setListDataFetcher(getApiManager().listAllLevels(ApiPreference.getInstance(this).getLastUpdateAllLevelTime()));
    getListView().setDividerHeight(0);
    getListView().setSelector(getResources().getDrawable(R.drawable.empty));
    
    getTitleBar().setTitle(isCurrentUser(mUser) ? R.string.user_title_level_and_title : R.string.user_title_ta_level_and_title);
  }
  
  @Override
  public void onListDataLoaded(IcdList<LevelInfo> data) {
    super.onListDataLoaded(data);
    ApiPreference.getInstance(LevelAct.this).updateLastUpdateAllLevelTime(data.lastUpdate);
    if (mUser != null){
      // Scrolls to list position level - 2 with an 8 dp offset; for example, level 5 puts position
      // 3 near the top. This is skipped when no user was passed.
      getListView().setSelectionFromTop(mUser.level - 2, AndroidUtil.dp2px(this, 8));
    }
  }

  @Override
  public void onItemClick(LevelInfo item, int position) {
  }
}

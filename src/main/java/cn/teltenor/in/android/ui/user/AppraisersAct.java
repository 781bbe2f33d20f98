/*
 * Lists the users who appraised either a feed or a place collection, each shown with avatar,
 * nickname and an icon for the sign of the appraisal. Callers start it through one of the two
 * onAction overloads, which put the model into the intent. onCreate reads it back and picks the
 * matching API fetcher for the inherited loaded-list machinery. Tapping a user opens that user's
 * profile.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;

public class AppraisersAct extends AbstractLoadedListAct<User> {
  private Feed mFeed;
  private PlaceCollection mPlaceCollection;

  /**
   * The extra keys "pc" and "feed" used by the two overloads must match the keys read back in
   * onCreate.
   */
  public static void onAction(Activity context, PlaceCollection pc) {
    Intent intent = new Intent(context, AppraisersAct.class);
    intent.putExtra("pc", pc);
    context.startActivity(intent);
  }
  
  public static void onAction(Activity context, Feed feed) {
    Intent intent = new Intent(context, AppraisersAct.class);
    intent.putExtra("feed", feed);
    context.startActivity(intent);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getTitleBar().setTitle(R.string.user_title_appraisers);
    // Both extras are read. When both are present the feed wins, and when neither is present no
    // fetcher is set, so nothing is loaded.
    mFeed = (Feed) getIntent().getSerializableExtra("feed");
    mPlaceCollection = (PlaceCollection) getIntent().getSerializableExtra("pc");
    
    setListAdapter(new AppraiserAdapter(this));
    
    if (mFeed != null) {
      setListDataFetcher(getApiManager().listAppraiserOfFeed(mFeed.id));
    } else if (mPlaceCollection != null) {
      setListDataFetcher(getApiManager().listAppraiserOfPlaceCollection(mPlaceCollection.id));
    }
  }

  @Override
  public void onItemClick(User user, int position) {
    UserInfoAct.onAction(this, user.id);
  }
  
  private class AppraiserAdapter extends BasicListAdapter<User> {
    public AppraiserAdapter(Activity context) {
      super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.appraisers_grid_item, null);
      }
      AvatarView viewAvatar = (AvatarView) convertView.findViewById(R.id.avatar);
      TextView viewNickname = (TextView) convertView.findViewById(R.id.nickname);
      User user = (User) getItem(position);
      viewAvatar.setUser(user);
      // The icon is cleared first because a recycled view may still carry the previous user's
      // icon. Any appraise value other than 1 or -1 leaves the avatar with no icon.
      viewAvatar.setIcon(0);
      if (user.appraise == 1) {
        viewAvatar.setIcon(R.drawable.user_icon_like);
      } else if (user.appraise == -1) {
        viewAvatar.setIcon(R.drawable.user_icon_fuck);
      }
      viewNickname.setText(user.getNicknameOrRemark(mContext));
      return convertView;
    }
  }
}

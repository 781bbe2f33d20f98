/*
 * Renders each LevelInfo as a row of a vertical timeline. It marks in green every level the given
 * user has reached and, on the user's own level, shows the exp and city rank with a click-through
 * to the rank screen. getView reuses a Holder stored in the view's tag, resets it to the grey
 * defaults, fills it from the item in handleLevel, then sets spacing that depends on whether the
 * row is first. With no user, every row stays grey.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.LevelInfo;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.tools.TextTools;

public class LevelListAdapter extends BasicListAdapter<LevelInfo> {
  private User mUser = null;
  
  public LevelListAdapter(Activity context, User user) {
    super(context);
    mUser = user;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.level_list_item, null);
      holder = createHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    
    // The reset must run before handleLevel because a recycled row may still show the green state
    // and visible info block of a previous level.
    resetHolder(holder);
    holder.info = getItem(position);
    handleLevel(holder);
    
    int padding = AndroidUtil.dp2px(mContext, 10);
    
    // Only the first row gets top padding, while every row gets bottom padding, so rows are 10 dp
    // apart and the list starts 10 dp down.
    holder.viewContentContainer.setPadding(
        holder.viewContentContainer.getPaddingLeft(), 
        (position == 0 ? padding : 0), 
        holder.viewContentContainer.getPaddingRight(), 
        padding);
    
    // for point
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.viewPoint.getLayoutParams();
    // The first row's point and icon sit 10 dp lower (21 vs 11, and 28 vs 18) to match its extra
    // top padding.
    params.topMargin = (position == 0 ? AndroidUtil.dp2px(mContext, 21) : AndroidUtil.dp2px(mContext, 11));
    holder.viewPoint.setLayoutParams(params);
    
    ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) holder.viewIcon.getLayoutParams();
    params2.topMargin = (position == 0 ? AndroidUtil.dp2px(mContext, 28) : AndroidUtil.dp2px(mContext, 18));
    holder.viewIcon.setLayoutParams(params2);
    
    holder.viewPoint.setPadding(AndroidUtil.dp2px(mContext, 4), AndroidUtil.dp2px(mContext, 2), 0, 0);
    
    //for level_container
    holder.viewLevelContainer.setPadding(AndroidUtil.dp2px(mContext, 13), padding, padding, padding);
    
    return convertView;
  }

  private Holder createHolder(View convertView) {
    Holder holder = new Holder();
    holder.viewPoint = (TextView) convertView.findViewById(R.id.point);
    holder.viewLevel = (TextView) convertView.findViewById(R.id.level);
    holder.viewTitle = (TextView) convertView.findViewById(R.id.title);
    holder.viewLevelContainer = convertView.findViewById(R.id.level_container);
    holder.viewInfoContainer = convertView.findViewById(R.id.info_container);
    holder.viewExp = (TextView) convertView.findViewById(R.id.exp);
    holder.viewRanking = (TextView) convertView.findViewById(R.id.ranking);
    holder.viewContentContainer = convertView.findViewById(R.id.content_container);
    holder.viewPoint = (TextView) convertView.findViewById(R.id.point);
    holder.viewIcon = (ImageView) convertView.findViewById(R.id.icon);
    holder.viewLine = convertView.findViewById(R.id.line);
    holder.viewLine2 = convertView.findViewById(R.id.line_2);
    
    // The listener is bound once per inflated view and opens the rank screen for mUser, not for
    // the row's level. The container is only shown on the row of the user's own level.
    holder.viewInfoContainer.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        UserRankTabAct.onAction(mContext, mUser);
      }
    });
    return holder;
  }
  
  /**
   * These are the grey defaults for a level not yet reached, and the info container and second
   * line start hidden.
   */
  private void resetHolder(Holder holder) {
    hide(holder.viewInfoContainer, holder.viewLine2);
    holder.viewPoint.setTextColor(mContext.getResources().getColor(R.color.text_gray));
    holder.viewPoint.setBackgroundResource(R.drawable.level_point_bg_off);
    holder.viewLevel.setTextColor(mContext.getResources().getColor(R.color.text_gray));
    holder.viewTitle.setTextColor(mContext.getResources().getColor(R.color.text_dark));
    holder.viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.line_time));
    holder.viewIcon.setImageResource(R.drawable.common_icon_ring_grey);
    holder.viewLevelContainer.setBackgroundResource(R.drawable.common_bg_arrow_left_white);
  }
  
  private void handleLevel(Holder holder) {
    LevelInfo info = holder.info;
    
    // Shows the minimum exp needed for the level; for example, a minExp of 300 gives "300 ".
    holder.viewPoint.setText(new StringBuilder(Integer.toString(info.minExp)).append(" ").toString());
    holder.viewLevel.setText("LV" + Integer.toString(info.level) + " ");
    holder.viewTitle.setText(info.title);

    if (mUser != null) {
      // Reached means the user's level is at or above this level. For a level-3 user, levels 1 to
      // 3 turn green, and only level 3 gets the info block and the green arrow background.
      if (mUser.level > info.level || mUser.level == info.level) {
        int color = mContext.getResources().getColor(R.color.text_green);
        holder.viewPoint.setTextColor(mContext.getResources().getColor(R.color.text_white));
        holder.viewPoint.setBackgroundResource(R.drawable.level_point_bg_on);
        holder.viewLevel.setTextColor(color);
        holder.viewTitle.setTextColor(color);
        holder.viewLine.setBackgroundColor(color);
        holder.viewIcon.setImageResource(R.drawable.common_icon_ring_green);
        
        if (mUser.level == info.level) {
          show(holder.viewInfoContainer, holder.viewLine2);
          holder.viewExp.setText(mContext.getString(R.string.user_label_current_exp, Integer.toString(mUser.exp)));
          String rank;
          // A rank of -1 is shown as an infinity sign instead of a number.
          if (mUser.rank == -1) {
            rank = "∞";
          } else {
            rank = Integer.toString(mUser.rank);
          }
          holder.viewRanking.setText(mContext.getString(R.string.user_label_city_rank, rank));
          
          holder.viewLevelContainer.setBackgroundResource(R.drawable.common_bg_arrow_left_green);
        }
      }
    }
    
    // The number typeface is applied on every bind, after the texts are set.
    TextTools.setPointNumberTypeface(holder.viewPoint);
    TextTools.setPointNumberTypeface(holder.viewLevel);
  }

  /**
   * Holds the row views, looked up once per inflated view, plus the LevelInfo currently bound to
   * the row.
   */
  private class Holder {
    public View viewInfoContainer;
    public TextView viewPoint;
    public ImageView viewIcon;
    public TextView viewLevel;
    public TextView viewTitle;
    public View viewLevelContainer;
    public TextView viewExp;
    public TextView viewRanking;
    public View viewLine;
    public View viewLine2;
    public View viewContentContainer;
    
    public LevelInfo info;
  }
}

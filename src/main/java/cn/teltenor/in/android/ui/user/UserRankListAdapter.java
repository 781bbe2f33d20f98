/*
 * Feeds a ranking list of users, showing only the first mPageIndex times ten of the loaded users,
 * with ten more for each nextPage call. Each row shows an avatar, a name, a rank badge and either
 * total or weekly experience, depending on setType. Rows get top, middle or bottom card
 * backgrounds with matching padding, so the visible rows form one grouped block. The viewer's own
 * rank, taken from the user passed in, decides which row closes that block.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.tools.TextTools;

public class UserRankListAdapter extends BasicListAdapter<User> {
  /**
   * How many ten-row pages are currently revealed.
   */
  private int mPageIndex = 1;
  // 0: total ranking, 1: weekly ranking
  private int mType = 0;
  /**
   * The viewer; only their rank is read, to pick the bottom row style.
   */
  private User mUser;

  public UserRankListAdapter(Activity context, User user) {
    super(context);
    mUser = user;
  }

  /**
   * Only raises the cap, without fetching anything; with 25 users loaded, pages 1, 2 and 3 show
   * 10, 20 and 25 rows.
   */
  public void nextPage() {
    mPageIndex++;
    notifyDataSetChanged();
  }

  /**
   * Any value other than 1 falls back to the total ranking.
   */
  public void setType(int type) {
    switch (type) {
      case 1:
        mType = 1;
        break;
      default:
        mType = 0;
    }
  }

  @Override
  public int getCount() {
    // The count is capped at the loaded size, so 25 users at page 3 give 30, which is cut to 25.
    int count = mPageIndex
      * 10;
    if (count >= super.getCount()) {
      count = super.getCount();
    }
    return count;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.user_ranking_item, null);
      holder = createHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    int p = AndroidUtil.dp2px(mContext, 10);
    // -1 means the viewer has no rank.
    int myRank = mType == 1 ? mUser.weekRank : mUser.rank;
    // Position 0 is checked first, so a single row always gets the top style.
    if (position == 0) {
      holder.viewContainer.setBackgroundResource(R.drawable.common_bg_item_t_selector);
      convertView.setPadding(p, p, p, 0);
    } else if (position == super.getCount() - 1 || (position == getCount() - 1 && (myRank > getCount() || myRank == -1))) {
      holder.viewContainer.setBackgroundResource(R.drawable.common_bg_item_b_selector);
      convertView.setPadding(p, 0, p, p);
    } else {
      holder.viewContainer.setBackgroundResource(R.drawable.common_bg_item_m_selector);
      convertView.setPadding(p, 0, p, 0);
    }
    // Padding is set after the background because setting a background resource can replace the
    // view's padding with the drawable's.
    holder.viewContainer.setPadding(p, p, p, p);
    User user = getItem(position);
    holder.viewAvatar.setUser(user);
    holder.viewAvatar.setClickable(false);
    holder.viewNickname.setText(user.getNicknameOrRemark(mContext));
    switch (mType) {
      case 1:
        holder.viewExp.setText(mContext.getString(R.string.user_label_incr_exp, user.weekExp));
        break;
      default:
        holder.viewExp.setText(mContext.getString(R.string.user_label_total_exp, user.exp));
    }
    holder.viewNumber.setText(Integer.toString(mType == 1 ? user.weekRank : user.rank) + " ");
    // The badge colour follows the row position, not the rank: rows 0 to 2 are green at alpha 255,
    // 204 and 153, and the rest are grey.
    switch (position) {
      case 0:
        holder.viewNumber.setBackgroundResource(R.drawable.common_bg_oval_green);
        break;
      case 1:
        holder.viewNumber.setBackgroundResource(R.drawable.common_bg_oval_green);
        holder.viewNumber.getBackground().setAlpha(204);
        break;
      case 2:
        holder.viewNumber.setBackgroundResource(R.drawable.common_bg_oval_green);
        holder.viewNumber.getBackground().setAlpha(153);
        break;
      default:
        holder.viewNumber.setBackgroundResource(R.drawable.common_bg_oval_gery);
        break;
    }
    int p2 = AndroidUtil.dp2px(mContext, 3);
    holder.viewNumber.setPadding(p2, p2, p2, p2);
    TextTools.setPointNumberTypeface(holder.viewNumber);
    // The separator is hidden under the last visible row.
    holder.viewSp.setVisibility(position
      == getCount() - 1 ? View.GONE : View.VISIBLE);
    return convertView;
  }

  private Holder createHolder(View view) {
    Holder holder = new Holder();
    holder.viewContainer = view.findViewById(R.id.container);
    holder.viewAvatar = (AvatarView) view.findViewById(R.id.avatar);
    holder.viewNickname = (TextView) view.findViewById(R.id.nickname);
    holder.viewNumber = (TextView) view.findViewById(R.id.number);
    holder.viewExp = (TextView) view.findViewById(R.id.exp);
    holder.viewSp = view.findViewById(R.id.sp);
    return holder;
  }

  private class Holder {
    View viewContainer;
    AvatarView viewAvatar;
    TextView viewNickname;
    TextView viewNumber;
    TextView viewExp;
    View viewSp;
  }
}

/*
 * One tab of the ranking screen: it loads a total or weekly ranking for a user through the base
 * class's paged fetcher and shows it with UserRankListAdapter. The fragment must be built by
 * getInstance, because onActivityCreated reads the user and the type from its arguments to pick
 * the user's own rank, the adapter type and the API call. When data arrives, onPageDataLoaded
 * fills the adapter and refreshes a footer. The footer shows the user's own row while their rank
 * is missing or not yet visible, plus a "more" button that reveals ten rows per tap. Tapping a row
 * opens that user's profile.
 */
package cn.teltenor.in.android.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedInTab;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.tools.TextTools;

public class UserRankListFragment extends AbsFragmentLoadedInTab<IcdList<User>> implements View.OnClickListener,
  AdapterView.OnItemClickListener {
  private ListView mViewList;
  private View mViewFooter;
  private View mViewContainer;
  private AvatarView mViewAvatar;
  private TextView mViewNickname;
  private TextView mViewExp;
  private TextView mViewNumber;
  private View mButtonMore;
  private UserRankListAdapter mAdapter;
  /**
   * -1 means no rank; it is drawn as a symbol instead of a number and keeps the footer row
   * visible.
   */
  private int mRank = -1;
  private User mUser;
  // 0: total ranking, 1: weekly ranking
  private int mType;

  /**
   * Android recreates fragments through a public no-argument constructor; this one passes tab
   * index -1 to the base class.
   */
  public UserRankListFragment() {
    super(-1);
  }

  public UserRankListFragment(int currentTabIndex) {
    super(currentTabIndex);
  }

  public static UserRankListFragment getInstance(User user, int type, int currentTabIndex) {
    UserRankListFragment fragment = new UserRankListFragment(currentTabIndex);
    Bundle args = new Bundle();
    args.putSerializable("user", user);
    args.putInt("type", type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.user_ranking_act, container, false);
    setupView(inflater, view);
    View loadingView = view.findViewById(R.id.root_loading_content);
    // The loading placeholder takes the id the base class supplies through getLoadingContentId.
    loadingView.setId(getLoadingContentId());
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mUser = (User) getArguments().getSerializable("user");
    mType = getArguments().getInt("type");
    // A type other than 0 or 1 leaves mRank at -1, and setupDataFetcher then sets no fetcher.
    switch (mType) {
      case 0:
        mRank = mUser.rank;
        break;
      case 1:
        mRank = mUser.weekRank;
        break;
    }
    mAdapter = new UserRankListAdapter(getActivity(), mUser);
    mViewList.setAdapter(mAdapter);
    // This runs after the adapter is created, because setupDataFetcher calls mAdapter.setType.
    setupDataFetcher();
    setupViewListener();
  }

  private void setupDataFetcher() {
    switch (mType) {
      case 0:
        mAdapter.setType(0);
        setPageDataFetcher(getApiManager().listUserRankByAll(mUser.id));
        break;
      case 1:
        mAdapter.setType(1);
        setPageDataFetcher(getApiManager().listUserRankByWeed(mUser.id));
        break;
    }
  }

  private void setupView(LayoutInflater inflater, View view) {
    mViewList = (ListView) view.findViewById(R.id.list);
    mViewList.setSelector(getResources().getDrawable(R.drawable.empty));
    mViewFooter = inflater.inflate(R.layout.user_ranking_footer, null);
    mViewContainer = mViewFooter.findViewById(R.id.container);
    mViewAvatar = (AvatarView) mViewFooter.findViewById(R.id.avatar);
    mViewNickname = (TextView) mViewFooter.findViewById(R.id.nickname);
    mViewNumber = (TextView) mViewFooter.findViewById(R.id.number);
    mViewExp = (TextView) mViewFooter.findViewById(R.id.exp);
    mButtonMore = mViewFooter.findViewById(R.id.btn_more);
    // The footer is added as not selectable, so taps on it never reach onItemClick.
    mViewList.addFooterView(mViewFooter, null, false);
  }

  private void setupViewValue() {
    // The user's own row is hidden only when their rank falls within the visible rows. With 10
    // rows visible, rank 7 hides it, while rank 25 or -1 shows it.
    mViewContainer.setVisibility(mRank != -1 && mRank <= mAdapter.getCount() ? View.GONE : View.VISIBLE);
    mViewAvatar.setUser(mUser);
    mViewNickname.setText(mUser.getNicknameOrRemark(getActivity()));
    switch (mType) {
      case 0:
        mViewExp.setText(getString(R.string.user_label_total_exp, mUser.exp));
        break;
      case 1:
        mViewExp.setText(getString(R.string.user_label_incr_exp, mUser.weekExp));
        break;
    }
    mViewNumber.setText(mRank == -1 ? "\u221E " : Integer.toString(mRank) + " ");
    mViewNumber.setBackgroundResource(R.drawable.common_bg_oval_gery);
    int p = AndroidUtil.dp2px(getActivity(), 3);
    mViewNumber.setPadding(p, p, p, p);
    TextTools.setPointNumberTypeface(mViewNumber);
  }

  private void setupViewListener() {
    mButtonMore.setOnClickListener(this);
    mViewList.setOnItemClickListener(this);
  }

  @Override
  public void onPageDataLoaded(IcdList<User> list) {
    // The footer is refreshed after the adapter gets the list, because its visibility depends on
    // the adapter's count.
    super.onPageDataLoaded(list);
    mAdapter.setList(list);
    mAdapter.notifyDataSetChanged();
    setupViewValue();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_more:
        if (getPageData() != null) {
          mAdapter.nextPage();
          // Equality marks the last page, since the adapter's count is capped at the loaded size.
          // Once it is reached, the button disappears. The user's row then either gets a
          // standalone card background, if it is still shown, or the footer loses its padding.
          if (mAdapter.getCount() == getPageData().size()) {
            mButtonMore.setVisibility(View.GONE);
            if (mRank == -1 || mRank > mAdapter.getCount()) {
              mViewContainer.setBackgroundResource(R.drawable.common_bg_item_selector);
            } else {
              mViewFooter.setPadding(0, 0, 0, 0);
            }
          }
          setupViewValue();
        }
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // No header views are added, so the list position indexes the adapter directly.
    UserInfoAct.onAction(getInCityActivity(), mAdapter.getItem(position).id);
  }
}

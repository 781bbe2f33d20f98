/*
 * Shows the screen for finding people to follow: a search bar on top and a recommended-user list
 * whose header holds an invite item and two account-sync items. onCreate builds the bar and
 * header, then hands the list base class a data fetcher and an adapter. Clicks on the header items
 * and on the bar's search button all arrive in onClick. The source type passed by onAction decides
 * whether the user may leave freely. When the screen is reached from sign-up or sign-in, it can
 * only be left through the confirm title action, which broadcasts success and finishes.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.common.ItemView;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.setting.InviteAct;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 添加关注界面
 */
public class UserSearchAct extends UserListAct implements
        View.OnClickListener, TitleBar.OnTitleActionListener {

    /** 在注册过程中访问  */
    public static final int TYPE_FROM_SIGNUP = 0;
    /** 在登录过程中访问 */
    public static final int TYPE_FROM_SIGNIN = 1;
    /** 其它情况下访问 */
    public static final int TYPE_OTHER = 2;

    /** 用户偏好设置 */
    private UserPreference mPreference;

    /** 页面搜索栏目 */
    private UserSearchBar mUserSearchBar;

    /** 邀请 */
    private ItemView mInvite;
    /** 同步新浪微博  */
    private ItemView mSina;
    /** 同步腾讯微博 */
    private ItemView mTencent;

    /** 列表头 */
    private View mSearchHeaderView;
    private View mDescText1;
    private View mDescText2;

    /** 列表头添加标识 */
    private boolean isListHeaderAdded;
    /** 访问此界面的来源类型 */
    private int mType;

    public static void onAction(Activity context) {
        UserSearchAct.onAction(context, TYPE_OTHER);
    }

    /**
     * Does nothing unless checkLogin passes. The type is carried as the "type" extra, which
     * onCreate reads to choose the back behaviour.
     */
    public static void onAction(Activity context, int type) {
        if (UserPreference.getInstance(context).checkLogin(context)) {
            Intent intent = new Intent(context, UserSearchAct.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
            onEnterActivity(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreference = UserPreference.getInstance(this);
        addSearchBar();
        // The header must exist before setListAdapter below, because older ListView versions
        // reject addHeaderView once an adapter is set.
        addListHeader();
        // 设置数据获取对象
        setListDataFetcher(getApiManager().listUserBySearchFriend(1));
        // 设置数据列表对象
        setListAdapter(new UserListAdapter(this, UserListAdapter.Type.RECOMMEND));

        // 设置标题栏
        getTitleBar().setTitle(R.string.user_title_search_friend);
        getTitleBar().setRefreshEnable(false);
        // 设置空数据
        setListEmptyText(R.string.empty_user_recommend);

        // 设置列表样式
        int dp10 = AndroidUtil.dp2px(this, 10);
        getListContainer().setPadding(dp10, 0, dp10, 0);
        getListView().setDivider(getResources().getDrawable(R.drawable.empty));
        getListView().setVerticalScrollBarEnabled(false);
        getListView().setFastScrollEnabled(false);

        // 根据来源设置界面
        mType = getIntent().getIntExtra("type", TYPE_OTHER);
        // Only the sign-up and sign-in sources change the page: a confirm action is added and
        // going back is turned off. TYPE_OTHER and any unknown value keep the defaults.
        switch (mType) {
            case TYPE_FROM_SIGNUP:
            case TYPE_FROM_SIGNIN:
                // 不可退出，要求设置关注之后才能继续
                getTitleBar().setMainAction(R.drawable.common_icon_confirm);
                setBackable(false);
                break;
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the search text each time the screen comes to the front, including after
        // returning from the keyword result screen.
        mUserSearchBar.updateKeyword("");
    }

    @Override
    public void onTitleAction(int id) {
        // 发送注册成功广播
        sendBroadcast(new Intent(
                "cn.teltenor.in.intent.ACTION_SIGNUP_SUCCESS"));
        setResult(RESULT_OK);
        finish();
    }

    /** 添加用户搜索栏目 */
    private void addSearchBar() {
        mUserSearchBar = new UserSearchBar(this, "", 0);
        mUserSearchBar.setOnClickListener(this);
        // Inserted at index 1 rather than appended. The bar routes its search button through this
        // activity's onClick as R.id.search.
        addView(mUserSearchBar, 1);
    }

    /** 创建搜索界面列表头 */
    private void createSearchHeader() {
        mSearchHeaderView = getLayoutInflater().inflate(
                R.layout.user_search_header, null);
        mDescText1 = mSearchHeaderView.findViewById(R.id.text1);
        mDescText2 = mSearchHeaderView.findViewById(R.id.text2);
        mInvite = (ItemView) mSearchHeaderView.findViewById(R.id.invite);
        mSina = (ItemView) mSearchHeaderView.findViewById(R.id.sina);
        mTencent = (ItemView) mSearchHeaderView.findViewById(R.id.tencent);
        mInvite.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mTencent.setOnClickListener(this);
    }

    /** 添加列表头 */
    private void addListHeader() {
        createSearchHeader();
        int dp10 = AndroidUtil.dp2px(this, 10);
        mSearchHeaderView.setPadding(0, dp10, 0, dp10);
        // Passing false makes the header rows unselectable, so taps on the header are not treated
        // as list item clicks.
        getListView().addHeaderView(mSearchHeaderView, null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sina:
                // Opens the user list if the account is already bound; otherwise starts binding.
                // The 3 here is the request code that onActivityResult checks to run this branch
                // again after binding succeeds.
                if (mPreference.isBindSina()) {
                    UserListBySinaAct.onAction(this);
                } else {
                    // 去绑定新浪微博账号
                    SyncBindAct.onAction(this, 0, 3);
                }
                break;
            case R.id.tencent:
                // Same flow for the tencent item, with 4 as the request code checked on return.
                if (mPreference.isBindTencent()) {
                    UserListByTencentAct.onAction(this);
                } else {
                    // 去绑定腾讯微博账号
                    SyncBindAct.onAction(this, 1, 4);
                }
                break;
            case R.id.invite:
                InviteAct.onAction(this);
                break;
            case R.id.search:
                // The keyword may be null when the box is blank or only spaces, because
                // getSearchKeyWord turns empty text into null.
                UserListByKeywordAct.onAction(this,
                        mUserSearchBar.getSearchKeyWord(),
                        mUserSearchBar.getScope());
                break;
        }
    }

    @Override
    public void onDataFetch(IcdList<User> result) {
        // The description texts are shown only once, on the first non-empty result. After that,
        // later fetches never show them again, though setPageEmpty can still hide them.
        if (!isListHeaderAdded && result != null && result.size() > 0) {
            isListHeaderAdded = true;
            show(mDescText1, mDescText2);
        }
        super.onDataFetch(result);
    }

    @Override
    public void setPageLoading(boolean isLoading) {
    }

    @Override
    public void setPageEmpty() {
        hide(mDescText1, mDescText2);
    }

    @Override
    public void setPageError(Exception e) {
        ToastTools.fail(this, e);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful bind returns here, and the matching item is re-clicked. Because isBind now
        // passes, this opens the friend list directly.
        if (RESULT_OK == resultCode) {
            if (3 == requestCode) {
                onClick(mSina);
            }
            if (4 == requestCode) {
                onClick(mTencent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The && is evaluated before ?:. For sign-up and sign-in entries the back key returns
        // false without calling super.onKeyDown, so the base back handling does not run there.
        // Every other key, and every key for TYPE_OTHER, goes to super.
        return keyCode == KeyEvent.KEYCODE_BACK
                && mType != TYPE_OTHER ? false :
                super.onKeyDown(keyCode, event);
    }
}

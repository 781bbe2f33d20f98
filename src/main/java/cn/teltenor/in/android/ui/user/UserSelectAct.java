/*
 * Lets the user pick users, either several at once into a selection fragment or one that is
 * returned immediately. The list starts with recent contacts from the local database. A keyword
 * search replaces it with paged server results. The mState field tracks which of the two is
 * showing, and the back key switches from search back to recent. handleResultChecked marks list
 * items that are already selected so the adapter can show them checked. In multi-select mode,
 * finish always returns the selected users under the "users" extra.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicActWithFragment;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.post.UserMentionsFragment;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.ArrayList;

/**
 * 用户选择器
 */
public class UserSelectAct extends BasicActWithFragment implements
        View.OnClickListener, OnDataFetcherListener<IcdList<User>>,
        AdapterView.OnItemClickListener,
        TitleBar.OnTitleActionListener, AbsListView.OnScrollListener {

    /** 最近联系人 */
    public static final int STATE_RECENT = 0;
    /** 搜索结果 */
    public static final int STATE_SEARCH = 1;

    /** 当前状态：{@link #STATE_RECENT}, {@link #STATE_SEARCH}  */
    private int mState = STATE_RECENT;

    private UserSearchBar mUserSearchBar;
    private TextView mListSection;
    private ListView mListView;

    private UserListAdapter mListAdapter;
    /** 用户选择器 */
    private UserMentionsFragment mUserMentionsFragment;
    private HttpDataFetcher<IcdList<User>> mFetcher;

    /** 选择用户后可以立即返回父类 */
    private boolean isSingleSelect = false;
    /** 分页结束标志 */
    private boolean isLoadMoreFinish = true;

    /**
     * Starts the picker from a fragment with request code 5, so the result comes back to that
     * fragment. The users already chosen are passed in to be pre-selected.
     */
    public static void onAction(Fragment frag, ArrayList<User> users) {
        if (UserPreference.getInstance(frag.getActivity()).checkLogin(frag.getActivity())) {
            Intent intent = new Intent(frag.getActivity(), UserSelectAct.class);
            intent.putExtra("users", users);
            frag.startActivityForResult(intent, 5);
            onEnterActivity(frag.getActivity());
        }
    }

    /**
     * Single-select entry: the "single" flag makes a tap return one user at once. titleRes
     * replaces the default title unless it is 0.
     */
    public static void onAction(Activity context, int titleRes) {
        if (UserPreference.getInstance(context).checkLogin(context)) {
            Intent intent = new Intent(context, UserSelectAct.class);
            intent.putExtra("title", titleRes);
            intent.putExtra("single", true);
            context.startActivityForResult(intent, 5);
            onEnterActivity(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_select_act);

        // 获取用户选择器
        mUserMentionsFragment = (UserMentionsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.user_selector);
        // 设置已选用户
        mUserMentionsFragment.setUsers((ArrayList<User>)
                getIntent().getSerializableExtra("users"));
        // 设置用来选择用户的用户视图
        mUserMentionsFragment.setInSelectUserView(true);

        mUserSearchBar = (UserSearchBar) findViewById(R.id.user_search_bar);
        mUserSearchBar.setOnClickListener(this);
        mUserSearchBar.setHintText(R.string.search_user_follow);
        mListSection = (TextView) findViewById(R.id.section);
        mListView = (ListView) findViewById(R.id.list);
        mListAdapter = new UserListAdapter(this, UserListAdapter.Type.SELECT);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // 显示最近用户
        showRecentUser();

        isSingleSelect = getIntent().getBooleanExtra("single", false);
        int title = getIntent().getIntExtra("title", 0);
        if (title == 0) {
            getTitleBar().setTitle(R.string.user_title_select);
        } else {
            getTitleBar().setTitle(title);
        }

        if (!isSingleSelect) {
            // 批量选择模式
            getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
        } else {
            // 单选模式
            getSupportFragmentManager().beginTransaction().hide(mUserMentionsFragment).commit();
        }

        // 设置无刷新动作
        getTitleBar().setRefreshEnable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // Only non-blank keywords start a search. Each search creates a new fetcher with
                // the chosen scope. onDataFetch and onDataError receive its results, and onScroll
                // uses it to load more pages.
                if (mUserSearchBar.getSearchKeyWord() != null) {
                    mState = STATE_SEARCH;
                    mFetcher = getApiManager().listUserByKeyword(
                            mUserSearchBar.getSearchKeyWord(),
                            mUserSearchBar.getScope());
                    // 设置事件回调
                    mFetcher.setOnDataFetcherListener(this);
                    // 开始执行
                    mFetcher.fetch();
                    // 隐藏软键盘
                    AndroidUtil.toggleSoftInput(this);
                    // 设置标题栏加载框
                    getTitleBar().setLoading(true);
                }
                break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        finish();
    }

    @Override
    public void onDataFetch(IcdList<User> result) {
        onShowSearchResult(result);
    }

    @Override
    public void onDataError(Exception e) {
        ToastTools.fail(this, e);
        getTitleBar().setLoading(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows, so the header count is subtracted to get the adapter
        // index.
        User user = mListAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (isSingleSelect) {
            // 单选模式，直接返回
            setResult(RESULT_OK, new Intent().putExtra("user", user));
            finish();
        } else {
            // Toggles the user in or out of the fragment. addUser returning false means the
            // selection is full, so the user stays unchecked. The isChecked flag drives the check
            // mark, which is why the adapter is refreshed afterwards.
            if (mUserMentionsFragment.containUser(user)) {
                // 包含，则去除用户
                mUserMentionsFragment.removeUser(user);
                user.isChecked = false;
            } else if (!mUserMentionsFragment.addUser(user)) {
                // 超出最大用户数
                ToastTools.info(this, R.string.user_msg_select_full);
            } else {
                // 选择用户
                user.isChecked = true;
            }
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back during a search returns to the recent list and stops any pending fetch instead
            // of closing. Returning false skips super, so the activity stays open. From the recent
            // list, back goes to super and the activity finishes.
            if (mState == STATE_SEARCH) {
                mState = STATE_RECENT;
                mUserSearchBar.clearSearchKeyWord();
                showRecentUser();
                if (mFetcher != null) {
                    mFetcher.stop();
                    mFetcher = null;
                    getTitleBar().setLoading(false);
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 查看搜索结果 */
    public void onShowSearchResult(IcdList<User> list) {
        getTitleBar().setLoading(false);
        mListSection.setText(R.string.user_section_search_result);
        handleResultChecked(list);
        // Pages after the first are appended, and the first page replaces the list. A page shorter
        // than the page size marks the end: for example, with a page size of 20, a page of 12
        // stops further loading. When mFetcher is null the flag is cleared, but onScroll also
        // requires a fetcher, so nothing more loads.
        if (mFetcher != null && mFetcher.getPageNum() > 1) {
            mListAdapter.addList(list);
        } else {
            mListAdapter.setList(list);
        }
        if (mFetcher != null && list.size() < mFetcher.getPageSize()) {
            isLoadMoreFinish = true;
        } else {
            isLoadMoreFinish = false;
        }
    }

    /**
     * 显示最近联系过得用户
     */
    public void showRecentUser() {
        getTitleBar().setLoading(false);
        mListSection.setText(R.string.user_section_recent);
        IcdList<User> list =
                UserRecentDao.getInstance(this).queryAllRecentUser(getCurrentUser().id);
        handleResultChecked(list);
        mListAdapter.setList(list);
    }

    /**
     * 处理用户选择结果
     * @param list 用户
     */
    public void handleResultChecked(IcdList<User> list) {
        // Checks only the first equal item in the list for each selected user, matching by
        // User.equals. It never unchecks items, so flags already set stay set.
        for (User rUser : mUserMentionsFragment.getSelectUsers()) {
            for (User lUser : list) {
                if (lUser.equals(rUser)) {
                    lUser.isChecked = true;
                    break;
                }
            }
        }
    }

    /**
     * 列表中用户选择处理
     * @param user  用户
     */
    public void hanldeUserRemoveChecked(User user) {
        // Clears the flag on the first equal item only and refreshes the adapter just when a match
        // is found.
        for (User lUser : mListAdapter.getList()) {
            if (lUser.equals(user)) {
                lUser.isChecked = false;
                mListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Ignores scroll events while the list holds only header and footer rows.
        if (totalItemCount != mListView.getHeaderViewsCount()
                + mListView.getFooterViewsCount()) {
            // Loads the next page once the last visible row is within the final three. For
            // example, with 20 rows, first 14 and 4 visible gives 18 > 17, which triggers a load.
            if (!isLoadMoreFinish
                    && firstVisibleItem + visibleItemCount > totalItemCount - 3
                    && mFetcher != null) {
                // 加载下一页
                mFetcher.next();
                getTitleBar().setLoading(true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void finish() {
        // In multi-select mode every exit returns RESULT_OK with the current selection, including
        // back and the title action. Single mode sets its result only in onItemClick, so a plain
        // exit leaves the default canceled result.
        if (!isSingleSelect) {
            Intent intent = new Intent();
            intent.putExtra("users",
                    mUserMentionsFragment.getSelectUsers());
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}

/*
 * Runs the screen where a user picks profile tags: a ViewPager holds one UserTagFragment page per
 * tag category, and a grid below lists the currently selected tags. Categories come from the local
 * cache first and otherwise from the network fetcher. Tags passed in through the intent are
 * matched against them and copied into the grid. Tapping a grid item removes it and tells the
 * pages to unselect it. The title action submits the selected ids, then either continues the
 * signup flow or returns the grid's list as the activity result.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.UserTagParser;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.common.ViewPagerPointerView;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.StringUtil;

import java.util.ArrayList;

public class UserTagSelectAct extends BasicAct implements
        TitleBar.OnTitleActionListener, AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener,
        OnDataFetcherListener<IcdList<IcdList<UserTag>>> {
    /**
     * Public cap on selected tags, offered to other classes alongside getCurrentSelectedTagCount.
     */
    public static final int MAX_SELECTED_COUNT = 20;

    /**
     * Signup mode shows a "next" icon, disables back navigation and listens for the
     * signup-complete broadcast.
     */
    private boolean mIsFromSignup;
    private TextView mCurrentTagTitle;
    private TextView mTagTitle;
    private ViewPager mTagContainer;
    private ViewPagerPointerView mViewPagerPointerView;
    private GridView mTagGridView;
    private View mTagEmptyText;
    private UserTagAdapter mTagGridAdapter;
    private TagFragmentAdapter mTagAdapter;
    private HttpDataFetcher<IcdList<IcdList<UserTag>>> mFetcher;
    private ApiPreference mApiPreference;
    /**
     * Tags handed in by the caller; kept apart from the loaded categories below, which are the
     * nested list of category pages.
     */
    private ArrayList<UserTag> mSelectedTags;
    private IcdList<IcdList<UserTag>> mSelectTags;

    /**
     * Shortcut for the edit-profile case, which is not signup mode.
     */
    public static void onAction(Activity context, ArrayList<UserTag> tags) {
        onAction(context, tags, false);
    }

    public static void onAction(Activity context, ArrayList<UserTag> tags,
            boolean isFromSignup) {
        Intent intent = new Intent(context, UserTagSelectAct.class);
        intent.putExtra("tags", tags);
        intent.putExtra("isFromSignup", isFromSignup);
        // Request code 19 routes the RESULT_OK list of tags back to the caller's onActivityResult.
        context.startActivityForResult(intent, 19);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApiPreference = ApiPreference.getInstance(UserTagSelectAct.this);
        mIsFromSignup = getIntent().getBooleanExtra("isFromSignup", false);
        setContentView(R.layout.user_tag_select_act);

        getTitleBar().setTitle(R.string.user_title_edit_tag);
        getTitleBar().setMainAction(
                mIsFromSignup ? R.drawable.common_icon_next
                        : R.drawable.common_icon_confirm_selector);
        // During signup the user can only move forward through the title action.
        setBackable(!mIsFromSignup);

        mCurrentTagTitle = (TextView) findViewById(R.id.current_title);
        mTagTitle = (TextView) findViewById(R.id.tag_title);

        mTagContainer = (ViewPager) findViewById(R.id.tag_container);
        mViewPagerPointerView = (ViewPagerPointerView) findViewById(R.id.view_pager_point);

        mTagAdapter = new TagFragmentAdapter(getSupportFragmentManager());

        mTagGridView = (GridView) findViewById(R.id.tag_grid);
        mTagEmptyText = findViewById(R.id.empty_text);

        mTagGridAdapter = new UserTagAdapter(this);
        mTagGridView.setAdapter(mTagGridAdapter);
        mTagGridView.setOnItemClickListener(this);
        mTagGridView.setSelector(R.drawable.empty);

        mTagContainer.setAdapter(mTagAdapter);
        mTagContainer.setOnPageChangeListener(this);

        // May be null when the caller passed no list; handleData skips matching in that case.
        mSelectedTags = (ArrayList<UserTag>) getIntent().getSerializableExtra(
                "tags");
        // The grid is still empty here, so the title shows a count of 0 until tags are matched.
        refreshSelectedTitle();

        loadAllUserTag();

        // Registered only in signup mode; onDestroy unregisters under the same condition so the
        // two calls stay paired.
        if (mIsFromSignup) {
            registerReceiver(mBroadcastReceiver, new IntentFilter(
                    "cn.teltenor.in.intent.ACTION_SIGNUP_COMPLETE_INFO"));
        }
    }

    /**
     * Closes this screen once the signup flow reports completion, which also removes it from the
     * back stack behind later screens.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    @Override
    protected void onDestroy() {
        if (mIsFromSignup) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    private void loadAllUserTag() {
        mApiPreference = ApiPreference.getInstance(UserTagSelectAct.this);
        // Passes the stored last-update time, so the server response can be compared with what the
        // cache already holds.
        mFetcher = getApiManager().listAllUserTag(
                mApiPreference.getLastUpdateUserTagTime());
        mFetcher.setOnDataFetcherListener(this);
        mFetcher.fetch();

        // The cache read happens straight after fetch() starts, so cached categories normally
        // render before the network reply arrives.
        loadAllUserTagFromCache();
    }

    private void loadAllUserTagFromCache() {
        // Uses the fetcher's cache key, which is why this must run after mFetcher is assigned.
        String tags = mApiPreference.getCache(mFetcher.getCacheKey());
        if (tags != null) {
            try {
                mSelectTags = JsonUtil.consume(new ListParser<>(
                        new ListParser<>(new UserTagParser())), tags);
                handleData(mSelectedTags, mSelectTags);
            } catch (Exception e) {
                // Unparseable cache is dropped so the next launch falls back to the network data.
                mApiPreference.clearCache(mFetcher.getCacheKey());
            }
        }
    }

    /**
     * Adds one page per category and resets pager, dots and title to page 0; it must run only once
     * per screen, or the pages would be appended twice.
     */
    private void updateSelecteView() {
        for (int i = 0; i < mSelectTags.size(); i++) {
            mTagAdapter.addFragment(new UserTagFragment(mSelectTags.get(i)));
        }
        mViewPagerPointerView.setCapacity(mTagAdapter.getCount());
        mViewPagerPointerView.setSelected(0);
        mTagContainer.setCurrentItem(0);
        refreshSelectTitle(0);
        show(findViewById(R.id.select_view));
    }

    @Override
    public void onDataFetch(IcdList<IcdList<UserTag>> data) {
        if (data != null) {
            // Only the first data set to arrive builds the view; if the cache already did, the
            // network result only refreshes the stored update time.
            if (mSelectTags == null) {
                mSelectTags = data;
                handleData(mSelectedTags, mSelectTags);
            }
            // The outer list's title field carries the server's update time for the next request.
            mApiPreference.updateLastUpdateUserTagTime(data.title);
        }
    }

    @Override
    public void onDataError(Exception e) {
    }

    /**
     * Marks and adds every caller-supplied tag first, then builds the pages, so fragments see the
     * isSelected flags when they are created.
     */
    private void handleData(ArrayList<UserTag> selectedTag,
            IcdList<IcdList<UserTag>> selectTags) {
        if (selectedTag != null) {
            for (UserTag t : selectedTag) {
                handleData(t, selectTags);
            }
        }
        updateSelecteView();
    }

    /**
     * Stops at the first equal tag across all categories, so a tag appears at most once in the
     * grid. Tags with no match in any category are left out of the grid and so are not submitted.
     */
    private void handleData(UserTag selectedTag,
            IcdList<IcdList<UserTag>> selectTags) {
        for (IcdList<UserTag> tags : selectTags) {
            for (UserTag tag : tags) {
                if (tag.equals(selectedTag)) {
                    tag.isSelected = true;
                    // Adds the caller's object rather than the matched one, so the grid keeps the
                    // instance that came in through the intent.
                    addTag(selectedTag);
                    return;
                }
            }
        }
    }

    public void refreshSelectedTitle() {
        int selectCount = mTagGridAdapter.getCount();
        mCurrentTagTitle.setText(StringUtil.format(this,
                R.string.user_label_tag_title, selectCount));
    }

    /**
     * The page title comes from the UserTagFragment at that position.
     */
    public void refreshSelectTitle(int position) {
        CharSequence title = mTagAdapter.getPageTitle(position);
        mTagTitle.setText(title);
    }

    public void addTag(UserTag tag) {
        mTagGridAdapter.addItem(tag);
        // Delayed by 100 ms so the grid has laid out the new item before it scrolls to the last
        // position.
        getDefaultHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mTagGridView.setSelection(mTagGridAdapter.getCount() - 1);
            }

        }, 100);
        refreshSelectedTitle();

        // Any add means the list is non-empty, so the empty hint is hidden unconditionally.
        hide(mTagEmptyText);
    }

    public void removeTag(UserTag tag) {
        mTagGridAdapter.removeItem(tag);
        refreshSelectedTitle();
        // The hint returns only when the last tag is removed.
        if (mTagGridAdapter.getCount() == 0) {
            show(mTagEmptyText);
        }
    }

    public int getCurrentSelectedTagCount() {
        return mTagGridAdapter.getCount();
    }

    @Override
    public void onTitleAction(int type) {
        // Shows a progress dialog while the selected ids are sent; the listener runs only on
        // success.
        ProgressDialogHelper
                .create(this, R.string.acc_msg_submit,
                        getApiManager().updateUserTag(getActionParam()))
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

                            @Override
                            public void onDataFetch(Result data) {
                                if (mIsFromSignup) {
                                    UserFindFriendsAct.onAction(
                                            UserTagSelectAct.this, true);
                                } else {
                                    // Returns the grid's own list, which may hold the caller's
                                    // instances plus tags picked from the pages.
                                    setResult(
                                            Activity.RESULT_OK,
                                            new Intent()
                                                    .putExtra(
                                                            "tags",
                                                            mTagGridAdapter
                                                                    .getList()));
                                    finish();
                                }
                            }

                        }).show();
    }

    /**
     * Collects ids in grid order, e.g. a grid holding tags with ids "3" and "7" gives {"3","7"};
     * an empty grid gives null rather than an empty array.
     */
    private String[] getActionParam() {
        int selectCount = mTagGridAdapter.getCount();
        String[] tagIds = null;
        if (selectCount == 0) {
            tagIds = null;
        } else {
            tagIds = new String[selectCount];
            for (int i = 0; i < selectCount; i++) {
                tagIds[i] = mTagGridAdapter.getItem(i).id;
            }
        }
        return tagIds;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the title and the pointer dots in step with the swiped page.
        refreshSelectTitle(position);
        mViewPagerPointerView.setSelected(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Grid clicks only ever remove: the grid drops the tag, then the pages are told to clear
        // their own selection of it.
        UserTag tag = mTagGridAdapter.getItem(position);
        if (tag != null) {
            removeTag(tag);
            mTagAdapter.onUnselectUserTag(tag);
        }
    }

    /**
     * Holds the fragments in a plain list. getPageTitle and onUnselectUserTag cast every item to
     * UserTagFragment, so only that type may be added.
     */
    public class TagFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments = new ArrayList<>();

        public TagFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((UserTagFragment) getItem(position)).getPageTitle();
        }

        /**
         * Asks each page in order and stops at the first one that reports it held the tag.
         */
        public void onUnselectUserTag(UserTag userTag) {
            for (int i = 0; i < getCount(); i++) {
                if (((UserTagFragment) getItem(i)).onUnselectUserTag(userTag)) {
                    break;
                }
            }
        }
    }

    public class UserTagAdapter extends BasicListAdapter<UserTag> {
        /**
         * Starts as color resource ids; the constructor replaces each entry in place with its
         * resolved color value.
         */
        private int[] mBgColors = { R.color.user_tag_color_1,
                R.color.user_tag_color_2, R.color.user_tag_color_3 };

        public UserTagAdapter(Activity context) {
            super(context);
            for (int i = 0; i < mBgColors.length; i++) {
                mBgColors[i] = getResources().getColor(mBgColors[i]);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int padding = AndroidUtil.dp2px(mContext, 4);

            final UserTag tag = (UserTag) getItem(position);
            TextView view = null;
            if (convertView == null) {
                view = new TextView(mContext);
            } else {
                view = (TextView) convertView;
            }
            view.setText(tag.name);
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.user_icon_tag_delete, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AndroidUtil.dp2px(mContext, 13));
            view.setPadding(padding, padding, padding, padding);
            // Cycles the three colors by position, e.g. position 4 gets 4 % 3 = 1, the second
            // color.
            view.setBackgroundColor(mBgColors[position % mBgColors.length]);
            view.setTextColor(getResources().getColor(R.color.text_white));

            return view;
        }

        /**
         * Appends to the adapter's backing list, so getList() reflects additions made here.
         */
        public void addItem(UserTag tag) {
            getList().add(tag);
            notifyDataSetChanged();
        }
    }
}

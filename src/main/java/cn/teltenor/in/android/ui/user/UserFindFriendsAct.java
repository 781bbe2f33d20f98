/*
 * A friend-search screen with four tabs (recommended, Sina, Tencent, contacts) and a keyword
 * search bar added to the tab layout. Switching to the Sina or Tencent tab while that account is
 * not bound opens the binding screen with request code 3 or 4, and a successful bind comes back
 * through onActivityResult, which calls onTitleRefresh. The main title action ends sign-up with a
 * broadcast when the screen was opened from sign-up, and otherwise opens the invite screen.
 * uploadContacts reads the phone contacts, uploads them behind a progress dialog, stores how many
 * were sent and refreshes.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.PhoneContactsFetcher;
import cn.teltenor.in.android.ui.basic.BasicActTab;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.setting.InviteAct;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.List;

/**
 * 寻找好友.
 * 
 */
public class UserFindFriendsAct extends BasicActTab implements View.OnClickListener,
        TitleBar.OnTitleActionListener {

    /**
     * Tab indices match the order in which onCreateTab adds the fragments, so onIndexChange can
     * compare page positions with them.
     */
    private static final int TAB_INDEX_RECOMMEND = 0;
    private static final int TAB_INDEX_SINA = 1;
    private static final int TAB_INDEX_TENCENT = 2;
    private static final int TAB_INDEX_CONTACTS = 3;

    private UserSearchBar mUserSearchBar;
    /**
     * Last selected tab; it starts at the recommend tab, so selecting that tab never triggers a
     * bind prompt.
     */
    private int mCurrentIndex = TAB_INDEX_RECOMMEND;
    /**
     * Read from the intent extra; it picks both the main action icon and what the main action
     * does.
     */
    private boolean mIsFromSignup = false;
    /**
     * Stops a second upload from starting while one is running; both the success and the error
     * callback clear it.
     */
    private boolean mIsContactsUploading = false;

    public static void onAction(Activity activity, boolean isFromSignup) {
        UserPreference preference = UserPreference.getInstance(activity);
        // When the login check fails, the screen is not started.
        if (!preference.checkLogin(activity)) {
            return;
        }
        Intent intent = new Intent(activity, UserFindFriendsAct.class);
        intent.putExtra("isFromSignup", isFromSignup);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsFromSignup = getIntent().getBooleanExtra("isFromSignup", false);
        addSearchBar();
        setupTitleBar();
    }

    public void setupTitleBar() {
        getTitleBar().setTitle(R.string.user_title_search_friend);
        getTitleBar().setMainAction(mIsFromSignup ? 
                R.drawable.common_icon_confirm_selector
                : R.drawable.common_icon_invite_friend);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 3 and 4 are the request codes that onIndexChange passes to SyncBindAct for Sina and
            // Tencent, so a successful bind refreshes the list.
            case 3:
            case 4:
                onTitleRefresh();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onCreateTab() {
        addTabFragment(getResources().getString(R.string.user_title_search_friend_recommend),
                new RecommendUserListFragment(TAB_INDEX_RECOMMEND));
        addTabFragment(getResources().getString(R.string.setting_label_sync_sina),
                new SinaUserListFragment(TAB_INDEX_SINA));
        addTabFragment(getResources().getString(R.string.setting_label_sync_tencent),
                new TencentUserListFragment(TAB_INDEX_TENCENT));
        addTabFragment(getResources().getString(R.string.setting_label_sync_contacts),
                new ContactsUserListFragment(TAB_INDEX_CONTACTS));
        setCurrentTab(TAB_INDEX_RECOMMEND);
    }

    private void addSearchBar() {
        mUserSearchBar = new UserSearchBar(this, "", 0);
        mUserSearchBar.setOnClickListener(this);
        // Index 1 sets where the bar goes among the views managed by BasicActTab.
        addView(mUserSearchBar, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.search:
            // The search opens a separate result screen with the bar's current keyword and scope.
            UserListByKeywordAct.onAction(this, mUserSearchBar.getSearchKeyWord(),
                    mUserSearchBar.getScope());
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        onIndexChange(position);
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
        // The secondary action always opens the invite screen, whatever the entry mode.
        case R.id.title_action_other:
            InviteAct.onAction(this);
            break;
        case R.id.title_action_main:
            if (mIsFromSignup) {
                /* 发送注册信息完成广播 */
                sendBroadcast(new Intent("cn.teltenor.in.intent.ACTION_SIGNUP_COMPLETE_INFO"));
                finish();
                // Returning here finishes the screen without opening the invite screen.
                return;
            } else {
                InviteAct.onAction(this);
            }
            break;
        default:
            break;
        }
    }

    private void onIndexChange(int index) {
        // The early return keeps a repeated selection of the same page from opening the binding
        // screen again.
        if (index == mCurrentIndex) {
            return;
        }
        mCurrentIndex = index;
        switch (index) {
        case TAB_INDEX_SINA:
            if (!UserPreference.getInstance(this).isBindSina()) {
                // Request code 3 brings a successful bind back to onActivityResult.
                SyncBindAct.onAction(this, 0, 3);
            }
            break;
        case TAB_INDEX_TENCENT:
            if (!UserPreference.getInstance(this).isBindTencent()) {
                SyncBindAct.onAction(this, 1, 4);
            }
            break;
        }
    }

    public void uploadContacts() {
        if (mIsContactsUploading) {
            return;
        } else {
            mIsContactsUploading = true;
        }
        final PhoneContactsFetcher fetcher = new PhoneContactsFetcher(this);
        List<PhoneContactsFetcher.Contacts> list = fetcher.getPhoneContacts();
        // This count is stored only after a successful upload.
        final int count = list.size();
        String contactsText = PhoneContactsFetcher
                .formatContactsListToUploadFormatedString(fetcher.getPhoneContacts());
        // The helper shows a progress dialog while the upload fetcher runs. On success it clears
        // the flag, records the count and refreshes. On error it clears the flag and shows a
        // failure toast.
        ProgressDialogHelper.create(this, R.string.dialog_uploading,
                        getApiManager().uploadContact(contactsText))
                .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                    @Override
                    public void onDataFetch(Result result) {
                        mIsContactsUploading = false;
                        UserPreference.getInstance(getBaseContext()).updateUploadedContactsCount(
                                count);
                        onTitleRefresh();
                    }
                }).setOnDataFetcherErrorListener(new ProgressDialogHelper.OnDataFetcherErrorListener() {
                    @Override
                    public void onDataError(Exception e) {
                        mIsContactsUploading = false;
                        ToastTools.error(UserFindFriendsAct.this, R.string.dialog_upload_fail);
                    }
                }).show();
    }

}

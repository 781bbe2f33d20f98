/*
 * Shows a user's profile page, with UserHeaderView on top filled by a user-info fetcher and that
 * user's posts below as a timeline feed list. The user id comes from the launching intent and
 * falls back to the logged-in user. Title actions are added once the header data arrives, and they
 * act on the loaded User. Results from child screens refresh the nickname or remove a feed item.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListWithTimeLineAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.feed.FeedListAdapter;
import cn.teltenor.in.android.ui.msg.ConversationAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.setting.SettingUserAct;

public class UserInfoAct extends AbstractLoadedListWithTimeLineAct<User, Feed> implements
        TitleBar.OnTitleActionListener {

    private int mUserId;
    private UserHeaderView mUserHeaderView;
    private boolean isCurrentUser;

    /**
     * Passes the id under the "userId" extra that onCreate reads back.
     */
    public static void onAction(Activity context, int userId) {
        Intent intent = new Intent(context, UserInfoAct.class).putExtra("userId", userId);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.user_title_info);
        // 准备用户信息，未指定用户时使用当前用户，未登录则直接finish
        mUserId = getIntent().getIntExtra("userId", 0);
        if (mUserId == 0) {
            if (getCurrentUser() == null) {
                finish();
                // The return skips the rest of setup, since there is no user id to fetch for.
                return;
            }
            mUserId = getCurrentUser().id;
        }
        // Computed once here and used by initTitle to choose the title actions.
        isCurrentUser = isCurrentUser(mUserId);

        // 用户页头部数据
        mUserHeaderView = new UserHeaderView(this);
        setHeaderView(mUserHeaderView);
        // The header is filled from this fetcher's result; onHeaderDataLoaded follows when it
        // arrives.
        setHeaderDataFetcher(getApiManager().getUserInfo(mUserId));

        // Timeline时间轨
        getListView().setScrollingCacheEnabled(false);
        setListDataFetcher(getApiManager().listPostByUser(mUserId));
        setListAdapter(new FeedListAdapter(this));
        setListEmptyText(R.string.feed_label_load_empty);
        // 38dp converted to pixels for the device's density.
        setTimelineLeftMargin(AndroidUtil.dp2px(this, 38));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Other users get the remark and message actions, and every profile gets the QR action. It is
     * called from onHeaderDataLoaded, so it runs each time header data loads.
     */
    protected void initTitle() {
        // title actions
        if (!isCurrentUser) {
            getTitleBar().addMoreAction(this, R.string.title_action_remark,
                    R.id.title_action_remark);
            getTitleBar().setOtherAction(R.drawable.title_icon_msg);
        }
        getTitleBar().addMoreAction(this, R.string.title_action_view_qr, R.id.title_action_view_qr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the background on return, so a change to the background-visibility preference
        // made elsewhere shows up here.
        if (mUserHeaderView != null && getHeaderData() != null) {
            mUserHeaderView.updateBackground(getHeaderData().backgroundUri);
        }
    }

    @Override
    public void onHeaderDataLoaded(User data) {
        super.onHeaderDataLoaded(data);
        initTitle();
    }

    @Override
    public void onItemClick(Feed item, int position) {
    }

    @Override
    public void onTitleAction(int id) {
        // Each case reads the loaded header User, so these actions expect header data to be
        // present.
        User user = getHeaderData();

        switch (id) {
            case R.id.title_action_setting:
                SettingUserAct.onAction(this);
                break;

            case R.id.title_action_add_to_desk:
                ICityItemUriTools.actionCreateDesktopShortcut(this, ICityItemUriTools.ShortcutType.USER,
                        user.id, user.getNicknameOrRemark(this));
                break;

            case R.id.title_action_view_qr:
                QRViewAct.onAction(this, 4, user.id);
                break;

            case R.id.title_action_remark:
                if (checkCurrentUser()) {
                    UserRemarkAct.onAction(this, user.id, user.getUserRemark(this));
                }
                break;

            case R.id.title_action_other:
                ConversationAct.onAction(this, user);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Request code 24 re-reads the name or remark from the header User; request code 39
        // removes the Feed returned in the result from the list.
        if (reqCode == 24 && resultCode == RESULT_OK) {
            mUserHeaderView.updateUserNickname(getHeaderData().getNicknameOrRemark(this));
        } else if (reqCode == 39 && resultCode == RESULT_OK) {
            Feed feed = (Feed) data.getSerializableExtra("feed");
            if (feed != null) {
                getListAdapter().removeItem(feed);
            }
        }
    }
}

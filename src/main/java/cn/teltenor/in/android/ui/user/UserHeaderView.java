/*
 * Builds the profile header shown above a user's list and keeps it in step with one User. setData
 * stores the user and compares it with the stored current user; refreshHeader, refreshCount and
 * refreshTag then fill the avatar, background, name, level, props, counters and tags. Two flags
 * steer the output: isCurrentUser is derived in setData and gates the follow button, praise
 * access, stored point updates, new-item tips and the photo dialog, while isCurrentUserSetting
 * comes from setCurrentUserFlag and controls points, the counter block, the editable signature and
 * empty prop slots. Clicks all pass through onClick, and following runs an HTTP fetcher whose
 * callback redraws the follow state.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.account.DescriptionAct;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.basic.BasicListHeaderView;
import cn.teltenor.in.android.ui.image.ImageSelectAct;
import cn.teltenor.in.android.ui.mayor.PlaceListWithMayorByUserAct;
import cn.teltenor.in.android.ui.msg.ConversationAct;
import cn.teltenor.in.android.ui.order.OrderTabAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByUserAct;
import cn.teltenor.in.android.ui.praise.PraiseListAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.ImageUtil;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

public class UserHeaderView extends BasicListHeaderView<User> implements View.OnClickListener {

    /**
     * Container ids that initView gives this view as click listener; onClick dispatches on these
     * same ids.
     */
    private int[] mHandleEventIds = {
            R.id.view_praise,
            R.id.view_mayor,
            R.id.view_friend, 
            R.id.view_bag, 
            R.id.view_unpay_order, 
            R.id.view_place_collection,
            R.id.view_rank
    };
    /**
     * Follow request in flight, if any; actionFollow detaches and stops it before starting a new
     * one, so only the latest request's listener can touch the button.
     */
    private HttpDataFetcher<Result> mFollowDataFetcher;
    private ImageView mBackground;
    private TextView mNickname;
    private ImageView mAvatar;
    private ImageView mGender;
    private TextView mDesc;
    private ImageButton mFollowAction;
    private View mFollowLoading;
    private UserLevelPointView mLevelPointView;
    private UserPropView mPropView;
    private View mCurrentUserCountView;
    private TextView mPraiseCount;
    private TextView mMayorCount;
    private TextView mFriendCount;
    private TextView mBagCount;
    private TextView mUnpayCount;
    private TextView mUnpayCountText;
    private TextView mPlaceCollectionCount;
    private TextView mRank;
    private TextView mRankText;
    private UserTagView mTagView;
    private View mNewFriendView;
    private View mNewPraiseView;

    private User mUser;
    /**
     * Derived in setData by equals against the stored current user, and false when data is null.
     */
    private boolean isCurrentUser;
    /**
     * Set only through setCurrentUserFlag and read during every refresh, so it has to be set
     * before setData for the first render to reflect it.
     */
    private boolean isCurrentUserSetting;

    /**
     * Each loaded avatar goes through a mask processor; getContext() is read when an image loads,
     * not at construction, and must be an Activity for the cast.
     */
    private DisplayImageOptions mAvatarDisplayImageOptions = ImageDisplayOptionsCreator
            .createDefaultDisplayOptionsBuilder().postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return ImageUtil.createMaskBitmap((Activity) getContext(), bitmap,
                            R.drawable.user_info_avatar_mask);
                }
            }).build();

    /**
     * Views are bound in the constructor, so the lookups in initView expect the user_header layout
     * to be part of this view once super returns.
     */
    public UserHeaderView(Context context) {
        super(context);
        initView();
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater) {
        // Inflated with a null parent, so the layout's own root layout params are not applied
        // here.
        return inflater.inflate(R.layout.user_header, null);
    }

    @Override
    public void setData(User data) {
        mUser = data;
        // A null user counts as not current instead of being passed to equals.
        isCurrentUser = (data == null) ? false : data.equals(UserPreference.getInstance(
                getContext()).getCurrentUser());
        // The praise entry is tappable only on the logged-in user's own profile; onClick checks
        // the same flag again before opening the list.
        findViewById(R.id.view_praise).setClickable(isCurrentUser);
        refreshHeader();
        refreshCount();
        // refreshHeader, refreshCount and this line all dereference mUser, so data must be
        // non-null.
        refreshTag(mUser.tags);
    }

    /**
     * Looks up each child view once, wires click listeners and applies fixed styling; every later
     * update method relies on these fields being set.
     */
    private void initView() {
        mBackground = (ImageView) findViewById(R.id.background);
        mNickname = (TextView) findViewById(R.id.nickname);
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mGender = (ImageView) findViewById(R.id.gender);
        mDesc = (TextView) findViewById(R.id.desc);
        mFollowAction = (ImageButton) findViewById(R.id.action_follow);
        mFollowLoading = findViewById(R.id.follow_loading);
        mLevelPointView = (UserLevelPointView) findViewById(R.id.level_point);
        mPropView = (UserPropView) findViewById(R.id.props_view);
        mCurrentUserCountView = findViewById(R.id.current_user_count_view);
        mPraiseCount = (TextView) findViewById(R.id.praise_count);
        mMayorCount = (TextView) findViewById(R.id.mayor_count);
        mFriendCount = (TextView) findViewById(R.id.friend_count);
        mBagCount = (TextView) findViewById(R.id.bag_count);
        mUnpayCount = (TextView) findViewById(R.id.unpay_count);
        mUnpayCountText = (TextView) findViewById(R.id.unpay_count_text);
        mPlaceCollectionCount = (TextView) findViewById(R.id.pc_count);
        mRank = (TextView) findViewById(R.id.rank);
        mRankText = (TextView) findViewById(R.id.rank_text);
        mTagView = (UserTagView) findViewById(R.id.tags_view);
        mNewFriendView = findViewById(R.id.new_friend_tip);
        mNewPraiseView = findViewById(R.id.new_praise_tip);

        mFollowAction.setOnClickListener(this);
        mBackground.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        for (int resId : mHandleEventIds) {
            findViewById(resId).setOnClickListener(this);
        }

        TextTools.setPointNumberTypeface(mPraiseCount, mMayorCount, mFriendCount, mBagCount,
                mUnpayCount, mPlaceCollectionCount, mRank);

        // A black shadow of radius 3 with no offset keeps the name and signature readable over any
        // background image.
        mNickname.setShadowLayer(3, 0, 0, 0xFF000000);
        mDesc.setShadowLayer(3, 0, 0, 0xFF000000);
        mLevelPointView.setInSliedMenu(false);

        // 设置带遮罩的默认头像
        Bitmap loadingAvatar = ImageUtil.createMaskBitmap((Activity) getContext(),
                BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar),
                R.drawable.user_info_avatar_mask);
        // This placeholder stays until updateAvatar loads a real image; a null avatar URI leaves
        // it in place.
        mAvatar.setImageBitmap(loadingAvatar);
    }

    /**
     * Redraws everything above the counters from mUser in a fixed order, so setData must have run
     * first.
     */
    public void refreshHeader() {
        // 1.头像
        updateAvatar(mUser.avatarMiddleUri);
        // 2.个人背景
        updateBackground(mUser.backgroundUri);
        // 3.备注用户昵称
        updateUserNickname(mUser.getNicknameOrRemark(getContext()));
        // 4.性别Icon
        updateGender(mUser.gender);
        // 5.签名档
        updateDesc(mUser.description);
        // 6.关注状态
        updateFollowship();
        // 7.等级、经验
        Log.i("refreshHeader", " point" + mUser.point);
        // The header data also refreshes the stored point value for the logged-in user. This runs
        // only when the shown user is the current one.
        if (isCurrentUser) {
            UserPreference.getInstance(getContext()).updatePoint(mUser.point);
        }
        // Points are shown only when the external flag is set; level and title are filled either
        // way.
        mLevelPointView.setValue(mUser, isCurrentUserSetting);
        // 8.装备信息
        if (mUser.equipments != null && mUser.equipments.size() > 0) {
            mPropView.setVisibility(View.VISIBLE);
            mPropView.setCapacity(mUser.maxEquipmentCount);
            mPropView.setProps(mUser.equipments);
        } else if (isCurrentUserSetting) {
            mPropView.setEmpty();
        } else {
            mPropView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the loading state first, which also ends the spinner started by actionFollow, then
     * hides the button for the current user. Codes 0 to 3 each pick a label image; any other code
     * keeps the image that was already set.
     */
    private void updateFollowship() {
        show(mFollowAction);
        hide(mFollowLoading);
        mFollowAction.setVisibility(isCurrentUser ? View.GONE : View.VISIBLE);
        switch (mUser.followship) {
            case 0:
                mFollowAction.setImageResource(R.drawable.text_follow);
                break;

            case 1:
                mFollowAction.setImageResource(R.drawable.text_followed);
                break;

            case 2:
                mFollowAction.setImageResource(R.drawable.text_both_followed);
                break;

            case 3:
                mFollowAction.setImageResource(R.drawable.text_be_followed);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the counter row from mUser; every number gets a trailing space.
     */
    private void refreshCount() {
        // 0.praise
        mPraiseCount.setText(mUser.praiseCount + " ");
        // 1.mayor
        mMayorCount.setText(mUser.mayorCount + " ");
        // 2.friend
        int count = mUser.fanCount + mUser.followingCount;
        if (count > 10000) {
            mFriendCount.setText(count / 10000 + "W ");
        } else {
            mFriendCount.setText(count + " ");
        }
        // 3.bag
        mBagCount.setText(mUser.bagCapacity + " ");
        // 4.unpay order
        if (mUser.unpayOrderCount == 0) {
            hide(mUnpayCount);
            mUnpayCountText.setText(R.string.user_action_unpay_zero);
        } else {
            show(mUnpayCount);
            mUnpayCount.setText(mUser.unpayOrderCount + " ");
            mUnpayCountText.setText(R.string.user_action_unpay);
        }
        // 5.place collection
        mPlaceCollectionCount.setText(mUser.placeCollectionCount + " ");
        // 6.rank
        if (mUser.rank < 0) {
            mRank.setText("+\u221E ");
            mRankText.setVisibility(View.GONE);
        } else {
            mRank.setText(mUser.rank + " ");
            mRankText.setVisibility(View.VISIBLE);
        }

        // On other users' profiles the praise entry gets a different background with its padding
        // cleared.
        if (!isCurrentUser) {
            View praiseView = findViewById(R.id.view_praise);
            praiseView.setBackgroundResource(R.drawable.user_bg_action_11_d);
            praiseView.setPadding(0, 0, 0, 0);
        }
        // The whole owner-only counter block depends on the external flag, not on isCurrentUser.
        mCurrentUserCountView.setVisibility(isCurrentUserSetting ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads this user's stored notifications under two fixed keys; each tip shows only on the own
     * profile and only when a stored notification reports something new. Before setData it does
     * nothing.
     */
    public void refreshNewCountMsgTip() {
        if (mUser != null) {
            Notification no = NotificationPreference.getInstance(getActivity()).getNotification(
                    mUser.id, "notify_key_new_fans");
            toggle(isCurrentUser && (no != null) && no.hasNew(), mNewFriendView);

            no = NotificationPreference.getInstance(getActivity()).getNotification(mUser.id,
                    "notify_key_new_praise");
            toggle(isCurrentUser && (no != null) && no.hasNew(), mNewPraiseView);
        }
    }

    public void refreshTag(ArrayList<UserTag> list) {
        // Tags are rendered in owner mode only when the external flag is set.
        mTagView.setTags(list, isCurrentUserSetting);
    }

    /**
     * Public so UserInfoAct can update the name after a remark result without a full refresh.
     */
    public void updateUserNickname(String nicknameOrRemark) {
        if (mNickname != null) {
            mNickname.setText(nicknameOrRemark);
        }
    }

    /**
     * Shows the follow button and hides the spinner without checking isCurrentUser, unlike
     * updateFollowship.
     */
    public void showFollowView() {
        mFollowAction.setVisibility(View.VISIBLE);
        mFollowLoading.setVisibility(View.GONE);
    }

    /**
     * Falls back to a default label for empty text. For the owner it adds an edit icon and
     * registers the click here, so the desc case in onClick only fires on the owner view.
     */
    public void updateDesc(String desc) {
        if (mDesc != null) {
            if (StringUtil.isEmpty(desc)) {
                mDesc.setText(R.string.user_label_default_desc);
            } else {
                mDesc.setText(desc);
            }
            if (isCurrentUserSetting) {
                mDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_icon_edit, 0, 0, 0);
                mDesc.setOnClickListener(this);
            }
        }
    }

    public void updateGender(int gender) {
        mGender.setImageResource(User.getGenderIconRes(gender));
    }

    /**
     * A null URI leaves the current image, which is the masked default until a load succeeds.
     */
    public void updateAvatar(String avatarUri) {
        if (avatarUri != null) {
            ImageLoader.getInstance().displayImage(avatarUri, mAvatar, mAvatarDisplayImageOptions);
        }
    }

    /**
     * Loads the remote background only when a URI exists and the system preference allows
     * backgrounds; otherwise it resets to the bundled header image, so turning the preference off
     * takes effect on the next call.
     */
    public void updateBackground(String backgroundUri) {
        if (backgroundUri != null
                && SystemInfoPreference.getInstance(getContext()).isBackgroundVisible()) {
            ImageLoader.getInstance().displayImage(backgroundUri, mBackground);
        } else {
            mBackground.setImageResource(R.drawable.user_bg_header);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click vibrates first, then dispatches by view id; the cast requires an Activity
        // context.
        Activity activity = (Activity) getContext();
        AndroidUtil.vibrator(activity);

        switch (v.getId()) {
        // 签名档
            case R.id.desc:
                DescriptionAct.onAction(activity, mUser.description);
                break;

            // 头像
            case R.id.avatar:
                UserAvatarAct.onAction(activity, mUser);
                break;

            // 地主
            case R.id.view_mayor:
                PlaceListWithMayorByUserAct.onAction(activity, mUser);
                break;

            // 背景
            case R.id.background:
                showActionDialog();
                break;

            // 信息
            case R.id.msg:
                ConversationAct.onAction(activity, mUser);
                break;

            // 私信
            case R.id.pm:
                ConversationAct.onAction(activity, mUser);
                break;

            // 关注
            case R.id.action_follow:
                // Following needs a login; actionFollow runs only when checkLogin returns true.
                if (UserPreference.getInstance(getContext()).checkLogin((Activity) getContext())) {
                    actionFollow();
                }
                break;

            // 叫好数
            case R.id.view_praise:
                // Other users' praise taps are ignored even if the entry was made clickable
                // elsewhere.
                if (isCurrentUser) {
                    PraiseListAct.onAction(activity, mUser.praiseCount);
                }
                break;

            // 朋友数
            case R.id.view_friend:
                UserFriendAct.onAction(activity, mUser);
                break;

            // 背包
            case R.id.view_bag:
                BagGridAct.onAction(activity);
                break;

            // 待支付订单数
            case R.id.view_unpay_order:
                OrderTabAct.onAction(activity);
                break;

            // 地点收藏
            case R.id.view_place_collection:
                PlaceCollectionListByUserAct.onAction(activity, mUser);
                break;

            // 排名
            case R.id.view_rank:
                UserRankTabAct.onAction(activity, mUser);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the flag read by later refreshes and hands the same value to the props view.
     */
    public void setCurrentUserFlag(boolean isCurrentUser) {
        this.isCurrentUserSetting = isCurrentUser;
        // The prop view gets the same flag that is passed in.
        mPropView.setCurrentUserFlag(isCurrentUser);
    }

    private void actionFollow() {
        // The old fetcher's listener is cleared before stopping it, so a late reply cannot redraw
        // the button over the new request.
        if (mFollowDataFetcher != null) {
            mFollowDataFetcher.setOnDataFetcherListener(null);
            mFollowDataFetcher.stop();
            mFollowDataFetcher = null;
        }
        // The current followship picks the call: an already-followed user gets cancelFollow,
        // anyone else gets createFollow.
        if (mUser.isFollowed()) {
            mFollowDataFetcher = getApiManager().cancelFollow(mUser.id);
        } else {
            mFollowDataFetcher = getApiManager().createFollow(mUser.id);
        }
        mFollowDataFetcher.setOnDataFetcherListener(new OnDataFetcherListener<Result>() {
            @Override
            public void onDataFetch(Result result) {
                // On success the model's followship is updated first, then updateFollowship
                // redraws the label and ends the spinner.
                mUser.updateFollowship();
                updateFollowship();
            }

            @Override
            public void onDataError(Exception e) {
                // On failure mUser is unchanged, so this only restores the button with the old
                // label before showing the error.
                updateFollowship();
                ToastTools.fail(getActivity(), e);
            }
        });
        mFollowDataFetcher.fetch();

        // The button becomes INVISIBLE rather than GONE, so it keeps its space while the spinner
        // shows.
        show(mFollowLoading);
        mFollowAction.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the owner gets the dialog; item 0 is the avatar-change entry and item 1 the background
     * entry, and each starts ImageSelectAct with its own pair of arguments.
     */
    public void showActionDialog() {
        if (isCurrentUser) {
            Activity activity = (Activity) getContext();
            final Resources res = activity.getResources();
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            ImageSelectAct.onAction(getActivity(), 25, 2);
                            break;

                        case 1:
                            ImageSelectAct.onAction(getActivity(), 32, 3);
                            break;

                        default:
                            break;
                    }
                }
            };
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dialog_user_action)
                    .setItems(
                            new String[] {
                                    res.getString(R.string.dialog_user_action_avatar_modify),
                                    res.getString(R.string.dialog_user_action_background) },
                            listener)
                    .create();
            dialog.show();
        }
    }
}

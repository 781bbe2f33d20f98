/*
 * A list-item view that inflates one fixed layout and, for each Feed it is given, shows only the
 * parts that feed's type uses. setFeed stores the feed, resetView hides every optional part and
 * restores defaults, and setupFeed dispatches on mFeed.type to one handler before filling the
 * time, bottom buttons, mentions and rating that all types share. The view can be reused for
 * different feeds, so every handler depends on resetView having run first. Click listeners read
 * the tags that handlers put on child views and open other screens. The bottom buttons change the
 * feed's appraise state locally and then send a request through one fetcher field shared by the
 * whole view.
 */
package cn.teltenor.in.android.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.PointTicket;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.common.UserPostItemBottomButton;
import cn.teltenor.in.android.ui.dialog.ItemsDialog;
import cn.teltenor.in.android.ui.dialog.ItemsDialogInterface;
import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.image.ImageViewAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionDetailAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.product.ProductInfoAct;
import cn.teltenor.in.android.ui.prop.PropInfoDialog;
import cn.teltenor.in.android.ui.reply.ActionReplyAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserShareSelectHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FeedView extends RelativeLayout {
    /**
     * Resource ids of the eight mention avatar slots. The array's length fixes the size of
     * mViewMentionUserAvatars and caps how many mentioned users can be shown.
     */
    private static int[] mMentionUserViewIds = {
	    R.id.mention_avatar_1, R.id.mention_avatar_2, R.id.mention_avatar_3,
	    R.id.mention_avatar_4, R.id.mention_avatar_5, R.id.mention_avatar_6,
	    R.id.mention_avatar_7, R.id.mention_avatar_8 };

    public View mViewContentContainer;
    public View mViewItemContainer;
    public View mViewTopItemBg;
    public View mViewPostTitleContainer;
    public View mViewMentionUserContainer;
    public View mViewQuoteContainer;
    public TextView mViewPostTitle;
    public View mViewActionUserContainer;
    public View mViewSampleInfoContainer;
    public AvatarView mViewAvatar;
    /**
     * Filled in setupViews in the same order as mMentionUserViewIds, so slot i always matches id
     * i.
     */
    public AvatarView[] mViewMentionUserAvatars = new AvatarView[mMentionUserViewIds.length];

    public View mViewScoreContainer;
    public TextView mViewPlacename;
    public TextView mViewTime;
    public RatingBar mViewRating;
    public TextView mViewSayContent;
    public TextView mViewSimpleContent;
    public View mViewPhotoContainer;
    public ImageView mViewPhoto;
    public ImageView mViewBestImage;
    public View mViewPropContainer;
    public ImageView mViewPropImage;

    public AvatarView mViewQuoteAvatar;
    public TextView mViewQuoteNickname;
    public TextView mViewQuotePlacename;
    public TextView mViewQuotePcc;
    public RatingBar mViewQuoteRating;
    public TextView mViewQuoteDeleteText;
    public TextView mViewQuoteSayContent;
    public ImageView mViewQuotePhoto;
    public ImageView mViewQuoteBestImage;
    public ImageView mViewQuoteProductPhoto;
    public TextView mViewQuoteProductContent;
    public TextView mViewQuoteProductPoints;
    public View mViewQuotePlaceInfoContainer;
    public View mViewQuoteScoreContainer;
    public View mViewQuoteProductContainer;

    public View mViewQuotePlaceCollectionContainer;
    public TextView mViewQuotePlaceCollectionName;
    public TextView mViewQuotePlaceCollectionSummary;
    public ImageView mViewQuotePlaceCollectionPhoto;

    /**
     * Each option set is built in init with its own placeholder drawable: one for photos and
     * products, one for props, and one for place collections.
     */
    private DisplayImageOptions mImageDisplayImageOptions;
    private DisplayImageOptions mPropDisplayImageOptions;
    private DisplayImageOptions mPlaceCollectionDisplayImageOptions;

    public View mViewQuoteUserinfoContainer;
    public View mViewQuoteCountContainer;
    public TextView mViewQuotePraiseCount;
    public TextView mViewQuoteStampCount;
    public TextView mViewQuoteShareCount;
    public TextView mViewQuoteReplyCount;

    public View mViewBottomContainer;
    public View mViewBottomButtonContainer;
    public ImageView mViewBottomImage;

    public UserPostItemBottomButton mButtonLike;
    public UserPostItemBottomButton mButtonFuck;
    public UserPostItemBottomButton mButtonShare;
    public UserPostItemBottomButton mButtonComment;
    public ImageView mButtonActionMore;

    public View mViewButtonSp1;
    public View mViewButtonSp2;
    public View mViewButtonSp3;

    /**
     * Holds the praise or stamp request still in flight. Every BottomButtonOnClickListener of this
     * view shares it, so a new click can stop the previous request. It is reset to null when a
     * response or an error arrives.
     */
    private HttpDataFetcher<Result> mAppraiseDataFetcher = null;

    private Feed mFeed;

    /**
     * Copy of mFeed.isAppraise taken at the start of every bottom button click. onPraise and
     * onStamp overwrite isAppraise, and this copy tells them whether the opposite counter must be
     * undone.
     */
    public int mLogAppraise;

    /**
     * Optional callback, told about every bottom button press before the button's own action runs.
     */
    private OnBottomButtonClickListener mOnButtonButtonClickListener;

    public FeedView(Context context) {
	super(context);
	init(context);
    }

    public FeedView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public FeedView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    /**
     * Builds the image options before inflating, then looks up the children. setupViews must run
     * after inflate because findViewById only searches views already attached.
     */
    private void init(Context context) {
	mPropDisplayImageOptions = ImageDisplayOptionsCreator
		.createSimpleDisplayOptions(R.drawable.default_prop);

	mPlaceCollectionDisplayImageOptions = ImageDisplayOptionsCreator
		.createSimpleDisplayOptions(R.drawable.default_place_collection);

	mImageDisplayImageOptions = ImageDisplayOptionsCreator
		.createSimpleDisplayOptions(R.drawable.default_img_m);

	// Inflating with this view as the root attaches the layout's children directly, so setupViews
	// can find them by id.
	inflate(getContext(), R.layout.feed_list_item, this);
	setupViews();
    }

    /**
     * The order matters. resetView clears what the previous feed turned on, then setupFeed shows
     * the parts for the new feed. Without the reset, views from an earlier feed would stay visible
     * on a reused view.
     */
    public void setFeed(Feed feed) {
	mFeed = feed;
	resetView();
	setupFeed();
    }

    public void setOnBottomButtonClickListener(
	    OnBottomButtonClickListener onBottomButtonClickListener) {
	mOnButtonButtonClickListener = onBottomButtonClickListener;
    }

    /**
     * Needs a non-null mFeed. A type with no case here gets only the shared steps below, and
     * everything resetView hid stays hidden, including the bottom button container.
     */
    public void setupFeed() {
	switch (mFeed.type) {
	case 2:
	case 3:
	case 4:
	    handleTipOrPhotoOrYY();
	    break;
	case 5:
	case 7:
	    handleQuote();
	    break;
	case 9:
	    handleFollow();
	    break;
	case 10:
	case 11:
	case 12:
	case 13:
	    handleProp();
	    break;
	case 14:
	    handlePointTicket();
	    break;

	default:
	    break;

	}

	// A tap on the item goes through mOnViewClickListener. For type 9 that opens a user or a list
	// of friends; for other types it opens the feed's detail screen.
	mViewItemContainer.setOnClickListener(mOnViewClickListener);

	mViewTime.setText(DateUtil.formatTimestamp(mFeed.createdDate));

	// Runs for every type, even type 9, whose handler hides the bottom container.
	setupButtonButton();
	setupMentionUser();
	setupLevel();
    }

    /**
     * Looks up every child once after inflation and keeps the references in fields, so each later
     * bind only changes visibility and content. It also attaches the listeners and the movement
     * method that never change between feeds.
     */
    private void setupViews() {
	mViewItemContainer = findViewById(R.id.item_container);

	// 顶部背景
	mViewTopItemBg = findViewById(R.id.item_top_bg);

	// 用户头像区域
	mViewAvatar = (AvatarView) findViewById(R.id.avatar_view);
	// 图片
	mViewPhoto = (ImageView) findViewById(R.id.photo);
	// (被引用信息的)图片
	mViewQuotePhoto = (ImageView) findViewById(R.id.quote_photo);

	// 简略文(比如关注信息)
	mViewSimpleContent = (TextView) findViewById(R.id.simple_content);

	// 标题
	mViewPostTitle = (TextView) findViewById(R.id.post_title);

	// 地点名
	mViewPlacename = (TextView) findViewById(R.id.placename);

	// 时间
	mViewTime = (TextView) findViewById(R.id.time);

	// 道具区域
	mViewPropContainer = findViewById(R.id.prop_container);

	// 评级图片位置
	mViewRating = (RatingBar) findViewById(R.id.rate);

	// 说点什么
	mViewSayContent = (TextView) findViewById(R.id.say_content);
	// 道具的图片
	mViewPropImage = (ImageView) findViewById(R.id.prop_image);

	// 精华标识
	mViewBestImage = (ImageView) findViewById(R.id.best_image);

	// 内容区域
	mViewContentContainer = findViewById(R.id.content_container);

	// 引用区域
	mViewQuoteContainer = findViewById(R.id.quote_container);

	// 底部区域
	mViewBottomContainer = findViewById(R.id.bottom_container);

	mViewPostTitleContainer = findViewById(R.id.post_title_container);
	mViewScoreContainer = findViewById(R.id.score_container);

	// 简要信息和头像区域(比如关注信息)
	mViewSampleInfoContainer = findViewById(R.id.simple_info_container);

	mViewBottomButtonContainer = findViewById(R.id.bottom_button_container);

	mViewButtonSp1 = findViewById(R.id.btn_sp_1);
	mViewButtonSp2 = findViewById(R.id.btn_sp_2);
	mViewButtonSp3 = findViewById(R.id.btn_sp_3);

	// 提到某些人的时候才显示（这里会提供相关人的头像信息）
	mViewMentionUserContainer = findViewById(R.id.mention_user_container);

	// 引用的部分的头像
	mViewQuoteAvatar = (AvatarView) findViewById(R.id.quote_avatar_view);
	// 引用的评级
	mViewQuoteRating = (RatingBar) findViewById(R.id.quote_rate);

	// 引用的昵称
	mViewQuoteNickname = (TextView) findViewById(R.id.quote_nickname);
	// 引用已删除提示
	mViewQuoteDeleteText = (TextView) findViewById(R.id.quote_delete_text);
	// (被引用信息的)pcc的位置
	mViewQuotePcc = (TextView) findViewById(R.id.quote_pcc);
	mViewQuoteSayContent = (TextView) findViewById(R.id.quote_say_content);
	mViewQuoteBestImage = (ImageView) findViewById(R.id.quote_best_image);
	// 引用的商品图片
	mViewQuoteProductPhoto = (ImageView) findViewById(R.id.quote_product_photo);
	// 引用的地点名
	mViewQuotePlacename = (TextView) findViewById(R.id.quote_placename);
	// 引用的商品名
	mViewQuoteProductContent = (TextView) findViewById(R.id.quote_product_content);
	// 引用的商品积分
	mViewQuoteProductPoints = (TextView) findViewById(R.id.quote_product_points);

	// 引用的用户信息区域
	mViewQuoteUserinfoContainer = findViewById(R.id.quote_userinfo_container);
	// 引用的评分区域
	mViewQuoteScoreContainer = findViewById(R.id.quote_score_container);
	mViewQuoteProductContainer = findViewById(R.id.quote_product_container);
	mViewQuotePlaceInfoContainer = findViewById(R.id.quote_place_info_container);

	// 引用的收藏
	// 收藏名
	mViewQuotePlaceCollectionName = (TextView) findViewById(R.id.quote_place_collection_name);
	// 收藏区域
	mViewQuotePlaceCollectionContainer = findViewById(R.id.quote_place_collection_container);
	// 收藏的图片
	mViewQuotePlaceCollectionPhoto = (ImageView) findViewById(R.id.quote_place_collection_photo);
	// 收藏的简介
	mViewQuotePlaceCollectionSummary = (TextView) findViewById(R.id.quote_place_collection_summary);

	// 引用的计数区域
	mViewQuoteCountContainer = findViewById(R.id.quote_count_container);
	// 赞多少
	mViewQuotePraiseCount = (TextView) findViewById(R.id.quote_praise_count);
	// 拍砖数量
	mViewQuoteStampCount = (TextView) findViewById(R.id.quote_stamp_count);
	// 转发数量
	mViewQuoteShareCount = (TextView) findViewById(R.id.quote_share_count);
	// 回复数量
	mViewQuoteReplyCount = (TextView) findViewById(R.id.quote_reply_count);

	// 图片区域
	mViewPhotoContainer = findViewById(R.id.photo_container);
	mViewBottomImage = (ImageView) findViewById(R.id.bottom_image);
	mButtonLike = (UserPostItemBottomButton) findViewById(R.id.btn_like);
	mButtonFuck = (UserPostItemBottomButton) findViewById(R.id.btn_fuck);
	mButtonShare = (UserPostItemBottomButton) findViewById(R.id.btn_share);
	mButtonComment = (UserPostItemBottomButton) findViewById(R.id.btn_comment);

	// Each slot gets the mention icon and the shared avatar listener. That listener reads the User
	// from the tag that setupMentionUser sets.
	for (int i = 0; i < mMentionUserViewIds.length; i++) {
	    mViewMentionUserAvatars[i] = (AvatarView) findViewById(mMentionUserViewIds[i]);
	    mViewMentionUserAvatars[i].setIcon(R.drawable.user_icon_mention);
	    mViewMentionUserAvatars[i]
		    .setOnClickListener(mOnAvatarViewClickListener);
	}

	mButtonActionMore = (ImageView) findViewById(R.id.btn_action_more);

	// Both say-content views use the custom movement method. A tap on a link follows the link; a
	// tap on plain text acts as a click on the whole item, or on the quote when it is the quoted
	// text.
	mViewSayContent.setMovementMethod(mSayContentLinkMovementMethod);
	mViewQuoteSayContent
		.setMovementMethod(mSayContentLinkMovementMethod);
    }

    /**
     * Returns a reused view to a neutral state. It hides every optional part and re-shows the
     * buttons and separators that handlers may hide. It also undoes per-feed changes to the title,
     * the delete label, the say-content margin and the quote click listener. hide skips null
     * entries in the array.
     */
    private void resetView() {
	View[] views = { mButtonActionMore, mViewPostTitle, mViewPlacename,
		mViewPhotoContainer, mViewPhoto, mViewSayContent,
		mViewSimpleContent, mViewBestImage, mViewPostTitleContainer,
		mViewSampleInfoContainer, mViewContentContainer,
		mViewBottomButtonContainer, mViewMentionUserContainer,
		mViewScoreContainer, mViewActionUserContainer,
		mViewPropContainer, mViewPropImage, mViewQuotePlacename,
		mViewQuoteDeleteText, mViewQuoteSayContent, mViewQuotePhoto,
		mViewQuoteBestImage, mViewQuoteContainer,
		mViewQuotePlaceInfoContainer, mViewQuoteUserinfoContainer,
		mViewQuoteScoreContainer, mViewQuoteProductContainer,
		mViewQuotePlaceCollectionContainer,
		mViewQuoteCountContainer, mViewQuotePraiseCount,
		mViewQuoteStampCount, mViewQuoteShareCount,
		mViewQuoteReplyCount };

	hide(views);
	hide(mViewMentionUserAvatars);

	show(mButtonLike, mButtonFuck, mButtonShare, mButtonComment);
	show(mViewButtonSp1, mViewButtonSp2, mViewButtonSp3);
	show(mViewTopItemBg, mViewBottomContainer);

	mViewPostTitle.setText("");
	mViewPostTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	mViewPostTitle.setMovementMethod(null);
	// Restores the default label, because handleQuotePlaceCollection replaces it with a
	// collection-specific string.
	mViewQuoteDeleteText.setText(R.string.feed_label_is_deleted);
	MarginLayoutParams lp = (MarginLayoutParams) mViewSayContent
		.getLayoutParams();
	// Back to 10dp, because handleQuote lowers this margin to 6dp.
	lp.bottomMargin = AndroidUtil.dp2px(getContext(), 10);
	mViewSayContent.setLayoutParams(lp);
	// Quote handlers attach feed, product or collection listeners here. Clearing it stops a stale
	// target from opening on a feed that has no quote.
	mViewQuoteContainer.setOnClickListener(null);
    }

    /**
     * Colours and icons follow isAppraise. A value of 1 turns the like number green with the liked
     * icon, -1 turns the other number brown with its pressed icon, and any other value leaves both
     * gray. For example, isAppraise -1 gives a gray like number and a brown one on mButtonFuck.
     */
    private void setupButtonButton() {
	int likeNumberColor = mFeed.isAppraise == 1 ? R.color.text_green
		: R.color.text_gray;
	int fuckNumberColor = mFeed.isAppraise == -1 ? R.color.text_brown
		: R.color.text_gray;

	mButtonLike.setNumberColor(getContext().getResources().getColor(
		likeNumberColor));
	mButtonFuck.setNumberColor(getContext().getResources().getColor(
		fuckNumberColor));

	mButtonLike.setNumber(mFeed.praiseCount);
	mButtonFuck.setNumber(mFeed.stampCount);
	mButtonShare.setNumber(mFeed.shareCount);
	mButtonComment.setNumber(mFeed.replyCount);

	mButtonLike.setIcon(mFeed.isAppraise == 1 ? R.drawable.post_item_icon_liked
		: R.drawable.post_item_icon_like);
	mButtonFuck.setIcon(mFeed.isAppraise == -1 ? R.drawable.post_item_icon_fucked
		: R.drawable.post_item_icon_fuck);

	// A new listener is made for each button on every bind. All of them share mAppraiseDataFetcher
	// and mLogAppraise in the outer view, so the view tracks only one appraise request at a time.
	mButtonLike.setOnClickListener(new BottomButtonOnClickListener());
	mButtonFuck.setOnClickListener(new BottomButtonOnClickListener());
	mButtonShare.setOnClickListener(new BottomButtonOnClickListener());
	mButtonComment.setOnClickListener(new BottomButtonOnClickListener());
    }

    /**
     * The tag holds the User so mOnAvatarViewClickListener can open that user's info by id.
     */
    private void setupUserAvatar() {
	mViewAvatar.setUser(mFeed.user);
	mViewAvatar.setTag(mFeed.user);
	mViewAvatar.setOnClickListener(mOnAvatarViewClickListener);
    }

    /**
     * 显示被提到的用户的头像
     */
    private void setupMentionUser() {
	// Fills at most as many slots as there are ids. With 10 mentions, only the first 8 are shown.
	// With 3 mentions, slots 0 to 2 are shown and the rest stay hidden by the hide call below.
	if (mFeed.mentions != null && mFeed.mentions.size() > 0) {
	    show(mViewMentionUserContainer);
	    hide(mViewMentionUserAvatars);
	    for (int i = 0; i < mFeed.mentions.size()
		    && i < mViewMentionUserAvatars.length; i++) {
		User user = mFeed.mentions.get(i);
		mViewMentionUserAvatars[i].setTag(user);
		mViewMentionUserAvatars[i].setUser(user);
		mViewMentionUserAvatars[i].setVisibility(View.VISIBLE);
	    }
	}
    }

    private void setupLevel() {
	if (mFeed.level > 0) {
	    show(mViewScoreContainer);
	    // The rating shows half of level. For example, level 8 gives a rating of 4.
	    mViewRating.setRating(mFeed.level / 2);
	}
    }

    /**
     * Needs mFeed.related.feed to be non-null. The score row appears when either pcc or level is
     * positive. The pcc text is cleared when only level is set, and the rating is level halved, so
     * 0 stars when only pcc is set.
     */
    private void setupQuoteLevelOrPcc() {
	if (mFeed.related.feed.pcc > 0 || mFeed.related.feed.level > 0) {
	    show(mViewQuoteScoreContainer);
	    if (mFeed.related.feed.pcc > 0) {
		mViewQuotePcc.setText(StringUtil.format(getContext(),
			R.string.poi_label_pcc, mFeed.related.feed.pcc));
	    } else {
		mViewQuotePcc.setText("");
	    }
	    mViewQuoteRating.setRating(mFeed.related.feed.level / 2);
	}
    }

    /**
     * Each count label is shown only when its count is positive, and the row only when the sum is
     * positive. For example, counts 3, 0, 1, 0 show the row with the praise and share labels,
     * while the stamp and reply labels are gone.
     */
    private void setupQuoteCounter(int praiseCount, int stampCount,
	    int shareCount, int replyCount) {
	mViewQuotePraiseCount
		.setText(getContext().getString(
			R.string.feed_label_praise_number, praiseCount));
	mViewQuoteStampCount.setText(getContext().getString(
		R.string.feed_label_stamp_number, stampCount));
	mViewQuoteShareCount.setText(getContext().getString(
		R.string.feed_label_share_number, shareCount));
	mViewQuoteReplyCount.setText(getContext().getString(
		R.string.feed_label_reply_number, replyCount));

	final int sumCount = praiseCount + stampCount + shareCount + replyCount;

	mViewQuoteCountContainer.setVisibility(sumCount > 0 ?
		View.VISIBLE : View.GONE);
	mViewQuotePraiseCount.setVisibility(
		praiseCount > 0 ? View.VISIBLE : View.GONE);
	mViewQuoteStampCount.setVisibility(
		stampCount > 0 ? View.VISIBLE : View.GONE);
	mViewQuoteShareCount.setVisibility(
		shareCount > 0 ? View.VISIBLE : View.GONE);
	mViewQuoteReplyCount.setVisibility(
		replyCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles feed types 2, 3 and 4. The switch only picks the icon drawn to the right of the
     * title. Author avatar, essence mark, place name, photo and text are each shown only when the
     * feed has them.
     */
    private void handleTipOrPhotoOrYY() {
	show(mViewPostTitleContainer, mViewContentContainer,
		mViewBottomButtonContainer);
	show(mViewPostTitle);

	switch (mFeed.type) {
	case 2:
	    mViewPostTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.post_type_icon_tip, 0);
	    break;
	case 3:
	    mViewPostTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.post_type_icon_photo, 0);
	    break;
	case 4:
	    mViewPostTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.post_type_icon_yy, 0);
	    break;
	default:
	    break;
	}

	setupUserAvatar();
	mViewPostTitle.setText(TextTools.addColorSpans(getContext(), mFeed.user
		.getNicknameOrRemark(getContext()), R.color.text_dkgray,
		R.string.feed_title_nickname));

	if (mFeed.isEssence) {
	    show(mViewBestImage);
	}

	// The tag is the place id; mOnViewClickListener casts it to Integer to open PlaceInfoAct.
	if (mFeed.place != null && mFeed.place.placename != null) {
	    show(mViewPlacename);
	    mViewPlacename.setText(mFeed.place.placename);
	    mViewPlacename.setTag(mFeed.place.id);
	    mViewPlacename.setOnClickListener(mOnViewClickListener);
	}

	// Both URIs must be present. The thumbnail is loaded here, and a click hands both URIs to
	// ImageViewAct through the Feed stored in the tag.
	if (mFeed.photoUri != null && mFeed.photoThumbUri != null) {
	    show(mViewPhotoContainer, mViewPhoto);
	    ImageLoader.getInstance().displayImage(mFeed.photoThumbUri,
		    mViewPhoto, mImageDisplayImageOptions,
		    new CustomImageLoadingListener());
	    mViewPhoto.setTag(mFeed);
	    mViewPhoto.setOnClickListener(mOnViewClickListener);
	}

	// A null or empty content keeps the say view hidden, as resetView left it.
	if (mFeed.content != null && !mFeed.content.equals("")) {
	    show(mViewSayContent);
	    mViewSayContent.setText(TextTools.highlightTopicText(getContext(),
		    mFeed.content));
	}

	mViewBottomImage.setBackgroundResource(getBottomButtonBg());
    }

    /**
     * Reached from handleQuoteContent when related.type is 23. When the product is null, only the
     * title and the delete label are added to what handleQuote already showed. Otherwise the
     * product row is filled, only the comment button is left among the bottom buttons, and the
     * quote opens ProductInfoAct.
     */
    private void handleQuoteProduct() {
	show(mViewPostTitle);
	CharSequence title = TextTools.addColorSpans(getContext(), mFeed.user
		.getNicknameOrRemark(getContext()), R.color.text_dkgray,
		R.string.feed_title_buy);
	mViewPostTitle.setText(title);

	if (mFeed.related.product == null) {
	    // 已删除
	    show(mViewQuoteDeleteText);
	} else {
	    show(mViewPostTitleContainer, mViewContentContainer,
		    mViewBottomButtonContainer, mViewQuoteContainer,
		    mViewQuoteProductContainer);
	    show(mViewQuoteProductPhoto, mViewQuoteProductContent);
	    hide(mViewButtonSp1, mViewButtonSp2, mViewButtonSp3);
	    hide(mButtonLike, mButtonFuck, mButtonShare);

	    Product product = mFeed.related.product;

	    ImageLoader.getInstance().displayImage(product.getThumbUri(),
		    mViewQuoteProductPhoto, mImageDisplayImageOptions);
	    mViewQuoteProductContent.setText(product.name);
	    mViewQuoteProductPoints
		    .setText(Integer.toString(product.price) + " ");
	    TextTools.setPointNumberTypeface(mViewQuoteProductPoints);
	    mViewQuoteContainer.setTag(product);
	    mViewQuoteContainer.setOnClickListener(mOnQuoteProductContainerClickListener);
	    mViewBottomImage.setBackgroundResource(getBottomButtonBg());
	}
    }

    /**
     * Handles type 9 and needs mFeed.friends to be non-null. Friend names are joined with a
     * full-width comma, so friends A, B and C give "A，B，C", and an empty list gives an empty
     * string. The formatted string goes through Html.fromHtml, so markup in the resource is
     * rendered. The top background and bottom container are hidden, and getBottomBg is used
     * instead of the button background.
     */
    private void handleFollow() {
	show(mViewSampleInfoContainer, mViewSimpleContent, mViewAvatar);
	hide(mViewTopItemBg, mViewBottomContainer);

	setupUserAvatar();

	String names = "";
	int n = mFeed.friends.size();
	for (int i = 0; i < n; i++) {
	    names += mFeed.friends.get(i).getNicknameOrRemark(getContext());
	    if (i < (n - 1)) {
		names += "，";
	    }
	}

	String text = getContext().getString(R.string.feed_title_follow_friends,
		mFeed.user.getNicknameOrRemark(getContext()), names);
	mViewSimpleContent.setText(Html.fromHtml(text));
	mViewBottomImage.setBackgroundResource(getBottomBg());
    }

    /**
     * Handles types 10 to 13, and shows only the comment button. Each type builds its title from
     * the author's name and the prop name; type 10 also puts mFeed.relatedUser's name between
     * them. When the prop is null the title stays empty from resetView, but the avatar and
     * background are still set.
     */
    private void handleProp() {
	show(mViewPostTitleContainer, mViewContentContainer,
		mViewPropContainer, mViewPropImage, mViewBottomButtonContainer);
	show(mViewPostTitle);
	hide(mViewButtonSp1, mViewButtonSp2, mViewButtonSp3);
	hide(mButtonLike, mButtonFuck, mButtonShare);

	Prop prop = mFeed.related.prop;

	if (prop != null) {

	    CharSequence title = null;

	    switch (mFeed.type) {
	    case 10:
		title = TextTools.addColorSpans(getContext(),
			new String[] { mFeed.user
				.getNicknameOrRemark(getContext()),
				mFeed.relatedUser
					.getNicknameOrRemark(getContext()),
				prop.name }, new int[] { R.color.text_dkgray,
				R.color.text_dkgray, R.color.link_common },
			R.string.feed_title_user_receive_prop);
		break;
	    case 11:
		title = TextTools.addColorSpans(getContext(), new String[] {
			mFeed.user.getNicknameOrRemark(getContext()),
			prop.name }, new int[] { R.color.text_dkgray,
			R.color.link_common },
			R.string.feed_title_user_obtain_prop);
		break;
	    case 12:
		title = TextTools.addColorSpans(getContext(), new String[] {
			mFeed.user.getNicknameOrRemark(getContext()),
			prop.name }, new int[] { R.color.text_dkgray,
			R.color.link_common }, R.string.feed_title_user_buy_prop);
		break;
	    case 13:
		title = TextTools.addColorSpans(getContext(), new String[] {
			mFeed.user.getNicknameOrRemark(getContext()),
			prop.name }, new int[] { R.color.text_dkgray,
			R.color.link_common }, R.string.feed_title_user_use_prop);
		break;

	    default:
		break;
	    }

	    if (title != null) {
		mViewPostTitle.setText(title);
	    }

	    ImageLoader.getInstance().displayImage(prop.iconSmallUri,
		    mViewPropImage, mPropDisplayImageOptions);
	    // mOnViewClickListener casts this tag to Prop and opens PropInfoDialog for it.
	    mViewPropImage.setTag(prop);
	    mViewPropImage.setOnClickListener(mOnViewClickListener);
	}

	setupUserAvatar();
	mViewBottomImage.setBackgroundResource(getBottomButtonBg());
    }

    /**
     * Handles type 14 and needs both related.pointTicket and place to be non-null. The third array
     * pairs mFeed.place with the place-name segment and null with the other two segments.
     */
    private void handlePointTicket() {
	show(mViewContentContainer, mViewPostTitleContainer, mViewAvatar,
		mViewPostTitle, mViewBottomButtonContainer);
	hide(mViewButtonSp1, mViewButtonSp2, mViewButtonSp3);
	hide(mButtonLike, mButtonFuck, mButtonShare);

	setupUserAvatar();

	PointTicket ticket = mFeed.related.pointTicket;
	CharSequence text = TextTools.addColorSpans(getContext(), new String[] {
		mFeed.user.getNicknameOrRemark(getContext()),
		mFeed.place.placename, Integer.toString(ticket.points) },
		new int[] { R.color.text_dark, R.color.link_common,
			R.color.text_gold_point },
		R.string.feed_title_point_ticket,
		new Object[] { null, mFeed.place, null });
	mViewPostTitle.setText(text);
	// Set so taps on clickable spans in the title respond. resetView puts the movement method back
	// to null for the next feed.
	mViewPostTitle.setMovementMethod(LinkMovementMethod.getInstance());
	mViewBottomImage.setBackgroundResource(getBottomButtonBg());
    }

    /**
     * Handles types 5 and 7. It shows the quote frame and leaves only the comment button, and
     * lowers the say-content bottom margin to 6dp, which resetView restores to 10dp. The quoted
     * part itself is filled by handleQuoteContent according to related.type.
     */
    private void handleQuote() {
	show(mViewPostTitleContainer, mViewContentContainer,
		mViewQuoteContainer, mViewQuotePlaceInfoContainer,
		mViewBottomButtonContainer);
	show(mViewPostTitle);
	hide(mViewButtonSp1, mViewButtonSp2, mViewButtonSp3);
	hide(mButtonLike, mButtonFuck, mButtonShare);

	MarginLayoutParams lp = (MarginLayoutParams) mViewSayContent
		.getLayoutParams();
	lp.bottomMargin = AndroidUtil.dp2px(getContext(), 6);
	mViewSayContent.setLayoutParams(lp);

	setupUserAvatar();
	if (mFeed.content != null && !mFeed.content.equals("")) {
	    show(mViewSayContent);
	    mViewSayContent.setText(TextTools.highlightTopicText(getContext(),
		    mFeed.content));
	}

	handleQuoteContent();
	mViewBottomImage.setBackgroundResource(getBottomButtonBg());
    }

    /**
     * Dispatches on related.type. 19 renders a quoted feed, 20 a place collection and 23 a
     * product. Any other value leaves only what handleQuote already showed. For 19, the title and
     * avatar are set whenever the feed exists, but the detailed body is built only when the quoted
     * feed's type is 2, 3 or 4.
     */
    private void handleQuoteContent() {
	// Branches below set this listener again only when they have a target to open.
	mViewQuoteContainer.setOnClickListener(null);
	if (mFeed.related.type == 19) {
	    Feed feed = mFeed.related.feed;

	    show(mViewPostTitle);
	    CharSequence title = TextTools.addColorSpans(getContext(),
		    mFeed.user.getNicknameOrRemark(getContext()),
		    R.color.text_dkgray, R.string.feed_title_share);
	    mViewPostTitle.setText(title);

	    if (feed == null) {
		// 已删除
		show(mViewQuoteDeleteText);
	    } else {
		// The empty User is stored on the related feed itself, so later binds of the same Feed
		// find it already there.
		if (feed.user == null) {
		    feed.user = new User();
		}
		mViewQuoteAvatar.setUser(feed.user);
		mViewQuoteAvatar.setTag(feed.user);
		mViewQuoteAvatar
			.setOnClickListener(mOnAvatarViewClickListener);
		mViewQuoteNickname.setText(feed.user
			.getNicknameOrRemark(getContext()));

		switch (feed.type) {
		case 2:
		case 3:
		case 4:
		    handleQuoteTipOrPhotoOrYY();
		    break;
		default:
		    break;
		}
	    }
	} else if (mFeed.related.type == 20) {
	    handleQuotePlaceCollection();
	} else if (mFeed.related.type == 23) {
	    handleQuoteProduct();
	}

    }

    /**
     * Builds the body of a quoted feed. The quote container's tag is that feed, so tapping the
     * quote opens its detail screen. Place name, photo and text follow the same rules as the
     * top-level handler but use the quote views.
     */
    private void handleQuoteTipOrPhotoOrYY() {
	Feed feed = mFeed.related.feed;

	show(mViewQuotePlaceInfoContainer, mViewQuoteUserinfoContainer);
	show(mViewQuoteAvatar, mViewQuoteNickname);

	switch (feed.type) {
	case 2:
	    mViewQuoteNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.post_type_icon_tip, 0);
	    break;
	case 3:
	    mViewQuoteNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.post_type_icon_photo, 0);
	    break;
	case 4:
	    mViewQuoteNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    R.drawable.post_type_icon_yy, 0);
	    break;

	default:
	    break;
	}

	setupQuoteLevelOrPcc();

	mViewQuoteContainer.setTag(feed);
	mViewQuoteContainer.setOnClickListener(mOnViewClickListener);

	if (feed.isEssence) {
	    show(mViewQuoteBestImage);
	}

	if (feed.place != null && feed.place.placename != null) {
	    show(mViewQuotePlacename);
	    mViewQuotePlacename.setText(feed.place.placename);
	    mViewQuotePlacename.setTag(feed.place.id);
	    mViewQuotePlacename.setOnClickListener(mOnViewClickListener);
	}

	if (feed.photoUri != null && feed.photoThumbUri != null) {
	    show(mViewQuotePhoto);
	    ImageLoader.getInstance().displayImage(feed.photoThumbUri,
		    mViewQuotePhoto, mImageDisplayImageOptions,
		    new CustomImageLoadingListener());
	    mViewQuotePhoto.setTag(feed);
	    mViewQuotePhoto.setOnClickListener(mOnViewClickListener);
	}

	String content = feed.content;
	boolean hasContent = (content != null && !content.equals(""));

	if (hasContent) {
	    show(mViewQuoteSayContent);
	    // The tag matters because the custom movement method passes this widget to
	    // mOnViewClickListener on a plain tap, and the quote_say_content case casts the tag to
	    // Feed.
	    mViewQuoteSayContent.setTag(feed);
	    mViewQuoteSayContent.setText(TextTools.highlightTopicText(
		    getContext(), content));
	} else {
	    // 贴靠PHOTO,单独出现情况下。
	    MarginLayoutParams mlp = (MarginLayoutParams) mViewQuotePhoto
		    .getLayoutParams();
	    mlp.bottomMargin = AndroidUtil.dp2px(getContext(), 10);
	    mViewQuotePhoto.setLayoutParams(mlp);
	}

	// Counts come from the quoted feed, not from mFeed.
	setupQuoteCounter(feed.praiseCount, feed.stampCount, feed.shareCount,
		feed.replyCount);
    }

    /**
     * Reached when related.type is 20. A null collection swaps in the collection-specific delete
     * label, which resetView restores on the next bind. Otherwise the name, photo, owner summary,
     * essence mark and counters are filled, and the quote opens PlaceCollectionDetailAct.
     */
    private void handleQuotePlaceCollection() {
	PlaceCollection pc = mFeed.related.placeCollection;

	CharSequence title = TextTools.addColorSpans(getContext(), mFeed.user
		.getNicknameOrRemark(getContext()), R.color.text_dkgray,
		R.string.feed_title_share_place_collection);
	mViewPostTitle.setText(title);

	if (pc == null) {
	    mViewQuoteDeleteText.setText(R.string.feed_label_pc_is_deleted);
	    show(mViewQuoteDeleteText);
	} else {
	    show(mViewQuotePlaceCollectionContainer);
	    show(mViewQuotePlaceCollectionPhoto, mViewQuotePlaceCollectionName);

	    mViewQuotePlaceCollectionName.setText(pc.name);

	    ImageLoader.getInstance().displayImage(pc.imageUri,
		    mViewQuotePlaceCollectionPhoto,
		    mPlaceCollectionDisplayImageOptions);

	    if (pc.isEssence) {
		show(mViewQuoteBestImage);
	    }

	    // Needs pc.owner to be non-null. Its nickname or remark is the only argument for the
	    // format string.
	    String summary = StringUtil.format(getContext(),
		    R.string.place_collection_list_desc, new String[] { pc.owner
			    .getNicknameOrRemark(getContext()) });
	    mViewQuotePlaceCollectionSummary.setText(summary);

	    setupQuoteCounter(pc.praiseCount, pc.stampCount, pc.shareCount,
		    pc.replyCount);

	    mViewQuoteContainer.setTag(pc);
	    mViewQuoteContainer
		    .setOnClickListener(mOnQuotePlaceCollectionContainerClickListener);

	}
    }

    /**
     * Used only by handleFollow. Every other handler uses getBottomButtonBg.
     */
    private int getBottomBg() {
	return R.drawable.common_bg_item_b;
    }

    private int getBottomButtonBg() {
	return R.drawable.bg_feed_list_item_bottom;
    }

    /**
     * Dispatches on the clicked view's id and reads that view's tag. Place names carry an Integer
     * id, photos and quote views carry a Feed, and the prop image carries a Prop. Every branch
     * casts getContext() to Activity, so the view must live in an Activity context.
     */
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.placename:
	    case R.id.quote_placename:
		AndroidUtil.vibrator(getContext());
		PlaceInfoAct.onAction((Activity) getContext(),
			(Integer) v.getTag());
		break;
	    case R.id.photo:
	    case R.id.quote_photo:
		Feed feed = (Feed) v.getTag();
		ImageViewAct.onAction((Activity) getContext(), feed.photoUri,
			feed.photoThumbUri);
		break;
	    // say_content arrives here through the custom movement method, which passes the TextView
	    // on a plain tap.
	    case R.id.item_container:
	    case R.id.say_content:
		if (mFeed.type == 9) {
		    // With exactly one friend, the user screen opens directly. With zero or several,
		    // showFollowsDialog lists the nicknames instead.
		    if (mFeed.friends.size() == 1) {
			UserInfoAct.onAction((Activity) getContext(),
				mFeed.friends.get(0).id);
		    } else {
			showFollowsDialog();
		    }
		} else {
		    FeedDetailAct.onAction((Activity) getContext(), mFeed);
		}
		break;
	    // The container's tag is a Feed only on the quoted-feed path. The product and collection
	    // paths attach their own listeners, so this cast only runs for feed tags.
	    case R.id.quote_container:
	    case R.id.quote_say_content:
		FeedDetailAct.onAction((Activity) getContext(), (Feed) v.getTag());
		break;
	    case R.id.prop_image:
		PropInfoDialog.onActionCommon((Activity) getContext(),
			(Prop) v.getTag());
		break;
	    default:
		break;
	    }
	}
    };

    private View.OnClickListener mOnQuotePlaceCollectionContainerClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    PlaceCollectionDetailAct.onAction((Activity) getContext(),
		    (PlaceCollection) v.getTag());
	}
    };

    private View.OnClickListener mOnQuoteProductContainerClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    ProductInfoAct.onAction((Activity) getContext(),
		    ((Product) v.getTag()).id);
	}
    };

    private View.OnClickListener mOnAvatarViewClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    // Used by the main avatar, the quote avatar and all mention slots. Each of them carries a
	    // User tag set when its content is bound.
	    User user = (User) v.getTag();
	    UserInfoAct.onAction((Activity) getContext(), user.id);
	}
    };

    /**
     * Returns quietly when there is no feed or friend list. Items use each friend's nickname
     * field, in list order, so dialog position i maps back to mFeed.friends index i. The context
     * must be a BasicAct to supply the fragment manager.
     */
    private void showFollowsDialog() {
	if (mFeed == null || mFeed.friends == null) {
	    return;
	}

	String[] items = new String[mFeed.friends.size()];
	for (int i = 0; i < items.length; i++) {
	    items[i] = mFeed.friends.get(i).nickname;
	}

	ItemsDialog dialog = ItemsDialog.getInstance(
		getContext().getString(R.string.feed_title_follow), items);

	dialog.setOnItemsDialogInterface(new OnFollowItemsDialogListener(
		mFeed.friends)).show(
		((BasicAct) getContext()).getSupportFragmentManager(), "");
    }

    /**
     * Called with the whole FeedView, not the pressed button, before that button's action runs.
     */
    public interface OnBottomButtonClickListener {
	public void onBottomButtonClick(View v);
    }

    private class OnFollowItemsDialogListener implements
	    ItemsDialogInterface {
	private IcdList<User> mList;

	public OnFollowItemsDialogListener(IcdList<User> users) {
	    mList = users;
	}

	@Override
	public void onItemsClick(int id, int which) {
	    // which is the tapped position, matching the order in which showFollowsDialog built the
	    // items.
	    UserInfoAct.onAction((Activity) getContext(), mList.get(which).id);
	}
    }

    private class BottomButtonOnClickListener implements
	    android.view.View.OnClickListener {
	/**
	 * 点赞，拍砖之后进行的网络连接
	 */
	private OnDataFetcherListener<Result> mOnDataFetcherListener = new OnDataFetcherListener<Result>() {
	    @Override
	    public void onDataFetch(Result result) {
		// Clearing the shared field marks that no request is in flight, so the next click has
		// nothing to stop.
		mAppraiseDataFetcher = null;
	    }

	    @Override
	    public void onDataError(Exception e) {
		mAppraiseDataFetcher = null;
	    }
	};

	@Override
	public void onClick(View v) {
	    // Taken before any handler changes isAppraise, so onPraise and onStamp can see the state
	    // from before this click.
	    mLogAppraise = mFeed.isAppraise;

	    if (mOnButtonButtonClickListener != null) {
		mOnButtonButtonClickListener.onBottomButtonClick(FeedView.this);
	    }

	    AndroidUtil.vibrator(getContext());

	    switch (v.getId()) {
	    case R.id.btn_share:
		UserShareSelectHelper.showSharePostDialog(
			(Activity) getContext(), mFeed);
		break;
	    // Like is sent only when checkLogin passes and the feed is not already liked. A second tap
	    // on an already liked feed changes nothing here.
	    case R.id.btn_like:
		// 检查是否登录了
		if (UserPreference.getInstance(getContext()).checkLogin(
			(Activity) getContext())
			&& mFeed.isAppraise != 1) {
		    onPraise();
		}
		break;
	    // Likewise, a stamp is sent only when the user is logged in and the feed is not already in
	    // state -1.
	    case R.id.btn_fuck:
		if (UserPreference.getInstance(getContext()).checkLogin(
			(Activity) getContext())
			&& mFeed.isAppraise != -1) {
		    onStamp();
		}
		break;
	    case R.id.btn_comment:
		ActionReplyAct.onAction((Activity) getContext(), mFeed);
		break;
	    default:
		break;
	    }
	}

	/**
	 * 赞的时候
	 */
	private void onPraise() {
	    // 先停掉上一次还没有返回的请求
	    if (mAppraiseDataFetcher != null) {
		mAppraiseDataFetcher.stop();
	    }

	    // isAppraise is set before the colours are chosen, so here likeNumberColor is always green
	    // and fuckNumberColor always gray. For example, a feed in state -1 with 5 praises and 3
	    // stamps ends with isAppraise 1, 6 praises and 2 stamps, and both icons switched.
	    mFeed.isAppraise = 1;
	    int likeNumberColor = mFeed.isAppraise == 1 ? R.color.text_green
		    : R.color.text_gray;
	    int fuckNumberColor = mFeed.isAppraise == -1 ? R.color.text_brown
		    : R.color.text_gray;

	    mButtonLike.setNumber(++mFeed.praiseCount);
	    mButtonLike.setIcon(R.drawable.post_item_icon_liked);
	    mButtonLike.setNumberColor(getContext().getResources().getColor(
		    likeNumberColor));

	    // 之前拍过砖,撤回拍砖
	    if (mLogAppraise == -1) {
		mButtonFuck.setNumber(--mFeed.stampCount);
		mButtonFuck.setIcon(R.drawable.post_item_icon_fuck);
		mButtonFuck.setNumberColor(getContext().getResources()
			.getColor(fuckNumberColor));
	    }

	    User user = UserPreference.getInstance(getContext())
		    .getCurrentUser();
	    // With a logged-in user, that user is marked with the new state and moved to the front of
	    // the feed's appraisers list.
	    if (user != null) {
		user.appraise = mFeed.isAppraise;
		replaceOrAddAppraiser(user);
	    }

	    ApiManager api = ApiManager.getDefaultApiManager(getContext());

	    // Counts and icons have already changed before this request is sent; onDataError only
	    // clears the fetcher field.
	    mAppraiseDataFetcher = api.createPraiseOfFeed(Integer
		    .toString(mFeed.id));
	    mAppraiseDataFetcher.setOnDataFetcherListener(mOnDataFetcherListener);
	    mAppraiseDataFetcher.fetch();
	}

	/**
	 * 拍砖的时候
	 */
	private void onStamp() {
	    // 先停掉上一次还没有返回的请求
	    if (mAppraiseDataFetcher != null) {
		mAppraiseDataFetcher.stop();
	    }

	    // Mirror of onPraise. For example, a feed in state 1 with 4 praises and 2 stamps ends with
	    // isAppraise -1, 3 praises and 3 stamps.
	    mFeed.isAppraise = -1;
	    int likeNumberColor = mFeed.isAppraise == 1 ? R.color.text_green
		    : R.color.text_gray;
	    int fuckNumberColor = mFeed.isAppraise == -1 ? R.color.text_brown
		    : R.color.text_gray;

	    mButtonFuck.setNumber(++mFeed.stampCount);
	    mButtonFuck.setIcon(R.drawable.post_item_icon_fucked);
	    mButtonFuck.setNumberColor(getContext().getResources().getColor(
		    fuckNumberColor));

	    // The like count is lowered only when the feed was liked before this click.
	    if (mLogAppraise == 1) {
		mButtonLike.setNumber(--mFeed.praiseCount);
		mButtonLike.setIcon(R.drawable.post_item_icon_like);
		mButtonLike.setNumberColor(getContext().getResources().getColor(
			likeNumberColor));
	    }

	    User user = UserPreference.getInstance(getContext())
		    .getCurrentUser();
	    if (user != null) {
		user.appraise = mFeed.isAppraise;
		replaceOrAddAppraiser(user);
	    }

	    ApiManager api = ApiManager.getDefaultApiManager(getContext());
	    mAppraiseDataFetcher = api
		    .createStampOfFeed(Integer.toString(mFeed.id));
	    mAppraiseDataFetcher.setOnDataFetcherListener(mOnDataFetcherListener);
	    mAppraiseDataFetcher.fetch();
	}
    }

    /**
     * Creates the list on first use, so the remove and add calls that follow never meet a null
     * list.
     */
    private void initFeedAppraisers() {
	if (mFeed.appraisers == null) {
	    mFeed.appraisers = new IcdList<User>();
	}
    }

    /**
     * Uses User.equals and removes at most the first equal entry.
     */
    private void removeAppraiser(User appraiser) {
	initFeedAppraisers();
	for (int i = 0; i < mFeed.appraisers.size(); i++) {
	    if (mFeed.appraisers.get(i).equals(appraiser)) {
		mFeed.appraisers.remove(i);
		break;
	    }
	}
    }

    /**
     * Removes the old entry first and inserts at index 0. Repeated clicks by the same user
     * therefore keep a single entry at the front instead of adding more.
     */
    private void replaceOrAddAppraiser(User appraiser) {
	removeAppraiser(appraiser);
	mFeed.appraisers.add(0, appraiser);
    }

    /**
     * Null entries are skipped, so arrays that include fields never assigned can be passed safely
     * to both helpers.
     */
    protected void show(View... views) {
	for (int i = 0; i < views.length; i++) {
	    if (views[i] != null) {
		views[i].setVisibility(View.VISIBLE);
	    }
	}
    }

    /**
     * GONE rather than INVISIBLE, so hidden parts take no layout space.
     */
    protected void hide(View... views) {
	for (int i = 0; i < views.length; i++) {
	    if (views[i] != null) {
		views[i].setVisibility(View.GONE);
	    }
	}
    }

    /**
     * 点到文字中的链接时响应链接，点到其他位置时当作点击整条内容
     */
    private LinkMovementMethod mSayContentLinkMovementMethod = new LinkMovementMethod() {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
		MotionEvent event) {
	    // Only down and up are checked for links. Move, cancel and other actions fall through to
	    // Touch at the end.
	    int action = event.getAction();

	    if (action == MotionEvent.ACTION_UP
		    || action == MotionEvent.ACTION_DOWN) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Turns the touch point into content coordinates: remove the padding, then add the scroll.
		// For example, x 50 with left padding 10 and scrollX 0 gives 40.
		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);

		// A zero-length range returns the spans that cover the touched character offset.
		ClickableSpan[] links = buffer.getSpans(off, off,
			ClickableSpan.class);

		if (links.length != 0) {
		    if (action == MotionEvent.ACTION_UP) {
			links[0].onClick(widget);
		    } else if (action == MotionEvent.ACTION_DOWN) {
			// On down, the span's text is selected so the link looks pressed until the up event
			// follows.
			Selection.setSelection(buffer,
				buffer.getSpanStart(links[0]),
				buffer.getSpanEnd(links[0]));
		    }
		    return true;
		} else {
		    // Not on a link: any leftover link selection is cleared, and Touch still handles
		    // scrolling.
		    Selection.removeSelection(buffer);
		    Touch.onTouchEvent(widget, buffer, event);

		    if (action == MotionEvent.ACTION_UP) {
			// A plain tap-up is passed on as a click on this TextView. Its id, say_content or
			// quote_say_content, picks the branch in mOnViewClickListener.
			mOnViewClickListener.onClick(widget);
		    }

		    // Returns false so the event is not reported as consumed by a link.
		    return false;
		}
	    }

	    return Touch.onTouchEvent(widget, buffer, event);
	};
    };
}

/*
 * Builds and fills the header at the top of a feed detail list. It inflates one layout, looks up
 * its views and three fragments from the hosting activity, then routes the bound Feed by its type
 * to a handler that shows the matching views and fills in titles, photos, places, props, point
 * tickets or a quoted item. Views must exist before data is bound, so onCreateView inflates first
 * and only then calls setData for a feed given to the constructor. The Feed in mFeed is shared
 * state: praise, stamp, share and reply actions change it in place, and praise or stamp also put
 * it into the activity result. Click listeners read their targets from view tags set during
 * binding, so each tag must match the type its listener casts to.
 */
package cn.teltenor.in.android.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.PageInfo;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.PointTicket;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.BasicListHeaderView;
import cn.teltenor.in.android.ui.common.AppraisersFragment;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.common.DetailPageActionButtonFragment;
import cn.teltenor.in.android.ui.common.DetailPageActionButtonFragment.OnAppraiseChangedListener;
import cn.teltenor.in.android.ui.common.DetailPageActionButtonFragment.OnShareListener;
import cn.teltenor.in.android.ui.common.MentionsFragment;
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
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.AppraisersAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserShareSelectHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Serves as its own click, long-click, appraise and share listener; setupHeaderFragmentValue
 * registers it with the action button fragment, which then calls onPraise, onStamp and onShare.
 */
public class FeedDetailHeaderView extends BasicListHeaderView<Feed> implements OnClickListener,
		OnAppraiseChangedListener, OnShareListener, OnLongClickListener {

	/**
	 * Null until the first onCreateView; that null check is what keeps inflation and view lookup
	 * to a single run.
	 */
	protected View mViewHeader;
	private DetailPageActionButtonFragment mActionButtonFragment;
	private AppraisersFragment mAppraisersFragment;
	private MentionsFragment mMentionsFragment;
	/**
	 * Rebuilt for the current feed id on every setData and handed to the action button fragment;
	 * both use the same result listener.
	 */
	private HttpDataFetcher<Result> mOnPraiseDataFetcher;
	private HttpDataFetcher<Result> mOnStampDataFetcher;
	/**
	 * Built once in init, each with a different default drawable: one for props, one for place
	 * collections, one for photos.
	 */
	private DisplayImageOptions mPropDisplayImageOptions;
	private DisplayImageOptions mPlaceCollectionDisplayImageOptions;
	private DisplayImageOptions mImageDisplayImageOptions;
	private RatingBar mViewRating;
	private ImageView mViewPhoto;
	private TextView mViewSayContent;
	private TextView mViewEssenceHint;
	private TextView mViewTime;
	private TextView mViewPlacename;
	private TextView mViewPostTitle;
	private TextView mViewReplyCount;
	private AvatarView mViewAvatar;
	private View mViewScoreContainer;
	private View mViewContentContainer;
	private View mViewPostTitleContainer;
	private View mViewEssenceHintContianer;
	private View mViewMentionsContainer;
	private View mViewAppraisersContainer;
	private View mViewActionButtonContainer;
	private View mViewUserinfoContainer;
	private View mViewPropContainer;
	private ImageView mViewPropImage;

	// Quote View Fields
	private View mViewQuoteContainer;
	private View mViewQuoteCountContainer;
	private View mViewQuoteScoreContainer;
	private View mViewQuotePlaceCollectionContainer;
	private View mViewQuoteProductContainer;
	private ImageView mViewQuotePhoto;
	private ImageView mViewQuoteBestImage;
	private View mViewQuoteUserinfoContainer;
	private View mViewQuotePlaceInfoContainer;
	private TextView mViewQuoteSayContent;
	private AvatarView mViewQuoteAvatar;
	private TextView mViewQuoteNickname;
	private TextView mViewQuotePlacename;
	private RatingBar mViewQuoteRating;
	private TextView mViewQuotePcc;
	private TextView mViewQuoteDeleteText;
	private ImageView mViewQuotePlaceCollectionPhoto;
	private TextView mViewQuotePlaceCollectionName;
	private TextView mViewQuotePlaceCollectionSummary;
	private TextView mViewQuotePraiseCount;
	private TextView mViewQuoteStampCount;
	private TextView mViewQuoteShareCount;
	private TextView mViewQuoteReplyCount;
	// Product
	private TextView mViewQuoteProductPoints;
	private ImageView mViewQuoteProductPhoto;
	private TextView mViewQuoteProductContent;
	// Quote Fields End------------------------------------------------

	private Feed mFeed;

	/**
	 * Shared by several views. Each case casts the view tag to the type stored when that view was
	 * bound: an Integer place id for both place names, a Feed for both photos and the quote
	 * container, and a Prop for the prop image. A tag of another type would throw
	 * ClassCastException here.
	 */
	private OnClickListener mOnViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.placename:
			case R.id.quote_placename:
				AndroidUtil.vibrator(getContext());
				PlaceInfoAct.onAction(getActivity(), (Integer) v.getTag());
				break;
			case R.id.photo:
			case R.id.quote_photo:
				Feed data = (Feed) v.getTag();
				ImageViewAct.onAction((Activity) getContext(), data.photoUri, data.photoThumbUri);
				break;
			case R.id.prop_image:
				PropInfoDialog.onActionCommon(getActivity(), (Prop) v.getTag());
				break;
			case R.id.quote_container:
				Feed feed = (Feed) v.getTag();
				FeedDetailAct.onAction(getActivity(), feed);
				break;
			}
		}
	};

	/**
	 * Used by the main and the quoted avatar; the tag must be the User shown, and only its id is
	 * read.
	 */
	private OnClickListener mOnAvatarViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			User data = (User) v.getTag();
			UserInfoAct.onAction(getActivity(), data.id);
		}
	};

	/**
	 * The quote container gets this listener only when it shows a product, and is then tagged with
	 * that Product.
	 */
	private OnClickListener mOnQuoteProductContainerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Product data = (Product) v.getTag();
			ProductInfoAct.onAction(getActivity(), data.id);
		}
	};

	/**
	 * Attached only when the quote shows a place collection, which is then the container's tag.
	 */
	private OnClickListener mOnQuotePlaceCollectionContainerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PlaceCollection data = (PlaceCollection) v.getTag();
			PlaceCollectionDetailAct.onAction(getActivity(), data);
		}
	};

	/**
	 * Runs for both the praise and the stamp fetcher. On success it copies the counts and the
	 * appraiser list from the fragments back into mFeed, so the feed matches what the buttons and
	 * the appraiser row show.
	 */
	private OnDataFetcherListener<Result> mOnAppraiseDataFetcherListener = new OnDataFetcherListener<Result>() {

		@Override
		public void onDataFetch(Result response) {
			mFeed.praiseCount = mActionButtonFragment.getPraiseCount();
			mFeed.stampCount = mActionButtonFragment.getStampCount();
			mFeed.appraisers = mAppraisersFragment.getAppraisers();
		}

		@Override
		public void onDataError(Exception e) {
		}
	};

	/**
	 * Opens the full appraisers screen for the bound feed; wired to the appraisers fragment in
	 * setupHeaderViewListener.
	 */
	private OnClickListener mOnAppraiserMoreButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AppraisersAct.onAction(getActivity(), mFeed);
		}
	};

	/**
	 * Only stores the feed; views are filled later, when onCreateView finds mFeed set and calls
	 * setData.
	 */
	public FeedDetailHeaderView(Context context, Feed feed) {
		super(context);
		init(context);
		mFeed = feed;
	}

	/**
	 * Leaves mFeed null, so onCreateView returns an unfilled header and onActivityResume does
	 * nothing until setData binds a feed.
	 */
	public FeedDetailHeaderView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mPropDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_prop);
		mPlaceCollectionDisplayImageOptions = ImageDisplayOptionsCreator
				.createSimpleDisplayOptions(R.drawable.default_place_collection);
		mImageDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);
	}

	/**
	 * Later calls reuse mViewHeader but still rebind mFeed if one is set. Inflating with a null
	 * parent means the layout root's own layout params are not applied at inflate time.
	 */
	@Override
	public View onCreateView(Context context, LayoutInflater inflater) {
		if (mViewHeader == null) {
			// Inflate
			mViewHeader = inflater.inflate(R.layout.feed_detail_header, null);
			// Setup View
			setupHeaderView();
			// Setup Listener
			setupHeaderViewListener();
		}

		if (mFeed != null) {
			setData(mFeed);
		}

		return mViewHeader;
	}

	/**
	 * Refreshes only the view values, not the fragments or fetchers; does nothing while no feed is
	 * bound.
	 */
	public void onActivityResume() {
		if (mFeed != null) {
			setupHeaderViewValue();
		}
	}

	/**
	 * Order matters: the fetchers are created before setupHeaderFragmentValue hands them to the
	 * action button fragment. Every view and fragment field must already be set by onCreateView,
	 * otherwise these setup calls dereference null fields.
	 */
	@Override
	public void setData(Feed data) {
		mFeed = data;

		setupDataFetcher();
		setupHeaderViewValue();
		setupHeaderViewListener();
		setupHeaderFragmentValue();
	}

	/**
	 * The id is sent as a string; both fetchers report to the same listener, so either response
	 * refreshes the same feed fields.
	 */
	private void setupDataFetcher() {
		mOnPraiseDataFetcher = getApiManager().createPraiseOfFeed(Integer.toString(mFeed.id));
		mOnPraiseDataFetcher.setOnDataFetcherListener(mOnAppraiseDataFetcherListener);

		mOnStampDataFetcher = getApiManager().createStampOfFeed(Integer.toString(mFeed.id));
		mOnStampDataFetcher.setOnDataFetcherListener(mOnAppraiseDataFetcherListener);
	}

	/**
	 * Looks up views and fragments only; it sets no values. The fragments come from the activity's
	 * support fragment manager, so they must already be registered there with these ids when the
	 * header is first created.
	 */
	private void setupHeaderView() {
		mViewRating = (RatingBar) mViewHeader.findViewById(R.id.rate);
		mViewSayContent = (TextView) mViewHeader.findViewById(R.id.say_content);
		mViewPhoto = (ImageView) mViewHeader.findViewById(R.id.photo);
		mViewActionButtonContainer = mViewHeader.findViewById(R.id.action_button_container);
		mViewContentContainer = mViewHeader.findViewById(R.id.content_container);
		mViewPostTitleContainer = mViewHeader.findViewById(R.id.post_title_container);
		mViewMentionsContainer = mViewHeader.findViewById(R.id.mentions_container);
		mViewAppraisersContainer = mViewHeader.findViewById(R.id.appraisers_container);
		mViewScoreContainer = mViewHeader.findViewById(R.id.score_container);
		mViewEssenceHintContianer = mViewHeader.findViewById(R.id.essence_hint_container);
		mViewEssenceHint = (TextView) mViewHeader.findViewById(R.id.essence_hint);

		mViewUserinfoContainer = mViewHeader.findViewById(R.id.userinfo_container);
		mViewAvatar = (AvatarView) mViewHeader.findViewById(R.id.avatar_view);
		mViewPostTitle = (TextView) mViewHeader.findViewById(R.id.post_title);
		mViewPlacename = (TextView) mViewHeader.findViewById(R.id.placename);
		mViewTime = (TextView) mViewHeader.findViewById(R.id.time);

		mViewPropContainer = mViewHeader.findViewById(R.id.prop_container);
		mViewPropImage = (ImageView) mViewHeader.findViewById(R.id.prop_image);

		// Field in Quote View --------------------------------------------
		mViewQuoteAvatar = (AvatarView) mViewHeader.findViewById(R.id.quote_avatar_view);
		mViewQuoteNickname = (TextView) mViewHeader.findViewById(R.id.quote_nickname);
		mViewQuotePlacename = (TextView) mViewHeader.findViewById(R.id.quote_placename);
		mViewQuotePcc = (TextView) mViewHeader.findViewById(R.id.quote_pcc);
		mViewQuoteRating = (RatingBar) mViewHeader.findViewById(R.id.quote_rate);
		mViewQuoteDeleteText = (TextView) mViewHeader.findViewById(R.id.quote_delete_text);
		mViewQuoteSayContent = (TextView) mViewHeader.findViewById(R.id.quote_say_content);
		mViewQuotePhoto = (ImageView) mViewHeader.findViewById(R.id.quote_photo);
		mViewQuoteBestImage = (ImageView) mViewHeader.findViewById(R.id.quote_best_image);
		mViewQuoteProductPhoto = (ImageView) mViewHeader.findViewById(R.id.quote_product_photo);
		mViewQuoteProductContent = (TextView) mViewHeader.findViewById(R.id.quote_product_content);
		mViewQuoteProductPoints = (TextView) mViewHeader.findViewById(R.id.quote_product_points);
		mViewQuotePlaceCollectionContainer = mViewHeader.findViewById(R.id.quote_place_collection_container);
		mViewQuotePlaceCollectionName = (TextView) mViewHeader.findViewById(R.id.quote_place_collection_name);
		mViewQuotePlaceCollectionPhoto = (ImageView) mViewHeader.findViewById(R.id.quote_place_collection_photo);
		mViewQuotePlaceCollectionSummary = (TextView) mViewHeader.findViewById(R.id.quote_place_collection_summary);
		mViewQuotePraiseCount = (TextView) mViewHeader.findViewById(R.id.quote_praise_count);
		mViewQuoteStampCount = (TextView) mViewHeader.findViewById(R.id.quote_stamp_count);
		mViewQuoteShareCount = (TextView) mViewHeader.findViewById(R.id.quote_share_count);
		mViewQuoteReplyCount = (TextView) mViewHeader.findViewById(R.id.quote_reply_count);

		mViewQuoteContainer = mViewHeader.findViewById(R.id.quote_container);
		mViewQuoteUserinfoContainer = mViewHeader.findViewById(R.id.quote_userinfo_container);
		mViewQuotePlaceInfoContainer = mViewHeader.findViewById(R.id.quote_place_info_container);
		mViewQuoteScoreContainer = mViewHeader.findViewById(R.id.quote_score_container);

		mViewQuoteProductContainer = mViewHeader.findViewById(R.id.quote_product_container);
		mViewQuoteCountContainer = mViewHeader.findViewById(R.id.quote_count_container);
		// Quote ---------------------------------------------------------

		mViewReplyCount = (TextView) mViewHeader.findViewById(R.id.reply_count);
		mMentionsFragment = (MentionsFragment) getActivity().getSupportFragmentManager().findFragmentById(
				R.id.mentions_fragment);

		mAppraisersFragment = (AppraisersFragment) getActivity().getSupportFragmentManager().findFragmentById(
				R.id.appraisers_fragment);
		// The appraisers fragment is limited to 9 entries in this header.
		mAppraisersFragment.setMaxAppraiserSize(9);

		mActionButtonFragment = (DetailPageActionButtonFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.action_btn_fragment);
	}

	/**
	 * Routes on mFeed.type: 2, 3 and 4 share one handler, 5 and 7 the quote handler, 10 to 13 the
	 * prop handler, and 14 the point ticket handler. Any other type skips the switch, and the
	 * common steps below run for every type.
	 */
	protected void setupHeaderViewValue() {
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
		case 11:
		case 10:
		case 12:
		case 13:
			handleProp();
			break;
		case 14:
			handlePointTicket();
			break;
		}

		setupEssenceHint();
		setupLevel();
		setupMentionsContainer();
		setupAppraisersContainer();

		mViewTime.setText(DateUtil.formatTimestamp(mFeed.createdDate));

		// Lets clickable spans in the content text react to taps.
		mViewSayContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * setData calls this again after onCreateView has, which only sets the same two listeners a
	 * second time.
	 */
	private void setupHeaderViewListener() {
		mAppraisersFragment.setOnMoreButtonClickListener(mOnAppraiserMoreButtonClickListener);
		mViewSayContent.setOnLongClickListener(this);
	}

	/**
	 * Only ever shows the container; a feed without mentions leaves it as the layout or an earlier
	 * binding left it.
	 */
	private void setupMentionsContainer() {
		if (mFeed.mentions != null && mFeed.mentions.size() > 0) {
			show(mViewMentionsContainer);
		}
	}

	private void setupAppraisersContainer() {
		if (mFeed.appraisers != null && mFeed.appraisers.size() > 0) {
			show(mViewAppraisersContainer);
		}
	}

	/**
	 * The page total is praises plus stamps, so 3 praises and 2 stamps give 5. The page info is
	 * attached to mFeed.appraisers itself before the list goes to the fragment. The action button
	 * fragment is refilled on every call, even when both lists are null.
	 */
	private void setupHeaderFragmentValue() {
		if (mFeed.mentions != null) {
			mMentionsFragment.setData(mFeed.mentions);
			mMentionsFragment.nofityDataChanged();
		}

		if (mFeed.appraisers != null) {
			PageInfo pageInfo = new PageInfo();
			pageInfo.totalCount = mFeed.praiseCount + mFeed.stampCount;
			mFeed.appraisers.pageInfo = pageInfo;
			mAppraisersFragment.setAppraisers(mFeed.appraisers);
			mAppraisersFragment.nofityDataSetChanged();
		}

		mActionButtonFragment.setAppraise(mFeed.isAppraise);
		mActionButtonFragment.setPraiseCount(mFeed.praiseCount);
		mActionButtonFragment.setStampCount(mFeed.stampCount);
		mActionButtonFragment.setShareCount(mFeed.shareCount);
		mActionButtonFragment.setOnPraiseDataFetcher(mOnPraiseDataFetcher);
		mActionButtonFragment.setOnStampDataFetcher(mOnStampDataFetcher);
		mActionButtonFragment.setOnAppraiseChangedListener(this);
		mActionButtonFragment.setOnShareListenerListener(this);
	}

	/**
	 * Unlike mentions and appraisers, this both shows and hides, so rebinding a feed that is not
	 * essence clears an earlier hint; the score is formatted into the label string.
	 */
	private void setupEssenceHint() {
		if (mFeed.isEssence) {
			show(mViewEssenceHintContianer);
			mViewEssenceHint.setText(getActivity().getString(R.string.common_label_essence_points, mFeed.essenceScore));
		} else {
			hide(mViewEssenceHintContianer);
		}
	}

	/**
	 * level is halved by integer division before it reaches the rating bar: level 7 gives 3 stars,
	 * and level 1 gives 0 stars while still showing the container.
	 */
	private void setupLevel() {
		if (mFeed.level > 0) {
			show(mViewScoreContainer);
			mViewRating.setRating(mFeed.level / 2);
		}
	}

	/**
	 * Needs mFeed.related.feed to be non-null. The score row appears when either pcc or level is
	 * positive; with only a level, the pcc text is cleared. The rating uses the same halving as
	 * setupLevel, so level 9 gives 4.
	 */
	private void setupQuoteLevelOrPcc() {
		if (mFeed.related.feed.pcc > 0 || mFeed.related.feed.level > 0) {
			show(mViewQuoteScoreContainer);

			if (mFeed.related.feed.pcc > 0) {
				mViewQuotePcc.setText(StringUtil.format(getContext(), R.string.poi_label_pcc, mFeed.related.feed.pcc));
			} else {
				mViewQuotePcc.setText("");
			}
			mViewQuoteRating.setRating(mFeed.related.feed.level / 2);
		}
	}

	/**
	 * Texts are always set, but each counter shows only when it is positive. For counts 0, 2, 0
	 * and 1 the sum is 3, so the container is visible with only the stamp and reply counters.
	 */
	private void setupQuoteCounter(int praiseCount, int stampCount, int shareCount, int replyCount) {
		mViewQuotePraiseCount
				.setText(getActivity().getString(R.string.feed_label_praise_number, praiseCount));
		mViewQuoteStampCount
				.setText(getActivity().getString(R.string.feed_label_stamp_number, stampCount));
		mViewQuoteShareCount.setText(getActivity().getString(R.string.feed_label_share_number, shareCount));
		mViewQuoteReplyCount.setText(getActivity().getString(R.string.feed_label_reply_number, replyCount));

		int sumCount = praiseCount + stampCount + shareCount + replyCount;
		mViewQuoteCountContainer.setVisibility(sumCount > 0 ? View.VISIBLE : View.GONE);
		mViewQuotePraiseCount.setVisibility(praiseCount > 0 ? View.VISIBLE : View.GONE);
		mViewQuoteStampCount.setVisibility(stampCount > 0 ? View.VISIBLE : View.GONE);
		mViewQuoteShareCount.setVisibility(shareCount > 0 ? View.VISIBLE : View.GONE);
		mViewQuoteReplyCount.setVisibility(replyCount > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The tag is the same User the avatar shows, which mOnAvatarViewClickListener reads for its
	 * id.
	 */
	private void setupUserAvatar() {
		mViewAvatar.setUser(mFeed.user);
		mViewAvatar.setTag(mFeed.user);
		mViewAvatar.setOnClickListener(mOnAvatarViewClickListener);
	}

	/**
	 * The text is formatted even at zero, but the view is gone unless the count is positive.
	 */
	private void setupReplyCount() {
		mViewReplyCount.setVisibility(mFeed.replyCount > 0 ? View.VISIBLE : View.GONE);
		mViewReplyCount.setText(getContext().getString(R.string.common_label_reply_count, mFeed.replyCount));
	}

	/**
	 * Stores the count in mFeed first, so later rebinds show the new value.
	 */
	public void updateReplyCount(int count) {
		mFeed.replyCount = count;
		setupReplyCount();
	}

	private void handleTipOrPhotoOrYY() {
		// These views are only shown here; anything another handler showed on an earlier binding
		// is not hidden.
		show(mViewPostTitleContainer, mViewContentContainer, mViewActionButtonContainer);
		show(mViewPostTitle);

		switch (mFeed.type) {
		case 2:
			// The type icon goes into the right-hand compound drawable slot of the title; the
			// other three slots are cleared with 0.
			mViewPostTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.post_type_icon_tip, 0);
			break;
		case 3:
			mViewPostTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.post_type_icon_photo, 0);
			break;
		case 4:
			mViewPostTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.post_type_icon_yy, 0);
			break;
		}

		// Setup Nickname
		setupUserAvatar();

		// Places the nickname or remark, coloured dark gray, into the title template.
		CharSequence postTitle = TextTools.addColorSpans(getContext(), mFeed.user.getNicknameOrRemark(getContext()),
				R.color.text_dkgray, R.string.feed_title_nickname);
		mViewPostTitle.setText(postTitle);

		// Setup Placename
		if (mFeed.place != null && mFeed.place.placename != null) {
			// Requires both a place and a place name before the place row is shown.
			show(mViewPlacename);
			mViewPlacename.setText(mFeed.place.placename);
			// The tag is the place id as an Integer, which the shared listener casts back to open
			// the place screen.
			mViewPlacename.setTag(mFeed.place.id);
			mViewPlacename.setOnClickListener(mOnViewClickListener);
		}

		// Setup Photo
		if (mFeed.photoUri != null) {
			show(mViewPhoto);
			// Shows the thumbnail; the full photo URI reaches the image viewer through the Feed
			// stored as the tag.
			ImageLoader.getInstance().displayImage(mFeed.photoThumbUri, mViewPhoto, mImageDisplayImageOptions,
					new CustomImageLoadingListener());
			mViewPhoto.setTag(mFeed);
			mViewPhoto.setOnClickListener(mOnViewClickListener);
		}

		// Setup Content
		if (mFeed.content != null && !mFeed.content.equals("")) {
			show(mViewSayContent);
			// Topic text in the content is highlighted here; the quote handler sets its own
			// content without highlighting.
			mViewSayContent.setText(TextTools.highlightTopicText(getContext(), mFeed.content));
		}
	}

	/**
	 * Shows the prop container and hides the action buttons. Type 10 fills the title with two user
	 * names and the prop name; types 11, 12 and 13 use the user name and the prop name, each with
	 * its own template. With no related prop, only the avatar is set.
	 */
	private void handleProp() {
		show(mViewPostTitleContainer, mViewContentContainer, mViewPropContainer);
		show(mViewPostTitle);
		hide(mViewActionButtonContainer);

		Prop prop = mFeed.related.prop;

		if (mFeed.related.prop != null) {
			CharSequence postTitle = null;

			switch (mFeed.type) {
			case 11: {
				String[] texts = { mFeed.user.getNicknameOrRemark(getContext()), prop.name, };
				int[] colors = { R.color.text_dkgray, R.color.link_common, };
				postTitle = TextTools.addColorSpans(getContext(), texts, colors, R.string.feed_title_user_obtain_prop);
				break;
			}
			case 10: {
				String[] texts = { mFeed.user.getNicknameOrRemark(getContext()),
						mFeed.relatedUser.getNicknameOrRemark(getContext()), prop.name, };
				int[] colors = { R.color.text_dkgray, R.color.text_dkgray, R.color.link_common, };
				postTitle = TextTools.addColorSpans(getContext(), texts, colors,
						R.string.feed_title_user_receive_prop);
				break;
			}
			case 12: {
				String[] texts = { mFeed.user.getNicknameOrRemark(getContext()), prop.name, };
				int[] colors = { R.color.text_dkgray, R.color.link_common, };
				postTitle = TextTools.addColorSpans(getContext(), texts, colors, R.string.feed_title_user_buy_prop);
				break;
			}
			case 13:
				String[] texts = { mFeed.user.getNicknameOrRemark(getContext()), prop.name, };
				int[] colors = { R.color.text_dkgray, R.color.link_common, };
				postTitle = TextTools.addColorSpans(getContext(), texts, colors, R.string.feed_title_user_use_prop);
				break;
			}

			if (postTitle != null) {
				mViewPostTitle.setText(postTitle);
			}

			// Loads the large prop icon, and tags the view with the Prop that the shared listener
			// passes to the prop dialog.
			ImageLoader.getInstance().displayImage(mFeed.related.prop.iconBigUri, mViewPropImage,
					mPropDisplayImageOptions);
			mViewPropImage.setTag(mFeed.related.prop);
			mViewPropImage.setOnClickListener(mOnViewClickListener);
		}

		setupUserAvatar();
	}

	/**
	 * Needs mFeed.place and mFeed.related.pointTicket to be non-null. The title has three spans:
	 * user name, place name and points, where 50 points become the text "50" in the gold colour.
	 */
	private void handlePointTicket() {
		show(mViewContentContainer, mViewPostTitleContainer, mViewAvatar, mViewPostTitle);
		hide(mViewActionButtonContainer);
		setupUserAvatar();

		PointTicket pointTicket = mFeed.related.pointTicket;

		String[] texts = { mFeed.user.getNicknameOrRemark(getActivity()), mFeed.place.placename,
				Integer.toString(pointTicket.points), };

		int[] colors = { R.color.text_dark, R.color.link_common, R.color.text_gold_point };
		// Only the place name span carries a link target
		Object[] objs = new Object[2];
		objs[1] = mFeed.place;
		CharSequence text = TextTools.addColorSpans(getActivity(), texts, colors, R.string.feed_title_point_ticket,
				objs);

		mViewPostTitle.setText(text);
		// Without this movement method, the place span in the title would not react to taps.
		mViewPostTitle.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Hides the action buttons and sets the bottom margins of the user info block and the content
	 * to 6 dp, converted to pixels for the device density, above the quoted block.
	 */
	private void handleQuote() {
		show(mViewPostTitleContainer, mViewContentContainer, mViewQuoteContainer, mViewQuotePlaceInfoContainer);
		show(mViewPostTitle);

		hide(mViewActionButtonContainer);

		// Adjust margin
		MarginLayoutParams mlpUserinfoContainer = (MarginLayoutParams) mViewUserinfoContainer.getLayoutParams();
		mlpUserinfoContainer.bottomMargin = AndroidUtil.dp2px(getContext(), 6);
		mViewUserinfoContainer.setLayoutParams(mlpUserinfoContainer);

		MarginLayoutParams mlpSayContent = (MarginLayoutParams) mViewSayContent.getLayoutParams();
		mlpSayContent.bottomMargin = AndroidUtil.dp2px(getContext(), 6);
		mViewSayContent.setLayoutParams(mlpSayContent);

		// Setup Avatar
		setupUserAvatar();

		// Setup Content
		if (mFeed.content != null && !mFeed.content.equals("")) {
			show(mViewSayContent);
			mViewSayContent.setText(mFeed.content);
		}

		handleQuoteContent();
	}

	private void handleQuoteContent() {
		// Cleared first because each branch below sets its own tag and listener, so a branch that
		// sets none leaves the container with no tap action from an earlier binding.
		mViewQuoteContainer.setOnClickListener(null);

		// related.type 19 reads a quoted feed, 20 a place collection and 23 a product; any other
		// value leaves the quote area unfilled.
		if (mFeed.related.type == 19) {
			Feed related_feed = mFeed.related.feed;

			// A null quoted feed shows only the delete text.
			if (related_feed == null) {
				show(mViewQuoteDeleteText);
			} else {
				// Setup Nickname
				mViewQuoteAvatar.setUser(related_feed.user);
				mViewQuoteAvatar.setTag(related_feed.user);
				mViewQuoteAvatar.setOnClickListener(mOnAvatarViewClickListener);
				mViewQuoteNickname.setText(related_feed.user.getNicknameOrRemark(getActivity()));

				// Only quoted feed types 2, 3 and 4 get full rendering; other types keep just the
				// avatar and nickname set above.
				switch (related_feed.type) {
				case 2:
				case 3:
				case 4:
					handleQuoteTipOrPhotoOrYY();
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
	 * Sets a title for the product case, then shows either the delete text or the product block
	 * with its image, name and price.
	 */
	private void handleQuoteProduct() {
		show(mViewPostTitle);
		CharSequence postTitle = TextTools.addColorSpans(getContext(), mFeed.user.getNicknameOrRemark(getContext()),
				R.color.text_dkgray, R.string.feed_title_buy);
		mViewPostTitle.setText(postTitle);

		if (mFeed.related.product == null) {
			show(mViewQuoteDeleteText);
		} else {
			show(mViewPostTitleContainer, mViewContentContainer, mViewQuoteContainer, mViewQuoteProductContainer);
			show(mViewQuoteProductPhoto, mViewQuoteProductContent);

			Product product = mFeed.related.product;

			// Setup Photo
			ImageLoader.getInstance().displayImage(product.imageThumbUri, mViewQuoteProductPhoto,
					mImageDisplayImageOptions);

			// Setup content
			mViewQuoteProductContent.setText(product.name);

			// Setup points for buy
			mViewQuoteProductPoints.setText(Integer.toString(product.price) + " ");
			// The price is shown with a trailing space in the point-number typeface.
			TextTools.setPointNumberTypeface(mViewQuoteProductPoints);

			// The tag must be the Product, which mOnQuoteProductContainerClickListener casts to
			// read its id.
			mViewQuoteContainer.setTag(product);
			mViewQuoteContainer.setOnClickListener(mOnQuoteProductContainerClickListener);
		}
	}

	/**
	 * Fills the quoted feed block: type icon on the nickname, score, essence mark, place, photo,
	 * text and counters. Tapping the block then opens the quoted feed's detail screen through the
	 * shared listener.
	 */
	private void handleQuoteTipOrPhotoOrYY() {
		Feed related_feed = mFeed.related.feed;

		show(mViewPostTitle);
		CharSequence postTitle = TextTools.addColorSpans(getContext(), mFeed.user.getNicknameOrRemark(getContext()),
				R.color.text_dkgray, R.string.feed_title_share);
		mViewPostTitle.setText(postTitle);

		if (related_feed == null) {
			show(mViewQuoteDeleteText);
		} else {
			show(mViewQuotePlaceInfoContainer, mViewQuoteUserinfoContainer);
			show(mViewQuoteAvatar, mViewQuoteNickname);

			// Setup Nickname
			switch (related_feed.type) {
			case 2:
				mViewQuoteNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.post_type_icon_tip, 0);
				break;
			case 3:
				mViewQuoteNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.post_type_icon_photo, 0);
				break;
			case 4:
				mViewQuoteNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.post_type_icon_yy, 0);
				break;
			}

			// Setup Level or Pcc
			setupQuoteLevelOrPcc();

			// Tagged with the quoted Feed, which the quote_container case of the shared listener
			// passes to the detail screen.
			mViewQuoteContainer.setTag(mFeed.related.feed);
			mViewQuoteContainer.setOnClickListener(mOnViewClickListener);

			// Show Best Image
			if (mFeed.related.feed.isEssence) {
				show(mViewQuoteBestImage);
			}

			if (related_feed.place != null && related_feed.place.placename != null) {
				show(mViewQuotePlacename);
				mViewQuotePlacename.setText(related_feed.place.placename);
				mViewQuotePlacename.setTag(related_feed.place.id);
				mViewQuotePlacename.setOnClickListener(mOnViewClickListener);
			}

			if (related_feed.photoUri != null) {
				show(mViewQuotePhoto);
				ImageLoader.getInstance().displayImage(related_feed.photoThumbUri, mViewQuotePhoto,
						mImageDisplayImageOptions, new CustomImageLoadingListener());
				mViewQuotePhoto.setTag(mFeed.related.feed);
				mViewQuotePhoto.setOnClickListener(mOnViewClickListener);
			}

			if (related_feed.hasContent()) {
				show(mViewQuoteSayContent);
				mViewQuoteSayContent.setText(related_feed.content);
			} else {
				// Adjust margin
				MarginLayoutParams mlpQuotePhoto = (MarginLayoutParams) mViewQuotePhoto.getLayoutParams();
				// With no quoted text, the photo's bottom margin drops to 0 so it closes the
				// block.
				mlpQuotePhoto.bottomMargin = AndroidUtil.dp2px(getContext(), 0);
				mViewQuotePhoto.setLayoutParams(mlpQuotePhoto);
			}

			// Setup Counter
			mViewQuotePraiseCount.setText(getActivity().getString(R.string.feed_label_praise_number,
					related_feed.praiseCount));
			mViewQuoteStampCount.setText(getActivity()
					.getString(R.string.feed_label_stamp_number, related_feed.stampCount));
			mViewQuoteShareCount
					.setText(getActivity().getString(R.string.feed_label_share_number, related_feed.shareCount));
			mViewQuoteReplyCount
					.setText(getActivity().getString(R.string.feed_label_reply_number, related_feed.replyCount));

			// Same visibility rule as setupQuoteCounter, applied to the quoted feed's four counts:
			// the row shows if the sum is positive, and each counter only when its own count is.
			int sumCount = related_feed.praiseCount + related_feed.stampCount + related_feed.shareCount
					+ related_feed.replyCount;
			mViewQuoteCountContainer.setVisibility(sumCount > 0 ? View.VISIBLE : View.GONE);
			mViewQuotePraiseCount.setVisibility(related_feed.praiseCount > 0 ? View.VISIBLE : View.GONE);
			mViewQuoteStampCount.setVisibility(related_feed.stampCount > 0 ? View.VISIBLE : View.GONE);
			mViewQuoteShareCount.setVisibility(related_feed.shareCount > 0 ? View.VISIBLE : View.GONE);
			mViewQuoteReplyCount.setVisibility(related_feed.replyCount > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A null collection shows a delete message specific to place collections. Otherwise the owner
	 * must be non-null, since the owner's name is formatted into the summary, and the counters go
	 * through setupQuoteCounter.
	 */
	private void handleQuotePlaceCollection() {
		PlaceCollection placeCollection = mFeed.related.placeCollection;
		CharSequence postTitle = TextTools.addColorSpans(getContext(), mFeed.user.getNicknameOrRemark(getContext()),
				R.color.text_dkgray, R.string.feed_title_share_place_collection);

		mViewPostTitle.setText(postTitle);

		if (placeCollection == null) {
			mViewQuoteDeleteText.setText(R.string.feed_label_pc_is_deleted);
			show(mViewQuoteDeleteText);
		} else {
			show(mViewQuotePlaceCollectionContainer);
			show(mViewQuotePlaceCollectionPhoto, mViewQuotePlaceCollectionName);

			mViewQuotePlaceCollectionName.setText(placeCollection.name);
			ImageLoader.getInstance().displayImage(placeCollection.imageUri, mViewQuotePlaceCollectionPhoto,
					mPlaceCollectionDisplayImageOptions);

			String summary = StringUtil.format(getContext(), R.string.place_collection_list_desc,
					new String[] { placeCollection.owner.getNicknameOrRemark(getContext()) });
			mViewQuotePlaceCollectionSummary.setText(summary);

			setupQuoteCounter(placeCollection.praiseCount, placeCollection.stampCount, placeCollection.shareCount,
					placeCollection.replyCount);

			// Setup feed container
			mViewQuoteContainer.setTag(placeCollection);
			mViewQuoteContainer.setOnClickListener(mOnQuotePlaceCollectionContainerClickListener);
		}
	}

	@Override
	public void onClick(View v) {
		// The reply screen opens only when checkLogin returns true; the place case does nothing
		// when the feed has no place.
		switch (v.getId()) {
		case R.id.text:
			if (UserPreference.getInstance(getContext()).checkLogin(getActivity())) {
				ActionReplyAct.onAction(getActivity(), mFeed);
			}
			break;
		case R.id.avatar_view:
			AndroidUtil.vibrator(getContext());
			UserInfoAct.onAction(getActivity(), mFeed.user.id);
			break;
		case R.id.placename:
			if (mFeed.place != null) {
				AndroidUtil.vibrator(getContext());
				PlaceInfoAct.onAction(getActivity(), mFeed.place.id);
			}
			break;
		}
	}

	/**
	 * Marks the feed as praised with 1 and updates the appraiser list. Then sets an OK result
	 * whose intent carries the whole feed under "feed" with action "ACTION_APPRAISE_FEED", so the
	 * screen that started this one can read the change when it finishes.
	 */
	@Override
	public boolean onPraise() {
		mFeed.isAppraise = 1;
		replaceOrAddAppraiser();
		Intent i = new Intent();
		i.putExtra("feed", mFeed);
		i.setAction("ACTION_APPRAISE_FEED");
		getActivity().setResult(Activity.RESULT_OK, i);
		return false;
	}

	@Override
	public boolean onStamp() {
		// Same as onPraise, with -1 marking a stamp.
		mFeed.isAppraise = -1;
		replaceOrAddAppraiser();
		Intent i = new Intent();
		i.putExtra("feed", mFeed);
		i.setAction("ACTION_APPRAISE_FEED");
		getActivity().setResult(Activity.RESULT_OK, i);
		return false;
	}

	/**
	 * The current user is given the feed's isAppraise value, 1 or -1, then replaced or added in
	 * the fragment. The feed takes the fragment's list back, so both hold the same appraisers, and
	 * the container is shown if the list is non-empty. With no current user nothing changes.
	 */
	private void replaceOrAddAppraiser() {
		User user = UserPreference.getInstance(getContext()).getCurrentUser();
		if (user != null) {
			user.appraise = mFeed.isAppraise;
			mAppraisersFragment.replaceOrAddAppraiser(user);
			mAppraisersFragment.nofityDataSetChanged();
			mFeed.appraisers = mAppraisersFragment.getAppraisers();
			setupAppraisersContainer();
		}
	}

	@Override
	public void onShare() {
		// Only opens the share dialog; the count is raised later by onShareComplete.
		UserShareSelectHelper.showSharePostDialog(getActivity(), mFeed);
	}

	public void onShareComplete() {
		// The pre-increment stores the new count in mFeed before the fragment gets it: 4 shares
		// become 5 in both places.
		mActionButtonFragment.setShareCount(++mFeed.shareCount);
	}

	@Override
	public boolean onLongClick(View v) {
		// Copies mFeed.content, not the highlighted text on screen, to the clipboard; null content
		// does nothing. Returning false leaves the long press unconsumed.
		if (mFeed.content != null) {
			AndroidUtil.vibrator(getActivity());
			AndroidUtil.setClipboard(getActivity(), mFeed.content);
			ToastTools.info(getActivity(), R.string.common_label_copy_clipboard);
		}
		return false;
	}
}

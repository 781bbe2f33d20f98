/*
 * Builds the header shown above a place-collection detail list. It inflates a layout once and
 * fills it with the collection's icon, name, owner, counts, summary and essence hint. It also
 * feeds three fragments, which it looks up by id in the hosting activity: the action buttons get
 * the praise/stamp fetchers, the appraisers fragment gets the appraiser list, and the place list
 * gets the first page. setData writes into the views and fragments that onCreateView looks up, so
 * it relies on them existing. It then recreates every fetcher for the new collection and resets
 * the load-more cursor. Praise, stamp, share and reply changes are all written back into the same
 * PlaceCollection object, which the rest of the header reads.
 */
package cn.teltenor.in.android.ui.pc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.PageInfo;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicListHeaderView;
import cn.teltenor.in.android.ui.common.AppraisersFragment;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.common.DetailPageActionButtonFragment;
import cn.teltenor.in.android.ui.poi.PlaceListFragment;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.ImageUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.AppraisersAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserShareSelectHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class PlaceCollectionDetailHeaderView extends
		BasicListHeaderView<PlaceCollection> implements View.OnLongClickListener,
		DetailPageActionButtonFragment.OnAppraiseChangedListener,
		DetailPageActionButtonFragment.OnShareListener {
	/**
	 * Shared model that praise, stamp, share and reply-count updates change in place; every view
	 * refresh reads from it.
	 */
	private PlaceCollection mPlaceCollection;
	private DetailPageActionButtonFragment mActionButtonFragment;
	private PlaceListFragment mPlaceListFragment;
	private AppraisersFragment mAppraisersFragment;
	private HttpDataFetcher<Result> mOnPraiseDataFetcher;
	private HttpDataFetcher<Result> mOnStampDataFetcher;
	private HttpDataFetcher<IcdList<Place>> mOnLoadMorePlaceDataFetcher;
	private DisplayImageOptions mPlaceCollectionDisplayImageOptions;
	/**
	 * Most recent non-empty page from load-more, used as the paging cursor; null means the cursor
	 * comes from the collection's initial places, and setData resets it to null.
	 */
	private IcdList<Place> mLastLoadedPlaces;

	private View mViewEssenceHintContianer;
	private TextView mViewEssenceHint;
	private View mViewHeader;
	private ImageView mViewPlaceCollectionIcon;
	private TextView mViewPlaceCollectionName;
	private AvatarView mViewAvatar;
	private TextView mViewNickname;
	private TextView mViewCount;
	private TextView mViewSayContent;
	private View mViewAppraisersContainer;
	private TextView mViewReplyCount;

	/**
	 * Serves both the praise and the stamp fetcher. On success it copies the counts and appraiser
	 * list the fragments now hold back into the model. Errors are ignored.
	 */
	private OnDataFetcherListener<Result> mOnAppraiseDataFetcherListener = new OnDataFetcherListener<Result>() {
		@Override
		public void onDataFetch(Result data) {
			mPlaceCollection.praiseCount = mActionButtonFragment
					.getPraiseCount();
			mPlaceCollection.stampCount = mActionButtonFragment.getStampCount();
			mPlaceCollection.appraisers = mAppraisersFragment.getAppraisers();
		}

		@Override
		public void onDataError(Exception e) {
		}
	};

	private OnDataFetcherListener<IcdList<Place>> mOnLoadMorePlaceDataFetcherListener = new OnDataFetcherListener<IcdList<Place>>() {
		@Override
		public void onDataFetch(IcdList<Place> data) {
			// The page is added and loadMore is called even for a null or empty reply, but only a
			// non-empty page moves the cursor. An empty reply therefore leaves the next request
			// using the same max id.
			mPlaceListFragment.addData(data);
			mPlaceListFragment.loadMore();
			if (data != null && data.size() > 0) {
				mLastLoadedPlaces = data;
			}

			// 切换回正常状态
			mPlaceListFragment.setLoadMoreClickable(true);
			mPlaceListFragment.setLoadingState(false);
		}

		@Override
		public void onDataError(Exception e) {
			ToastTools
					.fail(getActivity(), R.string.common_label_load_error);

			// 切换回正常状态
			mPlaceListFragment.setLoadMoreClickable(true);
			mPlaceListFragment.setLoadingState(false);
		}
	};

	private View.OnClickListener mOnAvatarViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The tag is set to the owner in setupHeaderViewValue, and this cast relies on that.
			User user = (User) v.getTag();
			UserInfoAct.onAction(getActivity(), user.id);
		}
	};

	private View.OnClickListener mOnAppraiserMoreButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			AppraisersAct.onAction(getActivity(), mPlaceCollection);
		}
	};

	private PlaceListFragment.OnLoadMoreListener mOnPlaceLoadMoreListener = new PlaceListFragment.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The cursor is the id of the last place in the newest page. For example, if the
			// initial places end with id 57, the request is sent with "57"; after a page ending in
			// id 80 arrives, the next request uses "80". The chosen list must be non-empty.
			IcdList<Place> placeList = mLastLoadedPlaces != null ? mLastLoadedPlaces : mPlaceCollection.places;
			String maxId = Integer.toString(placeList.get(placeList.size() - 1).id);

			// Disabled before the request so repeated taps cannot start overlapping loads; both
			// fetch callbacks re-enable it.
			mPlaceListFragment.setLoadMoreClickable(false);
			mPlaceListFragment.setLoadingState(true);
			mOnLoadMorePlaceDataFetcher.next(maxId);
		}
	};

	public PlaceCollectionDetailHeaderView(final Context context) {
		super(context);

		// 加载的图标套上地点集图标遮罩
		mPlaceCollectionDisplayImageOptions = ImageDisplayOptionsCreator.createDefaultDisplayOptionsBuilder()
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						return ImageUtil.createMaskBitmap(context, bmp, R.drawable.pc_icon_mask);
					}
				}).build();
	}

	/**
	 * A null collection skips setData and leaves the header unbound until setData is called later.
	 */
	public PlaceCollectionDetailHeaderView(final Context context, PlaceCollection placeCollection) {
		this(context);
		if (placeCollection != null) {
			setData(placeCollection);
		}
	}

	@Override
	public View onCreateView(final Context context, LayoutInflater inflater) {
		// The layout is inflated only once, and later calls return the same view. View and
		// fragment lookups therefore happen a single time.
		if (mViewHeader == null) {
			mViewHeader = inflater.inflate(R.layout.place_collection_detail_header, null);
			setupHeaderView();
			setupHeaderViewListener();
		}
		return mViewHeader;
	}

	/**
	 * set data
	 * 
	 * @param placeCollection
	 */
	@Override
	public void setData(final PlaceCollection placeCollection) {
		// Fetchers must be created before setupHeaderFragmentValue, which hands them to the action
		// button fragment.
		mPlaceCollection = placeCollection;
		mLastLoadedPlaces = null;
		setupDataFetcher();
		setupHeaderViewValue();
		setupHeaderViewListener();
		setupHeaderFragmentValue();
	}

	private void setupDataFetcher() {
		mOnPraiseDataFetcher = getApiManager().createPraiseOfPlaceCollection(
				mPlaceCollection.id);
		mOnPraiseDataFetcher.setOnDataFetcherListener(mOnAppraiseDataFetcherListener);

		mOnStampDataFetcher = getApiManager().createStampOfPlaceCollection(
				mPlaceCollection.id);
		mOnStampDataFetcher.setOnDataFetcherListener(mOnAppraiseDataFetcherListener);

		// Location is optional; without a last known fix, null latitude and longitude are passed
		// to the place list request.
		String latitude = null;
		String longitude = null;
		Location location = getActivity().getLastLocation();
		if (location != null) {
			latitude = location.getLat();
			longitude = location.getLng();
		}
		mOnLoadMorePlaceDataFetcher = getApiManager().listPlaceOfPlaceCollection(
				mPlaceCollection.id, latitude, longitude);
		mOnLoadMorePlaceDataFetcher.setOnDataFetcherListener(mOnLoadMorePlaceDataFetcherListener);
	}

	private void setupHeaderView() {
		mViewEssenceHintContianer = mViewHeader.findViewById(R.id.essence_hint_container);
		mViewEssenceHint = (TextView) mViewHeader.findViewById(R.id.essence_hint);
		mViewPlaceCollectionIcon = (ImageView) mViewHeader.findViewById(R.id.pc_icon);
		mViewPlaceCollectionName = (TextView) mViewHeader.findViewById(R.id.pc_name);
		mViewAvatar = (AvatarView) mViewHeader.findViewById(R.id.avatar);
		mViewNickname = (TextView) mViewHeader.findViewById(R.id.nickname);
		mViewCount = (TextView) mViewHeader.findViewById(R.id.pc_count);
		mViewSayContent = (TextView) mViewHeader.findViewById(R.id.say_content);
		mViewAppraisersContainer = mViewHeader.findViewById(R.id.appraisers_container);
		mViewReplyCount = (TextView) mViewHeader.findViewById(R.id.reply_count);

		// The fragments come from the activity's support fragment manager, so the activity layout
		// must contain these ids. The appraisers fragment is capped at 9.
		mAppraisersFragment = (AppraisersFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.appraisers_fragment);
		mAppraisersFragment.setMaxAppraiserSize(9);
		mActionButtonFragment = (DetailPageActionButtonFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.action_btn_fragment);
		mPlaceListFragment = (PlaceListFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.place_list_fragment);

		// Masked placeholder icon shown until ImageLoader delivers the real one.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_place_collection);
		bmp = ImageUtil.createMaskBitmap(getContext(), bmp, R.drawable.pc_icon_mask);
		mViewPlaceCollectionIcon.setImageBitmap(bmp);
	}

	private void setupHeaderViewValue() {
		ImageLoader.getInstance().displayImage(mPlaceCollection.imageUri,
				mViewPlaceCollectionIcon, mPlaceCollectionDisplayImageOptions);
		mViewPlaceCollectionName.setText(mPlaceCollection.name);
		mViewAvatar.setUser(mPlaceCollection.owner);
		mViewAvatar.setTag(mPlaceCollection.owner);
		mViewNickname.setText(mPlaceCollection.owner.getNicknameOrRemark(getActivity()));
		mViewCount.setText(getContext().getString(
				R.string.place_collection_place_count,
				mPlaceCollection.placeCount));

		// Visibility is only switched on here, never off: the summary is shown only when it is
		// neither null nor empty, and the appraisers container only when the list is non-empty.
		if (mPlaceCollection.summary != null && !mPlaceCollection.summary.equals("")) {
			mViewSayContent.setText(mPlaceCollection.summary);
			show(mViewSayContent);
		}

		if (mPlaceCollection.appraisers != null && mPlaceCollection.appraisers.size() > 0) {
			mViewAppraisersContainer.setVisibility(View.VISIBLE);
		}

		setupReplyCount();
		setupEssenceHint();
	}

	private void setupEssenceHint() {
		if (mPlaceCollection.isEssence) {
			show(mViewEssenceHintContianer);
			mViewEssenceHint.setText(getActivity().getString(R.string.common_label_essence_points,
					mPlaceCollection.essenceScore));
		} else {
			hide(mViewEssenceHintContianer);
		}
	}

	private void setupHeaderViewListener() {
		mViewAvatar.setOnClickListener(mOnAvatarViewClickListener);
		mViewSayContent.setOnLongClickListener(this);
		mAppraisersFragment.setOnMoreButtonClickListener(mOnAppraiserMoreButtonClickListener);
	}

	private void setupReplyCount() {
		// A count of 0 hides the label, but its text is still updated.
		mViewReplyCount.setVisibility(mPlaceCollection.replyCount > 0 ? View.VISIBLE : View.GONE);
		mViewReplyCount.setText(getContext().getString(
				R.string.common_label_comment_count, mPlaceCollection.replyCount));
	}

	/**
	 * Writes the new count into the model first so that setupReplyCount reads it.
	 */
	public void updateReplyCount(final int replyCount) {
		mPlaceCollection.replyCount = replyCount;
		setupReplyCount();
	}

	private void setupHeaderFragmentValue() {
		mActionButtonFragment.setAppraise(mPlaceCollection.isAppraise);
		mActionButtonFragment.setPraiseCount(mPlaceCollection.praiseCount);
		mActionButtonFragment.setStampCount(mPlaceCollection.stampCount);
		mActionButtonFragment.setShareCount(mPlaceCollection.shareCount);
		mActionButtonFragment.setOnPraiseDataFetcher(mOnPraiseDataFetcher);
		mActionButtonFragment.setOnStampDataFetcher(mOnStampDataFetcher);
		mActionButtonFragment.setOnAppraiseChangedListener(this);
		mActionButtonFragment.setOnShareListenerListener(this);

		// The total is praise plus stamp counts: 4 praises and 2 stamps give 6. This PageInfo is
		// attached only when an appraiser list exists.
		if (mPlaceCollection.appraisers != null) {
			PageInfo pageInfo = new PageInfo();
			pageInfo.totalCount = mPlaceCollection.praiseCount + mPlaceCollection.stampCount;
			mPlaceCollection.appraisers.pageInfo = pageInfo;

			mAppraisersFragment.setAppraisers(mPlaceCollection.appraisers);
			mAppraisersFragment.nofityDataSetChanged();
		}

		mPlaceListFragment.setCount(mPlaceCollection.placeCount);
		// Cleared before adding so that a second setData replaces the previous collection's places
		// instead of appending to them.
		mPlaceListFragment.clearData();
		mPlaceListFragment.addData(mPlaceCollection.places);
		mPlaceListFragment.loadFirstPage();
		mPlaceListFragment.setOnLoadMoreListener(mOnPlaceLoadMoreListener);
	}

	@Override
	public boolean onPraise() {
		// isAppraise uses 1 for praise and -1 for stamp. The same value is copied onto the current
		// user in replaceOrAddAppraiser.
		mPlaceCollection.isAppraise = 1;
		replaceOrAddAppraiser();
		return false;
	}

	@Override
	public boolean onStamp() {
		mPlaceCollection.isAppraise = -1;
		replaceOrAddAppraiser();
		return false;
	}

	@Override
	public void onShare() {
		UserShareSelectHelper.sharePlaceCollection(getActivity(), mPlaceCollection);
	}

	/*
	 * 分享成功，更新分享数
	 */
	public void onShareComplete() {
		// Pre-increment updates the model and the fragment with the same new value, for example 3
		// becomes 4.
		mActionButtonFragment.setShareCount(++mPlaceCollection.shareCount);
	}

	/**
	 * Without a current user nothing changes. Otherwise the user, tagged with the new appraise
	 * value, is replaced or added in the fragment. The list is copied back into the model, and the
	 * whole header is rebound so the appraisers container appears once the first appraiser exists.
	 */
	private void replaceOrAddAppraiser() {
		User me = UserPreference.getInstance(getContext()).getCurrentUser();
		if (me != null) {
			me.appraise = mPlaceCollection.isAppraise;
			mAppraisersFragment.replaceOrAddAppraiser(me);
			mAppraisersFragment.nofityDataSetChanged();
			mPlaceCollection.appraisers = mAppraisersFragment.getAppraisers();
			setupHeaderViewValue();
		}
	}

	@Override
	public boolean onLongClick(final View v) {
		// Only a null summary skips copying; an empty one is still copied. Returning false does
		// not consume the long click.
		String summary = mPlaceCollection.summary;
		if (summary != null) {
			AndroidUtil.vibrator(getActivity());
			AndroidUtil.setClipboard(getActivity(), summary);
			ToastTools.info(getActivity(), R.string.common_label_copy_clipboard);
		}
		return false;
	}
}

/*
 * Shows the detail screen for one place. onAction starts this activity with a "placeId" extra, and
 * onCreate binds the views and hands the base class a fetcher for that id. When the loaded Place
 * arrives in onPageDataLoaded, it is stored in mPlace, title-bar actions are added and
 * setupViewValue fills every section. Most sections hide their container first and show it only
 * when the place carries matching data. Click listeners read mPlace or view tags set during setup,
 * so they only work after the first load; onActivityResult can later swap mPlace and redraw the
 * mayor section alone.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Event;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.PageInfo;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.tools.MapUtil;
import cn.teltenor.in.android.ui.basic.AbstractLoadedAct;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.common.ItemView;
import cn.teltenor.in.android.ui.common.PlaceCollectionListView;
import cn.teltenor.in.android.ui.common.ProductImageView;
import cn.teltenor.in.android.ui.common.SectionTitleView;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.common.UserTipView;
import cn.teltenor.in.android.ui.dialog.ItemsDialog;
import cn.teltenor.in.android.ui.dialog.ItemsDialogInterface;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.event.EventListByPlaceAct;
import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.feed.TipListByPlaceAct;
import cn.teltenor.in.android.ui.help.PointHelpAct;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.main.PointFetcherGameExtra;
import cn.teltenor.in.android.ui.mayor.MayorActiveAct;
import cn.teltenor.in.android.ui.mayor.MayorLevyAct;
import cn.teltenor.in.android.ui.mayor.MayorRobAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByPlaceAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByUserAct;
import cn.teltenor.in.android.ui.post.ActionPostAct;
import cn.teltenor.in.android.ui.product.ProductInfoAct;
import cn.teltenor.in.android.ui.product.ProductListByPlaceAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserShareSelectHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The Place type argument makes the base class deliver a Place to onPageDataLoaded and return one
 * from getPageData(); implementing OnTitleActionListener lets this activity receive the ids of the
 * more-actions it registers on the title bar.
 */
@SuppressWarnings("deprecation")
public class PlaceInfoAct extends AbstractLoadedAct<Place> implements TitleBar.OnTitleActionListener {

	public static final int REQUEST_SYNC_SINA = 2;
	public static final int REQUEST_SYNC_TENCENT = 3;
	/**
	 * Id passed to showDialog from onTitleAction and matched again in onCreateDialog to build the
	 * report chooser.
	 */
	public static final int DIALOG_REPORT = 1;

	/**
	 * Null until onPageDataLoaded first runs; onActivityResult can replace it with the place
	 * returned by another screen, and every setup method and listener reads it.
	 */
	private Place mPlace;

	/**
	 * Built in setupViewValue before setupProduct and setupEvent run, because both pass it to the
	 * image loader.
	 */
	private DisplayImageOptions mImageDisplayImageOptions;

	private ImageView mViewCover;
	private ImageView mViewPlaceIcon;
	private TextView mViewPlacename;
	private TextView mViewAddress;
	private ImageView mButtonMap;
	private RatingBar mViewRating;

	private View mViewObtainPointHint;

	private View mViewMayorContainer;
	private AvatarView mViewMayorAvatar;
	private TextView mViewMayorNickname;
	private TextView mViewRobCount;
	private TextView mViewPointCount;

	/**
	 * Holds at most one PlaceExtensionView; setupExtension clears it before adding a new one, so
	 * repeated loads do not stack views.
	 */
	private ViewGroup mViewExtensionCountainer;
	private PlaceExtensionView mViewExtension;

	private View mViewProductContainer;
	private SectionTitleView mViewProductTitle;
	private View mViewProduct;
	private ProductImageView mViewProductImage;
	private TextView mViewProductName;
	private TextView mViewProductDescription;
	private ItemView mViewProductMore;

	private View mViewEventContainer;
	private SectionTitleView mViewEventTitle;
	private View mViewEvent;
	private ImageView mViewEventImage;
	private TextView mViewEventText;
	private ItemView mViewEventMore;

	private View mViewTipContainer;
	private SectionTitleView mViewTipTitle;
	private UserTipView mViewTips;
	private ItemView mViewTipMore;

	private View mViewPlaceCollectionContainer;
	private PlaceCollectionListView mViewPlaceCollectionList;

	private ItemView mButtonOther;
	private ItemView mButtonSimilar;
	private ItemView mButtonHot;
	private ItemView mButtonTell;

	private View.OnClickListener mOnObtainPointHintViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PointHelpAct.onAction(PlaceInfoAct.this);
		}
	};

	private View.OnClickListener mOnButtonMapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MapUtil.launchMap(PlaceInfoAct.this, mPlace);
		}
	};

	/**
	 * The tag is the mayor User that setupMayor sets, and this listener is attached only in the
	 * branch where a mayor exists, so the cast has a User to work on.
	 */
	private View.OnClickListener mOnAvatarViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserInfoAct.onAction(PlaceInfoAct.this, ((User) v.getTag()).id);
		}
	};

	private View.OnClickListener mOnTipViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FeedDetailAct.onAction(PlaceInfoAct.this, (Feed) v.getTag());
		}
	};

	/**
	 * setupProduct tags the product row with product.id, and the tag is cast back to Integer here
	 * to open that product.
	 */
	private View.OnClickListener mOnProductViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProductInfoAct.onAction(PlaceInfoAct.this, (Integer) v.getTag());
		}
	};

	/**
	 * The tag is the event's link string from setupEvent, resolved by ICityItemUriTools rather
	 * than by opening a fixed screen.
	 */
	private View.OnClickListener mOnEventViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ICityItemUriTools.onUriAction(PlaceInfoAct.this, (String) v.getTag());
		}
	};

	/**
	 * Routes a tap on the mayor area by who is tapping: a logged-out user goes through
	 * checkCurrentUser. The current mayor goes to MayorActiveAct when levyType is 3, otherwise to
	 * MayorLevyAct. Any other logged-in user goes to MayorRobAct. The active and rob screens also
	 * receive the last known location.
	 */
	private View.OnClickListener mOnMayorButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			User owner = UserPreference.getInstance(PlaceInfoAct.this).getCurrentUser();
			if (owner != null) {
				User mayor = mPlace.mayor;
				if (owner.equals(mayor)) {
					switch (mPlace.levyType) {
						case 3:
							MayorActiveAct.onAction(PlaceInfoAct.this, mPlace, getLastLocation());
							break;
						default:
							MayorLevyAct.onAction(PlaceInfoAct.this, mPlace);
							break;
					}
				} else {
					MayorRobAct.onAction(PlaceInfoAct.this, mPlace, getLastLocation());
				}
			} else {
				checkCurrentUser();
			}
		}
	};

	/**
	 * Shared by the four bottom buttons and dispatched on the view id. The other, similar and hot
	 * lists get only the place id.
	 */
	private View.OnClickListener mOnBottomButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_other:
					PlaceListByOther.onAction(PlaceInfoAct.this, mPlace.id);
					break;
				case R.id.btn_similar:
					PlaceListBySimilar.onAction(PlaceInfoAct.this, mPlace.id);
					break;
				case R.id.btn_hot:
					PlaceListByHot.onAction(PlaceInfoAct.this, mPlace.id);
					break;
				case R.id.btn_tel:
					if (mPlace.tel != null) {
						// The phone field may hold several numbers separated by single spaces:
						// "123" dials directly, while "123 456" splits into two entries and opens
						// a chooser.
						String[] tel = mPlace.tel.split(" ");
						if (tel.length == 1) {
							AndroidUtil.showDial(PlaceInfoAct.this, tel[0]);
						} else if (tel.length > 1) {
							// The dialog title reuses the phone label with an empty number, and
							// the listener receives the same array the dialog lists, so the tapped
							// index picks the matching number.
							ItemsDialog.getInstance(getString(R.string.poi_label_tel, ""), tel)
									.setOnItemsDialogInterface(new OnTelItemsDialogListener(tel))
									.show(getSupportFragmentManager(), "");
						}
					}
					break;
			}
		}
	};

	/**
	 * Dials the number at the index tapped in the phone chooser; it keeps its own reference to the
	 * split array because the click arrives after the listener method has returned.
	 */
	private class OnTelItemsDialogListener implements ItemsDialogInterface {

		private String[] mList;

		public OnTelItemsDialogListener(String[] list) {
			this.mList = list;
		}

		@Override
		public void onItemsClick(int id, int which) {
			AndroidUtil.showDial(PlaceInfoAct.this, mList[which]);
		}
	}

	/**
	 * Starts the detail screen for placeId, which onCreate reads back from the "placeId" extra;
	 * onEnterActivity runs after startActivity on the calling activity.
	 */
	public static void onAction(Activity context, int placeId) {
		// opening this particular place counts as an action in the point fetcher game
		if (placeId == 12120) {
			PointFetcherGameExtra.getInstance(context).doAction(1);
		}

		Intent intent = new Intent(context, PlaceInfoAct.class)
				.putExtra("placeId", placeId);
		context.startActivity(intent);
		onEnterActivity(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PlaceInfoAct", "onCreate======");

		// The layout must be set before setupView, since findViewById can only locate views once
		// the content view exists.
		setContentView(R.layout.poi_act);
		getTitleBar().setTitle(R.string.poi_title_info);

		// A missing extra falls back to id 0. setupView here only binds view references; values
		// are filled once the fetched Place reaches onPageDataLoaded.
		setPageDataFetcher(getApiManager().getPlaceInfo(getIntent().getIntExtra("placeId", 0)));
		setupView();
	}

	/**
	 * Runs with each loaded Place. It stores the place, switches to the business title when
	 * isBusiness or isVerify is set, installs the favourite and tip icons and three more-actions,
	 * then fills all sections through setupViewValue.
	 */
	@Override
	public void onPageDataLoaded(Place data) {
		super.onPageDataLoaded(data);
		mPlace = data;
		if (mPlace.isBusiness || mPlace.isVerify) {
			getTitleBar().setTitle(R.string.poi_title_info_business);
		}
		getTitleBar().setMainOtherAction(R.drawable.common_icon_favor,
				R.drawable.poi_icon_action_tip);
		getTitleBar().addMoreAction(this, R.string.poi_action_share, R.id.title_action_share);
		getTitleBar().addMoreAction(this, R.string.poi_action_report, R.id.title_action_report);
		getTitleBar().addMoreAction(this, R.string.title_action_view_qr, R.id.title_action_view_qr);
		setupViewValue();
	}

	/**
	 * Only request code 34 is handled here; other results pass to the superclass alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// the returned place replaces the current one; on success the current user becomes mayor
			case 34:
				// With no result intent, mPlace and the mayor section stay as they were.
				if (data != null) {
					mPlace = (Place) data.getSerializableExtra("place");
					if (resultCode == RESULT_OK) {
						// After success the current user is stored as mayor with levyType 2, so a
						// later tap on the mayor area takes the default branch and opens
						// MayorLevyAct rather than MayorActiveAct.
						mPlace.mayor = UserPreference.getInstance(this).getCurrentUser();
						mPlace.levyType = 2;
					}
					setupMayor();
				}
				break;
		}
	}

	/**
	 * Share, report and the main action require a login through checkLogin, while the QR view and
	 * tip posting open directly; these cases use getPageData() instead of mPlace.
	 */
	@Override
	public void onTitleAction(int id) {
		switch (id) {
			case R.id.title_action_view_qr:
				QRViewAct.onAction(this, 1, getPageData().id);
				break;
			case R.id.title_action_share:
				if (UserPreference.getInstance(this).checkLogin(this)) {
					UserShareSelectHelper.showSharePlaceDialog(this, getPageData());
				}
				break;
			case R.id.title_action_report:
				if (UserPreference.getInstance(this).checkLogin(this)) {
					showDialog(DIALOG_REPORT);
				}
				break;
			case R.id.title_action_other:
				ActionPostAct.onActionTip(this, getPageData());
				break;
			case R.id.title_action_main:
				if (UserPreference.getInstance(this).checkLogin(this)) {
					PlaceCollectionListByUserAct.onAction(this, getPageData());
				}
				break;
		}
	}

	/**
	 * Builds the managed report dialog on first showDialog(DIALOG_REPORT). The item index which
	 * starts at 0, so the five entries reach onReport as types 1 to 5. Tapping the third entry
	 * gives which 2 and type 3, which opens PlaceReportInfoAct.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case DIALOG_REPORT:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_report_error)
						.setItems(
								new String[]{
										getResources().getString(R.string.dialog_report_error_1),
										getResources().getString(R.string.dialog_report_error_2),
										getResources().getString(R.string.dialog_report_error_3),
										getResources().getString(R.string.dialog_report_error_4),
										getResources().getString(R.string.dialog_report_error_5)},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										onReport(which + 1);
									}
								}).create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/**
	 * Types 3, 4 and 5 open a dedicated report screen. Any other type, which from the dialog means
	 * 1 or 2, is submitted at once through createReport with an empty text, while a progress
	 * dialog shows the submission message.
	 */
	private void onReport(int type) {
		if (type == 5) {
			PlaceReportAct.onAction(this, mPlace.id);
		} else if (type == 3) {
			PlaceReportInfoAct.onAction(this, mPlace);
		} else if (type == 4) {
			// The location report uses the map-based screen when
			// AndroidUtil.isGoogleMapAvailable() is true and the web-based screen otherwise.
			if (AndroidUtil.isGoogleMapAvailable()) {
				PlaceReportLocationAct.onAction(this, mPlace);
			} else {
				PlaceWebReportLocationAct.onAction(this, mPlace);
			}
		} else {
			ProgressDialogHelper.create(PlaceInfoAct.this, R.string.msg_submit_ing, getApiManager().createReport(mPlace.id, type, "")).show();
		}
	}

	/**
	 * Only caches view references from poi_act. It is called once from onCreate and sets no values
	 * or listeners, because the place has not loaded yet.
	 */
	private void setupView() {
		mViewCover = (ImageView) findViewById(R.id.cover);
		mViewPlaceIcon = (ImageView) findViewById(R.id.place_icon);
		mViewPlacename = (TextView) findViewById(R.id.placename);
		mViewAddress = (TextView) findViewById(R.id.address);
		mViewRating = (RatingBar) findViewById(R.id.rating);
		mButtonMap = (ImageView) findViewById(R.id.btn_map);

		mViewObtainPointHint = findViewById(R.id.obtain_point);

		mViewMayorContainer = findViewById(R.id.mayor_container);
		mViewMayorAvatar = (AvatarView) findViewById(R.id.mayor_avatar);
		mViewMayorNickname = (TextView) findViewById(R.id.mayor_nickname);
		mViewRobCount = (TextView) findViewById(R.id.rob_count);
		mViewPointCount = (TextView) findViewById(R.id.point_count);

		mViewExtensionCountainer = (ViewGroup) findViewById(R.id.extension_container);

		mViewProductContainer = findViewById(R.id.product_container);
		mViewProductTitle = (SectionTitleView) findViewById(R.id.product_title);
		mViewProduct = findViewById(R.id.product);
		mViewProductImage = (ProductImageView) findViewById(R.id.product_image);
		mViewProductName = (TextView) findViewById(R.id.product_name);
		mViewProductDescription = (TextView) findViewById(R.id.product_description);
		mViewProductMore = (ItemView) findViewById(R.id.product_more);

		mViewEventContainer = findViewById(R.id.event_container);
		mViewEventTitle = (SectionTitleView) findViewById(R.id.event_title);
		mViewEvent = findViewById(R.id.event);
		mViewEventImage = (ImageView) findViewById(R.id.event_image);
		mViewEventText = (TextView) findViewById(R.id.event_text);
		mViewEventMore = (ItemView) findViewById(R.id.event_more);

		mViewTipContainer = findViewById(R.id.tip_container);
		mViewTipTitle = (SectionTitleView) findViewById(R.id.tip_title);
		mViewTips = (UserTipView) findViewById(R.id.tip_1);
		mViewTipMore = (ItemView) findViewById(R.id.tip_more);

		mViewPlaceCollectionContainer = findViewById(R.id.pc_container);
		mViewPlaceCollectionList = (PlaceCollectionListView) findViewById(R.id.pc_list);

		mButtonOther = (ItemView) findViewById(R.id.btn_other);
		mButtonSimilar = (ItemView) findViewById(R.id.btn_similar);
		mButtonHot = (ItemView) findViewById(R.id.btn_hot);
		mButtonTell = (ItemView) findViewById(R.id.btn_tel);
	}

	/**
	 * Runs after each load. The image options are created first because setupProduct and
	 * setupEvent need them; each later step reads only mPlace and its own views.
	 */
	private void setupViewValue() {
		mImageDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);

		setupObtainPointHint();
		setupPlace();
		setupMayor();
		setupExtension();
		setupProduct();
		setupEvent();
		setupTip();
		setupPlaceCollection();
		setupBottomButton();
	}

	private void setupObtainPointHint() {
		// The hint is visible only for places flagged isRepayPoint, and a tap opens the point help
		// screen.
		if (mPlace.isRepayPoint) {
			show(mViewObtainPointHint);
		} else {
			hide(mViewObtainPointHint);
		}
		mViewObtainPointHint.setOnClickListener(mOnObtainPointHintViewClickListener);
	}

	private void setupPlace() {
		// With no background URI the cover keeps whatever the layout supplies; the icon below is
		// loaded without such a check.
		if (mPlace.backgroundUri != null) {
			ImageLoader.getInstance().displayImage(mPlace.backgroundUri, mViewCover);
		}
		mViewPlacename.setText(mPlace.placename);
		mViewAddress.setText(mPlace.address);
		// The rating bar gets half the place level, so level 7 shows 3.5.
		mViewRating.setRating(mPlace.level / 2f);
		ImageLoader.getInstance().displayImage(mPlace.iconUri, mViewPlaceIcon);
		mButtonMap.setOnClickListener(mOnButtonMapClickListener);
	}

	/**
	 * Also called from onActivityResult after the mayor changes. With a mayor, the avatar shows
	 * that user, links to the profile and the label's trailing icon is cleared. Without one, a
	 * default avatar and an about icon are shown. The rob and point counts are always rewritten as
	 * coloured text.
	 */
	private void setupMayor() {
		User mayor = mPlace.mayor;
		if (mayor != null) {
			mViewMayorAvatar.setUser(mayor);
			mViewMayorAvatar.setTag(mayor);
			mViewMayorAvatar.setOnClickListener(mOnAvatarViewClickListener);
			mViewMayorNickname.setText(getString(R.string.poi_label_has_mayor, mayor.getNicknameOrRemark(this)));
			mViewMayorNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			mViewMayorAvatar.setDefaultImageRes(R.drawable.default_mayor_img);
			mViewMayorAvatar.setNoBody();
			mViewMayorNickname.setText(getString(R.string.poi_label_no_mayor));
			mViewMayorNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_icon_about, 0);
		}
		mViewRobCount.setText(TextTools.addColorSpans(this, Integer.toString(mPlace.robCount), R.color.link_common, R.string.poi_label_rob_count));
		mViewPointCount.setText(TextTools.addColorSpans(this, Integer.toString(mPlace.point), R.color.link_common, R.string.poi_label_point_total));
		mViewMayorContainer.setOnClickListener(mOnMayorButtonClickListener);
	}

	/**
	 * Rebuilds the extension view from mPlace.extensions each time. The container stays hidden
	 * when the list is null.
	 */
	private void setupExtension() {
		hide(mViewExtensionCountainer);
		if (mPlace.extensions != null) {
			mViewExtension = new PlaceExtensionView(this);
			mViewExtension.setItems(mPlace.extensions);
			mViewExtensionCountainer.removeAllViews();
			mViewExtensionCountainer.addView(mViewExtension);
			show(mViewExtensionCountainer);
		}
	}

	/**
	 * Shows only the first product. productCount from the place, not the list size, decides the
	 * "more" row: with productCount 4 the row appears titled with 4 and links to the full product
	 * list, and the product row gets a different background drawable. With productCount 1 the row
	 * is GONE.
	 */
	private void setupProduct() {
		hide(mViewProductContainer);
		if (mPlace.products != null && mPlace.products.size() > 0) {
			mViewProductTitle.setTitle(R.string.common_title_product);

			Product product = mPlace.products.get(0);
			mViewProductImage.hideContent();
			mViewProductImage.setVisibility(View.VISIBLE);
			mViewProductImage.setContent(product.name);
			mViewProductImage.setPoint(product.price);
			mViewProductImage.hideCover();
			mViewProductName.setText(product.name);
			mViewProductDescription.setText(product.desc);
			mViewProductImage.loadImage(product.getThumbUri(), mImageDisplayImageOptions);
			mViewProduct.setTag(product.id);
			mViewProduct.setOnClickListener(mOnProductViewClickListener);

			// hasMore also picks the product row's background drawable.
			boolean hasMore = mPlace.productCount > 1;
			mViewProduct.setBackgroundResource(hasMore ? R.drawable.common_bg_item_t_selector
					: R.drawable.common_bg_item_selector);

			mViewProductMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
			if (hasMore) {
				mViewProductMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProductListByPlaceAct.onAction(PlaceInfoAct.this, mPlace);
					}
				});
				mViewProductMore.setTitle(getString(R.string.poi_label_more_product, mPlace.productCount));
			}

			show(mViewProductContainer);
		}
	}

	/**
	 * Same pattern as setupProduct for events: the first event's subject and image are shown and
	 * its link goes into the tag. eventCount above 1 reveals the "more events" row, which opens
	 * EventListByPlaceAct.
	 */
	private void setupEvent() {
		hide(mViewEventContainer);
		if (mPlace.events != null && mPlace.events.size() > 0) {
			mViewEventTitle.setTitle(R.string.event_title);

			Event event = mPlace.events.get(0);
			mViewEvent.setVisibility(View.VISIBLE);
			mViewEventText.setText(event.subject);
			ImageLoader.getInstance().displayImage(event.imageUri, mViewEventImage, mImageDisplayImageOptions, new CustomImageLoadingListener());
			mViewEvent.setTag(event.link);
			mViewEvent.setOnClickListener(mOnEventViewClickListener);

			boolean hasMore = mPlace.eventCount > 1;
			mViewEvent.setBackgroundResource(hasMore ? R.drawable.common_bg_item_t_selector
					: R.drawable.common_bg_item_selector);

			mViewEventMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
			if (hasMore) {
				mViewEventMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventListByPlaceAct.onAction(PlaceInfoAct.this, mPlace);
					}
				});
				mViewEventMore.setTitle(getString(R.string.poi_label_more_event, mPlace.eventCount));
			}

			show(mViewEventContainer);
		}
	}

	/**
	 * Shows the first tip with its content cut short, tagged with its Feed so a tap opens the feed
	 * detail. tipCount above 1 adds a "more tips" row; unlike products and events, the tip row
	 * keeps its background.
	 */
	private void setupTip() {
		hide(mViewTipContainer);
		hide(mViewTips);
		if (mPlace.tips != null && mPlace.tips.size() > 0) {
			mViewTipTitle.setTitle(R.string.common_title_tip);

			Feed feed = mPlace.tips.get(0);
			mViewTips.setTip(feed);
			mViewTips.setVisibility(View.VISIBLE);
			mViewTips.cutContent(true);
			mViewTips.setTag(feed);
			mViewTips.setOnClickListener(mOnTipViewClickListener);

			boolean hasMore = mPlace.tipCount > 1;
			mViewTipMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
			if (hasMore) {
				mViewTipMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TipListByPlaceAct.onAction(PlaceInfoAct.this, mPlace);
					}
				});
				mViewTipMore.setTitle(getString(R.string.poi_label_more_tip, mPlace.tipCount));
			}

			show(mViewTipContainer);
		}
	}

	/**
	 * The collections object on mPlace is changed in place: a fresh PageInfo carrying
	 * placeCollectionCount as totalCount replaces any existing one before the list view gets the
	 * data. The list's "more" action opens PlaceCollectionListByPlaceAct for this place.
	 */
	private void setupPlaceCollection() {
		hide(mViewPlaceCollectionContainer);
		if (mPlace.collections != null) {
			mPlace.collections.pageInfo = new PageInfo();
			mPlace.collections.pageInfo.totalCount = mPlace.placeCollectionCount;
			mViewPlaceCollectionList.setData(mPlace.collections);
			mViewPlaceCollectionList.setOnMoreClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlaceCollectionListByPlaceAct.onAction(PlaceInfoAct.this, mPlace);
				}
			});
			show(mViewPlaceCollectionContainer);
		}
	}

	/**
	 * The "other" button is visible only when the place has a brandId, and the similar button's
	 * background style switches between 1 and 2 to match. The phone button shows only the first
	 * number: tel "123 456" gives the title for "123", while the tap handler still offers both.
	 * All four buttons get the shared listener whether visible or not.
	 */
	private void setupBottomButton() {
		if (mPlace.brandId == null) {
			hide(mButtonOther);
			mButtonSimilar.setBackground(1);
		} else {
			show(mButtonOther);
			mButtonSimilar.setBackground(2);
		}
		if (mPlace.tel != null) {
			String[] tel = mPlace.tel.split(" ");
			if (tel.length > 0) {
				show(mButtonTell);
				mButtonTell.setTitle(getString(R.string.poi_label_tel, tel[0]));
			}
		}

		mButtonOther.setOnClickListener(mOnBottomButtonClickListener);
		mButtonSimilar.setOnClickListener(mOnBottomButtonClickListener);
		mButtonHot.setOnClickListener(mOnBottomButtonClickListener);
		mButtonTell.setOnClickListener(mOnBottomButtonClickListener);
	}
}

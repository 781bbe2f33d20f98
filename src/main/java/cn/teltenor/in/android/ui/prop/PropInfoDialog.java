/*
 * Shows one prop's details in a dialog-styled activity and runs the action that fits how it was
 * opened: buy, present, use, take off, or put into the bag. The static launchers set a "view_type"
 * extra plus one of two things: a prop id, which initValue fetches from the server, or a ready
 * prop or ItemGot, which is shown at once. updateView then fills the fields, title and buttons
 * from mProp and mViewType. Using a prop on a user, place or other target goes through a picker
 * activity. onActivityResult parks the picked value in a field, and onResume turns it into a
 * confirm dialog before actionUse(int) sends the request.
 */
package cn.teltenor.in.android.ui.prop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Bag;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.PropUseTarget;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.Version;
import cn.teltenor.in.android.model.result.ItemGot;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.dialog.AlertDialog;
import cn.teltenor.in.android.ui.dialog.AlertDialogInterface;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.poi.PlaceSelectAct;
import cn.teltenor.in.android.ui.success.SuccessBuyAct;
import cn.teltenor.in.android.ui.success.SuccessPropUseAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.UserSelectAct;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PropInfoDialog extends BasicAct implements View.OnClickListener {

	/**
	 * View types choose the title, the visible buttons and what the main button does. Each
	 * launcher sets one in the "view_type" extra, and initValue falls back to TYPE_COMMON.
	 */
	public static final int TYPE_EQUIPMENT_BY_ME = 0;
	public static final int TYPE_EQUIPMENT_BY_OTHER = 1;
	public static final int TYPE_MINE = 2;
	public static final int TYPE_GOT = 3;
	public static final int TYPE_ACTION_NEED = 4;
	public static final int TYPE_COMMON = 5;

	private View mContentView;
	private TextView mTitleText;
	private Prop mProp;
	private Button mActionMain;
	private Button mActionOther;
	/**
	 * Targets picked in a picker activity are set by onActivityResult. They are consumed and
	 * cleared by onResume, or cleared when the use dialog is cancelled.
	 */
	private User mSelectUser;
	private Place mSelectPlace;
	private PropUseTarget mSelectTarget;
	private int mViewType;
	private ImageView mIcon;
	private TextView mName;
	private TextView mDesc;
	private TextView mUseage;
	private TextView mExpired;
	private TextView mUseTime;
	private TextView mUseLevel;
	private TextView mUseCount;
	private TextView mStock;
	private TextView mPrice;
	private View mLoadingView;
	/**
	 * Set only when the activity is launched with an "item_got" extra; actionPutIntoBag sends its
	 * id.
	 */
	private ItemGot mItemGot;
	private DisplayImageOptions mPorpDisplayImageOptions;
	private View mPointView;
	/**
	 * Kept so onDestroy can stop a fetch that is still running.
	 */
	private HttpDataFetcher<Prop> mDataFetcher;
	/**
	 * Bag entry id from onActionFromBag, sent with every use request; 0 when absent.
	 */
	private int mBagId;

	/**
	 * Builds an intent for an item just received. The prop travels inside the ItemGot, and in
	 * TYPE_GOT the main button puts it into the bag.
	 */
	public static Intent getActionIntent(Context context, ItemGot itemGot) {
		Intent intent = new Intent(context, PropInfoDialog.class);
		intent.putExtra("item_got", itemGot);
		intent.putExtra("view_type", TYPE_GOT);
		return intent;
	}

	/**
	 * Any prop id extra other than -1 makes initValue fetch the prop instead of reading it from
	 * the intent.
	 */
	public static Intent getActionIntent(Context context, int propId) {
		Intent intent = new Intent(context, PropInfoDialog.class);
		intent.putExtra("prop_id", propId);
		intent.putExtra("view_type", TYPE_COMMON);
		return intent;
	}

	public static void onActionByItemGot(Activity context, ItemGot itemGot) {
		Intent intent = getActionIntent(context, itemGot);
		context.startActivity(intent);
		onDialogEnterActivty(context);
	}

	public static void onActionById(Activity context, int propId) {
		Intent intent = getActionIntent(context, propId);
		context.startActivity(intent);
		onDialogEnterActivty(context);
	}

	public static void onActionCommon(Activity context, Prop prop) {
		Intent intent = new Intent(context, PropInfoDialog.class);
		intent.putExtra("prop", prop);
		intent.putExtra("view_type", TYPE_COMMON);
		context.startActivity(intent);
		onDialogEnterActivty(context);
	}

	/**
	 * Started for a result with request code 21. After actionTakeOff succeeds, the caller gets
	 * RESULT_OK and the removed prop in the "prop" extra.
	 */
	public static void onActionFromEquipment(Activity context, Prop prop,
			boolean isEquipByMe) {
		Intent intent = new Intent(context, PropInfoDialog.class);
		intent.putExtra("prop", prop);
		intent.putExtra("view_type",
				isEquipByMe ? TYPE_EQUIPMENT_BY_ME : TYPE_EQUIPMENT_BY_OTHER);
		context.startActivityForResult(intent, 21);
		onDialogEnterActivty(context);
	}

	/**
	 * The bag's id is sent both as "prop_id", which sends initValue down the fetch path where
	 * TYPE_MINE calls getPropInstance, and as "bag_id" for the later use request. Request code 18
	 * lets the caller see RESULT_OK after a use.
	 */
	public static void onActionFromBag(Activity context, Bag bag) {
		Intent intent = new Intent(context, PropInfoDialog.class);
		intent.putExtra("prop_id", bag.id);
		intent.putExtra("view_type", TYPE_MINE);
		intent.putExtra("bag_id", bag.id);
		context.startActivityForResult(intent, 18);
		onDialogEnterActivty(context);
	}

	/**
	 * Unlike the other launchers, this one sets the zoom transition itself, the same pair
	 * onExitActivity uses.
	 */
	public static void onActionOnNeeded(Activity context, Prop prop) {
		Intent intent = new Intent(context, PropInfoDialog.class);
		intent.putExtra("prop", prop);
		intent.putExtra("view_type", TYPE_ACTION_NEED);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.zoom_enter,
				R.anim.zoom_exit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPorpDisplayImageOptions = ImageDisplayOptionsCreator
				.createSimpleDisplayOptions(R.drawable.default_prop);
		// initView must run before initValue, because initValue can call updateView, which writes
		// to the views found there.
		initView();
		initValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a picked target waits in a field until here
		// and is then shown as a confirm dialog. The checks run in priority order, only one dialog
		// opens per resume, and each field is cleared so it is not offered twice.
		if (mSelectUser != null) {
			showUseDialog(mSelectUser.id, mSelectUser.getNicknameOrRemark(this));
			mSelectUser = null;
		} else if (mSelectPlace != null) {
			showUseDialog(mSelectPlace.id, mSelectPlace.placename);
			mSelectPlace = null;
		} else if (mSelectTarget != null) {
			showUseDialog(mSelectTarget.id, mSelectTarget.name);
			mSelectTarget = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a prop fetch started in fetchData that may still be pending when the activity goes
		// away.
		if (mDataFetcher != null) {
			mDataFetcher.stop();
			mDataFetcher = null;
		}
	}

	private void initView() {
		setContentView(R.layout.prop_dialog_act);
		mTitleText = (TextView) findViewById(R.id.dialog_title);
		mPointView = findViewById(R.id.point_view);
		mLoadingView = findViewById(R.id.loading);
		mContentView = findViewById(R.id.content);
		mIcon = (ImageView) findViewById(R.id.icon);
		mName = (TextView) findViewById(R.id.name);
		mDesc = (TextView) findViewById(R.id.desc);
		mUseage = (TextView) findViewById(R.id.useage);
		mExpired = (TextView) findViewById(R.id.expired);
		mUseTime = (TextView) findViewById(R.id.use_time);
		mUseLevel = (TextView) findViewById(R.id.use_level);
		mUseCount = (TextView) findViewById(R.id.use_count);
		mStock = (TextView) findViewById(R.id.stock);
		mPrice = (TextView) findViewById(R.id.point);
		mActionMain = (Button) findViewById(R.id.action_main);
		mActionOther = (Button) findViewById(R.id.action_other);

		mActionMain.setOnClickListener(this);
		mActionOther.setOnClickListener(this);
		// The title doubles as a close button; see onClick.
		mTitleText.setOnClickListener(this);
		TextTools.setPointNumberTypeface(mPrice);
		mDesc.setMovementMethod(new ScrollingMovementMethod());
	}

	private void updateView() {
		// Does nothing while mProp is null, so the loading view stays up until fetchData delivers
		// a prop.
		if (mProp != null) {
			hide(mLoadingView);
			show(mContentView);
			ImageLoader.getInstance().displayImage(mProp.iconSmallUri, mIcon,
					mPorpDisplayImageOptions);
			mName.setText(mProp.name);
			mDesc.setText(mProp.desc);
			mUseage.setText(mProp.useage);
			mProp.setUseTimeToView(mUseTime);
			mProp.setUseLevelToView(mUseLevel);
			mProp.setStockToView(mStock);
			// The price row shows only for a buyable prop priced 0 or more, and only in the two
			// view types that offer buying; TYPE_MINE, for example, never shows it.
			toggle(mProp.price > -1 && mProp.isBuyable
					&& (mViewType == TYPE_ACTION_NEED || mViewType == TYPE_COMMON),
					mPointView);
			// The price text always ends in a space, e.g. a price of 120 becomes "120 ", the same
			// format PropListAdapter uses.
			mPrice.setText(new StringBuilder(String.valueOf(mProp.price))
					.append(" ").toString());
			toggle(mProp.hasUseCount(), mUseCount);
			// The use count pairs the prop's own label in gray with remaining/total in link color.
			// For example, 3 of 5 uses left shows "3/5", and both parts go into the
			// prop_label_use_count string.
			if (mProp.hasUseCount()) {
				mUseCount
						.setText(TextTools.addColorSpans(this, new String[] {
								mProp.useCountDescText,
								new StringBuilder(String.valueOf(
										mProp.useRemainCount)).append("/")
										.append(mProp.useTotalCount)
										.toString() }, new int[] {
								R.color.text_gray, R.color.link_common },
								R.string.prop_label_use_count));
			}
			toggle(mProp.hasExpriedDate(), mExpired);
			// The expiry date is shown as month-day and 24-hour time.
			mExpired.setText(StringUtil.format(this,
					R.string.prop_label_expried_time, DateUtil.format(
							mProp.expireDate, "MM-dd HH:mm")));
			// Title and buttons depend on both mViewType and the prop, so they are refreshed each
			// time a prop arrives.
			updateDialogTitle();
			updateActionButton();
		}
	}

	private void updateDialogTitle() {
		// TYPE_COMMON keeps this default title, and both equipment types share one title.
		int titleRes = R.string.prop_title_dialog;
		switch (mViewType) {
		case TYPE_ACTION_NEED:
			titleRes = R.string.prop_title_dialog_need;
			break;
		case TYPE_GOT:
			titleRes = R.string.prop_title_dialog_got;
			break;
		case TYPE_MINE:
			titleRes = R.string.prop_title_dialog_mine;
			break;
		case TYPE_EQUIPMENT_BY_ME:
		case TYPE_EQUIPMENT_BY_OTHER:
			titleRes = R.string.prop_title_dialog_equip;
		}
		mTitleText.setText(titleRes);
	}

	private void updateActionButton() {
		// Buttons are only ever hidden here, never made visible again. TYPE_EQUIPMENT_BY_OTHER
		// hides both buttons, which leaves the dialog read-only.
		switch (mViewType) {
		case TYPE_EQUIPMENT_BY_ME:
			mActionMain.setText(R.string.btn_unequip);
			hide(mActionOther);
			break;
		case TYPE_EQUIPMENT_BY_OTHER:
			hide(mActionOther, mActionMain);
			break;
		case TYPE_MINE:
			if (mProp.isUseable) {
				mActionMain.setText(R.string.btn_use);
			} else {
				hide(mActionMain);
			}
			hide(mActionOther);
			break;
		case TYPE_GOT:
			hide(mActionOther);
			mActionMain.setText(R.string.btn_put_in_bag);
			break;
		case TYPE_ACTION_NEED:
			// When the prop cannot be bought, the button text is still set but the button is
			// hidden, so no buy is offered.
			if (mProp.canBuy()) {
				mActionMain.setText(R.string.btn_buy);
			} else {
				mActionMain.setText(R.string.btn_buyless);
				hide(mActionMain);
			}
			hide(mActionOther);
			break;
		case TYPE_COMMON:
			// Presenting is offered only when the prop can also be bought; the action_other button
			// starts the present flow.
			if (mProp.canBuy()) {
				mActionMain.setText(R.string.btn_buy);
				if (mProp.canPresent()) {
					mActionOther.setText(R.string.btn_present);
				} else {
					hide(mActionOther);
				}
			} else {
				mActionMain.setText(R.string.btn_buyless);
				hide(mActionMain, mActionOther);
			}
			break;
		}
	}

	private void initValue() {
		// The type defaults to TYPE_COMMON and the bag id to 0 when their extras are absent. A
		// prop id of -1 means none was given.
		mViewType = getIntent().getIntExtra("view_type", TYPE_COMMON);
		mBagId = getIntent().getIntExtra("bag_id", 0);
		int propId = getIntent().getIntExtra("prop_id", -1);
		if (propId != -1) {
			fetchData(propId);
		} else {
			mItemGot = (ItemGot) getIntent().getSerializableExtra("item_got");
			mProp = (Prop) getIntent().getSerializableExtra("prop");
			// A "prop" extra takes precedence over the prop inside an ItemGot. With neither, the
			// activity finishes, and updateView below returns at once because mProp is null.
			if (mProp == null) {
				if (mItemGot != null && mItemGot.prop != null) {
					mProp = mItemGot.prop;
				} else {
					finish();
				}
			}
			updateView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_title:
			finish();
			break;
		case R.id.action_other:
			// The picked user comes back in onActivityResult; outside TYPE_MINE it then opens
			// PropPresentAct.
			UserSelectAct.onAction(this, R.string.prop_title_present_to);
			break;
		case R.id.action_main:
			// Main actions proceed only when checkCurrentUser returns true.
			// TYPE_EQUIPMENT_BY_OTHER has no case because both its buttons are hidden.
			if (checkCurrentUser()) {
				switch (mViewType) {
				case TYPE_ACTION_NEED:
				case TYPE_COMMON:
					showBuyDiaog();
					break;
				case TYPE_MINE:
					actionUse();
					break;
				case TYPE_GOT:
					actionPutIntoBag();
					break;
				case TYPE_EQUIPMENT_BY_ME:
					actionTakeOff();
					break;
				}
			}
			break;
		}
	}

	private void fetchData(int id) {
		// A bag entry is fetched as the owned instance; every other type fetches the general prop
		// info.
		if (mViewType == TYPE_MINE) {
			mDataFetcher = getApiManager().getPropInstance(id);
		} else {
			mDataFetcher = getApiManager().getPropInfo(id);
		}
		mDataFetcher.setOnDataFetcherListener(new OnDataFetcherListener<Prop>() {

			@Override
			public void onDataFetch(Prop result) {
				mProp = result;
				updateView();
			}

			@Override
			public void onDataError(Exception e) {
				// On a failed fetch the error is toasted and the dialog closes, since there is
				// nothing to show.
				ToastTools.fail(PropInfoDialog.this, e);
				finish();
			}
		});
		mDataFetcher.fetch();
	}

	private void showBuyDiaog() {
		User user = getCurrentUser();
		// When points fall short, the toast shows the price and the user's current points instead
		// of asking for confirmation.
		if (!mProp.isPointEnough(user)) {
			ToastTools.info(
					this,
					StringUtil.format(this, R.string.prop_msg_point, new StringBuilder(
							String.valueOf(mProp.price)).toString(),
							new StringBuilder(String.valueOf(user.point))
									.toString()));
		} else {
			// The purchase request is sent only after the user confirms; cancelling does nothing.
			AlertDialog.getInstance(
					StringUtil.format(this, R.string.prop_msg_buy, mProp.price))
					.setAlertDialogListener(new AlertDialogInterface() {

						@Override
						public void onDialogConfirm(int id) {
							actionBuy();
						}

						@Override
						public void onDialogCancel(int id) {
						}
					}).show(getSupportFragmentManager(), "buy");
		}
	}

	private void actionBuy() {
		ProgressDialogHelper
				.create(this, R.string.prop_msg_commit,
						getApiManager().createPropBuy(mProp.id))
				.setOnDataFetcherSuccessListener(
						new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

							@Override
							public void onDataFetch(Result result) {
								// From TYPE_ACTION_NEED a toast is enough and the dialog stays
								// open. Other types move on to SuccessBuyAct with the result.
								if (mViewType == TYPE_ACTION_NEED) {
									ToastTools.success(PropInfoDialog.this,
											R.string.msg_buy_success);
								} else {
									SuccessBuyAct.onAction(PropInfoDialog.this,
											result);
								}
							}
						}).show();
	}

	private void actionTakeOff() {
		// Sends the prop's userEquipId, not its id.
		ProgressDialogHelper
				.create(this, R.string.prop_msg_take_off,
						getApiManager().cancelItemFromUser(mProp.userEquipId))
				.setOnDataFetcherSuccessListener(
						new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

							@Override
							public void onDataFetch(Result result) {
								// Hands the removed prop back to the caller that started this with
								// request code 21, then closes.
								setResult(RESULT_OK, new Intent().putExtra(
										"prop", mProp));
								finish();
							}
						}).show();
	}

	private void actionPutIntoBag() {
		ProgressDialogHelper
				.create(this,
						R.string.prop_msg_commit,
						getApiManager().createItemToBag(22,
								mItemGot.id, false))
				.setOnDataFetcherSuccessListener(
						new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

							@Override
							public void onDataFetch(Result result) {
								ToastTools.success(PropInfoDialog.this,
										R.string.msg_common_success);
								finish();
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; any other result leaves the pending selections as they were.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 5:
				// The picked user is stored among the current user's recent users before either
				// branch runs.
				User user = (User) data.getSerializableExtra("user");
				if (user != null) {
					UserRecentDao.getInstance(this).insertOrUpdate(
							getCurrentUser().id, user);
					// In TYPE_MINE the user becomes a use target, confirmed later in onResume. In
					// the other types the user receives a present.
					if (mViewType == TYPE_MINE) {
						mSelectUser = user;
					} else {
						PropPresentAct.onAction(this, mProp, user);
					}
				}
				break;
			case 6:
				if (data != null) {
					Place place = (Place) data.getSerializableExtra("place");
					if (place != null) {
						mSelectPlace = place;
					}
				}
				break;
			case 41:
				if (data != null) {
					PropUseTarget target = (PropUseTarget) data
							.getSerializableExtra("target");
					if (target != null) {
						mSelectTarget = target;
					}
				}
				break;
			}
			break;
		}
	}

	private void showUseDialog(final int targetId, final String targetName) {
		String dialogTitle;
		// A null name, as actionUse passes for target type 0, gives the plain use message.
		// Otherwise the message names both the target and the prop.
		if (targetName == null) {
			dialogTitle = StringUtil.format(this, R.string.prop_msg_use,
					mProp.name);
		} else {
			dialogTitle = StringUtil.format(this, R.string.prop_msg_use_to,
					targetName, mProp.name);
		}
		AlertDialog.getInstance(dialogTitle)
				.setAlertDialogListener(new AlertDialogInterface() {

					@Override
					public void onDialogConfirm(int id) {
						actionUse(targetId);
					}

					@Override
					public void onDialogCancel(int id) {
						// Clears every pending selection so none of them can reopen the dialog.
						mSelectUser = null;
						mSelectPlace = null;
						mSelectTarget = null;
					}
				}).show(getSupportFragmentManager(), "use");
	}

	private void actionUse(final int targetId) {
		// The request carries the bag id, the prop's target type, the chosen target id (0 when the
		// prop needs no target) and the last known location.
		ProgressDialogHelper
				.create(this,
						R.string.prop_msg_commit,
						getApiManager().useItemInBag(mBagId,
								mProp.targetType, targetId, getLastLocation()))
				.setOnDataFetcherSuccessListener(
						new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

							@Override
							public void onDataFetch(Result result) {
								// RESULT_OK tells the caller that started this with request code
								// 18 that a use happened. The success screen is then opened from
								// this activity.
								setResult(RESULT_OK);
								finish();
								SuccessPropUseAct.onAction(PropInfoDialog.this,
										result, mProp.id, targetId);
							}
						}).show();
	}

	private void actionUse() {
		// An outdated client is offered an update instead of the use flow.
		if (!mProp.isClentVersionEnough(this)) {
			showUpdateVersionDialog();
		} else {
			// The target type decides how a target is picked: 0 needs none and asks for
			// confirmation at once, 1 picks a user, 2 picks a place, and 3 or any other value
			// picks from PropUseTargetSelectAct. Picked values return through onActivityResult and
			// are confirmed in onResume.
			switch (mProp.targetType) {
			case 0:
				showUseDialog(0, null);
				break;
			case 1:
				UserSelectAct.onAction(this, R.string.prop_title_use_to_sb);
				break;
			case 2:
				PlaceSelectAct.onAction(this, R.string.prop_title_use_to_sp);
				break;
			case 3:
				PropUseTargetSelectAct.onAction(this, mProp.id,
						R.string.prop_title_use_to_sp,
						R.drawable.default_poi_icon);
				break;
			default:
				PropUseTargetSelectAct.onAction(this, mProp.id);
				break;
			}
		}
	}

	private void showUpdateVersionDialog() {
		AlertDialog.getInstance(R.string.prop_msg_update)
				.setAlertDialogListener(new AlertDialogInterface() {

					@Override
					public void onDialogConfirm(int id) {
						actionUpdateVersion();
					}

					@Override
					public void onDialogCancel(int id) {
					}
				}).show(getSupportFragmentManager(), "update");
	}

	private void actionUpdateVersion() {
		Version version = SystemInfoPreference.getInstance(this).getVersion();
		// Nothing opens when no version or download URI is stored.
		if (version != null && version.downloadUri != null) {
			AndroidUtil.showUri(this, version.downloadUri);
		}
	}

	@Override
	protected void onExitActivity() {
		// The same zoom pair as onActionOnNeeded, applied when the dialog closes.
		overridePendingTransition(R.anim.zoom_enter,
				R.anim.zoom_exit);
	}
}

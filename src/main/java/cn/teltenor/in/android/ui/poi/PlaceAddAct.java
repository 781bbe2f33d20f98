/*
 * Screen for adding a new place: the user types a name and address, and the place is created at
 * the map's center point when the confirm action in the title bar is pressed. onCreate fills the
 * name from the "keyword" extra and the address from the app's last known location, and remembers
 * both so isShowDialogOnFinish can tell whether the user edited them. onAddPlace starts an
 * HttpDataFetcher and a progress dialog. onDataFetch and onDataError both call onCancel to stop
 * the fetcher and dismiss the dialog, which is also what cancelling the dialog does. On success
 * the new place's info screen opens and this one finishes.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.location.LocationUtils;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.basic.BasicMapActivity;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class PlaceAddAct extends BasicMapActivity implements View.OnClickListener,
		DialogInterface.OnCancelListener, OnDataFetcherListener<Place> {

	/**
	 * Dialog id handled in onCreateDialog; the activity finishes only if the user presses the
	 * positive button.
	 */
	public static final int DIALOG_UNCOMMIT = 4001;

	private App mApp;

	private MapView mMapView;

	private TextView mPlacename;

	private TextView mAddress;

	private ProgressDialog mProgress;

	/**
	 * Non-null only while a create request is running; onCancel stops it and clears it.
	 */
	private HttpDataFetcher<Place> mFetcher;

	/**
	 * Initial field values that isShowDialogOnFinish compares against; they stay empty when no
	 * keyword or address was available.
	 */
	private String mInitPlacename = "";

	private String mInitAddress = "";

	// ========== Interface Method ==========
	public static void onAction(Activity context, String keyword) {
		// The keyword goes under "keyword", which onCreate copies into the name field; the
		// slide-up entry animation here is matched by the slide-down in finish().
		Intent intent = new Intent(context, PlaceAddAct.class);
		intent.putExtra("keyword", keyword);

		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	public static Intent onActionIntent(Context context, String keyword) {
		Intent intent = new Intent(context, PlaceAddAct.class);
		intent.putExtra("keyword", keyword);

		return intent;
	}

	// ========== Activity Override Method ==========
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because the platform rejects window feature requests
		// made after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.poi_add_act);

		setTitleText(R.string.poi_title_add_place);
		setTitleAction(R.drawable.common_icon_confirm_selector, this);
		setTitleBackable(true);

		mApp = (App) getApplication();
		mPlacename = (TextView) findViewById(R.id.placename);
		mAddress = (TextView) findViewById(R.id.address);

		// Runs after mAddress is looked up, because initMapView may write the last known address
		// into it.
		initMapView();

		String keyword = getIntent().getStringExtra("keyword");
		if (keyword != null) {
			mPlacename.setText(keyword);
			mInitPlacename = keyword;
		}
	}

	// ========== Event Override Method ==========
	public void onDataFetch(Place result) {
		// Stops the finished fetcher and dismisses the progress dialog before navigating away.
		onCancel(null);

		PlaceInfoAct.onAction(PlaceAddAct.this, result.id);
		ToastTools.success(this, R.string.poi_label_add_place_success);

		finish();
	}

	public void onDataError(Exception e) {
		ToastTools.fail(this, e);

		onCancel(null);
		// Re-enables the confirm button that onClick disabled, so the user can try again.
		setTitleActionEnable(true);
	}

	// ========== Find View Method ==========
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapView.getController().setZoom(17);

		Location location = mApp.getLastLocation();
		GeoPoint geoPoint = null;
		// With no known location, no marker is drawn and the address field keeps its initial text.
		if (location == null) {
			// default point when no location is known yet
			geoPoint = LocationUtils.getGeoPoint("25.742794", "123.4829439");
		} else {
			geoPoint = LocationUtils.getGeoPoint(mApp.getLastLocation());
			showMyLocation(geoPoint);

			if (location.addr != null) {
				mAddress.setText(location.addr);
				mInitAddress = location.addr;
			}
		}

		// This sets the map center, which onAddPlace later reads as the place position unless the
		// user pans the map.
		mMapView.getController().animateTo(geoPoint);
	}

	private void showMyLocation(GeoPoint geoPoint) {
		// Pins a marker image, centred on the given point, as a child view of the map.
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.poi_icon_my_location);
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, geoPoint,
				MapView.LayoutParams.CENTER);
		mMapView.addView(image, params);
	}

	// ========== Data Method ==========
	public void onCancel(DialogInterface dialog) {
		// Can run repeatedly and with a null dialog, because each step checks its field and then
		// clears it; this is why the fetch callbacks pass null.
		if (mFetcher != null) {
			mFetcher.stop();
			mFetcher = null;
		}

		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.title_action_main:
			// An empty name only shows a hint. Otherwise the button stays disabled until
			// onDataError re-enables it or success finishes the screen, so a second submission
			// cannot start meanwhile.
			if (mPlacename.getText().toString().length() > 0) {
				onAddPlace();
				setTitleActionEnable(false);
			} else {
				ToastTools.info(PlaceAddAct.this,
						R.string.poi_label_placename_null);
			}
			break;
		}
	}

	private void onAddPlace() {
		// The position comes from the current map center, not the device location, so panning the
		// map moves where the place is created.
		GeoPoint geoPoint = mMapView.getMapCenter();
		Location lastLocation = LocationUtils
				.createLocation(geoPoint);

		mFetcher = ApiManager.getDefaultApiManager(this).createPlace(
				lastLocation.sLat, lastLocation.sLng,
				mPlacename.getText().toString(), mAddress.getText().toString());
		// The listener is attached before fetch so the result reaches onDataFetch or onDataError.
		mFetcher.setOnDataFetcherListener(this);

		mFetcher.fetch();

		mProgress = ProgressTools.showProgressDialog(PlaceAddAct.this,
				R.string.poi_label_adding_place, true, false);
		// Cancelling the progress dialog routes to onCancel, which stops the running fetcher.
		mProgress.setOnCancelListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_UNCOMMIT:
			// Confirm finishes the activity; cancel only closes the dialog.
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.dialog_uncommit_title).setMessage(
					R.string.dialog_uncommit_msg).setPositiveButton(
					R.string.btn_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					}).setNegativeButton(R.string.btn_cancel, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Returns true when either field differs from its initial value; e.g. keyword "cafe" edited to
	 * "cafe 2" gives true, while untouched fields give false.
	 */
	public boolean isShowDialogOnFinish() {
		String tempPlacename = mPlacename.getText().toString();
		String tempAddress = mAddress.getText().toString();

		if (!tempPlacename.equals(mInitPlacename) || !tempAddress.equals(mInitAddress)) {
			return true;
		} else {
			return false;
		}
	}

	// ========== Override Method ==========
	@Override
	public void finish() {
		super.finish();
		// The slide-down exit animation pairs with the slide-up entry used in onAction.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

}

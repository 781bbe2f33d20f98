/*
 * Lets the user report a corrected position for a place. The screen is started with a serialized
 * Place, centres a map on that place at zoom 17, and puts a marker at the app's last known
 * location when there is one. Pressing the title confirm action sends the current map centre as
 * the new position for the place's id and shows a progress dialog. On success it shows a toast and
 * closes; on error it shows a toast and stays open. onCancel is the one cleanup path used by
 * dialog cancel, success and error: it stops the request and dismisses the dialog.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.location.LocationUtils;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicMapActivity;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class PlaceReportLocationAct extends BasicMapActivity implements View.OnClickListener, DialogInterface.OnCancelListener, OnDataFetcherListener<Result>{
	
	private App mApp;

	private Place mPlace;
	private MapView mMapView;
	
	private ProgressDialog mProgress;
	private HttpDataFetcher<Result> mFetcher;

	/**
	 * Passes the place as a serializable extra under "place", which onCreate reads back; the
	 * push-up transition pairs with the push-down one in finish.
	 */
	public static void onAction(Activity context, Place place) {
		Intent intent = new Intent(context, PlaceReportLocationAct.class);
		intent.putExtra("place", place);
		
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.poi_report_location_act);
		
		setTitleText(R.string.poi_title_report_location);
		setTitleAction(R.drawable.common_icon_confirm_selector, this);
		setTitleBackable(true);

		mApp = (App) getApplication();

		Intent intent = getIntent();
		// mPlace has to be non-null, because initMapView reads its lat and lng without a check.
		mPlace = (Place) intent.getSerializableExtra("place");

		
		initMapView(mPlace);
	}
	
	private void initMapView(Place place) {
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapView.getController().setZoom(17);
		
		Location myLocation = mApp.getLastLocation();
		
		// The map starts centred on the place's stored position, not on the user, so the user
		// drags from there; the numbers are turned into strings for LocationUtils.
		GeoPoint point = LocationUtils.getGeoPoint(place.lat + "", place.lng + "");
		mMapView.getController().animateTo(point);
		
		if(myLocation != null) {
			point = LocationUtils.getGeoPoint(mApp.getLastLocation());
			
			showMyLocation(point);
		}
	}
	
	/**
	 * The icon is added as a map child anchored at a geo point with CENTER alignment, so its
	 * middle sits on the position and it moves with the map.
	 */
	private void showMyLocation(GeoPoint point) {
		ImageView imgMyLocality = new ImageView(this);
		imgMyLocality.setImageResource(R.drawable.poi_icon_my_location);
		
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,
				point,
				MapView.LayoutParams.CENTER);
		
		mMapView.addView(imgMyLocality, params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.title_action_main: {
			// The reported position is whatever lies at the map centre when the action is pressed,
			// not where the my-location marker sits.
			GeoPoint point = mMapView.getMapCenter();
			Location location = LocationUtils.createLocation(point);
			
			mFetcher = ApiManager.getDefaultApiManager(this)
				.createReportLocation(mPlace.id, location.sLat, location.sLng);
			mFetcher.setOnDataFetcherListener(this);
			mFetcher.fetch();
			
			// The dialog's cancel listener routes to onCancel, which stops the running request.
			mProgress = ProgressTools.showProgressDialog(this, R.string.setting_msg_send, true, false);
			mProgress.setOnCancelListener(this);
		} break;
		}
	}

	@Override
	public void onDataFetch(Result result) {
		ToastTools.success(this, R.string.poi_toast_report_success);
		// Passing null works because onCancel never reads its argument.
		onCancel(null);
		
		finish();
	}

	@Override
	public void onDataError(Exception ex) {
		ToastTools.fail(this, ex);
		// Unlike success, the screen stays open so the user can retry.
		onCancel(null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Both fields are nulled, so a second call does nothing.
		if (mFetcher != null) {
			mFetcher.stop();
			mFetcher = null;
		}
	
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}		
	}
	
	/**
	 * Overriding finish gives every exit through finish the push-down animation.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_down_in,
			R.anim.push_down_out);
	}
}

/*
 * Shows a web map centred on the user's last known location, or on the place's stored coordinates
 * when none is known, and on confirm sends the map's centre as a reported location for that place.
 * The confirm action starts a network request and shows a cancelable progress dialog. Success,
 * error and dialog cancel all go through onCancel, which stops the request and dismisses the
 * dialog. Success also closes the screen with a slide-down transition that mirrors the slide-up
 * used on launch.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.map.GoogleWebMapView;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class PlaceWebReportLocationAct extends BasicAct implements
		TitleBar.OnTitleActionListener, DialogInterface.OnCancelListener,
		OnDataFetcherListener<Result> {
	private GoogleWebMapView mViewMap;

	private ProgressDialog mProgress;
	private HttpDataFetcher<Result> mFetcher;

	private App mApp;

	private Place mPlace;

	/**
	 * Starts this screen for the given place, passed as the serializable "place" extra that
	 * onCreate reads back.
	 */
	public static void onAction(Activity context, Place place) {
		Intent intent = new Intent(context, PlaceWebReportLocationAct.class);
		intent.putExtra("place", place);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.poi_web_report_location_act);
		getTitleBar().setTitle(R.string.poi_title_report_location);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);

		mApp = (App) getApplication();

		// The place extra is required, since initMapView reads its coordinates without a null
		// check.
		mPlace = (Place) getIntent().getSerializableExtra("place");

		initMapView(mPlace);
	}

	private void initMapView(Place place) {
		mViewMap = (GoogleWebMapView) findViewById(R.id.mapView);
		Location location = mApp.getLastLocation();
		// The place's coordinates are only the fallback; a known last location replaces them, so
		// the map opens where the user is.
		GoogleWebMapView.Point point = new GoogleWebMapView.Point(place.lat, place.lng);
		if (location != null) {
			point = new GoogleWebMapView.Point(location.lat, location.lng);
		}
		mViewMap.init(point);
	}

	@Override
	public void onTitleAction(int id) {
		if (id == R.id.title_action_main) {
			// getCenter can return null, in which case nothing is sent and an error toast is shown
			// instead.
			GoogleWebMapView.Point p = mViewMap.getCenter();
			if (p != null) {
				// Coordinates are sent as decimal strings, e.g. 39.9 becomes "39.9".
				mFetcher = ApiManager.getDefaultApiManager(this)
						.createReportLocation(mPlace.id,
								Double.toString(p.getLat()),
								Double.toString(p.getLng()));
				mFetcher.setOnDataFetcherListener(this);
				mFetcher.fetch();

				// The dialog is cancelable, and its cancel listener routes a user cancel into
				// onCancel, which stops the running fetcher.
				mProgress = ProgressTools.showProgressDialog(this,
						R.string.setting_msg_send, true, false);
				mProgress.setOnCancelListener(this);
			} else {
				ToastTools.error(this, R.string.poi_label_not_obtain_valid_location);
			}
		}
	}

	@Override
	public void onDataFetch(Result data) {
		ToastTools.success(this, R.string.poi_toast_report_success);
		// onCancel is reused as the shared cleanup step; its dialog argument is ignored, so null
		// is fine.
		onCancel(null);

		finish();
	}

	@Override
	public void onDataError(Exception error) {
		ToastTools.fail(this, error);
		// On error the screen stays open, so the user can adjust the map and confirm again.
		onCancel(null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Each field is nulled after cleanup, so a second call does nothing.
		if (mFetcher != null) {
			mFetcher.stop();
			mFetcher = null;
		}
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Called after super.finish so that the slide-down exit animation replaces the default
		// one.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

}

/*
 * Creates a new place from a name, an address and a position picked on a web map view. The name
 * starts from the "keyword" extra. When the app has a last location, the map is centred there and
 * the address field is filled from it; otherwise the map centres on fixed coordinates. Confirming
 * with a non-empty name sends the map centre, name and address to the server, disables confirm and
 * shows a progress dialog. Success opens the new place's detail screen and closes this one;
 * failure re-enables confirm. The starting name and address are kept so isShowDialogOnFinish can
 * tell whether either field was edited.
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
import android.widget.TextView;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.map.GoogleWebMapView;
import cn.teltenor.in.android.ui.map.GoogleWebMapView.Point;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 在Web地图上添加地点。
 */
public class PlaceWebAddAct extends BasicAct implements TitleBar.OnTitleActionListener, 
		View.OnClickListener, DialogInterface.OnCancelListener, OnDataFetcherListener<Place> {
	
    /** 未提交时退出 */
    public static final int DIALOG_UNCOMMIT = 4001;

	private App mApp;
	private TextView mViewPlacename;
	private TextView mViewAddress;
	private GoogleWebMapView mViewMap;
	/**
	 * Baselines for isShowDialogOnFinish; they start empty, so with no keyword and no known
	 * address any typed text counts as an edit.
	 */
	private String mInitPlacename = "";
	private String mInitAddress = "";

    /**
     * Non-null while a create request is running; onTitleAction uses this to ignore repeated
     * submissions.
     */
    private HttpDataFetcher<Place> mFetcher;

    /** 进度对话框 */
    private ProgressDialog mProgress;
	
	public static void onAction(Activity context, String keyword) {
		Intent intent = new Intent(context, PlaceWebAddAct.class);
        intent.putExtra("keyword", keyword);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
	}

	/**
	 * Builds the same intent without starting it or playing the transition, for callers that start
	 * it themselves.
	 */
	public static Intent onActionIntent(Context context, String keyword) {
		Intent intent = new Intent(context, PlaceWebAddAct.class);
        intent.putExtra("keyword", keyword);
		return intent;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.poi_web_add_act);
		getTitleBar().setTitle(R.string.poi_title_add_place);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
		setBackable(true);

		mApp = (App) getApplication();
		mViewPlacename = (TextView) findViewById(R.id.placename);
		mViewAddress = (TextView) findViewById(R.id.address);
		
		// Has to run after mViewAddress is looked up, because it may write the address into that
		// view.
		initMapView();

        String keyword = getIntent().getStringExtra("keyword");
        if(keyword != null) {
            mViewPlacename.setText(keyword);
            // The baseline is set to the shown keyword, so leaving the name unchanged does not
            // count as an edit.
            mInitPlacename = keyword;
        }
	}

	@Override
	public void onDataFetch(Place result) {
		// Cleanup happens first, so the dialog is gone before the detail screen opens for the id
		// the server returned.
		onCancel(null);
		
		PlaceInfoAct.onAction(this, result.id);
		
		ToastTools.success(this, R.string.poi_label_add_place_success);
		finish();
	}

	@Override
	public void onDataError(Exception ex) {
		ToastTools.fail(this, ex);
		onCancel(null);
		
		// onAddPlace disabled the action, and only this error path enables it again for a retry.
		getTitleBar().setMainActionEnable(true);
	}
	
	private void initMapView() {
		mViewMap = (GoogleWebMapView) findViewById(R.id.mapView);
		
		Point mapCenter;
		Location location = mApp.getLastLocation();
		if(location == null) {
			// These fallback coordinates match the ones PlaceSelectAct uses when no location is
			// known.
			mapCenter = new Point(Double.parseDouble("30.6581"),
					Double.parseDouble("104.066"));
		} else {
			mapCenter = new Point(location.lat, location.lng);
			// The address field and its baseline are filled only when the location carries an
			// address.
			if(location.addr != null) {
				mViewAddress.setText(location.addr);
				mInitAddress = location.addr;
			}
		}
		
		mViewMap.init(mapCenter);
	}


	@Override
	public void onCancel(DialogInterface dialog) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_action_main: {
			// Same name check as onTitleAction, but without its guard against a request that is
			// already running.
			if(mViewPlacename.getText().toString().length() > 0){
				onAddPlace();
			}else{
				ToastTools.info(PlaceWebAddAct.this, R.string.poi_label_placename_null);
			}
		    break;
		}
		}
	}
	
	private void onAddPlace(){
		// If the map has no centre yet, an error toast is shown and nothing is sent.
		Point point = mViewMap.getCenter();
		if(point!= null){
			// Coordinates go out as Double.toString text; for example, a latitude of 30.6581
			// becomes "30.6581".
			mFetcher = ApiManager.getDefaultApiManager(this)
				.createPlace(Double.toString(point.getLat()),
					Double.toString(point.getLng()),
					mViewPlacename.getText().toString(),
					mViewAddress.getText().toString());
			mFetcher.setOnDataFetcherListener(PlaceWebAddAct.this);
			mFetcher.fetch();
			
			// The dialog is shown after the fetch has started, and cancelling it routes to
			// onCancel, which stops the request.
			mProgress = ProgressTools.showProgressDialog(PlaceWebAddAct.this,
					R.string.poi_label_adding_place,
					true,
					false);
			mProgress.setOnCancelListener(PlaceWebAddAct.this);
			getTitleBar().setMainActionEnable(false);
		}else{
			ToastTools.error(this, R.string.poi_label_not_obtain_valid_location);
		}
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case DIALOG_UNCOMMIT: {
            // Confirming finishes the screen and drops the edits; the negative button only closes
            // the dialog.
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_uncommit_title)
                .setMessage(R.string.dialog_uncommit_msg)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlaceWebAddAct.this.finish();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .create();
        } break;

        default: {
            // Any other dialog id is left to the base class.
            dialog = super.onCreateDialog(id);
        }
        }

        return dialog;
    }
    
    @Override
    public boolean isShowDialogOnFinish() {
        String curPlacename = mViewPlacename.getText().toString();
        String curAddress = mViewAddress.getText().toString();
        // True if either field differs from its baseline; for example, an unchanged name with a
        // cleared address gives true.
        return !curPlacename.equals(mInitPlacename)
            || !curAddress.equals(mInitAddress);
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_down_in,
            R.anim.push_down_out);
    }

	@Override
	public void onTitleAction(int id) {
		switch(id){
		// An empty name is rejected, and nothing is sent while a request is still running.
		case R.id.title_action_main:
			if(mFetcher != null) return;
			if(mViewPlacename.getText().toString().length() > 0){
				onAddPlace();
			}else{
				ToastTools.info(PlaceWebAddAct.this, R.string.poi_label_placename_null);
			}
			return;
		}
	}
}

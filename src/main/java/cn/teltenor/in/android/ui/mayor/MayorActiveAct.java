/*
 * Lets the user activate a place. The screen is reached through onAction, which passes the place
 * and the user's location as intent extras. onCreate fills the shared MayorHeaderView from the
 * place and wires the activate and view-mayor buttons. Pressing activate sends createPlaceActive
 * with the place id and coordinates behind a progress dialog. On success the returned PlaceRobInfo
 * refreshes the header's counts, and the layout swaps from the initial container to the success
 * container.
 */
package cn.teltenor.in.android.ui.mayor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceRobInfo;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.help.MayorHelpAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class MayorActiveAct extends BasicAct implements View.OnClickListener, TitleBar.OnTitleActionListener {
    
    /**
     * The two extras are read back in onCreate with getSerializableExtra under the same keys,
     * "place" and "location".
     */
    public static final void onAction(Activity context, Place place, Location location) {
        Intent intent = new Intent(context, MayorActiveAct.class);
        intent.putExtra("place", place);
        intent.putExtra("location", location);
        context.startActivity(intent);
        onEnterActivity(context);
    }
    
    private Place mPlace;
    
    private Location mLocation;
    
    private MayorHeaderView mMayorHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mayor_active_act);
        
        getTitleBar().setTitle(R.string.mayor_title_active);
        getTitleBar().setMainAction(R.drawable.title_icon_info);
        
        mPlace = (Place)getIntent().getSerializableExtra("place");
        // The location extra may be null; actionActive checks it before any request is made.
        mLocation = (Location)getIntent().getSerializableExtra("location");
        mMayorHeaderView = (MayorHeaderView)findViewById(R.id.header);
        mMayorHeaderView.setPlaceInfo(mPlace);
        
        findViewById(R.id.active).setOnClickListener(this);
        findViewById(R.id.view_mayor).setOnClickListener(this);
        
        ((TextView)findViewById(R.id.active_text)).setText(
                StringUtil.format(this, R.string.mayor_label_active,
                        SystemInfoPreference.getInstance(this).getMayorInfo().mayorActivePoint));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.active:
            actionActive();
            break;
            
        case  R.id.view_mayor:
            // Opens PlaceListWithMayorByUserAct for the current user from UserPreference,
            // whichever place this screen shows.
            PlaceListWithMayorByUserAct.onAction(this, UserPreference.getInstance(this).getCurrentUser());
            break;
            
        default:
            break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
        // The info icon that onCreate sets as the main action arrives here as title_action_main
        // and opens the mayor help.
        case R.id.title_action_main:
            MayorHelpAct.onAction(this);
            break;

        default:
            break;
        }
    }
    
    private void actionActive() {
        // Without a location no request is sent and only an error toast is shown, so the initial
        // container stays visible.
        if (null == mLocation) {
            ToastTools.error(this, R.string.msg_location_unknow);
        } else {
            // The progress dialog wraps the fetcher that createPlaceActive returns. Only a success
            // callback is registered here, so failures are left to ProgressDialogHelper.
            ProgressDialogHelper.create(this, R.string.msg_active_ing, 
                    getApiManager().createPlaceActive(mPlace.id, 
                            mLocation.getLat(), mLocation.getLng()))
                            .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<PlaceRobInfo>() {
                        @Override
                        public void onDataFetch(PlaceRobInfo result) {
                            onActiveSuccess(result);
                        }
                    })
                    .show();
        }
    }
    
    private void onActiveSuccess(PlaceRobInfo info) {
        // Only the counts are refreshed from the result; the mayor name and avatar set by
        // setPlaceInfo stay as they were.
        mMayorHeaderView.setPlaceRobInfo(info);
        
        hide(findViewById(R.id.init_container));
        show(findViewById(R.id.success_container));
    }
    
}

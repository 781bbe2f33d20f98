/*
 * Shows a place's levy screen. It is opened through onAction with the place as an extra, and
 * onCreate fills the shared MayorHeaderView from that place. There are only two actions: the
 * view-mayor button opens PlaceListWithMayorByUserAct for the current user, and the title's info
 * icon opens MayorHelpAct.
 */
package cn.teltenor.in.android.ui.mayor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.help.MayorHelpAct;

public class MayorLevyAct extends BasicAct implements View.OnClickListener, TitleBar.OnTitleActionListener {
    
    public static final void onAction(Activity context, Place place) {
        Intent intent = new Intent(context, MayorLevyAct.class);
        intent.putExtra("place", place);
        context.startActivity(intent);
        onEnterActivity(context);
    }
    
    private Place mPlace;
    
    private MayorHeaderView mMayorHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mayor_levy_act);
        
        getTitleBar().setTitle(R.string.mayor_title_levy);
        getTitleBar().setMainAction(R.drawable.title_icon_info);
        
        mPlace = (Place)getIntent().getSerializableExtra("place");
        mMayorHeaderView = (MayorHeaderView)findViewById(R.id.header);
        // The header is filled once here from the extra; nothing on this screen refreshes it
        // later.
        mMayorHeaderView.setPlaceInfo(mPlace);
        
        findViewById(R.id.view_mayor).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only the view-mayor button gets this listener, so any other id falls through to the
        // empty default.
        switch (v.getId()) {
        case  R.id.view_mayor:
            PlaceListWithMayorByUserAct.onAction(this, UserPreference.getInstance(this).getCurrentUser());
            break;

        default:
            break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
        // The info icon set by setMainAction in onCreate arrives here as title_action_main.
        case R.id.title_action_main:
            MayorHelpAct.onAction(this);
            break;

        default:
            break;
        }
    }
}

/*
 * Shows a list of places tied to mayors in one of three modes, picked in onCreate from the
 * optional "user" intent extra: that user is the signed-in user, that user is another user, or
 * there is no user and places near the last known location are listed. Each mode sets the title,
 * empty text, data fetcher and a PlaceListWithMayorAdapter built to match. Item taps open place
 * details in the signed-in user's own list and the rob screen otherwise. Results for request code
 * 34 either drop the returned place from the list or refresh the row the adapter last acted on.
 */
package cn.teltenor.in.android.ui.mayor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.help.MayorHelpAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;

/**
 * 市长地点列表
 * 
 */
public class PlaceListWithMayorAct extends AbstractLoadedListAct<Place>
        implements TitleBar.OnTitleActionListener {

    /**
     * Starts the list with no "user" extra, so onCreate falls through to the nearby mode.
     */
    public static void onAction(Activity context) {
        final Intent intent = new Intent(context, PlaceListWithMayorAct.class);
        context.startActivity(intent);
        onSlidemenuEnterActivty(context);
    }

    /**
     * User whose places are listed; null in nearby mode.
     */
    private User mUser;

    /**
     * True only when mUser is non-null and equals the stored current user; it decides both the
     * mode and what an item tap opens.
     */
    private boolean isCurrentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before the mode branch below, since every mode choice depends on it.
        mUser = (User) getIntent().getSerializableExtra("user");
        isCurrentUser = mUser != null && mUser
                .equals(UserPreference.getInstance(this).getCurrentUser());
        getTitleBar().setMainAction(R.drawable.title_icon_info);
        setListEmptyIcon(R.drawable.common_icon_empty_poi);

        getListView().setSelector(R.drawable.empty);
        getListView().setDividerHeight(0);

        if (isCurrentUser) {
            onCurrentUser();
        } else if (mUser != null) {
            onOtherUser();
        } else {
            onNearbyUser();
        }
    }

    private void onCurrentUser() {
        getTitleBar().setTitle(R.string.poi_title_nearby_mayor_me);
        setListEmptyText(R.string.empty_feed_nerby_mayor_me);
        // The own and other-user modes fetch by the user's id; only the nearby mode fetches by
        // coordinates.
        setListDataFetcher(getApiManager().listPlaceByMayor(mUser.id));
        setListAdapter(new PlaceListWithMayorAdapter(this, mUser));
    }

    private void onOtherUser() {
        getTitleBar().setTitle(R.string.poi_title_nearby_mayor_other);
        setListEmptyText(R.string.empty_feed_nerby_mayor_other);
        setListDataFetcher(getApiManager().listPlaceByMayor(mUser.id));
        setListAdapter(new PlaceListWithMayorAdapter(this, mUser));
    }

    private void onNearbyUser() {
        getTitleBar().setTitle(R.string.poi_title_nearby_mayor);
        setListEmptyText(R.string.empty_feed_nerby_mayor);
        Location location = getLastLocation();
        // Without a last location these fixed coordinates are used, so the nearby request always
        // gets a latitude and longitude.
        if (location == null) {
            location = new Location("25.742794", "123.4829439");
        }
        setListDataFetcher(
                getApiManager().listPlaceWithMayor(location.getLat(), location.getLng()));
        setListAdapter(new PlaceListWithMayorAdapter(this));
    }

    /*
     * (non-Javadoc)
     * @see cn.teltenor.in.android.ui.basic.AbstractLoadedListAct#isAutoRefreshOnCache()
     */
    @Override
    public boolean isAutoRefreshOnCache() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * cn.teltenor.in.android.ui.basic.AbstractLoadedListAct#onItemClick(java.lang.Object, int)
     */
    @Override
    public void onItemClick(Place item, int position) {
        if (isCurrentUser) {
            PlaceInfoAct.onAction(this, item.id);
        } else {
            // In another user's list the rows were fetched by that user's id, so mUser is written
            // into the place as its mayor before it is handed to the rob screen.
            if (mUser != null) {
                // 他的市长
                item.mayor = mUser;
            }
            MayorRobAct.onAction(this, item, getLastLocation());
        }
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
            case R.id.title_action_main:
                MayorHelpAct.onAction(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // RESULT_OK removes the returned place with removeItem. Any other result replaces the row
        // at the adapter's last recorded action position with it; the cast holds because every
        // mode installs a PlaceListWithMayorAdapter.
        if (reqCode == 34 && data != null) {
            Place place = (Place) data.getSerializableExtra("place");
            if (place != null) {
                if (resultCode == Activity.RESULT_OK) {
                    getListAdapter().removeItem(place);
                } else {
                    ((PlaceListWithMayorAdapter) getListAdapter()).refreshActionItem(place);
                }
            }
        }
    }

}

/*
 * Runs keyword searches for places, with a search bar inserted above the list that reopens the
 * system search box prefilled with the current keyword. Results use the FULL row layout and are
 * fetched with the last known coordinates, or null ones when no location is known. onNewIntent
 * either reruns the search in place for a submitted query, or dispatches a suggestion to place
 * details, history clearing, or a fresh keyword screen. The title action and the empty-page view
 * both lead to adding a new place named after the keyword.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.common.TitleBar;

public class PlaceListByKeywordAct extends PlaceListAct implements View.OnClickListener, TitleBar.OnTitleActionListener {

    public static void onAction(Activity context, String keyword) {
        Intent intent = new Intent(context, PlaceListByKeywordAct.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    private String mSearchKeyWord;
    private EditText mSearchTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchKeyWord = getIntent().getStringExtra("keyword");
        // The search bar goes in at index 1, one below the loading-view index returned by
        // getPageLoadingViewIndex.
        addView(LayoutInflater.from(this).inflate(R.layout.common_seach_bar, null), 1);
        mSearchTxt = (EditText) findViewById(R.id.search);
        mSearchTxt.setOnClickListener(this);
        // The current keyword is shown as the hint rather than as text, so tapping the field opens
        // search through onClick.
        mSearchTxt.setHint(mSearchKeyWord);

        getTitleBar().setTitle(R.string.poi_title_search);
        getTitleBar().setMainAction(R.drawable.common_icon_add_place);

        setListEmptyIcon(R.drawable.common_icon_empty_add_place_selector);
        setListEmptyText(R.string.empty_poi_search);
        setListAdapter(new PlaceListAdapter(this, PlaceListAdapter.Type.FULL));
        Location location = getLastLocation();
        if (location == null) {
            setListDataFetcher(getApiManager().listPlaceByKeyword(mSearchKeyWord, null, null));
        } else {
            setListDataFetcher(getApiManager().listPlaceByKeyword(mSearchKeyWord, location.getLat(), location.getLng()));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A submitted query replaces mSearchKeyWord and refetches in this same activity, while the
        // plain-keyword suggestion branch below starts a new PlaceListByKeywordAct instead.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            mSearchKeyWord = intent.getStringExtra(SearchManager.QUERY);
            SearchHistoryDao.getInstance(this).insertPlaceHistory(mSearchKeyWord);

            resetDataFetcher();
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String data = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
            if (data != null) {
                if (data.startsWith("place://")) {
                    data = data.replace("place://", "");
                    int first = data.indexOf(",");
                    String id = data.substring(0, first);
                    PlaceInfoAct.onAction(this, Integer.parseInt(id));
                } else if (data.startsWith("clear://")) {
                    SearchHistoryDao.getInstance(this).clearPlaceHistory();
                } else {
                    mSearchKeyWord = data;
                    SearchHistoryDao.getInstance(this).insertPlaceHistory(mSearchKeyWord);
                    onAction(this, mSearchKeyWord);
                }
            }
        }
    }

    private void resetDataFetcher() {
        // Reads the location again on each reset, so a location that became known after onCreate
        // is used for the new search.
        Location location = getLastLocation();
        if (location == null) {
            resetListDataFetcher(getApiManager().listPlaceByKeyword(mSearchKeyWord, null, null));
        } else {
            resetListDataFetcher(getApiManager().listPlaceByKeyword(mSearchKeyWord, location.getLat(), location.getLng()));
        }
        mSearchTxt.setHint(mSearchKeyWord);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                onSearchRequested();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        // Adding a place requires a login. When Google Maps is available the map-based form opens,
        // and otherwise the web form opens, both seeded with the keyword.
        if (UserPreference.getInstance(this).checkLogin(this)) {
            if (AndroidUtil.isGoogleMapAvailable()) {
                PlaceAddAct.onAction(this, mSearchKeyWord);
            } else {
                PlaceWebAddAct.onAction(this, mSearchKeyWord);
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Prefills the search dialog with the current keyword and returns true to mark the request
        // as handled.
        startSearch(mSearchKeyWord, false, null, false);
        return true;
    }

    @Override
    public void setPageEmpty() {
        super.setPageEmpty();
        if (AndroidUtil.isGoogleMapAvailable()) {
            getPageErrorView().setIntent(PlaceAddAct.onActionIntent(this, mSearchKeyWord));
        } else {
            getPageErrorView().setIntent(PlaceWebAddAct.onActionIntent(this, mSearchKeyWord));
        }
    }

    @Override
    public int getPageLoadingViewIndex() {
        return 2;
    }
}

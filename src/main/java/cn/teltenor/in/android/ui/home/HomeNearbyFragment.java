/*
 * Nearby tab of the home screen, built on AbsFragmentLoadedList. onCreate sets its layout and
 * empty state; onActivityCreated adds two list headers, sets the adapter and hands the place
 * request to the list base. The category chips above the list come from the cached category
 * response when it parses, and otherwise from a separate fetcher that onPause stops.
 */
package cn.teltenor.in.android.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Categories;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.parser.CategoriesParser;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedList;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListAdapter;
import cn.teltenor.in.android.widget.HomeNearbyCategoriesView;

/**
 * 附近: hot categories on top, then the places around the last known location.
 */
public class HomeNearbyFragment extends AbsFragmentLoadedList<Place> {

    /**
     * Same default sort index into R.array.poi_sorts as PlaceListByCategoryAct.
     */
    private static final int SORT = 1;

    private HomeNearbyCategoriesView mCategoriesView;
    private HttpDataFetcher<Categories> mCategoryFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingContentId(R.id.home_nearby_loading_content);
        setContentLayout(R.layout.home_nearby_fragment);
        setListEmptyIcon(R.drawable.common_icon_empty_poi);
        setListEmptyText(R.string.empty_poi);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.nearby);

        // Headers are added before setListAdapter, since older Android versions require ListView
        // headers to be added before an adapter is set.
        setupListView();
        setListAdapter(new PlaceListAdapter(getActivity(), PlaceListAdapter.Type.FULL));

        // Without a known location the list falls back to the same fixed position as
        // PlaceListByCategoryAct.
        Location location = getApp().getLastLocation();
        if (location == null) {
            // The fallback replaces only a null location; an old last location is still used as it
            // is.
            location = new Location("25.742794", "123.4829439");
        }
        // The fetcher is built once with the coordinates resolved here, so a later location fix
        // does not move this list.
        setListDataFetcher(getApiManager().listPlaceByCategory(-1, SORT, location.getLat(), location.getLng()));

        setupCategories();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null only if onPause runs before setupCategories has assigned it.
        if (mCategoryFetcher != null) {
            mCategoryFetcher.stop();
        }
    }

    private void setupListView() {
        mCategoriesView = new HomeNearbyCategoriesView(getActivity());
        // Passing false keeps both header rows from being selectable as list items.
        getListView().addHeaderView(mCategoriesView, null, false);
        getListView().addHeaderView(LayoutInflater.from(getActivity())
                .inflate(R.layout.home_nearby_place_title_view, null), null, false);
        getListView().setHeaderDividersEnabled(false);
    }

    /**
     * Hot categories come from the cached category list when it parses, otherwise from the
     * network, as in PlaceMoreCategoriesAct.
     */
    private void setupCategories() {
        String lastUpdate = ApiPreference.getInstance(getActivity()).getLastUpdateCategoryTime();
        mCategoryFetcher = getApiManager().listCategory(lastUpdate);
        Categories categories = null;
        try {
            String cache = ApiPreference.getInstance(getActivity()).getCache(mCategoryFetcher.getCacheKey());
            // Any failure reading or parsing the cache, including a missing entry, leaves
            // categories null and falls through to the network.
            categories = (Categories) JsonUtil.consume((CategoriesParser) mCategoryFetcher.getParser(), cache);
        } catch (Exception e) {
        }
        if (categories != null) {
            // With a usable cache no request is made, so the chips stay as cached.
            mCategoriesView.setCategories(categories);
        } else {
            mCategoryFetcher.setOnDataFetcherListener(new OnDataFetcherListener<Categories>() {
                @Override
                public void onDataFetch(Categories result) {
                    mCategoriesView.setCategories(result);
                }

                // A failed fetch is ignored, leaving the header without categories.
                @Override
                public void onDataError(Exception e) {
                }
            });
            mCategoryFetcher.fetch();
        }
    }

    @Override
    public void onItemClick(Place item, int position) {
        PlaceInfoAct.onAction(getActivity(), item.id);
    }
}

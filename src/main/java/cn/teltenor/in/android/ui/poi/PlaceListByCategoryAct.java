/*
 * Lists places by category and sort order near the user, with a sort/category bar and a location
 * bar inserted above the list. onCreate reads the category and the point-only flag from the intent
 * and resolves the location. It then builds the fetcher from the category id (-1 when none), the
 * sort index and mLocation's coordinates. Picking a new category or sort goes through
 * PlaceCategoriesAct, and its result comes back in onActivityResult, which refetches with the same
 * location. The search box feeds onNewIntent, which hands keywords and suggestions to the keyword
 * list, to place details, or to history clearing.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Category;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.basic.PageIdentifier;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.tools.StringUtil;

public class PlaceListByCategoryAct extends PlaceListAct implements View.OnClickListener, TitleBar.OnTitleActionListener, PageIdentifier {

    public static void onAction(Activity context) {
        Intent intent = new Intent(context, PlaceListByCategoryAct.class);
        context.startActivity(intent);
        onSlidemenuEnterActivty(context);
    }

    public static void onAction(Activity context, Category category) {
        Intent intent = new Intent(context, PlaceListByCategoryAct.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
        onSlidemenuEnterActivty(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A submitted query is saved to place search history and opened in the keyword list
        // screen.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String keyword = intent.getStringExtra(SearchManager.QUERY);
            SearchHistoryDao.getInstance(this).insertPlaceHistory(keyword);
            PlaceListByKeywordAct.onAction(this, keyword);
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
                    // Any other suggestion text is treated as a plain keyword search.
                    SearchHistoryDao.getInstance(this).insertPlaceHistory(data);
                    PlaceListByKeywordAct.onAction(this, data);
                }
            }
        }
    }

    /**
     * Index into R.array.poi_sorts. It starts at 1, becomes 2 for point-only lists, and
     * setupFilterBar resets it to 0 when out of range.
     */
    private int mSelectedSort = 1;
    private Category mSelectedCategory;
    private View mButtonCategory;
    private TextView mViewCategoryText;
    private View mButtonSort;
    private TextView mViewSortText;
    private Location mLocation;
    /**
     * True only when getLastLocation returned a location. False means mLocation holds the fallback
     * position.
     */
    private boolean isUseTrueLocation;
    private TextView mHeaderLocationTextView;
    private View mHeaderLocationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectedCategory = (Category) getIntent().getSerializableExtra("category");
        if (mSelectedCategory != null) {
            getTitleBar().setTitle(mSelectedCategory.name);
        }

        // Must run before the fetcher is built below, because updateCurrentLocation is what sets
        // mLocation, and the fetcher call dereferences it.
        setupHeaderView();

        boolean isPointSupportOnly = getIntent().getBooleanExtra("isPointSupportOnly", false);
        if (isPointSupportOnly) {
            mSelectedSort = 2;
        }

        int categoryId = mSelectedCategory != null ? mSelectedCategory.id : -1;
        setListAdapter(new PlaceListAdapter(this, PlaceListAdapter.Type.NO_ADDRESS));
        setListDataFetcher(getApiManager().listPlaceByCategory(categoryId, mSelectedSort, mLocation.getLat(), mLocation.getLng()));

        // These run after setupHeaderView has added the sort bar, so the findViewById lookups and
        // the filter labels happen once the bars are in the layout.
        setupView();
        setupViewListener();
        setupFilterBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any landmark fetch still running when the screen leaves the foreground.
        if (mLandMarkFetcher != null) {
            mLandMarkFetcher.stop();
        }
    }

    private void setupHeaderView() {
        // The sort bar goes in at index 1 and the location bar at index 2, which is why
        // getPageLoadingViewIndex returns 3.
        addView(LayoutInflater.from(this).inflate(R.layout.poi_sort_bar, null), 1);
        mHeaderLocationView = LayoutInflater.from(this).inflate(R.layout.poi_location_bar, null);
        mHeaderLocationTextView = (TextView) mHeaderLocationView.findViewById(R.id.location_text);
        addView(mHeaderLocationView, 2);

        updateCurrentLocation();
    }

    private void setupView() {
        mButtonCategory = findViewById(R.id.btn_category);
        mButtonSort = findViewById(R.id.btn_sort);
        mViewCategoryText = (TextView) findViewById(R.id.btn_category_text);
        mViewSortText = (TextView) findViewById(R.id.btn_sort_text);
    }

    private void setupFilterBar() {
        // The title is set again here because this method also runs after a new category is
        // picked.
        if (mSelectedCategory != null) {
            mViewCategoryText.setText(mSelectedCategory.name);
            getTitleBar().setTitle(mSelectedCategory.name);
        }

        CharSequence[] array = getResources().getTextArray(R.array.poi_sorts);
        if (array != null) {
            // An index outside the array falls back to 0. For example, a two-entry array with sort
            // 2 shows the first label.
            if (mSelectedSort < 0 || mSelectedSort >= array.length) {
                mSelectedSort = 0;
            }
            mViewSortText.setText(array[mSelectedSort]);
        }
    }

    private void setupViewListener() {
        mButtonCategory.setOnClickListener(this);
        mButtonSort.setOnClickListener(this);
    }

    @Override
    public int getPageLoadingViewIndex() {
        return 3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_category:
                // Both buttons open PlaceCategoriesAct with the current category and sort. They
                // differ only in which picker mode they request.
                PlaceCategoriesAct.onActionCategory(this, mSelectedCategory, mSelectedSort);
                break;
            case R.id.btn_sort:
                PlaceCategoriesAct.onActionSort(this, mSelectedCategory, mSelectedSort);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
            case R.id.title_action_main:
                onSearchRequested();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleRefresh() {
        // Without a real location it retries first. The list is refetched only if a real location
        // exists now, and otherwise it keeps the fetcher built from the fallback position before
        // the parent refresh runs.
        if (!isUseTrueLocation) {
            updateCurrentLocation();
        }
        if (isUseTrueLocation) {
            resetListDataFetcher(getApiManager().listPlaceByCategory(mSelectedCategory == null ? -1 : mSelectedCategory.id,
                    mSelectedSort, mLocation.getLat(), mLocation.getLng()));
        }
        super.onTitleRefresh();
    }

    private void updateCurrentLocation() {
        mLocation = getLastLocation();
        if (mLocation == null) {
            isUseTrueLocation = false;
            // no known location: fall back to a fixed default position
            mLocation = new Location("25.742794", "123.4829439");
        } else {
            isUseTrueLocation = true;
            updateCurrentLandMark();
        }

        // With a real location the bar is hidden, and its text is set to the landmark line built
        // from mLocation.addr. Without one it shows the location-error text with its compound
        // drawables removed.
        if (isUseTrueLocation) {
            mHeaderLocationView.setVisibility(View.GONE);
            mHeaderLocationTextView.setText(StringUtil.format(this, R.string.poi_label_land_mark, mLocation.addr));
        } else {
            mHeaderLocationTextView.setText(R.string.poi_label_location_error);
            mHeaderLocationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private HttpDataFetcher<Place> mLandMarkFetcher;

    private void updateCurrentLandMark() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK with request code 35, the returned category (null maps to id -1) and sort
        // (default 1) replace the current filter. The bar labels are refreshed and the list is
        // refetched at the current mLocation.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 35:
                    mSelectedCategory = (Category) data.getSerializableExtra("category");
                    mSelectedSort = data.getIntExtra("sort", 1);
                    setupFilterBar();
                    resetListDataFetcher(getApiManager().listPlaceByCategory(
                            mSelectedCategory == null ? -1 : mSelectedCategory.id, mSelectedSort, mLocation.getLat(), mLocation.getLng()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getPageIndentifier() {
        // Page identifier reported through PageIdentifier.
        return "nearby";
    }
}

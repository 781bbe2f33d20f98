/*
 * Shows place categories as an expandable list, with top-level categories as groups and their
 * subcategories as children. On create it builds the category fetcher and first tries to parse
 * that fetcher's cached response. It registers itself and fetches from the network only when the
 * cache read fails or yields null. A fetched result replaces mCategories and refreshes the
 * adapter. Tapping a subcategory opens PlaceListByCategoryAct for it.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Categories;
import cn.teltenor.in.android.model.Category;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.parser.CategoriesParser;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.widget.PlaceMoreCategoriesGroupTitleView;

public class PlaceMoreCategoriesAct extends BasicAct
        implements
        OnDataFetcherListener<Categories>,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

    /**
     * Starts this screen, then calls onEnterActivity with the launching activity.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PlaceMoreCategoriesAct.class));
        onEnterActivity(activity);
    }

    /**
     * Null until read from the cache or fetched; until then the adapter reports no groups.
     */
    private Categories mCategories;

    private ExpandableListView mViewList;

    private HttpDataFetcher<Categories> mCategoryFetcher;

    private BaseExpandableListAdapter mListAdapter = new BaseExpandableListAdapter() {

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {

            // Reuses the recycled title view when there is one, otherwise builds a new one with
            // the base context.
            if (convertView == null) {
                convertView = new PlaceMoreCategoriesGroupTitleView(getBaseContext());
            }

            PlaceMoreCategoriesGroupTitleView view = (PlaceMoreCategoriesGroupTitleView) convertView;

            Category category = getGroup(groupPosition);
            view.setExpanded(isExpanded);
            view.setTitle(category.name);

            return convertView;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are all 0; hasStableIds returns false accordingly.
            return 0;
        }

        @Override
        public int getGroupCount() {
            // Null-safe, so the list shows empty before any data arrives.
            return mCategories != null && mCategories.all != null ? mCategories.all.size() : 0;
        }

        @Override
        public Category getGroup(int groupPosition) {
            // Has no null guard; it is only safe for positions below getGroupCount.
            return mCategories.all.get(groupPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            IcdList<Category> subCategroies = getGroup(groupPosition).subCategories;
            // A null subcategory list counts as zero children, so such a group expands to nothing.
            return subCategroies != null ? subCategroies.size() : 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflated without a parent when there is no recycled view to reuse.
                convertView = LayoutInflater.from(PlaceMoreCategoriesAct.this).inflate(
                        R.layout.poi_more_categroies_sub_category_view,
                        null);
            }
            Category category = getChild(groupPosition, childPosition);

            TextView view = (TextView) convertView.findViewById(R.id.title);
            view.setText(category.name);

            return convertView;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public Category getChild(int groupPosition, int childPosition) {
            // Assumes a non-null subcategory list, which holds because children are requested only
            // when getChildrenCount is above zero.
            return getGroup(groupPosition).subCategories.get(childPosition);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_more_categories_act);

        // The last category update time is passed to the request; the cache read below uses this
        // fetcher's cache key and parser, so the fetcher must exist first.
        String lastUpdate = ApiPreference.getInstance(this).getLastUpdateCategoryTime();
        mCategoryFetcher = ApiManager.getDefaultApiManager(this).listCategory(lastUpdate);
        // The listener is set and the fetch started only when the cache gives nothing usable.
        if (!readCategoriesFromCache()) {
            mCategoryFetcher.setOnDataFetcherListener(this);
            mCategoryFetcher.fetch();
        }

        setupTitleBar();
        setupViews();
        setupListView();
    }

    /**
     * On a fetch error nothing happens, and the list stays as it was, empty if the cache also
     * failed.
     */
    @Override
    public void onDataError(Exception e) {
    }

    @Override
    public void onDataFetch(Categories result) {
        mCategories = result;
        mListAdapter.notifyDataSetChanged();
    }

    private void setupTitleBar() {
        getTitleBar().setTitle(R.string.more_category);
    }

    private void setupViews() {
        mViewList = (ExpandableListView) findViewById(R.id.list);
    }

    private void setupListView() {
        mViewList.setAdapter(mListAdapter);
        mViewList.setOnChildClickListener(this);
    }

    private boolean readCategoriesFromCache() {
        // Any exception while reading or parsing the cache counts as a miss, as does a null
        // result.
        boolean success = false;
        try {
            String cache = ApiPreference.getInstance(this).getCache(mCategoryFetcher.getCacheKey());
            mCategories = (Categories) JsonUtil.consume(
                    (CategoriesParser) mCategoryFetcher.getParser(),
                    cache);
            success = mCategories != null;
        } catch (Exception e) {
        }
        return success;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {

        // The child is passed on to PlaceListByCategoryAct, and true is returned so the click is
        // consumed.
        Category category = (Category) mListAdapter.getChild(groupPosition, childPosition);
        PlaceListByCategoryAct.onAction(this, category);
        return true;
    }

}

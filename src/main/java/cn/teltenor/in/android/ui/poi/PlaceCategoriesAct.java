/*
 * Picker screen that lets the user choose either a place category or a sort order, and returns the
 * choice to the caller through setResult. It runs in category mode or sort mode; the launching
 * method sets the mode, the tabs switch it, and setupMode shows the matching list. Categories have
 * two levels: the left list shows top-level categories and the right list shows the sub-categories
 * of the left selection. Category data comes from a cached JSON string if that parses, otherwise
 * from a network fetch whose onDataFetch fills the lists. Picking the already selected entry
 * returns RESULT_CANCELED; picking a different one returns RESULT_OK with both "category" and
 * "sort" extras.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;

public class PlaceCategoriesAct extends BasicAct implements View.OnClickListener,
		OnDataFetcherListener<Categories> {

	/**
	 * Mode values are passed under "mode" and switched by the tabs in onClick.
	 */
	private static final int MODE_CATEGORY = 1;

	private static final int MODE_SORT = 2;

	private View mViewMain;

	private View mViewTabCategory;

	private View mViewTabSort;

	private View mViewTabSp;

	private TextView mViewCategoryText;

	private TextView mViewSortText;

	private View mViewCategoryContainer;

	private ListView mViewLeftList;

	private ListView mViewRightList;

	private ListView mViewSortList;

	/**
	 * Built in onCreate even on a cache hit, because readCategoriesFromCache uses its cache key
	 * and parser.
	 */
	private HttpDataFetcher<Categories> mCategoryFetcher;

	/**
	 * Null until the cache read or the fetch succeeds; setupRightCateories and setSelectedCategory
	 * skip their lookups while it is null.
	 */
	private Categories mCategories;

	/**
	 * Current sub-category choice; every match against it compares ids rather than references.
	 */
	private Category mSelectedCategory;

	private LeftAdapter mLeftAdapter;

	private RightAdapter mRightAdapter;

	private SortAdapter mSortAdapter;

	/**
	 * Index into the poi_sorts label array; onCreate overwrites it with the "sort" extra, which
	 * defaults to 0.
	 */
	private int mSelectedSort = 1;

	private int mMode = MODE_CATEGORY;

	/**
	 * Each left row carries its position as its tag. A click only moves the left selection and
	 * rebuilds the right list; it returns no result.
	 */
	private View.OnClickListener mOnLeftItemClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			setLeftSelection((Integer) v.getTag());
		}

	};

	private View.OnClickListener mOnRightItemClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Category category = (Category) v.getTag();
			// A different category is stored before onSelect so the result intent carries it.
			if (mSelectedCategory != null
					&& mSelectedCategory.id == category.id) {
				// NOTE 选择同一个，保持不变
				setResult(RESULT_CANCELED);

				finish();
			} else {
				mSelectedCategory = category;

				onSelect();
			}
		}

	};

	private View.OnClickListener mOnSortItemClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Each sort row carries its array index as an Integer tag.
			int sort = ((Integer) v.getTag()).intValue();
			if (mSelectedSort == sort) {
				// NOTE 选择同一个，保持不变
				setResult(RESULT_CANCELED);

				finish();
			} else {
				mSelectedSort = sort;

				onSelect();
			}
		}

	};

	// ========== Interface Method ==========
	public static void onActionCategory(Activity context,
			Category selectedCategory, int selectedSort) {
		// Both launchers pass the current category and sort so the picker can highlight them, and
		// both use request code 35 for the result.
		Intent intent = new Intent(context, PlaceCategoriesAct.class);
		intent.putExtra("mode", MODE_CATEGORY);
		intent.putExtra("category", selectedCategory);
		intent.putExtra("sort", selectedSort);

		context.startActivityForResult(intent, 35);
	}

	public static void onActionSort(Activity context,
			Category selectedCategory, int selectedSort) {
		Intent intent = new Intent(context, PlaceCategoriesAct.class);
		intent.putExtra("mode", MODE_SORT);
		intent.putExtra("category", selectedCategory);
		intent.putExtra("sort", selectedSort);

		context.startActivityForResult(intent, 35);
	}

	// ========== Activity Override Method ==========
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.poi_categories_act);

		// The category may be absent, which leaves mSelectedCategory null; sort defaults to 0 and
		// mode defaults to category.
		mSelectedCategory = (Category) getIntent().getSerializableExtra(
				"category");
		mSelectedSort = getIntent().getIntExtra("sort", 0);
		mMode = getIntent().getIntExtra("mode", MODE_CATEGORY);

		// The last update time is passed to listCategory, which builds the fetcher used both as
		// the cache source and for the network request.
		String lastUpdate = ApiPreference.getInstance(this)
				.getLastUpdateCategoryTime();
		mCategoryFetcher = ApiManager.getDefaultApiManager(this)
				.listCategory(lastUpdate);

		mLeftAdapter = new LeftAdapter();
		mRightAdapter = new RightAdapter();
		mSortAdapter = new SortAdapter();

		// A cache hit fills the left list at once with no network call. On a miss, the lists stay
		// empty until onDataFetch runs.
		if (readCategoriesFromCache()) {
			mLeftAdapter.setData(mCategories.all);
		} else {
			mCategoryFetcher.setOnDataFetcherListener(this);
			mCategoryFetcher.fetch();
		}

		// Order matters: views are found before values, adapters and listeners are applied, and
		// setupMode runs last because it selects rows in the adapters already attached.
		setupView();
		setupViewValue();
		setupListView();
		setupFilterBar();
		setupViewListener();
		setupMode();
	}

	/**
	 * Looks up every view used later; it must run before any other setup step touches them.
	 */
	private void setupView() {
		mViewMain = findViewById(R.id.main);
		mViewTabCategory = findViewById(R.id.btn_category);
		mViewTabSort = findViewById(R.id.btn_sort);

		mViewTabSp = findViewById(R.id.tab_sp);
		mViewCategoryText = (TextView) findViewById(R.id.btn_category_text);
		mViewSortText = (TextView) findViewById(R.id.btn_sort_text);

		mViewCategoryContainer = findViewById(R.id.category_container);
		mViewLeftList = (ListView) findViewById(R.id.left_list);
		mViewRightList = (ListView) findViewById(R.id.right_list);

		mViewSortList = (ListView) findViewById(R.id.sort_container);
	}

	private void setupViewValue() {
		// INVISIBLE hides the tab separator but keeps its layout space.
		mViewTabSp.setVisibility(View.INVISIBLE);
	}

	private void setupListView() {
		mViewLeftList.setSelected(true);
		mViewLeftList.setAdapter(mLeftAdapter);

		mViewRightList.setSelected(true);
		mViewRightList.setAdapter(mRightAdapter);

		mViewSortList.setSelected(true);
		mViewSortList.setAdapter(mSortAdapter);
	}

	private void setupMode() {
		// Only one of the two panels is visible. Both tabs are reset to the normal background,
		// then the active one is marked pressed.
		mViewCategoryContainer.setVisibility(mMode == MODE_CATEGORY ? View.VISIBLE
				: View.GONE);
		mViewSortList
				.setVisibility(mMode == MODE_SORT ? View.VISIBLE : View.GONE);

		mViewTabCategory.setBackgroundResource(R.drawable.common_bg_tab_selector);
		mViewTabSort.setBackgroundResource(R.drawable.common_bg_tab_selector);

		switch (mMode) {
		case MODE_CATEGORY:
			// With a prior choice, its parent is found and selected on the left; otherwise the
			// first top-level category is selected. Sort mode leaves the left list untouched.
			if (mSelectedCategory != null) {
				setSelectedCategory(mSelectedCategory);
			} else {
				setLeftSelection(0);
			}

			mViewTabCategory
					.setBackgroundResource(R.drawable.common_bg_tab_pressed);
			break;
		case MODE_SORT:
			mViewTabSort
					.setBackgroundResource(R.drawable.common_bg_tab_pressed);
			break;
		}
	}

	private void setupFilterBar() {
		if (mSelectedCategory != null) {
			mViewCategoryText.setText(mSelectedCategory.name);
		}

		// getItem clamps out-of-range indexes to 0, so an unexpected sort value still shows the
		// first label.
		mViewSortText.setText(mSortAdapter.getItem(mSelectedSort));
	}

	private void setupViewListener() {
		mViewMain.setOnClickListener(this);

		mViewTabCategory.setOnClickListener(this);
		mViewTabSort.setOnClickListener(this);
	}

	private boolean readCategoriesFromCache() {
		boolean result = false;

		try {
			// Any exception, such as an absent or unparseable cache entry, is swallowed and
			// reported as false, which makes onCreate fall back to the network.
			String json = ApiPreference.getInstance(this).getCache(
					mCategoryFetcher.getCacheKey());
			mCategories = (Categories) JsonUtil.consume(
					(CategoriesParser) mCategoryFetcher.getParser(), json);

			result = mCategories != null;
		} catch (Exception e) {
		}

		return result;
	}

	private void setupRightCateories() {
		if (mCategories != null) {
			// Nothing happens until categories exist and a valid left row is selected; the index
			// is bounds-checked against the top-level list.
			int selectedPosition = mLeftAdapter.getSelectedPosition();
			if (selectedPosition != -1
					&& selectedPosition < mCategories.all.size()) {
				IcdList<Category> categories = mCategories.all
						.get(selectedPosition).subCategories;
				if (categories != null) {
					mRightAdapter.setData(categories);

					mRightAdapter.notifyDataSetInvalidated();

					if (mSelectedCategory != null) {
						for (int i = 0; i < categories.size(); i++) {
							Category category = categories.get(i);
							if (category.id == mSelectedCategory.id) {
								mViewRightList.setSelection(i - 1);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the left row, which redraws the left list, then rebuilds the right list from that
	 * row's sub-categories.
	 */
	public void setLeftSelection(int leftIndex) {
		mLeftAdapter.setSelection(leftIndex);

		setupRightCateories();
	}

	public void setSelectedCategory(Category selectedCategory) {
		if (selectedCategory != null) {
			// leftIndex counts top-level categories up to the first one whose sub-categories
			// contain the selected id; e.g. an id under the third top-level category gives 2. If
			// no parent contains it, the count ends at the list size, which setupRightCateories
			// rejects, so the right list is not updated.
			int leftIndex = 0;
			if (mCategories != null) {
				// 查找selectedCategory属于mCategories.all的第几个Position
				for (Category tempCategory : mCategories.all) {
					boolean isBreak = false;

					if (tempCategory.subCategories != null) {
						for (Category temp : tempCategory.subCategories) {
							if (temp.id == selectedCategory.id) {
								isBreak = true;
								break;
							}
						}
					}

					if (!isBreak) {
						leftIndex++;
					} else {
						break;
					}
				}
			}

			// Stored before setLeftSelection so the right adapter highlights it while it redraws.
			mSelectedCategory = selectedCategory;

			setLeftSelection(leftIndex);
		}
	}

	// ========== Event Override Method ==========
	public void onDataFetch(Categories result) {
		// Stores the fetched tree, refreshes the left list, and reapplies the incoming selection
		// now that parents can be looked up.
		mCategories = result;

		mLeftAdapter.setData(result.all);
		mLeftAdapter.notifyDataSetChanged();

		if (mSelectedCategory != null) {
			setSelectedCategory(mSelectedCategory);
		} else {
			setLeftSelection(0);
		}
	}

	public void onDataError(Exception e) {
	}

	// ========== Event Method ==========
	protected void onExitActivity() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background closes the screen without setting a result. Tapping the active
		// tab also closes it, while tapping the other tab switches mode.
		case R.id.main:
			finish();
			break;
		case R.id.btn_category:
			if (mMode == MODE_CATEGORY) {
				finish();
			} else {
				mMode = MODE_CATEGORY;

				setupMode();
			}
			break;
		case R.id.btn_sort:
			if (mMode == MODE_SORT) {
				finish();
			} else {
				mMode = MODE_SORT;

				setupMode();
			}
			break;
		}
	}

	public void onSelect() {
		// Both values are returned in either mode, so the caller gets the unchanged value
		// alongside the new one.
		Intent intent = new Intent();
		intent.putExtra("category", mSelectedCategory);
		intent.putExtra("sort", mSelectedSort);

		setResult(RESULT_OK, intent);

		finish();
	}

	// ========== Inner Class ==========
	private class LeftAdapter extends BaseAdapter {

		/**
		 * Top-level categories; null until data arrives, which makes getCount return 0.
		 */
		private IcdList<Category> mData;

		/**
		 * Starts as INVALID_POSITION (-1), which setupRightCateories treats as no selection.
		 */
		private int mSelectedPosittion = ListView.INVALID_POSITION;

		public LeftAdapter() {

		}

		public void setData(IcdList<Category> data) {
			mData = data;
		}

		public void setSelection(int poistion) {
			mSelectedPosittion = poistion;

			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return mSelectedPosittion;
		}

		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		public Category getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(PlaceCategoriesAct.this)
						.inflate(R.layout.poi_category_left_item, null);
				holder = createHolder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The selected row gets fixed grey colours and a visible marker; other rows use state
			// selectors and hide the marker.
			boolean selected = position == mSelectedPosittion;
			Category category = getItem(position);

			holder.viewContent.setText(category.name);

			if (selected) {
				holder.viewContent.setBackgroundColor(getResources().getColor(
						R.color.line_grey));
				holder.viewContent.setTextColor(getResources().getColor(
						R.color.text_dkgray));
			} else {
				holder.viewContent
						.setBackgroundResource(R.drawable.place_categories_item_selector);
				holder.viewContent
						.setTextColor(getResources()
								.getColorStateList(
										R.color.place_categories_item_text_selector));
			}

			holder.viewSelector
					.setVisibility(position == mSelectedPosittion ? View.VISIBLE
							: View.INVISIBLE);

			// The tag is rebound on each call because recycled views show new positions; the
			// shared click listener reads it back.
			holder.viewContent.setTag(Integer.valueOf(position));
			holder.viewContent.setOnClickListener(mOnLeftItemClickListener);

			return convertView;
		}

		private Holder createHolder(View convertView) {
			Holder holder = new Holder();

			holder.viewContent = (TextView) convertView
					.findViewById(R.id.content);
			holder.viewSelector = convertView.findViewById(R.id.selector);

			return holder;
		}

		/**
		 * Caches the row's subviews on the recycled view's tag, so getView does not look them up
		 * again.
		 */
		private class Holder {

			TextView viewContent;

			View viewSelector;

		}

	}

	/**
	 * Sub-categories of the selected left row, supplied by setupRightCateories; each row's tag is
	 * its Category.
	 */
	private class RightAdapter extends BaseAdapter {

		private IcdList<Category> mData;

		private void setData(IcdList<Category> data) {
			mData = data;
		}

		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		public Category getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView viewName = null;
			if (convertView == null) {
				// New rows are built in code: full width, 40dp high, with 10dp left padding.
				viewName = new TextView(PlaceCategoriesAct.this, null,
						R.style.common_text_normal);
				viewName.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, AndroidUtil.dp2px(
								PlaceCategoriesAct.this, 40)));
				viewName.setGravity(Gravity.CENTER_VERTICAL);
				viewName.setBackgroundResource(R.drawable.list_item_selector);
				viewName.setPadding(AndroidUtil.dp2px(PlaceCategoriesAct.this,
						10), 0, 0, 0);
				viewName.setClickable(true);

				convertView = viewName;
			} else {
				viewName = (TextView) convertView;
			}

			Category category = getItem(position);
			boolean selected = false;
			// A row is highlighted when its id matches the current choice, or when there is no
			// choice and it is the first row.
			if (mSelectedCategory != null) {
				if (category.id == mSelectedCategory.id) {
					selected = true;
				}
			}
			if (mSelectedCategory == null && position == 0) {
				selected = true;
			}

			viewName.setText(category.name);
			viewName.setTextColor(getResources()
					.getColor(
							selected ? R.color.text_white
									: R.color.text_dkgray));
			viewName.setGravity(Gravity.CENTER_VERTICAL);

			viewName.setPadding(AndroidUtil.dp2px(PlaceCategoriesAct.this, 10),
					0, 0, 0);

			if (selected) {
				viewName.setBackgroundColor(getResources().getColor(
						R.color.link_common));
				viewName.setTextColor(getResources().getColor(
						R.color.text_white));
			} else {
				viewName.setBackgroundResource(R.drawable.place_categories_item_selector);
				viewName.setTextColor(getResources().getColorStateList(
						R.color.place_categories_item_text_selector));
			}

			viewName.setClickable(true);
			viewName.setTag(category);
			viewName.setOnClickListener(mOnRightItemClickListener);

			return convertView;
		}
	}

	/**
	 * Lists the sort labels; its data is fixed at construction from resources instead of being set
	 * later.
	 */
	private class SortAdapter extends BaseAdapter {

		private CharSequence[] mData = null;

		public SortAdapter() {
			// A label's index is the sort value kept in mSelectedSort and returned as "sort".
			mData = getResources().getTextArray(R.array.poi_sorts);
		}

		public int getCount() {
			return mData == null ? 0 : mData.length;
		}

		public CharSequence getItem(int position) {
			// Out-of-range positions fall back to 0; e.g. position 7 with three labels returns the
			// first label.
			position = position < 0 || position >= mData.length ? 0 : position;
			return mData == null ? null : mData[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView viewName = null;
			if (convertView == null) {
				viewName = new TextView(PlaceCategoriesAct.this, null,
						R.style.common_text_normal);
				viewName.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, AndroidUtil.dp2px(
								PlaceCategoriesAct.this, 40)));
				viewName.setGravity(Gravity.CENTER_VERTICAL);
				viewName.setBackgroundResource(R.drawable.list_item_selector);
				viewName.setPadding(AndroidUtil.dp2px(PlaceCategoriesAct.this,
						10), 0, 0, 0);
				viewName.setClickable(true);

				convertView = viewName;
			} else {
				viewName = (TextView) convertView;
			}

			// A row is selected when its index equals mSelectedSort.
			boolean selected = mSelectedSort == position;

			viewName.setText(getItem(position));
			viewName.setTextColor(getResources()
					.getColor(
							selected ? R.color.text_white
									: R.color.text_dkgray));
			viewName.setGravity(Gravity.CENTER_VERTICAL);

			if (selected) {
				viewName.setBackgroundColor(getResources().getColor(
						R.color.link_common));
				viewName.setTextColor(getResources().getColor(
						R.color.text_white));
			} else {
				viewName.setBackgroundResource(R.drawable.place_categories_item_selector);
				viewName.setTextColor(getResources().getColorStateList(
						R.color.place_categories_item_text_selector));
			}

			viewName.setPadding(AndroidUtil.dp2px(PlaceCategoriesAct.this, 10),
					0, 0, 0);

			viewName.setClickable(true);
			// The position is stored as an Integer tag; the click listener unboxes it as the
			// chosen sort.
			viewName.setTag(Integer.valueOf(position));
			viewName.setOnClickListener(mOnSortItemClickListener);

			return convertView;
		}

	}

}

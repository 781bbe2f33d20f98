/*
 * A vertical block with seven category tiles and a fixed "more" tile, inflated from a layout.
 * setCategories stores the Categories and fills the tiles in order from its hot list. All seven
 * tiles are hidden first, and then only as many are shown as there are entries. Each filled tile
 * keeps its Category as the view tag. A shared listener reads that tag to open the place list for
 * the category, and the "more" tile opens the more-categories screen. Both listeners cast the
 * context to Activity.
 */
package cn.teltenor.in.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Categories;
import cn.teltenor.in.android.model.Category;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.ui.poi.PlaceListByCategoryAct;
import cn.teltenor.in.android.ui.poi.PlaceMoreCategoriesAct;

public class HomeNearbyCategoriesView extends LinearLayout {
	
	private Categories mCategories;
	private HomeNearbyCategoryItemView[] mViewItems;
	private HomeNearbyCategoryItemView mViewItemMore;
	
	/**
	 * Ids of the seven tiles in fill order: hot entry i goes to the tile with sItemIds[i], and
	 * mViewItems is sized from this array.
	 */
	private static final int[] sItemIds = new int[] {
			R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4,
			R.id.item_5, R.id.item_6, R.id.item_7
	};
	
	public HomeNearbyCategoriesView(Context context) {
		super(context);
		
		init();
	}

	public HomeNearbyCategoriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init() {
		mViewItems = new HomeNearbyCategoryItemView[sItemIds.length];
		
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.home_nearby_categories_view, this);
		setClickable(false);
		
		setupViews();
		// This must follow setupViews, because it indexes into mViewItems and uses the "more"
		// tile.
		setupItemSeperator();
		
		// The listener is a field initializer, and field initializers run before the constructor
		// body calls init, so it is already non-null here.
		mViewItemMore.setOnClickListener(mOnItemMoreClickListener);
	}
	
	private void setupViews() {
		for (int i = 0; i < sItemIds.length; i++) {
			mViewItems[i] = (HomeNearbyCategoryItemView) findViewById(sItemIds[i]);
		}
		mViewItemMore = (HomeNearbyCategoryItemView) findViewById(R.id.item_more);
	}
	
	private void setupItemSeperator() {
		// Index 3 and the "more" tile drop their vertical divider, and indices 4 to 6 and the
		// "more" tile drop their horizontal one, so those edges draw no line.
		mViewItems[3].setVerticalSeperatorShown(false);
		mViewItemMore.setVerticalSeperatorShown(false);
		
		mViewItems[4].setHorizontalSeperatorShown(false);
		mViewItems[5].setHorizontalSeperatorShown(false);
		mViewItems[6].setHorizontalSeperatorShown(false);
		mViewItemMore.setHorizontalSeperatorShown(false);
	}
	
	public void setCategories(Categories categroies) {
		mCategories = categroies;
		
		refreshItems();
	}
	
	private void refreshItems() {
		// If mCategories or its hot list is null, the tiles are left exactly as they were.
		if (null != mCategories) {
			IcdList<Category> hots = mCategories.hots;
			if (null != hots) {
				// Hiding every tile first keeps a shorter list from leaving old tiles on screen.
				// Example: with 5 hot entries, tiles 0 to 4 are filled and shown, and tiles 5 and
				// 6 stay invisible.
				setItemsInvisible();
				
				// The loop stops at whichever runs out first, the seven tiles or the hot list, so
				// a longer list has its extra entries ignored.
				for (int i = 0; i < mViewItems.length && i < hots.size(); i++) {
					setupItem(mViewItems[i], hots.get(i));
				}
			}
		}
	}
	
	private void setItemsInvisible() {
		for (int i = 0; i < mViewItems.length; i++) {
			mViewItems[i].setVisibility(View.INVISIBLE);
		}
	}
	
	private void setupItem(HomeNearbyCategoryItemView view, Category category) {
		view.setHot(category.isHot);
		view.setText(category.name);
		view.setVisibility(View.VISIBLE);
		// The tag holds the Category so that the one shared click listener can tell which tile was
		// tapped.
		view.setTag(category);
		view.setOnClickListener(mOnClickListener);
		// Each exact name listed here picks a bundled icon; any other name keeps whatever icon the
		// tile already shows.
		if (category.name.equals("积分商家")) {
			view.setIcon(R.drawable.icon_nearby_category_store);
		} else if (category.name.equals("中餐")) {
			view.setIcon(R.drawable.icon_nearby_category_chinesefood);
		} else if (category.name.equals("火锅")) {
			view.setIcon(R.drawable.icon_nearby_category_hotpot);
		} else if (category.name.equals("商场")) {
			view.setIcon(R.drawable.icon_nearby_category_market);
		} else if (category.name.equals("咖啡厅")) {
			view.setIcon(R.drawable.icon_nearby_category_coffee);
		} else if (category.name.equals("冷饮甜品")) {
			view.setIcon(R.drawable.icon_nearby_category_coldsweet);
		} else if (category.name.equals("电影院")) {
			view.setIcon(R.drawable.icon_nearby_category_cinema);
		}
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag was set by setupItem, so only filled tiles carry this listener and a
			// Category.
			Category category = (Category) v.getTag();
			
			PlaceListByCategoryAct.onAction((Activity) getContext(), category);
		}
	};
	
	private OnClickListener mOnItemMoreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaceMoreCategoriesAct.start((Activity) getContext());
		}
	};
}

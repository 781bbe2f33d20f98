/*
 * Shows a list of places in pages of 20 item views, all built from data the caller supplies with
 * setCount, clearData and addData before calling loadFirstPage. The view fields are set in
 * onCreateView, so that must run before any loading method. loadFirstPage adds page one but shows
 * only its first three items, with a load-more bar below. The first tap on the bar reveals the
 * rest of page one. Later taps either go to an outside listener or append the next page from the
 * held data. The total count, the current page number and the reveal flag are shared by all these
 * steps and decide the bar, the dividers and the empty placeholder.
 */
package cn.teltenor.in.android.ui.poi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class PlaceListFragment extends Fragment {
    
    public interface OnLoadMoreListener {
        
        void onLoadMore();
        
    }

    /**
     * Fallback cover images; each item picks one by place id modulo this array's length, four
     * here.
     */
    private final static int[] DEFAULT_COVERS = {
            R.drawable.default_place_cover_1, R.drawable.default_place_cover_2,
            R.drawable.default_place_cover_4, R.drawable.default_place_cover_5,
            };

    /**
     * Items left visible on page one until the load-more bar is first tapped.
     */
    private final static int FIRST_PAGE_ITEM_SIZE = 3;

    /**
     * Items per page; the page count is mCount divided by this, rounded up.
     */
    private final static int PAGE_ITEM_SIZE = 20;

    // place covers
    private DisplayImageOptions[] mPlaceCoverDisplayImageOptions;

    private View mViewContainer;

    private ViewGroup mViewPoiContainer;

    private View mViewLoadMoreContainer;

    private View mViewLoadMoreText;

    private View mViewLoadMoreProgress;

    private View mViewNoPoi;

    /**
     * Total number of places as given by the caller, not the size of mData; it drives paging, the
     * load-more bar and the empty placeholder.
     */
    private int mCount = 0;

    /**
     * Every place handed in so far; getPageData slices it by page number.
     */
    private IcdList<Place> mData = new IcdList<Place>();

    /**
     * When set, taps on the load-more bar after page one is revealed go here instead of to
     * loadMore.
     */
    private OnLoadMoreListener mOnLoadMoreListener = null;

    /**
     * One-based number of the last page whose views were added; 0 means none yet.
     */
    private int mCurrentPageNumber = 0;

    /**
     * Whether the items of page one past the third have been revealed.
     */
    private boolean mIsFirstPageMoreItemsLoaded = false;

    /**
     * Ignores the given inflater and container and inflates its own root, then builds one image
     * option set per default cover, index for index, each also used when a place's image URI is
     * empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Must run before setupViewListener, which attaches the click listener to a view found
        // here.
        setupView();
        setupViewListener();

        // place covers
        mPlaceCoverDisplayImageOptions = new DisplayImageOptions[DEFAULT_COVERS.length];
        for (int i = 0; i < DEFAULT_COVERS.length; i++) {
            mPlaceCoverDisplayImageOptions[i] = ImageDisplayOptionsCreator
                    .createSimpleDisplayOptionsBuilder(DEFAULT_COVERS[i])
                    .showImageForEmptyUri(DEFAULT_COVERS[i])
                    .build();
        }

        return mViewContainer;
    }

    private void setupView() {
        mViewContainer = LayoutInflater.from(getActivity()).inflate(
                R.layout.place_list_fragment, null);
        mViewPoiContainer = (ViewGroup) mViewContainer
                .findViewById(R.id.poi_list_container);
        mViewLoadMoreContainer = mViewContainer
                .findViewById(R.id.load_more_container);
        mViewLoadMoreText = mViewContainer.findViewById(R.id.load_more_text);
        mViewLoadMoreProgress = mViewContainer
                .findViewById(R.id.load_more_progress);
        mViewNoPoi = mViewContainer.findViewById(R.id.no_poi);
    }

    private void setupLoadMoreView() {
        // Example: with mCount 15 and page 1 loaded, ceil(15/20) is 1, so hasPageNext is false and
        // the bar is hidden even though 15 is above 3.
        mViewLoadMoreContainer.setVisibility(mCount > FIRST_PAGE_ITEM_SIZE
                && hasPageNext() ? View.VISIBLE : View.GONE);
    }

    private void setupViewListener() {
        mViewLoadMoreContainer.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The first tap only unhides the items of page one that are already built; only later
            // taps fetch or build more.
            switch (v.getId()) {
            case R.id.load_more_container:
                if (!mIsFirstPageMoreItemsLoaded) {
                    displayFirstPageMoreItems(true);
                } else if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                } else {
                    loadMore();
                }
                break;
            }
        }

    };

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the boxed place id set in getItemView.
            PlaceInfoAct.onAction(getActivity(), ((Integer) v.getTag())
                    .intValue());
        }
    };

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // The tag is the recommend text or address shown in the item; it is copied to the
            // clipboard with a vibration and a toast, and false is returned so the long click is
            // not consumed.
            String content = (String) v.getTag();
            if (content != null) {
                AndroidUtil.vibrator(getActivity());
                AndroidUtil.setClipboard(getActivity(), content);
                ToastTools.info(getActivity(),
                        R.string.common_label_copy_clipboard);
            }
            return false;
        }
    };

    public void setCount(int count) {
        mCount = count;
    }

    /**
     * Recreates the list if it is null, otherwise empties it in place; mCount is left unchanged.
     */
    public void clearData() {
        if (mData == null) {
            mData = new IcdList<Place>();
        } else {
            mData.clear();
        }
    }

    public void addData(IcdList<Place> data) {
        // Appends in order; a null list is ignored.
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void refresh() {
        // Chooses between the empty placeholder and the list from mCount alone; when the list
        // shows, the load-more bar is left as it was.
        if (mCount == 0) {
            mViewNoPoi.setVisibility(View.VISIBLE);
            mViewLoadMoreContainer.setVisibility(View.GONE);
            mViewPoiContainer.setVisibility(View.GONE);
        } else {
            mViewPoiContainer.setVisibility(View.VISIBLE);
            mViewNoPoi.setVisibility(View.GONE);
        }
    }

    public void setLoadMoreClickable(boolean clickable) {
        mViewLoadMoreContainer.setClickable(clickable);
    }

    /**
     * Set the loading state.
     * 
     * @param state
     *            true is in loading, false is not in loading.
     */
    public void setLoadingState(boolean state) {
        // While loading, the progress view replaces the bar's text.
        mViewLoadMoreText.setVisibility(state ? View.GONE : View.VISIBLE);
        mViewLoadMoreProgress.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears all item views and restarts at page 1, then hides items past the third if there are
     * more than three. Example: with mCount 10, page 1 adds 10 views, then indices 3 to 9 are
     * hidden.
     */
    public void loadFirstPage() {
        if (mViewPoiContainer != null) {
            mViewPoiContainer.removeAllViews();
        }
        refresh();
        mIsFirstPageMoreItemsLoaded = false;
        resetPageNumber();
        loadMore();

        // The bar is forced visible because loadMore has just hidden it when everything fits on
        // one page. In the 10-item example, ceil(10/20) is 1 and page 1 is loaded.
        if (mCount > FIRST_PAGE_ITEM_SIZE) {
            displayFirstPageMoreItems(false);
            mViewLoadMoreContainer.setVisibility(View.VISIBLE);
        }
    }

    public void loadMore() {

        // Past the last page nothing is added, but the bar and the empty state are still updated.
        if (hasPageNext()) {
            loadNextPage();
        }

        setupLoadMoreView();
        refresh();
    }

    private void loadNextPage() {
        setPageNumnerToNext();
        loadPageViews(mCurrentPageNumber);
    }

    private void loadPageViews(int pageNumber) {
        IcdList<Place> data = getPageData(pageNumber);
        // Turns the divider back on for the old last item before appending, then turns it off for
        // the new last item, so only the bottom row has no divider.
        int childCount = mViewPoiContainer.getChildCount();
        if (childCount > 0) {
            displayItemLine(mViewPoiContainer.getChildAt(childCount - 1), true);
        }
        for (Place poi : data) {
            mViewPoiContainer.addView(getItemView(poi));
        }
        childCount = mViewPoiContainer.getChildCount();
        if (childCount > 0) {
            displayItemLine(mViewPoiContainer.getChildAt(childCount - 1), false);
        }
    }

    private void displayItemLine(View item, boolean display) {
        // Every item layout must contain a view with id line, or this throws.
        item.findViewById(R.id.line).setVisibility(
                display ? View.VISIBLE : View.GONE);
    }

    private View getItemView(Place place) {
        View viewItem = LayoutInflater.from(getActivity()).inflate(
                R.layout.place_list_fragment_item, null);

        ImageView viewCover = (ImageView) viewItem
                .findViewById(R.id.place_cover);
        TextView viewPlacename = (TextView) viewItem
                .findViewById(R.id.placename);
        TextView viewDistance = (TextView) viewItem
                .findViewById(R.id.distance);
        View viewRecommendContentContainer = viewItem
                .findViewById(R.id.recommend_content_container);
        TextView viewRecommendContent = (TextView) viewItem
                .findViewById(R.id.recommend_content);

        viewPlacename.setText(place.placename);

        // Distance
        if (place.distance > 0) {
            if (place.distance > 1000) {
                // Above 1000 m it shows kilometres with one decimal. For example, 1500 gives 1.5km
                // and 1001 gives 1.0km, while exactly 1000 takes the else branch and gives 1000m.
                String formatDistance = new DecimalFormat("#.0").format(place.distance / 1000f);
                viewDistance.setText(formatDistance + "km");
            } else {
                viewDistance.setText(Integer.toString(place.distance) + "m");
            }
            viewDistance.setVisibility(View.VISIBLE);
        }

        // Recommend
        viewRecommendContentContainer.setVisibility(View.VISIBLE);
        // The address is shown unless the recommend text is non-null and non-empty; the same text
        // is stored as the tag for the long-press copy.
        String content = place.address;
        if (place.recommendContent != null && !place.recommendContent.equals("")) {
            content = place.recommendContent;
        }
        viewRecommendContent.setText(content);
        viewRecommendContent.setTag(content);
        viewRecommendContent.setOnLongClickListener(mOnLongClickListener);

        // Example: id 7 with four covers gives index 3, so the same place always gets the same
        // fallback cover.
        int randomIndex = place.id % DEFAULT_COVERS.length;
        ImageLoader.getInstance().displayImage(
                place.backgroundUri,
                viewCover,
                mPlaceCoverDisplayImageOptions[randomIndex]);

        // Stored as a boxed Integer, which mOnItemClickListener casts back.
        viewItem.setTag(place.id);
        viewItem.setOnClickListener(mOnItemClickListener);

        return viewItem;
    }

    private void displayFirstPageMoreItems(boolean display) {
        // The number of views on page one, min(PAGE_ITEM_SIZE, mCount). Example: with mCount 25 it
        // is 20, so indices 3 to 19 are toggled.
        int count = PAGE_ITEM_SIZE > mCount ? mCount : PAGE_ITEM_SIZE;
        for (int i = FIRST_PAGE_ITEM_SIZE; i < count; i++) {
            mViewPoiContainer.getChildAt(i).setVisibility(
                    display ? View.VISIBLE : View.GONE);
        }

        if (display) {
            mIsFirstPageMoreItemsLoaded = true;
            // Index 2 is the third item; its divider shows when items follow it and is hidden when
            // it is the last visible row.
            displayItemLine(mViewPoiContainer.getChildAt(2), true);
            displayItemLine(mViewPoiContainer.getChildAt(count - 1), false);
            // Once page one is revealed, the bar's visibility again depends on whether another
            // page exists.
            setupLoadMoreView();
        } else {
            displayItemLine(mViewPoiContainer.getChildAt(2), false);
        }
    }

    private void resetPageNumber() {
        mCurrentPageNumber = 0;
    }

    private void setPageNumnerToNext() {
        mCurrentPageNumber++;
    }

    private boolean hasPageNext() {
        // Example: with mCount 45 there are ceil(2.25) = 3 pages, so this is true while the
        // current page is 0, 1 or 2.
        int pageSize = (int) Math.ceil(mCount / (double) PAGE_ITEM_SIZE);
        return mCurrentPageNumber < pageSize;
    }

    private IcdList<Place> getPageData(int pageNumber) {
        IcdList<Place> data = new IcdList<Place>();
        // pageNumber is one-based. Example with mCount 45: page 2 takes 20 to 40 and page 3 takes
        // 40 to 45. mData must hold at least end items, or subList throws.
        int start = (pageNumber - 1) * PAGE_ITEM_SIZE;
        int end = start + PAGE_ITEM_SIZE;
        if (end > mCount) {
            end = mCount;
        }
        data.addAll(mData.subList(start, end));
        return data;
    }

    public void show() {
        mViewContainer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mViewContainer.setVisibility(View.GONE);
    }

}

/*
 * A ListView that asks a listener to load more rows when the user scrolls near the bottom (or
 * reaches the top, in top mode), with a footer that shows either a spinner or a tappable retry
 * text. It routes item clicks through itself so that header and footer positions are dropped and
 * the remaining positions are shifted to adapter indices. It also tracks the direction of each
 * gesture, and once a gesture moves sideways past the touch slop, its move events are neither
 * intercepted nor handled by the list. The OnLoadMoreListener contract expects the caller to
 * switch the footer state through showLoadMoreError, showLoadMoreLoading or resetFooterView.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class AutoLoadMoreListView extends ListView implements
        View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * The number of rows from the end at which loading starts: with 20 rows in total, a first
     * visible row of 14 and 4 visible rows, 18 > 17, so loading is requested.
     */
    public static final int SCROLL_LIST_BOTTOM_INDEX = 3;

    /**
     * The direction state of the current gesture; ACTION_DOWN and ACTION_UP reset it, and a
     * horizontal state stays in force for the rest of the gesture.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;
    private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;

    private OnItemClickListener mOnItemClickListener;

    private OnLoadMoreListener mLoadMoreListener;

    private View mFooterView;

    private View mFooterLoading;

    private TextView mFooterText;

    /**
     * The minimum travel in pixels, taken from ViewConfiguration, before a gesture counts as a
     * scroll in either direction.
     */
    private int mTouchSlop;

    private int mTouchState = TOUCH_STATE_REST;

    private float mLastMotionX;

    private float mLastMotionY;

    // Load the data when scroll to the bottom or top.
    private boolean isLoadMoreOnScrollBottom = true;

    public AutoLoadMoreListView(Context context) {
        super(context);
        init();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        initFooterView();
    }

    private void initFooterView() {
        mFooterView = LayoutInflater.from(getContext()).inflate(
                R.layout.common_list_footer, null);
        mFooterLoading = mFooterView.findViewById(R.id.footer_loading);

        mFooterText = (TextView) mFooterView.findViewById(R.id.footer_text);
        mFooterText.setOnClickListener(this);
        // While in bottom mode, this also attaches the footer the first time.
        resetFooterView();
        setOnScrollListener(this);
    }

    public void resetFooterView() {
        if (isLoadMoreOnScrollBottom) {
            mFooterText.setVisibility(View.INVISIBLE);
            mFooterLoading.setVisibility(View.VISIBLE);
            // Any existing footer, not only this one, prevents this footer from being added again.
            if (getFooterViewsCount() == 0) {
                // Added as not selectable, so the footer row is not treated as a clickable item.
                addFooterView(mFooterView, null, false);
            }
        }
    }

    public void setOnLoadmoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Registers itself as the real listener and keeps the caller's listener, so that positions
        // can be filtered and shifted before they are passed on.
        super.setOnItemClickListener(this);
        mOnItemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (position < getHeaderViewsCount()) {
            return;
        }
        // ignore clicks past the adapter's items (e.g. on the footer)
        if (getAdapter() != null
                && position > getAdapter().getCount() + getHeaderViewsCount()
                        - 1) {
            return;
        }
        if (mOnItemClickListener != null) {
            // With one header, a click at position 3 reaches the caller as position 2.
            mOnItemClickListener.onItemClick(parent, view, position
                    - getHeaderViewsCount(), id);
        }
    }

    public void setOnScrollListenerEnable(boolean isOnScrollListenerEnable) {
        if (isOnScrollListenerEnable) {
            setOnScrollListener(this);
        } else {
            // Disabling also removes the footer; enabling again only restores the scroll listener,
            // and resetFooterView is needed to bring the footer back.
            removeFooterView(mFooterView);
            removeOnScrollListener();
        }
    }

    public void removeOnScrollListener() {
        setOnScrollListener(null);
    }

    public void showLoadMoreError() {
        mFooterLoading.setVisibility(View.GONE);
        mFooterText.setVisibility(View.VISIBLE);
    }

    public void showLoadMoreLoading() {
        mFooterLoading.setVisibility(View.VISIBLE);
        mFooterText.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchState = TOUCH_STATE_REST;
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture is horizontal, the list stops trying to intercept it for the
                // rest of the gesture.
                if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
                    return false;
                }
                // Direction is decided only from the rest state; if both axes pass the slop in the
                // same event, vertical wins because it is checked second.
                if (mTouchState == TOUCH_STATE_REST) {
                    final float x = ev.getX();
                    final int xDiff = (int) Math.abs(x - mLastMotionX);
                    boolean xMoved = xDiff > mTouchSlop;
                    if (xMoved) {
                        mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
                        mLastMotionX = x;
                    }

                    final float y = ev.getY();
                    final int yDiff = (int) Math.abs(y - mLastMotionY);
                    boolean yMoved = yDiff > mTouchSlop;
                    if (yMoved) {
                        mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        boolean hasOnInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        return hasOnInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Returning false leaves sideways moves unhandled by the list, so another view can
                // take them.
                if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        boolean superTouchEvent = super.onTouchEvent(ev);
        return superTouchEvent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer_text:
                // The footer text acts as a retry button: it switches to the spinner, then calls
                // the listener with true.
                if (mLoadMoreListener != null) {
                    showLoadMoreLoading();
                    mLoadMoreListener.onLoadMore(true);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // An empty list, or one made up only of headers and footers, never triggers loading.
        if (totalItemCount == 0) {
            return;
        }
        if (totalItemCount == getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        // && binds tighter than ||, so this reads as (bottom mode and near the end) or (top mode
        // and the first row at the top). onScroll can report the same position many times, so the
        // listener may be called repeatedly while that holds.
        if (isLoadMoreOnScrollBottom
                && ((firstVisibleItem + visibleItemCount) > (totalItemCount - SCROLL_LIST_BOTTOM_INDEX))
                || (!isLoadMoreOnScrollBottom && firstVisibleItem == 0)) {
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public interface OnLoadMoreListener {
        /**
         * You must call the {@link AutoLoadMoreListView#showLoadMoreError()}
         * when load data fails, or call the
         * {@link AutoLoadMoreListView#showLoadMoreLoading()} when loading data,
         * or call the {@link AutoLoadMoreListView#resetFooterView()} when
         * load-more event is over.
         * 
         * @param isClickLoadMore
         *            True: invoked by clicking the footer text; False: invoked
         *            by scrolling.
         */
        void onLoadMore(boolean isClickLoadMore);
    }

    public void setLoadMoreOnScrollTop() {
        // Top mode removes the footer but keeps it inflated; setLoadMoreOnScrollBottom does not
        // re-add it, but resetFooterView does.
        isLoadMoreOnScrollBottom = false;
        if (mFooterView != null) {
            removeFooterView(mFooterView);
        }
    }

    public void setLoadMoreOnScrollBottom() {
        isLoadMoreOnScrollBottom = true;
    }
}

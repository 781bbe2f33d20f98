/*
 * Renders a list of places as a vertical stack of inflated rows, each showing a name, an address
 * and an optional distance label, plus a "view all" footer when the list holds fewer places than
 * its paging info says exist. setPlaces removes every child and rebuilds the stack, so each call
 * replaces the previous contents. The view handles clicks for both rows and footer: a row click
 * opens the place's detail screen by its id, and a footer click is forwarded to the listener given
 * to setOnMoreClickListener.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.tools.StringUtil;

public class PlaceListView extends LinearLayout implements View.OnClickListener {

	/**
	 * Optional; while it is null, footer clicks do nothing.
	 */
	private View.OnClickListener mOnMoreClickListener;
    /**
     * Holds the text view of the footer added by the latest setPlaces call, and is the view the
     * more-listener receives.
     */
    private TextView mMore;
    private LayoutInflater mInflater;

    public PlaceListView(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, AndroidUtil.dp2px(context,10));
    }

    @Override
    public void onClick(View view) {
        // Rows carry their Place as a tag and the footer carries none, so a null tag identifies a
        // footer click.
        Place place =(Place) view.getTag();
        if(place ==null){
            if (mOnMoreClickListener != null) {
                mOnMoreClickListener.onClick(mMore);
            }
        } else {
            // The context is cast to Activity here, so the view must live in an Activity for row
            // clicks to work.
            PlaceInfoAct.onAction((Activity) getContext(), place.id);
        }
    }

    public void setOnMoreClickListener(OnClickListener l){
        mOnMoreClickListener = l;
    }

    public void setPlaces(IcdList<Place> places) {
        removeAllViews();

        int size = places.size();
        int newCount = 0;
        if (places.pageInfo == null) { // 没有分页信息，没有 moreview
            newCount = size;
        } else {
            newCount = places.pageInfo.totalCount;
        }
        // For example, 10 loaded places with a totalCount of 25 give hasMore true and a footer
        // showing 25; without pageInfo, newCount equals size and no footer is added.
        boolean hasMore = places.size() < newCount;
        for (int i = 0; i < size; i++) {
            Place place = places.get(i);
            View itemView = mInflater.inflate(R.layout.widget_place_list_feed, null);
            TextView name = (TextView) itemView.findViewById(R.id.placename);
            name.setText(place.placename);
            TextView address = (TextView) itemView.findViewById(R.id.address);
            address.setText(place.address);
            View margin = itemView.findViewById(R.id.top);
            View content = itemView.findViewById(R.id.content);
            {
                TextView distance = (TextView) itemView.findViewById(R.id.distance);
                // A negative distance hides the label. Above 10000 it is shown in whole kilometres
                // by integer division, so 12500 becomes 12; 10000 or less uses the plain distance
                // label with the raw value.
                if (place.distance < 0) {
                    distance.setVisibility(View.GONE);
                } else if (place.distance > 10000) {
                    int km = place.distance / 1000;
                    distance.setText(StringUtil.format(getContext(), R.string.poi_label_distance_long, km));
                } else {
                    distance.setText(StringUtil.format(getContext(), R.string.poi_label_distance, place.distance));
                }
            }
            
            // Picks the row shape by position: a lone row with no footer gets the single shape,
            // the first of several rows (or of rows followed by a footer) the top shape, the last
            // row with no footer the bottom shape, and all others the middle shape. Only rows
            // after the first make their top margin view visible.
            if (size == 1 && !hasMore) {
                // single
                content.setBackgroundResource(R.drawable.common_bg_item_selector);
            } else if (i == 0 && (size > 1 || hasMore)) {
                // top
                content.setBackgroundResource(R.drawable.common_bg_item_t_selector);

            } else if (i == size - 1 && !hasMore) {
                // bottom
                content.setBackgroundResource(R.drawable.common_bg_item_b_selector);
                // show margin-top layout view
                margin.setVisibility(View.VISIBLE);

            } else {
                // middle
                content.setBackgroundResource(R.drawable.common_bg_item_m_selector);
                // show margin-top layout view
                margin.setVisibility(View.VISIBLE);
            }
    
            // Padding is applied after the background, because setting a background drawable that
            // has its own padding replaces the view's padding.
            int padding = AndroidUtil.dp2px(getContext(), 10);
            content.setPadding(padding, padding, padding, padding);

            // Only the content area is clickable, and the tag set next is what onClick reads back.
            content.setOnClickListener(this);
            content.setTag(place);
            addView(itemView);
        }
        if (hasMore) {

            // Inflated only when more places exist than are shown; it has no tag, so its click is
            // routed to the more-listener.
            View footer = mInflater.inflate(R.layout.widget_place_list_footer, null);
            mMore = (TextView) footer.findViewById(R.id.more);
            mMore.setText(StringUtil.format(getContext(), R.string.product_label_view_all, newCount));

            footer.setOnClickListener(this);
            footer.setClickable(true);
            addView(footer);
        }
    }
}

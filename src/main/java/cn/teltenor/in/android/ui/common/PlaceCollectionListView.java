/*
 * Builds a non-scrolling list by inflating one row per collection into this LinearLayout on each
 * setData call. Each row's background piece (single, top, middle or bottom) is chosen from its
 * position and from whether a footer follows. Each row stores its PlaceCollection as its tag. One
 * click handler serves both rows and footer and tells them apart by that tag; the footer text view
 * is kept so the more listener receives it.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.pc.PlaceCollectionDetailAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Vertical list of place collection rows, with a "view all" footer when the page info reports more
 * collections than are shown. Row taps open the collection; the footer tap goes to the more
 * listener. Same pattern as PlaceListView.
 */
public class PlaceCollectionListView extends LinearLayout implements View.OnClickListener {

    private View.OnClickListener mOnMoreClickListener;
    private TextView mMore;
    private LayoutInflater mInflater;
    private DisplayImageOptions mDisplayImageOptions;

    public PlaceCollectionListView(Context context) {
        super(context);
        init(context);
    }

    public PlaceCollectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The inflater and image options are built once here because setData reuses them for every
        // row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);
        mDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptionsBuilder(R.drawable.default_place_collection)
                .showImageForEmptyUri(R.drawable.default_place_collection)
                .build();
    }

    @Override
    public void onClick(View view) {
        // Rows carry their collection as tag and the footer has none.
        PlaceCollection pc = (PlaceCollection) view.getTag();
        if (pc == null) {
            if (mOnMoreClickListener != null) {
                // The footer TextView is passed rather than the clicked footer, so the listener
                // always gets the view holding the count text.
                mOnMoreClickListener.onClick(mMore);
            }
        } else {
            // The context must be an Activity for the detail screen to open.
            PlaceCollectionDetailAct.onAction((Activity) getContext(), pc.id);
        }
    }

    public void setOnMoreClickListener(OnClickListener l) {
        mOnMoreClickListener = l;
    }

    /**
     * Rebuilds every row on each call. With page info, the footer shows when totalCount exceeds
     * the number of collections given.
     */
    public void setData(IcdList<PlaceCollection> collections) {
        // Clearing first means repeated calls replace rows rather than append them; mMore keeps
        // the last footer until a new one is built.
        removeAllViews();

        int size = collections.size();
        // Example: 3 collections with totalCount 8 give hasMore true and a footer showing 8.
        // Without page info the count equals size, so no footer is added.
        int newCount = collections.pageInfo == null ? size : collections.pageInfo.totalCount;
        boolean hasMore = size < newCount;
        for (int i = 0; i < size; i++) {
            PlaceCollection pc = collections.get(i);
            View itemView = mInflater.inflate(R.layout.widget_place_collection_list_feed, null);
            TextView name = (TextView) itemView.findViewById(R.id.name);
            name.setText(pc.name);
            TextView summary = (TextView) itemView.findViewById(R.id.summary);
            summary.setText(pc.owner.getNicknameOrRemark(getContext()));
            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            ImageLoader.getInstance().displayImage(pc.imageUri, icon, mDisplayImageOptions);
            View margin = itemView.findViewById(R.id.top);
            View content = itemView.findViewById(R.id.content);

            // A footer makes the last row a middle piece, as in PlaceListView.
            if (size == 1 && !hasMore) {
                content.setBackgroundResource(R.drawable.common_bg_item_selector);
            } else if (i == 0) {
                content.setBackgroundResource(R.drawable.common_bg_item_t_selector);
            } else if (i == size - 1 && !hasMore) {
                content.setBackgroundResource(R.drawable.common_bg_item_b_selector);
                // The top margin view is shown for every row after the first, spacing the rows
                // apart.
                margin.setVisibility(View.VISIBLE);
            } else {
                content.setBackgroundResource(R.drawable.common_bg_item_m_selector);
                margin.setVisibility(View.VISIBLE);
            }

            // Set after the background because a background drawable can replace the padding.
            int padding = AndroidUtil.dp2px(getContext(), 10);
            content.setPadding(padding, padding, padding, padding);

            content.setOnClickListener(this);
            content.setTag(pc);
            addView(itemView);
        }
        if (hasMore) {
            View footer = mInflater.inflate(R.layout.widget_place_list_footer, null);
            mMore = (TextView) footer.findViewById(R.id.more);
            mMore.setText(StringUtil.format(getContext(), R.string.product_label_view_all, newCount));
            footer.setOnClickListener(this);
            // The footer gets no tag, which is how onClick sends its taps to the more listener.
            footer.setClickable(true);
            addView(footer);
        }
    }
}

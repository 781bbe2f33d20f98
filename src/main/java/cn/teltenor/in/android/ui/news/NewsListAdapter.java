/*
 * Shows the adapter's items two to a row: each row is a NewsListItemView with a left and a right
 * NewsImageView, and row n binds items 2n and 2n+1. Every tile carries its News in the view tag,
 * and one shared click listener reads it back to open that item's hyperLink through
 * ICityItemUriTools.
 */
package cn.teltenor.in.android.ui.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.model.News;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;

public class NewsListAdapter extends BasicListAdapter<News> {

    public NewsListAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Counts rows, not items, rounding up so an odd item still gets a row: 5 items give
        // ceil(2.5) = 3 rows, and the last row has only a left tile; 0 items give 0 rows.
        return (int)Math.ceil(super.getCount()/2.0D);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new NewsListItemView(mContext);
        }

        NewsListItemView itemView = (NewsListItemView)convertView;
        // A recycled row may still show the previous row's right tile, so both tiles are hidden
        // first and only the bound ones are shown again; INVISIBLE keeps the missing right tile's
        // space.
        resetImage(itemView);
        handleItem(position, itemView);

        int p = AndroidUtil.dp2px(mContext, 6);
        // Every row gets 6dp bottom padding, and only the first row also gets 6dp top padding, so
        // there is a gap above the list without doubling the gap between rows.
        convertView.setPadding(p, (position == 0) ? p : 0, p, p);
        return convertView;
    }

    private void resetImage(NewsListItemView itemView) {
        itemView.getLeftImage().setVisibility(View.INVISIBLE);
        itemView.getRightImage().setVisibility(View.INVISIBLE);
    }

    private void handleItem(int position, NewsListItemView itemView) {
        // Row 2 binds items 4 and 5.
        int leftIndex = position * 2;
        int rightIndex = leftIndex + 1;

        setupImage(itemView.getLeftImage(), getItem(leftIndex));
        // Compares against the base count of items, not the overridden row count, so the right
        // tile stays hidden when the item count is odd.
        if (rightIndex < super.getCount()) {
            setupImage(itemView.getRightImage(), getItem(rightIndex));
        }
    }

    private void setupImage(NewsImageView view, News news) {
        view.setVisibility(View.VISIBLE);
        // A null picurl switches the tile to text mode, where the title is set as plain text
        // instead of over a loaded image.
        boolean isImageMode = (news.picurl != null);

        if (isImageMode) {
            view.loadImage(news.picurl);
            view.setTitle(news.title);
        } else {
            view.setText(news.title);
        }

        view.setTextBackgroundColor(news.bgColor);
        view.setTextShadowLayer(news.shadowColor);
        view.setImageMode(isImageMode);

        // The tag is the only link from the tile back to its News; the listener below depends on
        // it.
        view.setTag(news);
        view.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            News news = (News)v.getTag();
            ICityItemUriTools.onUriAction(mContext, news.hyperLink);
        }
    };
}

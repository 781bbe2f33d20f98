/*
 * Shows CDInfo items two to a row. getCount reports rows rather than items. getView reuses or
 * creates a CDInfoListItemView, hides both tiles, and then fills the left tile and, if it exists,
 * the right one. Each tile carries its item as a tag for a shared listener that opens the item's
 * hyperLink.
 */
package cn.teltenor.in.android.ui.bigcd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.model.CDInfo;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;

public class CDInfoListAdapter extends BasicListAdapter<CDInfo> {
    public CDInfoListAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Rows are item pairs rounded up. For example, 5 items give ceil(2.5) = 3 rows, and the
        // last row has only a left tile.
        return (int) Math.ceil(count / 2.0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new CDInfoListItemView(mContext);
        }
        CDInfoListItemView view = (CDInfoListItemView) convertView;
        // Both tiles are hidden first so a recycled row does not keep a stale right tile when its
        // row has only one item. setupImage makes each used tile visible again.
        resetImage(view);
        handleItem(position, view);

        int padding = AndroidUtil.dp2px(mContext, 6);
        // Only the first row gets top padding, so the gap between rows comes from each row's
        // bottom padding.
        convertView.setPadding(padding, position == 0 ? padding : 0, padding, padding);
        return convertView;
    }

    private void resetImage(CDInfoListItemView view) {
        view.getLeftImage().setVisibility(View.INVISIBLE);
        view.getRightImage().setVisibility(View.INVISIBLE);
    }

    private void handleItem(int position, CDInfoListItemView view) {
        // Row r holds items 2r and 2r+1. For example, row 2 shows items 4 and 5.
        int leftPos = position * 2;
        int rightPos = leftPos + 1;

        setupImage(view.getLeftImage(), getItem(leftPos));
        // super.getCount is the item count, not the row count, so this checks that an odd last
        // item has no partner.
        if (rightPos < super.getCount()) {
            setupImage(view.getRightImage(), getItem(rightPos));
        }
    }

    private void setupImage(CDInfoImageView view, CDInfo cdInfo) {
        boolean hasImage;

        view.setVisibility(View.VISIBLE);
        // Only a null picurl selects text mode; any non-null URL, even an empty one, is treated as
        // an image.
        hasImage = cdInfo.picurl != null;
        if (hasImage) {
            view.loadImage(cdInfo.picurl);
            view.setTitle(cdInfo.title);
        } else {
            view.setText(cdInfo.title);
        }
        view.setTextBackgroundColor(cdInfo.bgColor);
        view.setTextShadowLayer(cdInfo.shadowColor);
        view.setImageMode(hasImage);
        view.setTag(cdInfo);
        view.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CDInfo cdInfo = (CDInfo) v.getTag();
            ICityItemUriTools.onUriAction(mContext, cdInfo.hyperLink);
        }
    };
}

/*
 * Lays bag items out three per row for a ListView. Each item gets a filled slot, positions up to
 * the capacity get empty slots, and cells past the capacity are hidden. In view mode, tapping an
 * item opens its info dialog for one item type. In sell mode, a tap toggles the item's selection,
 * redraws, and reports the selected recycle total to the hosting BagGridAct. Selection is stored
 * in each Bag's isSelect flag: getSelectItemIds reads it for the sale, and setState removes
 * selected items when returning to view mode.
 */
package cn.teltenor.in.android.ui.bag;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Bag;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.prop.PropInfoDialog;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.TextTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BagGridAdapter extends BasicListAdapter<Bag> implements View.OnClickListener {

    /**
     * Holds the views of the three cells in one row, indexed by column, so recycled rows skip the
     * view lookups.
     */
    private static class ViewHolder {
        ImageView[] icons        = new ImageView[COL_COUNT];
        ImageView[] backgrounds  = new ImageView[COL_COUNT];
        TextView[]  names        = new TextView[COL_COUNT];
        View[]      views        = new View[COL_COUNT];
        View[]      selectors    = new View[COL_COUNT];
        View[]      pointContainers = new View[COL_COUNT];
        TextView[]  points       = new TextView[COL_COUNT];
    }

    public static final int   STATE_SELL            = 1;
    public static final int   STATE_VIEW            = 2;

    public static final int   COL_COUNT             = 3;

    /**
     * Cell container ids in column order. getView indexes this array up to COL_COUNT, so its
     * length must match COL_COUNT.
     */
    public static final int[] CONTAINER_VIEW_IDS    = { R.id.view_0, R.id.view_1, R.id.view_2 };

    /**
     * Starts in view mode; BagGridAct sets the mode again through setState.
     */
    private int               mState                = STATE_VIEW;

    private int               mCapacity;

    private DisplayImageOptions mDisplayImageOptions;

    public BagGridAdapter(Activity context, int capacity) {
        super(context);
        mCapacity = capacity;
        mDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptions(R.drawable.default_prop);
    }

    @Override
    public int getCount() {
        // Rows needed to hold the full capacity, rounded up. Capacity 10 gives ceil(3.33) = 4
        // rows, and the last row has one slot and two hidden cells. Capacity 0 gives no rows.
        return (int) Math.ceil(mCapacity * 1.0f / COL_COUNT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bag_feed, null);
            vh = new ViewHolder();
            for (int i = 0; i < COL_COUNT; i++) {
                vh.views[i] = convertView.findViewById(CONTAINER_VIEW_IDS[i]);
                vh.icons[i] = (ImageView) vh.views[i].findViewById(R.id.icon);
                vh.backgrounds[i] = (ImageView) vh.views[i].findViewById(R.id.bg);
                vh.names[i] = (TextView) vh.views[i].findViewById(R.id.text);
                vh.selectors[i] = vh.views[i].findViewById(R.id.selector);
                vh.pointContainers[i] = vh.views[i].findViewById(R.id.point_container);
                vh.points[i] = (TextView) vh.views[i].findViewById(R.id.point_text);
                TextTools.setPointNumberTypeface(vh.points[i]);
                // The cell itself receives clicks. Its tag holds the bag, or null for empty and
                // hidden cells, so onClick ignores those.
                vh.views[i].setOnClickListener(this);
            }
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        int count = getList() == null ? 0 : getList().size();

        for (int i = 0; i < COL_COUNT; i++) {
            ImageView icon = vh.icons[i];
            ImageView background = vh.backgrounds[i];
            TextView name = vh.names[i];
            View view = vh.views[i];
            View selector = vh.selectors[i];
            View pointContainer = vh.pointContainers[i];
            TextView point = vh.points[i];
            // Maps row and column to list position; for example, row 2 column 1 is item 7.
            int index = position * COL_COUNT + i;
            if (index < count) {
                Bag bag = getList().get(index);
                // Visibility is set explicitly in every branch because a recycled row may have
                // cells hidden by an earlier binding.
                show(view, icon, name);
                toggle(bag.isSelect, selector);
                background.setImageResource(R.drawable.bag_bg_feed);
                ImageLoader.getInstance()
                        .displayImage(bag.itemIconUri, icon, mDisplayImageOptions);
                icon.setTag(bag);
                switch (mState) {
                case STATE_SELL:
                    show(pointContainer);
                    hide(name);
                    // In sell mode the recycle price, followed by a space, is shown instead of the
                    // name.
                    point.setText(new StringBuilder().append(bag.itemRecyclePrice).append(" ")
                            .toString());
                    break;
                case STATE_VIEW:
                    show(name);
                    hide(pointContainer);
                    name.setText(bag.itemName);
                    break;
                }
                view.setTag(bag);
            } else if (index < mCapacity) {
                show(view);
                hide(icon, name, selector, pointContainer);
                background.setImageResource(R.drawable.bag_bg_feed_empty);
                view.setTag(null);
            } else {
                // INVISIBLE rather than GONE keeps the cell's space in the row.
                view.setVisibility(View.INVISIBLE);
                view.setTag(null);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Bag bag = (Bag) v.getTag();
        if (bag != null) {
            if (mState == STATE_SELL) {
                // Flips the selection on the shared Bag, redraws so the selector updates, and
                // sends the new total to the title.
                bag.isSelect = !bag.isSelect;
                notifyDataSetChanged();
                calculateTotlePoint();
            } else {
                switch (bag.itemType) {
                // Only this item type opens the info dialog; taps on other items in view mode do
                // nothing.
                case 21:
                    PropInfoDialog.onActionFromBag(mContext, bag);
                    break;
                }
            }
        }
    }

    private void calculateTotlePoint() {
        int totlePoint = 0;
        int count = 0;
        if (getList() != null) {
            for (int i = 0; i < getList().size(); i++) {
                Bag bag = getList().get(i);
                if (bag.isSelect) {
                    totlePoint += bag.itemRecyclePrice;
                    count++;
                }
            }
        }
        ((BagGridAct) mContext).setSellTitle(totlePoint, count);
    }

    public void setCapacity(int capacity) {
        mCapacity = capacity;
        notifyDataSetChanged();
    }

    public void setState(int state) {
        mState = state;
        // Leaving sell mode removes every selected item from the list, and i-- re-checks the index
        // that the next item shifted into. Selections are left in place when entering sell mode.
        if (mState == STATE_VIEW && getList() != null) {
            for (int i = 0; i < getList().size(); i++) {
                Bag bag = getList().get(i);
                if (bag.isSelect) {
                    getList().remove(bag);
                    i--;
                }
            }
        }
        notifyDataSetChanged();
    }

    public Integer[] getSelectItemIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        if (getList() != null) {
            for (int i = 0; i < getList().size(); i++) {
                Bag bag = getList().get(i);
                if (bag.isSelect) {
                    ids.add(bag.id);
                }
            }
        }
        // Returns an empty array when nothing is selected or the list is null, which
        // actionSellConfirm treats as a return to view mode.
        return ids.toArray(new Integer[ids.size()]);
    }
}

/*
 * Binds a list of Feed items to rows that each hold one UserTipView, reusing inflated rows through
 * a holder kept in the row's tag. Each tip view carries its own Feed as a tag, so one shared click
 * listener can open the detail screen for whichever row was tapped without knowing its position.
 */
package cn.teltenor.in.android.ui.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.UserTipView;

public class TipListByPlaceAdapter extends BasicListAdapter<Feed> {


    public TipListByPlaceAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its holder built once; a recycled row gets its holder back
        // from the tag, which skips the findViewById lookup.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tip_list_by_place_item,
                    null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Feed feed = getItem(position);
        holder.viewTip.setTip(feed);
        // for clicked.
        holder.viewTip.setTag(feed);

        // Only the last row gets a 10dp bottom gap. The else branch clears it because a recycled
        // view may have been the last row earlier.
        if (position == getCount() - 1) {
            convertView.setPadding(0, 0, 0, AndroidUtil.dp2px(mContext, 10));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    private Holder createHolder(View convertView) {
        Holder holder = new Holder();
        holder.viewTip = (UserTipView) convertView.findViewById(R.id.tip);
        holder.viewTip.setOnClickListener(mOnTipViewClickListener);
        return holder;
    }

    private class Holder {
        public UserTipView viewTip;
    }

    private View.OnClickListener mOnTipViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the Feed that getView stored, so it matches the row's current data even after
            // recycling.
            Feed tip = (Feed) v.getTag();
            FeedDetailAct.onAction(mContext, tip);
        }
    };
}

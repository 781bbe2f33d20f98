/*
 * Builds a vertical list of rob-way rows from a PlaceRobInfo, followed by coloured lines of extra
 * info text. setPlaceRobInfo rebuilds all child views each time it gets at least one way. Each
 * row's content area carries its way as a tag, so a click reaches the registered listener with
 * that way.
 */
package cn.teltenor.in.android.ui.mayor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.PlaceRobInfo;
import cn.teltenor.in.android.model.PlaceRobWay;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.StringUtil;

/**
 * 抢夺方式列表
 *
 */
public class RobWayListView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater mInflater;

    /**
     * May be null, and clicks are then ignored.
     */
    private OnRobWayClickLisenter mOnRobWayClickLisenter;

    /**
     * Extra info lines cycle through these colours by index.
     */
    private int[] mInfoColors = {
            R.color.user_tag_color_1,
            R.color.user_tag_color_2,
            R.color.user_tag_color_3
    };

    public RobWayListView(Context context) {
        super(context);
        init(context);
    }

    public RobWayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setOnRobWayClickListener(OnRobWayClickLisenter l) {
        mOnRobWayClickLisenter = l;
    }

    public interface OnRobWayClickLisenter {

        void onRobWayClick(PlaceRobWay way);

    }

    @Override
    public void onClick(View v) {
        // Only content areas get this listener, and each one carries its PlaceRobWay as a tag.
        PlaceRobWay way = (PlaceRobWay) v.getTag();
        if (way != null && mOnRobWayClickLisenter != null) {
            mOnRobWayClickLisenter.onRobWayClick(way);
        }
    }

    public void setPlaceRobInfo(PlaceRobInfo placeRobInfo) {
        // With no ways the existing views stay as they are, so a null or empty info does not clear
        // an earlier list.
        if (placeRobInfo != null && placeRobInfo.robWays != null && placeRobInfo.robWays.size() > 0) {
            removeAllViews();
            setRobWay(placeRobInfo.robWays);
            setRobWayExInfo(placeRobInfo.robInfo);
        }
    }

    private void setRobWay(IcdList<PlaceRobWay> robWays) {
        int count = robWays.size();
        for (int i = 0; i < count; i++) {
            PlaceRobWay way = robWays.get(i);
            View view = mInflater.inflate(R.layout.widget_rob_way_list_feed, null);

            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(way.name);

            TextView desc = (TextView) view.findViewById(R.id.desc);
            // The addition value is shown as a percentage; 30, for example, becomes "30%" inside
            // the success-rate string.
            desc.setText(StringUtil.format(
                    getContext(),
                    R.string.mayor_label_success_rate,
                    new StringBuilder().append(way.addition).append("%").toString()));

            TextView point = (TextView) view.findViewById(R.id.point);
            point.setText(StringUtil.format(
                    getContext(),
                    R.string.mayor_label_need_point,
                    new StringBuilder().append(way.point).toString()));

            View top = view.findViewById(R.id.top);
            View content = view.findViewById(R.id.content);

            // The backgrounds form one grouped block: a single row gets the full background, and
            // otherwise the first, middle and last rows get top, middle and bottom pieces. With
            // three ways, row 0 gets the top piece, row 1 the middle piece with its top view
            // shown, and row 2 the bottom piece plus 10 dp of bottom padding before the info
            // lines.
            if (count == 1) {
                content.setBackgroundResource(R.drawable.common_bg_item_selector);
            } else if (i == 0) {
                content.setBackgroundResource(R.drawable.common_bg_item_t_selector);
            } else if (i == count - 1) {
                content.setBackgroundResource(R.drawable.common_bg_item_b_selector);
                top.setVisibility(View.VISIBLE);
                // add for split
                view.setPadding(0, 0, 0, AndroidUtil.dp2px(getContext(), 10));
            } else {
                content.setBackgroundResource(R.drawable.common_bg_item_m_selector);
                top.setVisibility(View.VISIBLE);
            }
            // The padding is set after the background because setting a background resource can
            // reset a view's padding.
            int padding = AndroidUtil.dp2px(getContext(), 10);
            content.setPadding(padding, padding, padding, padding);
            content.setOnClickListener(this);
            content.setTag(way);
            addView(view);
        }
    }

    private void setRobWayExInfo(String[] infos) {
        // A null or empty info array adds nothing after the rows.
        if (infos == null || infos.length <= 0) {
            return;
        }
        for (int i = 0; i < infos.length; i++) {
            TextView info = new TextView(getContext());
            info.setText(infos[i]);
            info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // With three colours, the fourth line (i = 3) uses the first colour again.
            info.setTextColor(getResources().getColor(mInfoColors[i % mInfoColors.length]));
            info.setGravity(Gravity.CENTER);
            addView(info);
        }
    }
}

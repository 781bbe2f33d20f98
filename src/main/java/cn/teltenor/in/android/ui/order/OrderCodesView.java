/*
 * Lists an order's codes vertically, one inflated order_code_feed row per OrderCode, showing the
 * code and its expiry date. setItems rebuilds the whole list on each call, showing the title on
 * the first row and a separator line on every later one. Each row carries its OrderCode in the
 * view tag, and tapping a row copies that code to the clipboard and shows a toast.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.OrderCode;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 订单二维码控件
 * 
 */
public class OrderCodesView extends LinearLayout implements View.OnClickListener {
    private LayoutInflater mInflater;

    public OrderCodesView(Context context) {
        super(context);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setOrientation(LinearLayout.VERTICAL);

        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(new LayoutParams(width, height));
    }

    public void setItems(IcdList<OrderCode> list) {
        // Clearing first makes each call replace the list rather than append to it; a null or
        // empty list leaves the view empty.
        removeAllViews();

        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0, c = list.size(); i < c; i++) {
            OrderCode orderCode = list.get(i);
            // Inflating with a null parent drops the root's layout_* attributes, so addView gives
            // each row default params.
            View view = mInflater.inflate(R.layout.order_code_feed, null);
            view.setOnClickListener(this);
            view.setTag(orderCode);

            TextView content = (TextView)view.findViewById(R.id.content);
            content.setText(orderCode.code);
            
            TextView time = (TextView)view.findViewById(R.id.time);
            // The expiry date is formatted with a year-month-day pattern and then placed into the
            // order_code_time string.
            String timestamp = DateUtil.format(orderCode.expireDate, "yyyy年MM月dd日");
            time.setText(StringUtil.format(getContext(), R.string.order_code_time, timestamp));

            // With three codes, row 0 shows the title and rows 1 and 2 show the separator line.
            if (i == 0) {
                view.findViewById(R.id.title).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }

            addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception here, such as a tag that is not an OrderCode or a context that is not an
        // Activity, is printed and the tap does nothing more.
        try {
            OrderCode orderCode = (OrderCode)v.getTag();
            AndroidUtil.setClipboard(getContext(), orderCode.code);
            ToastTools.info((Activity)getContext(), R.string.order_code_copy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

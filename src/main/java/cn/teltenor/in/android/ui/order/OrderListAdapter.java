/*
 * Binds each Order to a list row, reusing recycled rows and the holder kept in each row's tag to
 * skip repeated view lookups. The total shown is the unit price times the quantity, formatted with
 * the points label. The creation time is shown to the minute.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.tools.StringUtil;

/**
 * Order rows: product name, total points, order time, and markers for unpaid and refunded orders.
 */
public class OrderListAdapter extends BasicListAdapter<Order> {

    public OrderListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has none to reuse; its child views are looked up
        // once here and kept in the holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_feed, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            // The unpaid marker is the view with id text. The code only shows or hides it and
            // never sets its text, so a plain View is enough.
            holder.unpay = convertView.findViewById(R.id.text);
            holder.refund = convertView.findViewById(R.id.refund);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Order order = getItem(position);
        holder.name.setText(order.productName);
        // Example: a price of 50 and a quantity of 3 put 150 into the points label.
        holder.total.setText(StringUtil.format(mContext, R.string.common_label_point,
                order.productPrice * order.quantity));
        // Four-digit year, dots between the date parts, 24-hour clock, no seconds.
        holder.time.setText(DateUtil.format(order.createDate, "yyyy.MM.dd HH:mm"));
        // Both markers are set on every bind because recycled rows keep the last visibility.
        toggle(order.status == Order.STATUS_WAIT_PAY, holder.unpay);
        toggle(order.isRefund, holder.refund);

        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView total;
        TextView time;
        View unpay;
        View refund;
    }
}

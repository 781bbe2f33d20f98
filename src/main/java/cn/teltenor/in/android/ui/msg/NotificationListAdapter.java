package cn.teltenor.in.android.ui.msg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.SystemMessage;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;

/**
 * Lists system messages; the arrow shows only on rows that lead somewhere when tapped.
 */
public class NotificationListAdapter extends BasicListAdapter<SystemMessage> {

    public NotificationListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.msg_feed_notification, null);

            holder = new ViewHolder();

            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.arrow = convertView.findViewById(R.id.arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SystemMessage sm = getItem(position);

        holder.content.setText(sm.content);
        holder.time.setText(DateUtil.formatTimestamp(sm.createDate));
        // Toggled on every bind because recycled rows keep the previous visibility.
        toggle(sm.isClickable(), holder.arrow);

        return convertView;
    }

    private static class ViewHolder {
        TextView content;
        TextView time;
        View arrow;
    }
}

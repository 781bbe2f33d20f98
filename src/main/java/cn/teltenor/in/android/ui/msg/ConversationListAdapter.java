package cn.teltenor.in.android.ui.msg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Conversation;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;

/**
 * Lists private-message conversations: the contact, the last message, its time and the unread count.
 */
public class ConversationListAdapter extends BasicListAdapter<Conversation> {

    public ConversationListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.msg_feed_conversation, null);

            holder = new ViewHolder();

            holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar_view);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.count = (TextView) convertView.findViewById(R.id.count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Conversation ca = getItem(position);

        holder.avatar.setUser(ca.contact);
        holder.nickname.setText(ca.contact.getNicknameOrRemark(mContext));
        holder.content.setText(ca.lastSummary);
        holder.time.setText(DateUtil.formatTimestamp(ca.lastCreatedDate));
        // Hidden when there is nothing unread.
        setTextOrHide(holder.count, ca.unreadCount);

        return convertView;
    }

    private static class ViewHolder {
        AvatarView avatar;
        TextView nickname;
        TextView content;
        TextView time;
        TextView count;
    }
}

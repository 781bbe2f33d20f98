/*
 * Renders a chat-style conversation between the current user and one other user, one row per
 * Message. Each row holds both a "me" half and an "other" half, and only the one chosen by
 * isFromMe is shown. Items are stored newest first, because addItem inserts at index 0. getView
 * reads them in reverse, so the newest message is drawn at the bottom.
 */
package cn.teltenor.in.android.ui.msg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Message;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.user.UserInfoAct;

public class MessageListAdapter extends BasicListAdapter<Message> implements View.OnClickListener {

    /**
     * The conversation partner; their avatar fills "other" rows, and a tap on it opens this user's
     * profile.
     */
    private User mUser;
    /**
     * Read once at construction, so later account changes are not picked up by this adapter.
     */
    private User mCurrent;

    public MessageListAdapter(Activity context, User owner) {
        super(context);
        mUser = owner;
        mCurrent = UserPreference.getInstance(context).getCurrentUser();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable as list items; only the partner's avatar reacts to taps.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.msg_feed_message, null);

            holder = new ViewHolder();

            holder.me = convertView.findViewById(R.id.me);
            holder.other = convertView.findViewById(R.id.other);
            holder.meAvatar = (AvatarView) holder.me.findViewById(R.id.avatar_view);
            holder.meText = (TextView) holder.me.findViewById(R.id.text);
            holder.meTime = (TextView) holder.me.findViewById(R.id.time);
            holder.otherAvatar = (AvatarView) holder.other.findViewById(R.id.avatar_view);
            holder.otherText = (TextView) holder.other.findViewById(R.id.text);
            holder.otherTime = (TextView) holder.other.findViewById(R.id.time);

            holder.otherAvatar.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reverses the order: with 5 items, position 0 reads index 4 and position 4 reads index 0,
        // the most recently added message.
        Message msg = getItem(getCount() - position - 1);
        if (msg.isFromMe) {
            holder.meAvatar.setUser(mCurrent);
            holder.meText.setText(msg.content);
            holder.meTime.setText(DateUtil.formatTimestamp(msg.createdDate));
            // Both halves are set on every bind because a recycled row may still show the half
            // used by its previous message.
            show(holder.me);
            hide(holder.other);
        } else {
            holder.otherAvatar.setUser(mUser);
            holder.otherText.setText(msg.content);
            holder.otherTime.setText(DateUtil.formatTimestamp(msg.createdDate));
            show(holder.other);
            hide(holder.me);
        }

        return convertView;
    }

    public void addItem(Message msg) {
        // Index 0 maps to the last position in getView, so a new message appears at the bottom of
        // the list.
        getList().add(0, msg);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        View me;
        AvatarView meAvatar;
        TextView meText;
        TextView meTime;
        View other;
        AvatarView otherAvatar;
        TextView otherText;
        TextView otherTime;
    }

    public void onClick(View v) {
        // Ignores which view was tapped, since only the partner avatar has this listener.
        UserInfoAct.onAction(mContext, mUser.id);
    }

}

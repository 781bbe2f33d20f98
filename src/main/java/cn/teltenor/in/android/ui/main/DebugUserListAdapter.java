package cn.teltenor.in.android.ui.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;

/**
 * Saved sign-ins for the debug user switcher, drawn with the user row layout: avatar, nickname
 * and user id. The follow controls of that layout are not used here.
 */
public class DebugUserListAdapter extends BasicListAdapter<ConnectResult> {

    public DebugUserListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_feed, null);
            holder = new ViewHolder();
            holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar_view);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.avatar.setClickable(false);
            hide(convertView.findViewById(R.id.follow), convertView.findViewById(R.id.followed),
                    convertView.findViewById(R.id.feed_loading));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = getItem(position).user;
        holder.avatar.setUser(user);
        holder.nickname.setText(user.nickname);
        holder.desc.setText("ID: " + user.id);

        return convertView;
    }

    private static class ViewHolder {
        AvatarView avatar;
        TextView nickname;
        TextView desc;
    }
}

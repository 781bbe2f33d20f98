/*
 * Binds Reply items to rows showing the author's avatar, a coloured title sentence, the content
 * and the time. The title wording depends on whether the reply answers another reply (isReplyed),
 * whom that reply was to, and whether the target is a place collection. The avatar and the reply
 * button share one click handler, which reads the row's Reply from the view tag.
 */
package cn.teltenor.in.android.ui.msg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.reply.ActionReplyAct;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.user.UserInfoAct;

public class ReplyListAdapter extends BasicListAdapter<Reply> implements View.OnClickListener {

    private User mUser;

    public ReplyListAdapter(Activity context) {
        super(context);
        // Current user, read once, is used to tell whether a reply answered someone else.
        mUser = UserPreference.getInstance(context).getCurrentUser();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.msg_feed_reply, null);

            holder = new ViewHolder();

            holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar_view);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.reply = (Button) convertView.findViewById(R.id.reply);

            holder.reply.setOnClickListener(this);
            holder.avatar.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Reply reply = getItem(position);

        final String nickname = reply.user.getNicknameOrRemark(mContext);
        // Stays null when the reply answers no specific user.
        String relateNickname = null;
        if (reply.replyUser != null) {
            relateNickname = reply.replyUser.getNicknameOrRemark(mContext);
        }

        CharSequence cs;
        // Three cases apply. A direct reply on a place collection names only the author. A reply
        // to another reply whose user is not the current user names both users, with
        // place-collection or post wording. Everything else, such as a reply to the current user's
        // reply, uses the plain "replied to me" wording.
        if (!reply.isReplyed && reply.isReplyPlaceCollection()) {
            cs = TextTools.addColorSpans(mContext, nickname, R.color.link_common,
                    R.string.msg_label_reply_me_pc);
        } else if (reply.isReplyed && !mUser.equals(reply.replyUser)) {
            cs = TextTools.addColorSpans(mContext, new String[] {
                    nickname, relateNickname
            }, new int[] {
                    R.color.link_common, R.color.link_common
            }, reply.isReplyPlaceCollection() ? R.string.msg_label_reply_pc
                    : R.string.msg_label_reply_post);
        } else {
            cs = TextTools.addColorSpans(mContext, nickname, R.color.link_common,
                    R.string.msg_label_reply_me);
        }
        holder.title.setText(cs);
        holder.content.setText(reply.content);
        holder.time.setText(DateUtil.formatTimestamp(reply.createdDate));
        holder.avatar.setUser(reply.user);

        // Tags are reset on every bind because a recycled row would otherwise hand onClick the
        // previous item's Reply.
        holder.reply.setTag(reply);
        holder.avatar.setTag(reply);

        return convertView;
    }

    private static class ViewHolder {
        AvatarView avatar;
        TextView title;
        TextView content;
        TextView time;
        Button reply;
    }

    public void onClick(View v) {
        Reply reply = (Reply) v.getTag();
        switch (v.getId()) {
            case R.id.avatar_view:
                UserInfoAct.onAction(mContext, reply.user.id);
                break;
            case R.id.reply:
                // Item type 19 is handled as a feed and 20 as a place collection, and any other
                // type makes the button do nothing. Only the id is set on the new object before it
                // is passed on together with the reply.
                switch (reply.itemType) {
                    case 19: {
                        Feed feed = new Feed();
                        feed.id = reply.itemId;
                        ActionReplyAct.onAction(mContext, feed, reply);
                    }
                        break;
                    case 20: {
                        PlaceCollection pc = new PlaceCollection();
                        pc.id = reply.itemId;
                        ActionReplyAct.onAction(mContext, pc, reply);
                    }
                        break;
                }
                break;
        }
    }
}

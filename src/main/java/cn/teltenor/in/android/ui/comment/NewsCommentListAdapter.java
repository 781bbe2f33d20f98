/*
 * Binds Comment items into reply_item rows of a list, reusing recycled rows through a cached
 * Holder of their views. Each row shows a default avatar, the user name, the formatted creation
 * time and the text. addComment puts a newly posted comment at the top and bumps the page's total
 * count.
 */
package cn.teltenor.in.android.ui.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Comment;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;

public class NewsCommentListAdapter extends BasicListAdapter<Comment> {

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private static class Holder {
        AvatarView viewAvatar;
        TextView viewNickname;
        TextView viewContent;
        TextView viewTime;
    }

    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    public NewsCommentListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and tagged with its Holder once; a recycled row reuses the Holder
        // stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.reply_item, null);
            holder = setupHolderView(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Comment item = getItem(position);
        setupComment(item, convertView, holder);

        return convertView;
    }

    private Holder setupHolderView(View convertView, int position) {
        Holder holder = new Holder();

        holder.viewAvatar = (AvatarView) convertView
                .findViewById(R.id.avatar_view);
        holder.viewNickname = (TextView) convertView.findViewById(R.id.nickname);
        holder.viewContent = (TextView) convertView.findViewById(R.id.content);
        holder.viewTime = (TextView) convertView.findViewById(R.id.time);

        // The listener is attached once per inflated row, not on every bind.
        holder.viewAvatar.setOnClickListener(mOnViewClickListener);

        return holder;
    }

    private void setupComment(Comment comment, View convertView, Holder holder) {
        holder.viewAvatar.setCover(R.drawable.default_avatar);
        holder.viewNickname.setText(comment.userName);
        holder.viewTime.setText(DateUtil.formatTimestamp(comment.createdDate));
        holder.viewContent.setText(comment.content);

        // Rebinding replaces the tag, so a recycled avatar always carries its current row's
        // comment.
        holder.viewAvatar.setTag(comment);
    }

    /**
     * Inserts at index 0 so the newest comment shows first, and increments totalCount to keep the
     * count matching one more item.
     */
    public void addComment(Comment reply) {
        getList().add(0, reply);
        getList().pageInfo.totalCount++;
        notifyDataSetChanged();
    }

    /**
     * Every row is reported as enabled, so any row can be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}

/*
 * Renders a list of replies as rows with avatar, nickname, time and content, reusing recycled row
 * views through a Holder kept in each row's tag. A reply that answers another user is shown with
 * that user's name through an HTML string resource. Tapping an avatar vibrates and opens the
 * author's profile, finding the reply through the tag set on the avatar at bind time. addReply
 * puts a new reply at the top and raises the page total.
 */
package cn.teltenor.in.android.ui.reply;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.user.UserInfoAct;

public class NewsReplyListAdapter extends BasicListAdapter<Reply> {

	public NewsReplyListAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the Holder
		// from their tag.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.reply_item, null);
			holder = setupHolderView(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		setupReply(getItem(position), convertView, holder);

		return convertView;
	}

	private Holder setupHolderView(View convertView, int position) {
		
		Holder holder = new Holder();

		holder.viewAvatar = (AvatarView) convertView.findViewById(R.id.avatar_view);
		holder.viewNickname = (TextView) convertView.findViewById(R.id.nickname);
		holder.viewContent = (TextView) convertView.findViewById(R.id.content);
		holder.viewTime = (TextView) convertView.findViewById(R.id.time);

		// One shared listener serves every row and tells rows apart through the tag set in
		// setupReply.
		holder.viewAvatar.setOnClickListener(mOnViewClickListener);

		return holder;
	}

	private void setupReply(Reply r, View convertView, Holder holder) {
		
		holder.viewAvatar.setUser(r.user);
		holder.viewNickname.setText(r.user.getNicknameOrRemark(mContext));
		holder.viewTime.setText(DateUtil.formatTimestamp(r.createdDate));

		// A reply to another reply goes through Html.fromHtml with the replied user's name and the
		// content; a plain reply shows the raw content.
		if(r.isReplyed) {
			holder.viewContent.setText(Html.fromHtml(mContext.getString(R.string.post_label_reply_user_2, r.replyUser.getNicknameOrRemark(mContext), r.content)));
		} else {
			holder.viewContent.setText(r.content);
		}
		
		// Rebinding on each getView keeps the tag in step when the row is recycled for another
		// position.
		holder.viewAvatar.setTag(r);
	}
	
	public void addReply(Reply r) {
		// Inserting at index 0 shows the newest reply first. The total count goes up by one to
		// match the local insert.
		getList().add(0, r);
		getList().pageInfo.totalCount++;
		notifyDataSetChanged();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// 列表点击监听器
	// ////////////////////////////////////////////////////////////////////////////

	private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Reply r = (Reply) v.getTag();

			switch (v.getId()) {
			case R.id.avatar_view:
				AndroidUtil.vibrator(mContext);
				UserInfoAct.onAction(mContext, r.user.id);
				break;
			}
		}
	};

	// ////////////////////////////////////////////////////////////////////////////
	// 视图缓存
	// ////////////////////////////////////////////////////////////////////////////

	private static class Holder {
		AvatarView viewAvatar;
		TextView viewNickname;
		TextView viewTime;
		TextView viewContent;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is reported as enabled.
		return true;
	}

}

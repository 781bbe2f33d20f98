/*
 * Binds User items into list rows whose layout and controls depend on the Type chosen at
 * construction, caching each row's child views in a ViewHolder kept as the row's tag. For the
 * follow-capable types, each follow button carries its row's User as a tag, and a click, once the
 * login check passes, sends a follow request for that user; followAll sends one request for the
 * whole list. Only one request is tracked at a time: starting another stops the previous one.
 * Users in a running request have isLoading set, so their rows show a spinner until the request
 * succeeds or fails and the list is redrawn.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.ArrayList;

public class UserListAdapter extends BasicListAdapter<User> implements View.OnClickListener {
	
	/**
	 * Chooses the row layout and controls: RECOMMEND gets its own layout, SELECT shows only a
	 * check image, RECENT shows an arrow, and the others get follow controls.
	 */
	public static enum Type {
		FOLLOWING, FAN, KEYWORD, RANDOM, RECOMMEND, SELECT, RECENT
	}

	public UserListAdapter(Activity context, Type type) {
		super(context);
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a new row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			if (mType == Type.RECOMMEND) {
				convertView = mInflater.inflate(R.layout.user_feed_by_recommend, null);
			} else {
				convertView = mInflater.inflate(R.layout.user_feed, null);  
			}
			holder = new ViewHolder();
			holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar_view);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.avatar.setClickable(false);
			switch (mType) {
				// There is no break here, so RECOMMEND rows also wire the follow controls handled
				// by the cases below.
				case RECOMMEND:
					holder.content = convertView.findViewById(R.id.content);
					holder.top = convertView.findViewById(R.id.top);
				case FOLLOWING:
				case FAN:
				case KEYWORD:
				case RANDOM:
					holder.follow = (Button) convertView.findViewById(R.id.follow);
					holder.followed = (ImageView) convertView.findViewById(R.id.followed);
					holder.loading = convertView.findViewById(R.id.feed_loading);
					// The adapter itself handles follow clicks; onClick finds the user through the
					// button tag set during binding.
					holder.follow.setOnClickListener(this);
					break;
				case SELECT:
					holder.followed = (ImageView) convertView.findViewById(R.id.followed);
					break;
				case RECENT:
					holder.arrow = convertView.findViewById(R.id.arrow);
					// The arrow does not depend on the item, so it is shown once when the row is
					// created.
					show(holder.arrow);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for both new and recycled rows, so every per-user view state must be set
		// here.
		User user = getItem(position);
		holder.nickname.setText(user.getUsernameAndRemark(mContext));
		holder.desc.setText(user.description);
		holder.avatar.setUser(user);
		switch (mType) {
			// As at creation, RECOMMEND falls through into the follow-state logic below.
			case RECOMMEND:
				updateBackground(position, getCount(), holder.content, holder.top);
				// Gender 0 gives the female icon and 1 the male icon; any other value leaves 0,
				// which clears an icon left over from a recycled row.
				int rightIconRes = 0;
				if (user.gender == 0) {
					rightIconRes = R.drawable.user_icon_gender_female_min;
				} else if (user.gender == 1) {
					rightIconRes = R.drawable.user_icon_gender_male_min;
				}
				holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIconRes, 0);
			case FOLLOWING:
			case FAN:
			case KEYWORD:
			case RANDOM:
				// The signed-in user's own row shows no follow controls at all.
				if (user.equals(UserPreference.getInstance(mContext).getCurrentUser())) {
					hide(holder.follow, holder.followed, holder.loading);
				} else if (user.isLoading) {
					// INVISIBLE rather than GONE keeps the button's space, so the row layout does
					// not shift while the spinner shows.
					holder.follow.setVisibility(View.INVISIBLE);
					hide(holder.followed);
					show(holder.loading);
				} else {
					hide(holder.loading);
					if (user.isFollowed()) {
						holder.follow.setVisibility(View.INVISIBLE);
						show(holder.followed);
						if (user.followship == 1) {
							// 单方关注
							holder.followed.setImageResource(R.drawable.user_icon_followed);
						} else {
							// 相互关注
							holder.followed.setImageResource(R.drawable.user_icon_both_followed);
						}
					} else {
						show(holder.follow);
						hide(holder.followed);
					}
				}
				// Re-tagged on every bind because a recycled button may still carry the previous
				// row's user.
				holder.follow.setTag(user);
				break;
			case SELECT:
				// SELECT reuses the followed image as a check mark driven by isChecked.
				toggle(user.isChecked, holder.followed);
				break;
		}
		return convertView;
	}
	
	/**
	 * Picks a top, middle, bottom or single-item background from the row's position: with 3 rows,
	 * position 0 gets the top drawable, 1 the middle and 2 the bottom. Rows after the first also
	 * make peer visible. Padding is 10dp left, right and bottom, and 0 on top.
	 */
	private void updateBackground(int position, int totalCount, View view, View peer) {
		if (totalCount == 1) { 
			view.setBackgroundResource(R.drawable.common_bg_item_selector);
		} else {
			if (position == 0 && totalCount > 1) {
				view.setBackgroundResource(R.drawable.common_bg_item_t_selector);
			} else if (position == totalCount - 1) {
				view.setBackgroundResource(R.drawable.common_bg_item_b_selector);
				peer.setVisibility(View.VISIBLE);
			} else {
				view.setBackgroundResource(R.drawable.common_bg_item_m_selector);
				peer.setVisibility(View.VISIBLE);
			}	
		}
		int padding = AndroidUtil.dp2px(mContext, 10);
		view.setPadding(padding, 0, padding, padding);
	}
	
	/**
	 * Which fields are filled depends on the adapter Type; the others stay null.
	 */
	private static class ViewHolder {
		AvatarView avatar;
		TextView nickname;
		TextView desc;
		View arrow;
		View content;
		View top;
		Button follow;
		ImageView followed;
		View loading;
	}

	private Type mType;

	@Override
	public void onClick(View v) {
		// The tag is the User set during binding; a view without one is ignored.
		User user = (User) v.getTag();
		if (user != null) {
			// Follows only when the login check passes.
			if (UserPreference.getInstance(mContext).checkLogin(mContext)) {
				follow(user);
			}
		}
	}
	
	/**
	 * Sends every listed user; follow skips the ones already followed when building the id list.
	 */
	public void followAll() {
		follow(getList().toArray(new User[getList().size()]));
	}
	
	/**
	 * Collects the ids of users not yet followed and marks them loading. For users A (followed), B
	 * and C, ids is [B, C], and only B and C show spinners. If every user is already followed,
	 * nothing is sent and nothing is redrawn.
	 */
	private void follow(final User... users) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (User user : users) {
			if (!user.isFollowed()) {
				user.isLoading = true;
				ids.add(user.id);
			}
		}
		if (ids.size() != 0) {
			// Only one request is kept: the running one is stopped before the new one replaces it.
			if (mFetcher != null) {
				mFetcher.stop();
				mFetcher = null;
				// Users of the stopped request leave the loading state unless sent again now.
				for (User user : mFetchingUsers) {
					user.isLoading = ids.contains(user.id);
				}
			}
			// Holds the whole array, already-followed users included, so the next follow call can
			// reset their loading flags.
			mFetchingUsers = users;
			mFetcher = ApiManager.getDefaultApiManager(mContext).createFollow(ids.toArray(new Integer[ids.size()]));
			mFetcher.setOnDataFetcherListener(new OnDataFetcherListener<Result>() {
				
				@Override
				public void onDataFetch(Result result) {
					// Uses the users captured for this request, not mFetchingUsers, so a callback
					// always updates its own batch.
					for (User user : users) {
						user.updateFollowship();
						user.isLoading = false;
					}
					notifyDataSetChanged();
				}
				
				@Override
				public void onDataError(Exception e) {
					// The error is shown as a toast, and the loading flags are cleared so the
					// follow buttons return.
					ToastTools.fail(mContext, e);
					for (User user : users) {
						user.isLoading = false;
					}
					notifyDataSetChanged();
				}
			});
			mFetcher.fetch();		
			// Redraws right away so the spinners appear before the response arrives.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The running follow request, or null when none is tracked.
	 */
	private HttpDataFetcher<Result> mFetcher;

	/**
	 * The users passed to the most recent request, read when that request is stopped.
	 */
	private User[] mFetchingUsers;

}

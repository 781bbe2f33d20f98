/*
 * Shows up to eight users selected for mention as avatar slots, plus an "add" button while a slot
 * is free. setUsers redraws the slots from a list it keeps by reference. Users can be added
 * through the user-select screen, via addUser, or from onActivityResult. A tapped avatar is either
 * removed at once, inside the selection screen, or offered in a remove/view-profile dialog.
 * getSelectUserIds turns the selection into a comma-separated id string.
 */
package cn.teltenor.in.android.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.dialog.ItemsDialog;
import cn.teltenor.in.android.ui.dialog.ItemsDialogInterface;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserSelectAct;

import java.util.ArrayList;

public class UserMentionsFragment extends Fragment implements
		View.OnClickListener, ItemsDialogInterface {

	public static final int MAX_USER_CAPACITY = 8;

	/**
	 * Each slot pairs with the id at the same index in mAvatarIds, so both arrays need
	 * MAX_USER_CAPACITY entries.
	 */
	private AvatarView[] mAvatarViews = new AvatarView[MAX_USER_CAPACITY];
	private int[] mAvatarIds = new int[] { R.id.mention_avatar_0,
			R.id.mention_avatar_1, R.id.mention_avatar_2, R.id.mention_avatar_3,
			R.id.mention_avatar_4, R.id.mention_avatar_5, R.id.mention_avatar_6,
			R.id.mention_avatar_7 };

	private ImageView mAvatarNone;

	private ArrayList<User> mSelectUsers;
	/**
	 * The user whose action dialog is open; onItemsClick acts on it.
	 */
	private User mSelectUser;
	
	/**
	 * Set by the host through setInSelectUserView; it changes what a tap does.
	 */
	private boolean isInSelectUserView = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_frag_mentions, container,
				false);
		mAvatarNone = (ImageView) view.findViewById(R.id.mention_avatar_none);
		mAvatarNone.setOnClickListener(this);

		for (int i = 0; i < mAvatarIds.length; i++) {
			mAvatarViews[i] = (AvatarView) view.findViewById(mAvatarIds[i]);
			mAvatarViews[i].setOnClickListener(this);
			mAvatarViews[i].setIcon(R.drawable.user_icon_mention);
		}

		setUsers(null);
		return view;
	}

	/**
	 * The list itself is stored, not copied, so later changes go through the caller's list too; a
	 * list longer than MAX_USER_CAPACITY would index past mAvatarViews.
	 */
	public void setUsers(ArrayList<User> users) {
		if (users == null) {
			users = new ArrayList<User>();
		}

		mSelectUsers = users;

		int i = 0;
		for (; i < users.size(); i++) {
			mAvatarViews[i].setVisibility(View.VISIBLE);
			mAvatarViews[i].setUser(users.get(i));
			// The tag lets onClick find the user behind a tapped avatar.
			mAvatarViews[i].setTag(users.get(i));
		}
		// the "add" button is shown only while there are free slots
		if (i < mAvatarViews.length) {
			mAvatarNone.setVisibility(View.VISIBLE);
		} else {
			mAvatarNone.setVisibility(View.GONE);
		}
		// Hides the slots left after the users, e.g. 3 users leaves slots 3 to 7 hidden.
		for (; i < mAvatarViews.length; i++) {
			mAvatarViews[i].setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mention_avatar_none) {
			// Inside the selection screen the add button does nothing, since that screen already
			// picks users.
			if(!isInSelectUserView){
				UserSelectAct.onAction(this, mSelectUsers);
			}
		} else {
			AndroidUtil.vibrator(getActivity());
			User user = (User) v.getTag();
			if (user != null) {
				if(isInSelectUserView){
					mSelectUsers.remove(user);
					setUsers(mSelectUsers);
					// Tells the host selection screen to uncheck the removed user so its list
					// stays in step.
					if(getActivity() instanceof UserSelectAct){
						((UserSelectAct)getActivity()).hanldeUserRemoveChecked(user);
					}
				}else{
					mSelectUser = user;
					ItemsDialog.getInstance(user
						.getNicknameOrRemark(getActivity()),
					getResources().getStringArray(R.array.user_select_action))
					.setOnItemsDialogInterface(this).show(
							getActivity().getSupportFragmentManager(), "action");
				}
			}
		}
	}

	@Override
	public void onItemsClick(int id, int which) {
		// The index follows the order of the user_select_action array: 0 removes the user, 1 opens
		// their profile.
		switch (which) {
		case 0:
			mSelectUsers.remove(mSelectUser);
			setUsers(mSelectUsers);
			break;
		case 1:
			UserInfoAct.onAction(getActivity(), mSelectUser.id);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5 with RESULT_OK is handled; a missing "users" extra becomes an empty
		// selection through setUsers.
		if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<User> users = (ArrayList<User>) data
						.getSerializableExtra("users");
				setUsers(users);
			}
		}
	}

	public ArrayList<User> getSelectUsers() {
		return mSelectUsers;
	}

	/**
	 * Returns null when nobody is selected; ids 12 and 34 give "12,34".
	 */
	public String getSelectUserIds() {
		if (mSelectUsers == null || mSelectUsers.size() == 0) {
			return null;
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mSelectUsers.size(); i++) {
				if (i != 0) {
					sb.append(",");
				}
				sb.append(mSelectUsers.get(i).id);
			}
			return sb.toString();
		}
	}
	
	public boolean containUser(User user){
		if(mSelectUsers!=null){
			for(User u : mSelectUsers){
				// Matching relies on User.equals.
				if(u.equals(user)){
					return true;
				}
			}
		}
		return false;
	}

	public void setInSelectUserView(boolean isInSelectUserView) {
		this.isInSelectUserView = isInSelectUserView;
	}

	/**
	 * mSelectUsers is set only in setUsers, so this needs onCreateView to have run; when eight
	 * users are already selected it returns false and changes nothing.
	 */
	public boolean addUser(User user) {
		if(mSelectUsers.size()<MAX_USER_CAPACITY){
			mSelectUsers.add(user);
			setUsers(mSelectUsers);
			return true;
		}
		return false;
	}

	/**
	 * Always returns true, even when the user was not in the list.
	 */
	public boolean removeUser(User user) {
		mSelectUsers.remove(user);
		setUsers(mSelectUsers);
		return true;
	}

}

/*
 * The signed-in user's own profile page, built on UserInfoAct. It marks the header as the current
 * user's, sets the title and puts a settings action in the title bar. Results from other screens
 * are handled by request code: tags, avatar upload, background upload, description text and a
 * removed prop. Each upload runs behind a progress dialog; on success the new URIs are saved to
 * UserPreference, a success toast is shown and the header is updated in place.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.setting.SettingUserAct;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.io.File;
import java.util.ArrayList;

public class UserCurrentAct extends UserInfoAct {

	/**
	 * No user id is passed; this screen always shows the signed-in user.
	 */
	public static void onAction(Activity context){
		Intent intent = new Intent(context, UserCurrentAct.class);
		context.startActivity(intent);
		onEnterActivity(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((UserHeaderView)getHeaderView()).setCurrentUserFlag(true);
		getTitleBar().setTitle(R.string.user_title_me);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((UserHeaderView)getHeaderView()).refreshNewCountMsgTip();
	}

	@Override
	protected void initTitle() {
		// Overrides the parent's title setup; the main action opens user settings in
		// onTitleAction.
		getTitleBar().setMainAction(R.drawable.user_icon_setting);
	}

	@Override
	public void onTitleAction(int id) {
		// The parent handles its actions first, then the main action opens settings here.
		super.onTitleAction(id);
		switch (id) {
		case R.id.title_action_main:
			SettingUserAct.onAction(this);
			break;
		}
	}

	private void actionUpdateAvatar(File file){
		// Uploads the chosen file. On success all three avatar URIs are saved to preferences,
		// while the header is redrawn from the middle-size URI.
		ProgressDialogHelper.create(this, R.string.acc_msg_modify, 
				getApiManager().updateAvatar(file))
				.setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<User>() {
					@Override
					public void onDataFetch(User result) {
						UserPreference.getInstance(UserCurrentAct.this)
								.updateAvatar(result.avatarUri, result.avatarMiddleUri, result.avatarOriginalUri);
						ToastTools.success(UserCurrentAct.this, R.string.acc_msg_modify_success);
						((UserHeaderView)getHeaderView()).updateAvatar(result.avatarMiddleUri);
					}
				}).show();
	}

	private void actionUpdateBackground(File file){
		// Same flow as the avatar upload, but only the background URI is saved and shown.
		ProgressDialogHelper.create(this, R.string.acc_msg_modify, 
				getApiManager().updateUserBackground(file))
				.setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<User>() {
					@Override
					public void onDataFetch(User result) {
						UserPreference.getInstance(UserCurrentAct.this)
								.updateBackgroundUri(result.backgroundUri);
						ToastTools.success(UserCurrentAct.this, R.string.acc_msg_modify_success);
						((UserHeaderView)getHeaderView()).updateBackground(result.backgroundUri);
					}
				}).show();
	}

	@Override
	public void onHeaderDataLoaded(User data) {
		super.onHeaderDataLoaded(data);
		((UserHeaderView)getHeaderView()).refreshNewCountMsgTip();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Each request code is checked on its own and only with RESULT_OK; every branch reads
		// extras from data, so data must be non-null.
		if(reqCode == 19 && resultCode == RESULT_OK){
			ArrayList<UserTag> list = (ArrayList<UserTag>) data.getSerializableExtra("tags");
			((UserHeaderView)getHeaderView()).refreshTag(list);
		}

		if(reqCode == 25 && resultCode == RESULT_OK){
			actionUpdateAvatar((File) data.getSerializableExtra("file"));
		}

		if(reqCode == 32 && resultCode == RESULT_OK){
			actionUpdateBackground((File) data.getSerializableExtra("file"));
		}

		if(reqCode == 33 && resultCode == RESULT_OK){
			((UserHeaderView)getHeaderView()).updateDesc(data.getStringExtra("desc"));
		}

		if(reqCode == 21 && resultCode == RESULT_OK){
			// The returned prop is removed from the loaded user's equipment collection, then the
			// header is redrawn from that changed data.
			Prop prop = (Prop) data.getSerializableExtra("prop");
			((User)getHeaderData()).equipments.remove(prop);
			((UserHeaderView)getHeaderView()).refreshHeader();
		}
	}

}

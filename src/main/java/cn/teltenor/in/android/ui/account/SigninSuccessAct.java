/*
 * Profile screen shown after sign-in. It prefills the avatar and nickname from the stored user and
 * lets the user pick a new avatar image and enter a nickname and an inviter id, which the title
 * bar action submits. If nothing was entered or picked, that action goes straight to finding
 * friends. Otherwise a single update request sends the picked file and the non-empty texts, and on
 * success the stored avatar and nickname are updated and tag selection opens. A complete-info
 * broadcast closes the screen, and the create-account button is hidden while the stored user's
 * status is 0.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.image.ImageSelectAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.user.UserFindFriendsAct;
import cn.teltenor.in.android.ui.user.UserTagSelectAct;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 登录成功
 */
public class SigninSuccessAct extends BasicAct implements
		TitleBar.OnTitleActionListener, View.OnClickListener {

	private ImageView mViewAvatar;
	private EditText mViewNickname;
	private EditText mViewInviterId;
	private Button mButtonCreateAccount;

	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, SigninSuccessAct.class);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acc_signin_success_act);

		getTitleBar().setMainAction(R.drawable.common_icon_next);

		mViewAvatar = (ImageView) findViewById(R.id.avatar);
		mViewNickname = (EditText) findViewById(R.id.nickname);
		mViewInviterId = (EditText) findViewById(R.id.invite);
		mButtonCreateAccount = (Button) findViewById(R.id.btn_create_account);

		mViewAvatar.setOnClickListener(this);
		mButtonCreateAccount.setOnClickListener(this);

		UserPreference userPreference = UserPreference.getInstance(this);
		User user = userPreference.getCurrentUser();
		// Prefilling happens only when a stored user with an avatar uri exists, so a user without
		// one also starts with an empty nickname field.
		if (user != null && user.avatarUri != null) {
			if (user.avatarUri != null) {
				ImageLoader.getInstance()
						.displayImage(
								user.avatarUri,
								mViewAvatar,
								ImageDisplayOptionsCreator
										.createSimpleDisplayOptions(R.drawable.default_avatar));
			}
			mViewNickname.setText(user.getNicknameOrRemark(this));
		}

		getTitleBar().setTitle(R.string.acc_title_signin_success);

		setBackable(false);

		registerReceiver(mBroadcastRecevier, new IntentFilter(
				"cn.teltenor.in.intent.ACTION_SIGNUP_COMPLETE_INFO"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		UserPreference userPreference = UserPreference.getInstance(this);
		User user = userPreference.getCurrentUser();
		// Checked in onResume rather than onCreate so the button follows the stored user's status
		// each time the screen comes back to the front.
		if (user != null && user.status == 0) {
			hide(mButtonCreateAccount);
		} else {
			show(mButtonCreateAccount);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastRecevier);

		super.onDestroy();
	}

	/**
	 * Any intent delivered here closes the screen; the receiver is registered only for the
	 * complete-info action.
	 */
	private BroadcastReceiver mBroadcastRecevier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onTitleAction(int id) {
		updateAvatar();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.avatar:
			AndroidUtil.vibrator(this);
			// 0x19 is the request code that onActivityResult matches to pick up the chosen file.
			ImageSelectAct.onAction(this, 0x19, 2);
			break;
		case R.id.btn_create_account:
			CompleteSignupAct.onAction(this);
			break;
		}
	}

	private void updateAvatar() {
		// Both texts are trimmed, so whitespace counts as empty. E.g. nickname "  ", an empty
		// invite field and no picked file send no request and open UserFindFriendsAct directly.
		String nickname = mViewNickname.getText().toString().trim();
		String inviteUid = mViewInviterId.getText().toString().trim();
		// 不修改直接下一步
		if (nickname.length() == 0 && inviteUid.length() == 0
				&& mUploadFile == null) {
			UserFindFriendsAct.onAction(this, true);
		} else {
			ApiManager apiManager = getApiManager();
			File file = mUploadFile;
			// Empty texts become null so the update carries only what was filled in; the third
			// text argument is always null here.
			nickname = nickname.length() == 0 ? null : nickname;
			inviteUid = inviteUid.length() == 0 ? null : inviteUid;
			ProgressDialogHelper
					.create(this, R.string.acc_msg_modify,
							apiManager.updateAvatar(file, nickname, null,
									inviteUid))
					.setOnDataFetcherSuccessListener(
							new ProgressDialogHelper.OnDataFetcherSuccessListener<User>() {
								@Override
								public void onDataFetch(User data) {
									onUpdateSuccess(data);
								}
							}).show();
		}
	}

	private void onUpdateSuccess(User user) {
		UserPreference mPreference = UserPreference.getInstance(this);
		// The avatar uris and nickname from the response replace the stored ones before tag
		// selection opens with an empty starting list.
		mPreference.updateAvatar(user.avatarUri, user.avatarMiddleUri,
				user.avatarOriginalUri);
		mPreference.updateNickname(user.nickname);
		UserTagSelectAct.onAction(this, new ArrayList<UserTag>(), true);
		finish();
	}

	/**
	 * Image chosen through ImageSelectAct, or null until one arrives; a picked file alone is
	 * enough to make updateAvatar send a request.
	 */
	protected File mUploadFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0x19:
			// A cancelled pick returns early and keeps any earlier file and preview.
			if (resultCode != RESULT_OK) {
				return;
			}
			mUploadFile = (File) data.getSerializableExtra("file");
			// 更新头像
			ImageLoader.getInstance().displayImage(
					"file://" + mUploadFile.getAbsolutePath(), mViewAvatar,
					ImageDisplayOptionsCreator.createSimpleDisplayOptions(0));
			break;
		}
	}
}

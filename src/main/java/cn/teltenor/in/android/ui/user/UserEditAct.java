/*
 * A profile-editing screen that shows the signed-in user's fields as rows and opens a separate
 * screen for a field when its row is tapped. Each onResume reloads the user from UserPreference
 * and redraws the rows, so values saved by those screens appear when the user returns. The avatar
 * is the one field uploaded from here: the image picker returns a File through onActivityResult,
 * which starts an upload fetcher and a progress dialog. Success, error and cancelling the dialog
 * all end in onCancel, which stops the fetcher and dismisses the dialog. Finishing sign-up comes
 * back under REQUEST_ACCOUNT and refreshes the account row.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.account.BirthdateAct;
import cn.teltenor.in.android.ui.account.CompleteSignupAct;
import cn.teltenor.in.android.ui.account.DescriptionAct;
import cn.teltenor.in.android.ui.account.EmailAct;
import cn.teltenor.in.android.ui.account.GenderAct;
import cn.teltenor.in.android.ui.account.NicknameDialogAct;
import cn.teltenor.in.android.ui.account.PwdAct;
import cn.teltenor.in.android.ui.account.TelAct;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.ItemView;
import cn.teltenor.in.android.ui.image.ImageSelectAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.io.File;

/**
 * 编辑个人资料.
 * 
 */
public class UserEditAct extends BasicAct implements OnDataFetcherListener<User>, DialogInterface.OnCancelListener,
		View.OnClickListener {

	/**
	 * Request code handed to the image picker; onActivityResult matches it to start the avatar
	 * upload.
	 */
	public static final int REQUEST_AVATAR = 1;
	/**
	 * Request code for the sign-up completion screen, which the username row opens only while the
	 * account is unfinished.
	 */
	public static final int REQUEST_ACCOUNT = 2;

	private ItemView mAvatar;
	private ItemView mUsername;
	private ItemView mUserId;
	private ItemView mNickname;
	private ItemView mDescription;
	private ItemView mPwd;
	private ItemView mEmail;
	private ItemView mBirthdate;
	private ItemView mGender;
	private View mAccountView;

	/**
	 * Snapshot of the current user, first set in onResume and reloaded after an avatar upload or
	 * sign-up completion; onClick passes its values to the edit screens.
	 */
	private User mUser;
	private UserPreference mPreference;
	/**
	 * Pending avatar upload, set in onUpdateAvatar and cleared in onCancel.
	 */
	private HttpDataFetcher<User> mDataFetcher;
	private ProgressDialog mProgress;

	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, UserEditAct.class);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.email:
			EmailAct.onAction(this, mUser.email);
			break;
		case R.id.gender:
			GenderAct.onAction(this, mUser.gender);
			break;
		case R.id.nickname:
			NicknameDialogAct.onAction(this, mUser.nickname);
			break;
		case R.id.pwd:
			PwdAct.onAction(this);
			break;
		case R.id.avatar:
			// The picked image comes back to onActivityResult under REQUEST_AVATAR.
			ImageSelectAct.onAction(this, REQUEST_AVATAR, 2);
			break;
		case R.id.tel:
			TelAct.onAction(this, mUser.tel);
			break;
		case R.id.username:
			// Reachable only while updateAccount has attached this listener, which it does for
			// status 2.
			CompleteSignupAct.onAction(this, REQUEST_ACCOUNT);
			break;
		case R.id.description:
			DescriptionAct.onAction(this, mUser.description);
			break;
		case R.id.birthdate:
			BirthdateAct.onAction(this, mUser.birthdate);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edit_act);

		getTitleBar().setTitle(R.string.user_title_edit);

		mAvatar = (ItemView) findViewById(R.id.avatar);
		mNickname = (ItemView) findViewById(R.id.nickname);
		mDescription = (ItemView) findViewById(R.id.description);
		mPwd = (ItemView) findViewById(R.id.pwd);
		mEmail = (ItemView) findViewById(R.id.email);
		mBirthdate = (ItemView) findViewById(R.id.birthdate);
		mGender = (ItemView) findViewById(R.id.gender);
		mUsername = (ItemView) findViewById(R.id.username);
		mUserId = (ItemView) findViewById(R.id.user_id);
		mAccountView = findViewById(R.id.account_setting);

		/* 挂接相关事件 */
		mAvatar.setOnClickListener(this);
		// The username row gets no listener here; updateAccount attaches or clears it depending on
		// the account status.
		mNickname.setOnClickListener(this);
		mDescription.setOnClickListener(this);
		mPwd.setOnClickListener(this);
		mEmail.setOnClickListener(this);
		mBirthdate.setOnClickListener(this);
		mGender.setOnClickListener(this);

		/* 用户信息设置类 */
		mPreference = UserPreference.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume is how edits saved by the field screens reach this view, since
		// only avatar and account results are read in onActivityResult.
		mUser = mPreference.getCurrentUser();
		update();
	}

	private void update() {
		updateAccount();
		updateId();
		updateAvatar();
		updateNickname();
		updateDescription();
		updateEmail();
		updateBirthday();
		updateGender();
	}

	private void updateAccount() {
		// Status 2 is handled as unfinished registration: the row turns into a tappable prompt and
		// the account settings block is hidden. Any other status shows the username, or the email
		// when the username is empty.
		if (mUser.status == 2) {
			/* 未完成账号注册, 引导补充注册信息 */
			mUsername.setArrow(true);
			mUsername.setTitle(getResources().getString(R.string.user_label_complete));
			mUsername.setOnClickListener(this);
			hide(mAccountView);
		} else {
			/* 已经完成注册, 帐号或者邮箱显示 */
			mUsername.setArrow(false);
			mUsername.setTitle(getResources().getString(R.string.user_label_username));
			mUsername.setDesc(!TextUtils.isEmpty(mUser.username) ? mUser.username : mUser.email);
			mUsername.setOnClickListener(null);
			show(mAccountView);
		}
	}

	private void updateId() {
		mUserId.setArrow(false);
		mUserId.setDesc(String.valueOf(mUser.id));
	}

	private void updateAvatar() {
		mAvatar.setImage(mUser.avatarUri);
	}

	private void updateNickname() {
		mNickname.setDesc(mUser.nickname);
	}

	private void updateDescription() {
		mDescription.setDesc(mUser.description);
	}

	private void updateEmail() {
		mEmail.setDesc(mUser.email);
	}

	private void updateBirthday() {
		// A birthdate of 0 counts as unset and shows empty text instead of being formatted.
		if (mUser.birthdate != 0) {
			mBirthdate.setDesc(DateUtil.format(mUser.birthdate, "yyyy-MM-dd"));
		} else {
			mBirthdate.setDesc("");
		}
	}

	private void updateGender() {
		// Gender 0 shows 女, 1 shows 男, and any other value shows empty text.
		if (mUser.gender == 0) {
			mGender.setDesc("女");
		} else if (mUser.gender == 1) {
			mGender.setDesc("男");
		} else {
			mGender.setDesc("");
		}
	}

	@Override
	public void onDataFetch(User user) {
		// Only the three avatar URIs from the response are written to the preference; the user is
		// then re-read so mUser matches the stored state.
		mPreference.updateAvatar(user.avatarUri, user.avatarMiddleUri, user.avatarOriginalUri);
		mUser = mPreference.getCurrentUser();
		ToastTools.success(UserEditAct.this, R.string.acc_msg_modify_success);
		updateAvatar();
		// Passing null reuses the cancel cleanup to release the fetcher and dismiss the dialog
		// once the upload has finished.
		onCancel(null);
	}

	@Override
	public void onDataError(Exception e) {
		ToastTools.fail(UserEditAct.this, e);
		onCancel(null);
	}

	private void onUpdateAvatar(File file) {
		// The fetch starts before the dialog is shown; cancelling the dialog calls onCancel, which
		// stops this fetcher.
		mDataFetcher = getApiManager().updateAvatar(file);
		mDataFetcher.setOnDataFetcherListener(this);
		mDataFetcher.fetch();
		mProgress = ProgressTools.showProgressDialog(this, R.string.acc_msg_modify);
		mProgress.setOnCancelListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The null checks and resets let the cleanup run more than once, for example from the
		// result callback and from a later cancel, without effect.
		if (mDataFetcher != null) {
			mDataFetcher.stop();
			mDataFetcher = null;
		}
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK) {
			// The picker returns the chosen image as a serializable File under the extra "file".
			onUpdateAvatar((File) data.getSerializableExtra("file"));
		} else if (requestCode == REQUEST_ACCOUNT && resultCode == RESULT_OK) {
			/* 帐号完成注册后，普通帐号 */
			mUser = mPreference.getCurrentUser();
			updateAccount();
		}
	}

}

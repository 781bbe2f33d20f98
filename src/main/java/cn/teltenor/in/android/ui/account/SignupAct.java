/*
 * Registration screen. The email, password, repeated password, nickname and inviter id fields feed
 * a submit button that validates locally and then sends a sign-up request, including the app's
 * channel id, through a progress dialog helper. On success the returned result is stored as the
 * current user, tag selection opens, a sign-up success broadcast is sent and the screen closes. A
 * long press on the nickname field opens InstallerIdAct. The text watcher also toggles the title
 * bar action and the clear button, but submitting only goes through the button.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.UserTagSelectAct;

import java.util.ArrayList;

/**
 * 注册
 */
public class SignupAct extends BasicAct implements TextWatcher,
		View.OnClickListener, View.OnLongClickListener {

	private EditText mViewEmail;
	private EditText mViewPassword;
	private EditText mViewPasswordRepeat;
	private EditText mViewNickname;
	private EditText mViewInviterId;
	private Button mButtonSubmit;

	private ImageView mButtonClear;

	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, SignupAct.class);
		activity.startActivityForResult(intent, 0);
		onEnterActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acc_signup_act);

		setupTitleBar();
		setupViews();
		setupViewsListener();

		// 把初始焦点交给占位控件，避免输入框一打开就获得焦点
		findViewById(R.id.da_jiang_you_de).requestFocus();
		// Deferred with post so these calls run on the UI thread after onCreate has returned.
		mViewEmail.post(new Runnable() {
			@Override
			public void run() {
				// 让文本框显示最前面的内容（第一个字符）
				mViewEmail.setSelected(true);

				// 全选输入框值
				mViewEmail.setSelectAllOnFocus(true);
			}
		});
	}

	private void setupTitleBar() {
		getTitleBar().setTitle(R.string.acc_title_signup);
	}

	private void setupViews() {
		mViewEmail = (EditText) findViewById(R.id.account);
		mViewPassword = (EditText) findViewById(R.id.password);
		mViewPasswordRepeat = (EditText) findViewById(R.id.repeat);
		mViewNickname = (EditText) findViewById(R.id.nickname);
		mViewInviterId = (EditText) findViewById(R.id.inviter_id);
		mButtonClear = (ImageView) findViewById(R.id.btn_clear);
		mButtonSubmit = (Button) findViewById(R.id.btn_submit);
	}

	private void setupViewsListener() {
		mViewEmail.addTextChangedListener(this);
		mViewPassword.addTextChangedListener(this);
		mViewPasswordRepeat.addTextChangedListener(this);

		mViewNickname.setOnLongClickListener(this);

		mButtonClear.setOnClickListener(this);
		mButtonSubmit.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The title bar action follows the same rule as the password screen: email not empty and
		// both passwords at least 2 characters. The submit button is not affected by this and is
		// always clickable.
		if (mViewEmail.getText().length() > 0
				&& mViewPassword.getText().length() > 1
				&& mViewPasswordRepeat.getText().length() > 1) {
			getTitleBar().setMainActionEnable(true);
		} else {
			getTitleBar().setMainActionEnable(false);
		}

		if (mViewEmail.getText().length() > 0) {
			mButtonClear.setVisibility(View.VISIBLE);
		} else {
			mButtonClear.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public boolean onLongClick(View v) {
		InstallerIdAct.onAction(this);
		// Returning false leaves the long click unconsumed, so the field's own long-press handling
		// still runs.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			mViewEmail.setText("");
			break;
		case R.id.btn_submit:
			signup();
			break;
		}
	}

	/**
	 * 用户注册成功事件
	 */
	private ProgressDialogHelper.OnDataFetcherSuccessListener<ConnectResult> mOnSignupSuccessListener = new ProgressDialogHelper.OnDataFetcherSuccessListener<ConnectResult>() {
		@Override
		public void onDataFetch(ConnectResult data) {
			UserPreference userPreference = UserPreference.getInstance(SignupAct.this);
			userPreference.saveUser(data);// 保存用户帐号信息

			// The user is saved before the broadcast below because SigninAct reacts to it by
			// running onFinish, which reads the current user.
			UserTagSelectAct.onAction(SignupAct.this, new ArrayList<UserTag>(), true);

			// 发送注册成功的通知
			sendBroadcast(new Intent("cn.teltenor.in.intent.ACTION_SIGNUP_SUCCESS"));
			finish();
		}
	};

	/**
	 * 注册
	 */
	private void signup() {
		String email = mViewEmail.getText().toString();
		String password = mViewPassword.getText().toString();
		String passwordRepeat = mViewPasswordRepeat.getText().toString();
		String nickname = mViewNickname.getText().toString();
		String inviterId = mViewInviterId.getText().toString();

		// The checks run in order, and the first failure shows its toast and stops: email format,
		// either password empty, password shorter than 2, mismatch, blank nickname. E.g. "ab" and
		// "ac" pass the length check but fail the match.
		if (!StringUtil.isEmail(email)) {
			ToastTools.error(this, R.string.toast_email_error);
		} else if ("".equals(password) || "".equals(passwordRepeat)) {
			ToastTools.error(this, R.string.toast_pwd_empty);
		} else if (password.length() < 2) {
			ToastTools.error(this, R.string.toast_pwd_too_short);
		} else if (!password.equals(passwordRepeat)) {
			ToastTools.error(this, R.string.toast_pwd_error);
		} else if ("".equals(nickname.trim())) {
			ToastTools.error(this, R.string.toast_nickname_empty_error);
		} else {
			// The inviter id is sent as typed, even when empty, and the channel id is sent as a
			// string.
			HttpDataFetcher<ConnectResult> dataFetcher = getApiManager()
					.signup(email, password, nickname, inviterId, String.valueOf(AndroidUtil.getChannelId(this)));

			ProgressDialogHelper
					.create(this, R.string.acc_msg_signup, dataFetcher)
					.setOnDataFetcherSuccessListener(mOnSignupSuccessListener)
					.show();
		}
	}
}

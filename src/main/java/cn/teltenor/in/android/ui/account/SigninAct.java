/*
 * Sign-in screen. The account and password fields enable the sign-in button, which sends the
 * credentials through a progress dialog helper and, on success, stores the returned result as the
 * current user. It also routes to sign-up, phone sign-in, SyncLoginAct for the sina and tencent
 * buttons, and a stored find-password uri. Both a successful sign-in and a sign-up success
 * broadcast lead to onFinish, which connects the message service, seeds default shortcuts,
 * broadcasts sign-in success and forwards an optional launch uri. A receiver registered in
 * onCreate and unregistered in onDestroy ties these broadcasts to this screen.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.main.ConnectService;
import cn.teltenor.in.android.ui.sync.SyncLoginAct;

/**
 * 登录
 */
public class SigninAct extends BasicAct implements TextWatcher,
		View.OnClickListener, TitleBar.OnTitleActionListener {

	private EditText mViewAccount;
	private EditText mViewPassword;
	private Button mButtonConfirm;
	private TextView mViewForget;
	private ImageView mButtonClear;

	private ImageView mButtonSina;
	private ImageView mButtonTencent;
	private ImageView mButtonPhone;

	public static void onAction(Activity activity) {
		onAction(activity, null);
	}

	/**
	 * The uri extra may be null; onFinish reads it back and, when it is set, opens it after
	 * sign-in.
	 */
	public static void onAction(Activity activity, String uri) {
		Intent intent = new Intent(activity, SigninAct.class);
		intent.putExtra("uri", uri);
		activity.startActivityForResult(intent, 0);
		onEnterActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acc_signin_act);

		setupTitleBar();
		setupViews();
		setupViewsListener();

		mButtonConfirm.setEnabled(false);

		// One receiver serves both actions: sign-in success just closes this screen, while sign-up
		// success runs onFinish so a user who registered from here continues as signed in.
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS"));
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"cn.teltenor.in.intent.ACTION_SIGNUP_SUCCESS"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mBroadcastReceiver);
	}

	private void setupTitleBar() {
		getTitleBar().setTitle(R.string.acc_title_signin);
		getTitleBar().setMainAction(R.drawable.title_bar_signup);
	}

	private void setupViews() {
		mViewAccount = (EditText) findViewById(R.id.account);
		mViewPassword = (EditText) findViewById(R.id.password);
		mButtonConfirm = (Button) findViewById(R.id.btn_signin);
		mViewForget = (TextView) findViewById(R.id.label_forget);
		mButtonClear = (ImageView) findViewById(R.id.btn_clear);

		mButtonSina = (ImageView) findViewById(R.id.btn_sina);
		mButtonTencent = (ImageView) findViewById(R.id.btn_tencent);
		mButtonPhone = (ImageView) findViewById(R.id.btn_phone);
	}

	private void setupViewsListener() {
		mViewAccount.addTextChangedListener(this);
		mViewPassword.addTextChangedListener(this);

		mButtonConfirm.setOnClickListener(this);
		mButtonClear.setOnClickListener(this);

		mButtonSina.setOnClickListener(this);
		mButtonTencent.setOnClickListener(this);
		mButtonPhone.setOnClickListener(this);

		mViewForget.setOnClickListener(this);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS".equals(action)) {
				finish();
			} else if ("cn.teltenor.in.intent.ACTION_SIGNUP_SUCCESS"
					.equals(action)) {
				onSignupSuccess();
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Sign-in needs at least one character in each field, and the clear button shows only
		// while the account field has text. E.g. account "a" with an empty password leaves the
		// button disabled but the clear button visible.
		if (mViewAccount.getText().length() > 0
				&& mViewPassword.getText().length() > 0) {
			mButtonConfirm.setEnabled(true);
		} else {
			mButtonConfirm.setEnabled(false);
		}

		if (mViewAccount.getText().length() > 0) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			mViewAccount.setText("");
			break;
		case R.id.btn_signin:
			signin();
			break;
		case R.id.label_forget:
			String uri = SystemInfoPreference.getInstance(this)
					.getFindPasswordUri();
			// With no stored find-password uri the tap does nothing.
			if (uri != null) {
				AndroidUtil.showUri(this, uri);
			}
			break;
		case R.id.btn_sina:
			SyncLoginAct.onAction(this, 0);
			break;
		case R.id.btn_tencent:
			SyncLoginAct.onAction(this, 1);
			break;
		case R.id.btn_phone:
			PhoneSigninAct.onAction(this);
			break;
		}
	}

	@Override
	public void onTitleAction(int id) {
		switch (id) {
		case R.id.title_action_main:
			SignupAct.onAction(this);
			break;
		}
	}

	private void onSignupSuccess() {
		onFinish();
	}

	private ProgressDialogHelper.OnDataFetcherSuccessListener<ConnectResult> mOnSigninSuccessListener = new ProgressDialogHelper.OnDataFetcherSuccessListener<ConnectResult>() {
		@Override
		public void onDataFetch(ConnectResult data) {
			onSigninSuccess(data);
		}
	};

	/**
	 * The result is saved before onFinish because onFinish reads the user back through
	 * getCurrentUser.
	 */
	private void onSigninSuccess(ConnectResult data) {
		UserPreference.getInstance(this).saveUser(data);
		onFinish();
	}

	private void onFinish() {
		// 连接消息服务
		ConnectService.onAction(this);

		// 初始化首页快捷操作
		ShortcutPreference shortcutPreference = ShortcutPreference
				.getInstance(getApplicationContext());
		UserPreference userPreference = UserPreference
				.getInstance(getApplicationContext());
		// On the sign-up path the sign-up screen saved the user before broadcasting, so the
		// current user is available here on both paths.
		User user = userPreference.getCurrentUser();
		// Default shortcuts are written only when this user id has not been initialized yet, so an
		// existing user's shortcuts are left untouched.
		if (!shortcutPreference.isUserShortcutInitialize(user.id)) {
			shortcutPreference.saveUsingShortcuts(user.id,
					shortcutPreference.getDefaultShortcuts());
		}

		// 发送通知
		sendBroadcast(new Intent("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS"));

		// This activity's own receiver also gets the broadcast just sent, as does any other open
		// sign-in screen, which then closes. When a uri came with the launch, it is opened and the
		// transition animation is set to none.
		String uri = getIntent().getStringExtra("uri");
		if (uri != null) {
			ICityItemUriTools.onUriAction(SigninAct.this, uri);
			overridePendingTransition(0, 0);
		}
		finish();
	}

	private void signin() {
		String account = mViewAccount.getText().toString();
		String password = mViewPassword.getText().toString();

		// No checks are done here beyond the button's enable rule; the helper shows the signing-in
		// dialog and hands a successful result to mOnSigninSuccessListener.
		HttpDataFetcher<ConnectResult> dataFetcher = getApiManager().signin(
				account, password);

		ProgressDialogHelper
				.create(this, R.string.acc_msg_signin, dataFetcher)
				.setOnDataFetcherSuccessListener(mOnSigninSuccessListener)
				.show();
	}
}

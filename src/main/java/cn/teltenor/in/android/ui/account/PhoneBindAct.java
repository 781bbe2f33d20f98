/*
 * Binds a phone number to the account in two steps driven by one submit button. First it sends an
 * SMS code to the entered number; then it validates the typed code and stores the number as
 * verified in UserPreference. mHasRequestSendVcode records which of the two steps the button
 * performs. After a code is sent, a Timer counts down on a background thread, posts view updates
 * to the UI thread, and shows the request-code button again when the count reaches zero. A
 * registered broadcast receiver switches to PhoneUnbindAct when a sign-in success broadcast
 * arrives.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneBindAct extends BasicAct implements TextWatcher, View.OnClickListener, TitleBar.OnTitleActionListener {

	private EditText  mViewPhoneNumber;
	private EditText  mViewValidCode;
	private ImageView mButtonClear;
	private TextView  mViewTimer;
	private TextView  mViewPoints;
	private Button    mButtonSubmit;
	private TextView  mButtonReqeustCode;
	private View      mViewCodeContainer;

	/**
	 * A fresh Timer replaces this one each time a code is sent, because a cancelled
	 * java.util.Timer cannot schedule tasks again.
	 */
	private Timer   mTimer                    = new Timer();
	/**
	 * Stays false until a valid number is accepted; after that, submit validates the code instead
	 * of requesting one.
	 */
	private boolean mHasRequestSendVcode     = false;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

									@Override
									public void onReceive(Context context, Intent intent) {
										String action = intent.getAction();

										if ("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS".equals(action)) {
											PhoneUnbindAct.onAction(PhoneBindAct.this);
											finish();
										}
									}
								};

	public static void onAction(Activity context) {
		Intent intent = new Intent(context, PhoneBindAct.class);
		context.startActivityForResult(intent, 0);
		onEnterActivity(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(mBroadcastReceiver, new IntentFilter("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS"));
		setContentView(R.layout.acc_phone_bind_act);
		setupTitleBar();
		setupViews();
		setupViewsListener();

		// The points label gets its text but stays hidden.
		hide(mViewPoints);
		mButtonSubmit.setText(R.string.btn_bind);
		mViewPoints.setText(Html.fromHtml(getResources().getString(R.string.acc_label_bind_phone_points)));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void setupTitleBar() {
		getTitleBar().setTitle(R.string.acc_title_phone_bind);
	}

	private void setupViews() {
		mViewCodeContainer = findViewById(R.id.code_container);
		mViewPhoneNumber = (EditText) findViewById(R.id.phone_number);
		mViewValidCode = (EditText) findViewById(R.id.valid_code);
		mButtonClear = (ImageView) findViewById(R.id.btn_clear);
		mViewTimer = (TextView) findViewById(R.id.timer);
		mButtonSubmit = (Button) findViewById(R.id.btn_submit);
		mButtonReqeustCode = (TextView) findViewById(R.id.btn_request_code);
		mViewPoints = (TextView) findViewById(R.id.points);
	}

	private void setupViewsListener() {
		mViewPhoneNumber.addTextChangedListener(this);
		mButtonClear.setOnClickListener(this);
		mButtonSubmit.setOnClickListener(this);
		mButtonReqeustCode.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		mButtonClear.setVisibility(mViewPhoneNumber.getText().length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void requestCode() {
		String number = mViewPhoneNumber.getText().toString();
		// A blank number or one that fails StringUtil.isPhone only shows a hint and leaves the
		// step flag unchanged.
		if (number == null || number.trim().equals("") || StringUtil.isPhone(number) == false) {
			ToastTools.info(this, R.string.acc_hint_phone);
		} else {
			// The screen switches to the code step before the SMS request completes.
			mHasRequestSendVcode = true;
			show(mViewCodeContainer);
			hide(mButtonReqeustCode, mButtonClear);
			mButtonSubmit.setText(R.string.btn_signin);
			mViewValidCode.setText("");
			mViewPhoneNumber.setEnabled(false);
			HttpDataFetcher<Result> fetcher = getApiManager().sendSmsCode(number);
			ProgressDialogHelper
					.create(this, R.string.acc_msg_sending, fetcher)
					.setOnDataFetcherSuccessListener(mOnSendSmsCodeDataFetcherSuccessListener)
					.setOnDataFetcherErrorListener(mOnSendSmsCodeDataFetcherErrorListener)
					.show();
		}
	}

	private void validateCode() {
		String number = mViewPhoneNumber.getText().toString();
		String code = mViewValidCode.getText().toString();
		if (code == null || code.trim().equals("")) {
			ToastTools.info(this, R.string.acc_hint_valid_sms_code);
		} else {
			// Stopping the countdown freezes the timer text, which is then hidden together with
			// the request button.
			if(mTimer != null){
				mTimer.cancel();
			}
			hide(mButtonReqeustCode, mViewTimer);
			mViewValidCode.setEnabled(false);
			// Submit and the code field stay locked until the validation error listener restores
			// them, while success finishes the activity.
			mButtonSubmit.setClickable(false);
			HttpDataFetcher<Result> fetcher = getApiManager().validateSmsCode(number, code);
			ProgressDialogHelper
					.create(this, R.string.acc_msg_submit, fetcher)
					.setOnDataFetcherSuccessListener(mOnValidateDataFetcherSuccessListener)
					.setOnDataFetcherErrorListener(mOnValidateDataFetcherErrorListener)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_clear:
				mViewPhoneNumber.setText("");
				break;
			case R.id.btn_submit:
				// The first press requests a code, and every later press validates it;
				// btn_request_code always requests a new code.
				if (mHasRequestSendVcode == false) {
					requestCode();
				} else {
					validateCode();
				}
				break;
			case R.id.btn_request_code:
				requestCode();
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

	private ProgressDialogHelper.OnDataFetcherSuccessListener<Result> mOnSendSmsCodeDataFetcherSuccessListener = new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

									@Override
									public void onDataFetch(Result result) {
										// A delay of 0 and a period of 1000 ms run the first tick
										// at once, so 59s appears immediately.
										mTimer = new Timer();
										mTimer.schedule(new CountdownTimerTask(), 0, 1000);
									}

								};
	private ProgressDialogHelper.OnDataFetcherErrorListener mOnSendSmsCodeDataFetcherErrorListener = new ProgressDialogHelper.OnDataFetcherErrorListener() {

									@Override
									public void onDataError(Exception e) {
										// Cancelling the timer and posting a count of 0 hides any
										// countdown and shows the request button again.
										if (mTimer != null)
											mTimer.cancel();
										mButtonReqeustCode.post(new ShowRequestVcodeButton());
										mViewTimer.post(new SetupTimerView(0));
										ToastTools.fail(PhoneBindAct.this, e);
									}

								};

	/**
	 * Runs on the Timer's own thread, so every view change is posted to the UI thread. Trace: tick
	 * 1 gives 60-1=59, tick 59 gives 1, and tick 60 gives 0, which cancels the timer and shows the
	 * request button; SetupTimerView(0) then hides the timer text.
	 */
	private class CountdownTimerTask extends TimerTask {
		private int mCount = 0;

		@Override
		public void run() {
			mCount++;
			int number = 60 - mCount;
			if (number < 1) {
				mTimer.cancel();
				mButtonReqeustCode.post(new ShowRequestVcodeButton());
			}
			mViewTimer.post(new SetupTimerView(number));
		}
	}

	private class ShowRequestVcodeButton implements Runnable {

		@Override
		public void run() {
			mButtonReqeustCode.setVisibility(View.VISIBLE);
		}
	}

	private class SetupTimerView implements Runnable {
		private int mNumber = 0;

		public SetupTimerView(int number) {
			mNumber = number;
		}

		@Override
		public void run() {
			// A count of 0 or less hides the view, though its text is still set, for example to
			// "0s".
			mViewTimer.setVisibility(mNumber > 0 ? View.VISIBLE : View.GONE);
			mViewTimer.setText(mNumber + "s");
		}
	}

	private ProgressDialogHelper.OnDataFetcherSuccessListener<Result> mOnValidateDataFetcherSuccessListener = new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

									@Override
									public void onDataFetch(Result result) {
										String number = mViewPhoneNumber.getText().toString();
										// The number field has been disabled since the code was
										// requested, so this is the number the code was sent to.
										UserPreference.getInstance(PhoneBindAct.this).updateTel(number);
										UserPreference.getInstance(PhoneBindAct.this).updateCellphoneValid(true);
										ToastTools.success(PhoneBindAct.this, R.string.setting_msg_sync_bind_success);
										finish();
									}

								};
	private ProgressDialogHelper.OnDataFetcherErrorListener mOnValidateDataFetcherErrorListener = new ProgressDialogHelper.OnDataFetcherErrorListener() {

									@Override
									public void onDataError(Exception e) {
										// Re-enables the controls so the user can retype the code
										// or request a new one.
										ToastTools.error(PhoneBindAct.this, e.getMessage());
										mButtonReqeustCode.setVisibility(View.VISIBLE);
										mViewValidCode.setEnabled(true);
										mButtonSubmit.setClickable(true);
									}

								};
}

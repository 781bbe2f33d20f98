/*
 * Lets the user enter a nickname, sends it to the server, and stores it in UserPreference once the
 * request succeeds. afterTextChanged drives the controls: confirm is enabled and the clear button
 * shown only while the trimmed text is non-empty. Confirm runs onUpdate, which starts one
 * HttpDataFetcher and a cancellable progress dialog. onCancel stops and releases both, and the
 * success and error callbacks call it as well. Both a successful update and the title-bar action
 * end in onSkip, and subclasses can replace the layout by overriding setContentView().
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class NicknameAct extends BasicAct implements TextWatcher, OnDataFetcherListener<User>, DialogInterface.OnCancelListener, View.OnClickListener, TitleBar.OnTitleActionListener {
	protected EditText mNickname;
	protected Button   mClearBtn;
	protected Button   mConfirmBtn;

	private HttpDataFetcher<User> mDataFetcher;
	private ProgressDialog        mProgress;

	public static void onAction(Activity context) {
		Intent intent = new Intent(context, NicknameAct.class);
		context.startActivity(intent);
		onEnterActivity(context);
	}

	/**
	 * onCreate calls this before any findViewById, so an override must inflate a layout that
	 * contains the nickname and confirm views.
	 */
	protected void setContentView() {
		setContentView(R.layout.acc_nickname_act);
		getTitleBar().setTitle(R.string.acc_title_nickname);
		getTitleBar().setMainAction(R.drawable.common_icon_skip);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();

		mNickname = (EditText) findViewById(R.id.nickname);
		mClearBtn = (Button) findViewById(R.id.clear);
		mConfirmBtn = (Button) findViewById(R.id.confirm);

		mConfirmBtn.setOnClickListener(this);
		mNickname.addTextChangedListener(this);

		// The clear button is optional in the layout, so it is wired only when it is present.
		if (mClearBtn != null) {
			mClearBtn.setOnClickListener(this);
		}

		// Confirm starts disabled because the field is empty until afterTextChanged sees non-blank
		// text.
		mConfirmBtn.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so pressing back does not close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming means " a " enables confirm while "   " disables it.
		if (mNickname.getText().toString().trim().length() > 0) {
			show(mClearBtn);
			mConfirmBtn.setEnabled(true);
		} else {
			mConfirmBtn.setEnabled(false);
			hide(mClearBtn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm:
				onUpdate();
				break;

			case R.id.clear:
				mNickname.setText("");
				break;
		}
	}

	@Override
	public void onTitleAction(int id) {
		onSkip();
	}

	@Override
	public void onDataFetch(User result) {
		// Stores the untrimmed text, which is the same text onUpdate sent, so any spaces the user
		// typed are kept.
		UserPreference.getInstance(this).updateNickname(mNickname.getText().toString());
		onCancel(null);
		ToastTools.success(this, R.string.acc_msg_modify_success);
		onSkip();
	}

	@Override
	public void onDataError(Exception e) {
		ToastTools.fail(this, e);
		onCancel(null);
	}

	protected void onUpdate() {
		// Drops an in-flight request, so a second confirm replaces the first request instead of
		// adding another.
		if (mDataFetcher != null) {
			mDataFetcher.stop();
			mDataFetcher = null;
		}
		mDataFetcher = getApiManager().updateNickname(mNickname.getText().toString());
		mDataFetcher.setOnDataFetcherListener(this);
		mDataFetcher.fetch();

		mProgress = ProgressTools.showProgressDialog(this, R.string.acc_msg_modify);
		mProgress.setOnCancelListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The callbacks call this with a null dialog, and the argument is never read.
		if (mDataFetcher != null) {
			mDataFetcher.stop();
			mDataFetcher = null;
		}

		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	public void onSkip() {

	}

}

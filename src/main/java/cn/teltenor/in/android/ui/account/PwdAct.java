/*
 * Screen for changing the password. Three text fields decide whether the title bar's confirm
 * action is enabled, and pressing it checks that the two new entries match before it starts an
 * update request through the API manager. The request and its progress dialog are kept in fields,
 * so cancelling the dialog, a success or an error all tear both down through onCancel. On success
 * a toast is shown and the screen closes; on error the error is shown and the screen stays open
 * for another try.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 修改密码
 */
public class PwdAct extends BasicAct implements TextWatcher,
		OnDataFetcherListener<Result>, DialogInterface.OnCancelListener,
		TitleBar.OnTitleActionListener {

	private EditText mOldPasswordTxt;
	private EditText mPasswordTxt;
	private EditText mPasswordReTxt;

	/**
	 * Request in flight, or null; any earlier request is stopped before a new one is created, and
	 * onCancel clears it.
	 */
	private HttpDataFetcher<Result> mDataFetcher;
	private ProgressDialog mProgress;

	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, PwdAct.class);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acc_pwd_act);

		mOldPasswordTxt = (EditText) findViewById(R.id.old_pwd);
		mPasswordTxt = (EditText) findViewById(R.id.pwd);
		mPasswordReTxt = (EditText) findViewById(R.id.repeat);

		mOldPasswordTxt.addTextChangedListener(this);
		mPasswordTxt.addTextChangedListener(this);
		mPasswordReTxt.addTextChangedListener(this);

		getTitleBar().setTitle(R.string.acc_title_pwd);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
		getTitleBar().setMainActionEnable(false);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Old password needs at least 1 character, new and repeated at least 2. E.g. old "a", new
		// "ab", repeat "ab" enables confirm; new "a" keeps it disabled.
		if (mOldPasswordTxt.getText().length() > 0
				&& mPasswordTxt.getText().length() > 1
				&& mPasswordReTxt.getText().length() > 1) {
			getTitleBar().setMainActionEnable(true);
		} else {
			getTitleBar().setMainActionEnable(false);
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
	public void onTitleAction(int id) {
		// The id is ignored because the title bar here only has the confirm action.
		onUpdate();
	}

	@Override
	public void onDataFetch(Result data) {
		ToastTools.success(this, R.string.acc_msg_modify_success);
		// onCancel(null) reuses the cleanup path to drop the finished fetcher and dismiss the
		// dialog.
		onCancel(null);
		finish();
	}

	@Override
	public void onDataError(Exception error) {
		ToastTools.fail(this, error);
		onCancel(null);
	}

	private void onUpdate() {
		String password = mPasswordTxt.getText().toString();
		String password_re = mPasswordReTxt.getText().toString();
		// On a mismatch only a toast is shown and no request is sent.
		if (!password_re.equals(password)) {
			ToastTools.error(this, R.string.toast_pwd_error);
		} else {
			if (mDataFetcher != null) {
				mDataFetcher.stop();
				mDataFetcher = null;
			}
			mDataFetcher = getApiManager().updatePassword(
					mOldPasswordTxt.getText().toString(),
					mPasswordTxt.getText().toString());
			mDataFetcher.setOnDataFetcherListener(this);
			mDataFetcher.fetch();

			mProgress = ProgressTools.showProgressDialog(this,
					R.string.acc_msg_modify);
			mProgress.setOnCancelListener(this);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mDataFetcher != null) {
			mDataFetcher.stop();
			mDataFetcher = null;
		}
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}
}

/*
 * Collects an installer ID in a dialog-styled screen and submits it to the server, showing a
 * cancellable progress dialog while the request runs. Success shows a toast and closes the screen.
 * Failure shows a toast and keeps the screen open so the user can try again. The fetcher and the
 * progress dialog are shared state, and onCancel releases both whether the user cancels the dialog
 * or a result arrives.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class InstallerIdAct extends BasicAct implements View.OnClickListener, DialogInterface.OnCancelListener, OnDataFetcherListener<Result> {

	private EditText       mIdTxt;
	private Button         mConfirm;
	private ProgressDialog mProgress;

	private HttpDataFetcher<Result> mDataFetcher;

	/**
	 * Opens the screen with the same zoom animation that onExitActivity applies when leaving.
	 */
	public static void onAction(Activity context) {
		Intent intent = new Intent(context, InstallerIdAct.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_installer_act);
		mIdTxt = (EditText) findViewById(R.id.id);
		mConfirm = (Button) findViewById(R.id.confirm);

		findViewById(R.id.dialog_title).setOnClickListener(this);
		mConfirm.setOnClickListener(this);

		mIdTxt.requestFocus();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_title:
				AndroidUtil.vibrator(this);
				finish();
				break;

			case R.id.confirm:
				// The trimmed text must be non-empty, so an entry of only spaces such as "   "
				// does nothing.
				if (mIdTxt.getText().toString().trim().length() != 0) {
					onCreateInstaller();
				}
				break;

		}
	}

	private void onCreateInstaller() {
		// Stops any earlier request first, so at most one fetcher reports back to this listener.
		if (mDataFetcher != null) {
			mDataFetcher.stop();
			mDataFetcher = null;
		}
		mDataFetcher = getApiManager().createClientInstallerId(mIdTxt.getText().toString().trim());
		mDataFetcher.setOnDataFetcherListener(this);
		mDataFetcher.fetch();

		// The dialog appears after fetch() has started, and cancelling it goes to onCancel, which
		// stops the request.
		mProgress = ProgressTools.showProgressDialog(this, R.string.acc_msg_submit);
		mProgress.setOnCancelListener(this);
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

	@Override
	public void onDataFetch(Result result) {
		// Reuses the cancel path with a null dialog to release the fetcher and dismiss the
		// progress dialog before finishing.
		onCancel(null);
		ToastTools.success(this, R.string.acc_msg_submit_success);
		finish();
	}

	@Override
	public void onDataError(Exception e) {
		onCancel(null);
		ToastTools.fail(this, e);
	}

	@Override
	protected void onExitActivity() {
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

}

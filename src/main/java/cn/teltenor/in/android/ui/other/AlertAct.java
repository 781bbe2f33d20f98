/*
 * Shows a two-button alert from any context by starting an otherwise blank activity that only
 * hosts the dialog. onAction passes the message and a URI as extras, and onCreate stores them
 * before showing dialog 0, which onCreateDialog builds. The positive button hands the URI to
 * ICityItemUriTools.onUriAction. Both buttons and cancelling the dialog finish the activity, so no
 * empty screen is left behind.
 */
package cn.teltenor.in.android.ui.other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.BasicAct;

public class AlertAct extends BasicAct implements DialogInterface.OnCancelListener {

	public static void onAction(Context context, String msg, String uri) {
		Intent intent = new Intent(context, AlertAct.class);
		intent.putExtra("msg", msg);
		intent.putExtra("uri", uri);
		// Needed because the caller may be a non-activity context such as a service, which cannot
		// start an activity outside a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private String mMsg;
	private String mUri;

	@Override
	protected void onExitActivity() {
		onDialogEnterActivty(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// empty content view; only the dialog is shown
		setContentView(new View(this));

		mMsg = getIntent().getStringExtra("msg");
		mUri = getIntent().getStringExtra("uri");

		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setMessage(mMsg)
				.setPositiveButton("去看看",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ICityItemUriTools.onUriAction(AlertAct.this,
										mUri);
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).setOnCancelListener(this).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}
}

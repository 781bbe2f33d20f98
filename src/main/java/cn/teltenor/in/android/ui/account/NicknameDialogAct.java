/*
 * Shows the nickname editor as a dialog, prefilled with the current nickname passed in the
 * "nickname" extra. It reuses NicknameAct's views, text watching and request flow. The title, the
 * back key and a successful update all finish the activity. Confirming an unchanged name finishes
 * without sending a request.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class NicknameDialogAct extends NicknameAct {

	private String mOldNickname;

	public static void onAction(Activity context, String nickname) {
		Intent intent = new Intent(context, NicknameDialogAct.class);
		intent.putExtra("nickname", nickname);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	protected void setContentView() {
		// Replaces the parent's titled layout, and the title view here acts as a close button
		// handled in onClick.
		setContentView(R.layout.acc_nickname_dialog_act);
		findViewById(R.id.dialog_title).setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOldNickname = getIntent().getStringExtra("nickname");

		// Setting the text fires afterTextChanged, so a non-blank old nickname enables confirm at
		// once.
		mNickname.setText(mOldNickname);
		mNickname.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Finishes explicitly and returns false, replacing the parent's behaviour of
			// swallowing the back key.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDataFetch(User result) {
		UserPreference.getInstance(this).updateNickname(mNickname.getText().toString());
		onCancel(null);
		ToastTools.success(this, R.string.acc_msg_modify_success);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_title:
				AndroidUtil.vibrator(this);
				finish();
				break;

			case R.id.confirm:
				// The comparison is on untrimmed text, so "Tom " compared with "Tom" still sends
				// an update.
				if (mNickname.getText().toString().equals(mOldNickname)) {
					finish();
					break;
				}
				onUpdate();
				break;
		}
	}

	@Override
	protected void onExitActivity() {
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

}

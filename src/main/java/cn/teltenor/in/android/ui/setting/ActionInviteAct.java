/*
 * Lets the user edit and send an invitation message for one of two stages, 0 for Sina and 1 for
 * Tencent. onAction first checks that the matching account is bound and sends the user to
 * SyncBindAct when it is not; otherwise it opens this screen with the stage as an extra. The
 * screen prefills a message containing the current user's id. It enables the title-bar confirm
 * action only while the trimmed text is non-empty. On confirm it posts the text through
 * createUserInvite under a progress dialog and finishes after a success toast.
 */
package cn.teltenor.in.android.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class ActionInviteAct extends BasicAct implements
		TitleBar.OnTitleActionListener, TextWatcher {

	/**
	 * Any stage other than 0 or 1 skips both binding checks and opens the screen directly. The 3
	 * and 4 passed to SyncBindAct are the same numbers that InviteAct.onActivityResult maps back
	 * to stages 0 and 1.
	 */
	public static void onAction(Activity activity, int stage) {
		switch (stage) {
		case 0: // 新浪
			if (!UserPreference.getInstance(activity).isBindSina()) { // 未绑定
				SyncBindAct.onAction(activity, 0, 3);
				return;
			}
			break;
		case 1: // 腾讯
			if (!UserPreference.getInstance(activity).isBindTencent()) { // 未绑定
				SyncBindAct.onAction(activity, 1, 4);
				return;
			}
			break;
		}

		Intent intent = new Intent(activity, ActionInviteAct.class);
		intent.putExtra("stage", stage);
		activity.startActivity(intent);

		activity.overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
	}

	private int mStage; // 阶段
	private EditText mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra falls back to 0, so the screen is titled and sent as the Sina stage.
		mStage = getIntent().getIntExtra("stage", 0);

		setContentView(R.layout.setting_action_invite_act);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);

		mContent = (EditText) findViewById(R.id.content);

		// 设置默认消息
		String text = StringUtil.format(this, R.string.setting_label_invite_word, 
				UserPreference.getInstance(this).getCurrentUser().id);
		mContent.setText(text);

		// The listener is attached after setText, so the prefilled message does not run
		// onTextChanged. The confirm action keeps the title bar's initial state until the first
		// edit.
		mContent.addTextChangedListener(this);

		switch (mStage) {
		case 0: // 新浪
			getTitleBar().setTitle(R.string.setting_label_invite_sina);
			break;
		case 1: // 腾讯
			getTitleBar().setTitle(R.string.setting_label_invite_tencent);
			break;
		}
	}

	@Override
	protected boolean isClickTitleBackHome() {
		return false; // 屏蔽
	}

	@Override
	public void onTitleAction(int id) {
		onInvite();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Because of the trim, text made only of spaces, such as "   ", has length 0 and disables
		// confirm.
		if (mContent.getText().toString().trim().length() > 0) { // 有内容
			getTitleBar().setMainActionEnable(true);
		} else { // 无内容
			getTitleBar().setMainActionEnable(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	// 发送邀请
	private void onInvite() {
		// The same trimmed text that enabled confirm is sent, together with mStage. Only the
		// success path is handled here: it shows a toast and then finishes.
		String content = mContent.getText().toString().trim();

		ProgressDialogHelper.create(
				this,
				R.string.setting_msg_send,
				getApiManager().createUserInvite(
						mStage, content)).setOnDataFetcherSuccessListener(
				new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

					@Override
					public void onDataFetch(Result result) {
						ToastTools.success(ActionInviteAct.this,
								R.string.setting_msg_invite_success);

						finish();
					}
				}).show();
	}

	@Override
	protected void onExitActivity() {
		// Plays the push_down pair, the reverse of the push_up pair that onAction uses on entry.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
}

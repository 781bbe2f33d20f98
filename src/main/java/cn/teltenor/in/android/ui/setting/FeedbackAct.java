/*
 * Collects free-text feedback and sends it through createFeedback under a progress dialog. The
 * title-bar confirm action starts disabled and is toggled by onTextChanged. On success, a message
 * picked at random from the feedback_success array is shown for 6000 and the screen finishes.
 * Leaving while trimmed text is present reports that a confirm dialog should be shown.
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
import cn.teltenor.in.android.tools.NumberUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class FeedbackAct extends BasicAct implements
		TitleBar.OnTitleActionListener, TextWatcher {

	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, FeedbackAct.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
	}

	private EditText mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_feedback_act);
		getTitleBar().setTitle(R.string.setting_title_feedback);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
		// The action starts disabled because the field is empty and onTextChanged only runs on
		// edits.
		getTitleBar().setMainActionEnable(false);

		mContent = (EditText) findViewById(R.id.content);
		mContent.addTextChangedListener(this);
	}

	@Override
	protected boolean isClickTitleBackHome() {
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This check does not trim, so typing only spaces enables confirm. onTitleAction then
		// trims that to an empty string and sends nothing, so the tap has no effect.
		if (s != null && s.length() > 0) {
			getTitleBar().setMainActionEnable(true);
		} else {
			getTitleBar().setMainActionEnable(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTitleAction(int id) {
		String content = mContent.getText().toString().trim();
		if (content.length() != 0) {
			ProgressDialogHelper.create(
					this,
					R.string.setting_msg_send,
					getApiManager().createFeedback(
							content)).setOnDataFetcherSuccessListener(
					new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

						@Override
						public void onDataFetch(Result result) {
							onSuccess(result);
						}
					}).show();
		}
	}

	public void onSuccess(Result result) {
		String[] feedbacks = getResources().getStringArray(
				R.array.feedback_success);

		String msg = feedbacks[NumberUtil.random(feedbacks.length)]; // 随机反馈
		ToastTools.success(this, msg, 6000);

		finish();
	}

	@Override
	protected void onExitActivity() {
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public boolean isShowDialogOnFinish() { // 控制什么时候显示确认框
		// With whitespace only, such as "  ", hasContent is false and the decision falls back to
		// BasicAct's rule.
		boolean hasContent = mContent.getText().toString().trim().length() > 0;
		return hasContent ? true : super.isShowDialogOnFinish();
	}
}

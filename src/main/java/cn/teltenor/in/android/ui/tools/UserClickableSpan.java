/*
 * A clickable text span that opens a user's info screen with a short vibration, mirroring
 * PlaceClickableSpan.
 */
package cn.teltenor.in.android.ui.tools;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.user.UserInfoAct;

/**
 * 用户事件支持
 */
public class UserClickableSpan extends ClickableSpan {

	private User mUser;

	public UserClickableSpan(User u) {
		this.mUser = u;
	}

	@Override
	public void onClick(View widget) {
		// A null user or an id of 0 makes the tap do nothing.
		if (this.mUser == null || this.mUser.id == 0) {
			return;
		}
		AndroidUtil.vibrator(widget.getContext());
		// Requires the widget's context to be an Activity.
		UserInfoAct.onAction((Activity) widget.getContext(),
				this.mUser.id);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// ClickableSpan's default link styling is not applied, so the text keeps its current
		// colour and only loses the underline.
		ds.setUnderlineText(false);
	}
}

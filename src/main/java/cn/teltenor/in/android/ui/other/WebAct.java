/*
 * Web screen that exposes CommonJavascriptInterface to pages under the name "mobile". It reloads
 * the page when the user has logged in between two resumes.
 */
package cn.teltenor.in.android.ui.other;

import android.app.Activity;

import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicWebAct;

public class WebAct extends BasicWebAct {

	/**
	 * Starts true, so the first onResume never reloads. A reload happens only when a resume finds
	 * a user after one that found none.
	 */
	private boolean isLogin = true;

	@Override
	protected void onResume() {
		super.onResume();

		// reload the page if the user has logged in since the last resume
		UserPreference preference = UserPreference.getInstance(this);
		User user = preference.getCurrentUser();

		if (!isLogin && user != null && mWebView != null) {
			reload();
		}

		isLogin = user != null;
	}

	public static void onAction(Activity context, String uri) {
		BasicWebAct.onAction(context, WebAct.class, uri);
	}

	@Override
	protected void initWebView() {
		super.initWebView();
		mWebView.addJavascriptInterface(new CommonJavascriptInterface(this),
				"mobile");
	}

	public void clearHistory() {
		if (mWebView != null) {
			mWebView.clearHistory();
		}
	}
}

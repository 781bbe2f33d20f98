package cn.teltenor.in.android.ui.other;

import android.app.Activity;

import cn.teltenor.in.android.preference.UserPreference;

/**
 * Methods exposed to page scripts as the "mobile" object in WebAct.
 */
public class CommonJavascriptInterface extends JsInterface {

	private Activity mContext;

	public CommonJavascriptInterface(Activity context) {
		super();

		this.mContext = context;
	}

	public void login() {

		UserPreference preference = UserPreference.getInstance(mContext);
		preference.checkLogin(mContext);
	}

	public void clearHistory() {
		// History is cleared only when the host is a WebAct; any other activity ignores the call.
		// Pages call in on the bridge's thread, and the web view is touched on the UI thread.
		if (mContext instanceof WebAct) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((WebAct) mContext).clearHistory();
				}
			});
		}
	}
}

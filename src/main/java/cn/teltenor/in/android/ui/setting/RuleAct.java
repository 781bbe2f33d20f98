/*
 * Opens the user agreement address stored in SystemInfoPreference in the shared web screen, and
 * does nothing when no address is stored.
 */
package cn.teltenor.in.android.ui.setting;

import android.app.Activity;

import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.basic.BasicWebAct;

/**
 * 动作-用户协议
 * 
 */
public class RuleAct extends BasicWebAct {
	public static void onAction(Activity activity) {
		String url = SystemInfoPreference.getInstance(activity).getUserRuleUri();
		if (url != null) {
			BasicWebAct.onAction(activity, RuleAct.class, url);
		}
	}
}

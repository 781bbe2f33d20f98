/*
 * Opens the FAQ address stored in SystemInfoPreference in the shared web screen, and does nothing
 * when no address is stored.
 */
package cn.teltenor.in.android.ui.setting;

import android.app.Activity;

import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.basic.BasicWebAct;

/**
 * 动作-技术问题
 * 
 */
public class FAQAct extends BasicWebAct {
	public static void onAction(Activity activity) {
		String url = SystemInfoPreference.getInstance(activity).getFAQUri();
		if (url != null) {
			BasicWebAct.onAction(activity, FAQAct.class, url);
		}
	}
}

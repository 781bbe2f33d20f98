/*
 * Hosts the settings list. Most rows open another screen (about, FAQ, agreement, feedback, clear
 * cache) or the market page. The background and no-image rows instead flip a flag in
 * SystemInfoPreference in place. refreshItem redraws the row states from stored preferences: the
 * new-version tip on about and the checks on no-image and background. It runs in onCreate and
 * after each toggle.
 */
package cn.teltenor.in.android.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Version;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.ItemView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置
 * 
 */
public class SettingAct extends BasicAct implements View.OnClickListener {
	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, SettingAct.class);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	private ItemView mBackground; // 背景
	private ItemView mPoint; // 点评
	private ItemView mAbout; // 关于
	private ItemView mFeedback; // 反馈
	private ItemView mRule; // 用户协议
	private ItemView mClearCache; // 清除缓存
	private ItemView mFAQ; // 技术问题
	private ItemView mNoImage; // 无图模式

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_act);
		getTitleBar().setTitle(R.string.setting_title_more);

		mBackground = (ItemView) findViewById(R.id.background);
		mPoint = (ItemView) findViewById(R.id.point);
		mAbout = (ItemView) findViewById(R.id.about);
		mFeedback = (ItemView) findViewById(R.id.feedback);
		mRule = (ItemView) findViewById(R.id.rule);
		mClearCache = (ItemView) findViewById(R.id.clear_cache);
		mFAQ = (ItemView) findViewById(R.id.faq);
		mNoImage = (ItemView) findViewById(R.id.no_image);

		mBackground.setOnClickListener(this);
		mPoint.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mClearCache.setOnClickListener(this);
		mFAQ.setOnClickListener(this);
		mNoImage.setOnClickListener(this);
		mRule.setOnClickListener(this);

		// The background row toggles in place rather than opening a screen, so it shows no arrow.
		mBackground.setArrow(false); // 没有箭头

		refreshItem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite: // 邀请
			InviteAct.onAction(this);
			break;
		case R.id.point: // 点评
			AndroidUtil.showMarket(this);
			break;
		case R.id.background: // 背景
			SystemInfoPreference.getInstance(this).toggleBackgroundSetting();
			refreshItem();
			break;
		case R.id.about: // 关于
			AboutAct.onAction(this);
			break;
		case R.id.faq: // 技术问题
			FAQAct.onAction(this);
			break;
		case R.id.rule: // 用户协议
			RuleAct.onAction(this);
			break;
		case R.id.feedback: // 反馈
			FeedbackAct.onAction(this);
			break;
		case R.id.clear_cache: // 清除缓存
			ClearCacheAct.onAction(this);
			break;
		case R.id.no_image: // 无图模式
			SystemInfoPreference.getInstance(this).toggleNoImageSetting();
			refreshItem();
			break;
		}
	}

	private void refreshItem() {
		Version version = SystemInfoPreference.getInstance(this).getVersion(); // 新版本信息

		if (version.isNewVersion(this)) { // 有新版本
			// The tip uses the same isNewVersion check that AboutAct uses to reveal its download
			// button.
			mAbout.setTip(getResources().getString(
					R.string.setting_label_new_version));
		} else {
			mAbout.setTip(null);
		}

		// 无图模式
		boolean isNoImage = SystemInfoPreference.getInstance(this).isNoImageEnable();
		// setCheck takes 1 for checked and 0 for unchecked, mapped here from the stored boolean.
		mNoImage.setCheck(isNoImage ? 1 : 0);
		// This runs on every refresh, including onCreate, so the shared ImageLoader's network
		// downloads follow the stored no-image flag each time this screen opens or the row is
		// toggled.
		ImageLoader.getInstance().denyNetworkDownloads(isNoImage); // 设置无图模式

		mBackground
				.setCheck(SystemInfoPreference.getInstance(this).isBackgroundVisible() ? 1
						: 0);
	}
}

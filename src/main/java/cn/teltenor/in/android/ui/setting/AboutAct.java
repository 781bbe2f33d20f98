/*
 * Shows the about screen from the version record stored in SystemInfoPreference. When isNewVersion
 * reports a newer build, the hidden new_version block is shown, the download button is labelled
 * with that record's currentVersion, and its change log fills desc. The installed client version
 * is written to current in either case. The record is kept in mVersion so that a download tap can
 * open its downloadUri.
 */
package cn.teltenor.in.android.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Version;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.main.PointFetcherGameExtra;
import cn.teltenor.in.android.ui.tools.StringUtil;

/**
 * 设置-关于
 * 
 */
public class AboutAct extends BasicAct implements View.OnClickListener {
	public static void onAction(Activity activity) {
		PointFetcherGameExtra.getInstance(activity).doAction(2); // 游戏操作
		
		Intent intent = new Intent(activity, AboutAct.class);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	private Version mVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_about_act);
		getTitleBar().setTitle(R.string.setting_title_about);

		// 获取新版本信息
		mVersion = SystemInfoPreference.getInstance(this).getVersion();

		TextView desc = (TextView) findViewById(R.id.desc);
		// Without a newer version the download button gets no listener, so the download case in
		// onClick cannot run and desc keeps the text from the layout.
		if (mVersion.isNewVersion(this)) { // 有新版本
			show(findViewById(R.id.new_version));

			Button download = (Button) findViewById(R.id.download);
			download.setOnClickListener(this);
			download.setText(StringUtil.format(this,
					R.string.setting_label_update_version,
					new String[] { mVersion.currentVersion }));

			desc.setText(mVersion.changeLog);
		}

		// 当前版本
		TextView current = (TextView) findViewById(R.id.current);
		current.setText(AndroidUtil.getClientVersion(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download:
			AndroidUtil.showUri(this, mVersion.downloadUri);
			break;
		default:
			break;
		}
	}
}

/*
 * Lists three invite channels. Sina and Tencent open ActionInviteAct for stages 0 and 1, which may
 * first detour through SyncBindAct to bind the account. When that returns RESULT_OK with request
 * code 3 or 4, onActivityResult reopens ActionInviteAct for the matching stage, which checks the
 * binding again. SMS builds the same invite text with the current user's id and passes it to
 * AndroidUtil.showSms, but only when checkLogin returns true.
 */
package cn.teltenor.in.android.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.ItemView;
import cn.teltenor.in.android.ui.tools.StringUtil;

public class InviteAct extends BasicAct implements View.OnClickListener {
	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, InviteAct.class);
		activity.startActivity(intent);
		onEnterActivity(activity);
	}

	private ItemView mSina; // 新浪
	private ItemView mTencent; // 腾讯
	private ItemView mSms; // 短信

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_invite_act);
		getTitleBar().setTitle(R.string.setting_label_invite);

		mSina = (ItemView) findViewById(R.id.sina);
		mTencent = (ItemView) findViewById(R.id.tencent);
		mSms = (ItemView) findViewById(R.id.sms);

		mSina.setOnClickListener(this);
		mTencent.setOnClickListener(this);
		mSms.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code other than RESULT_OK, and any request code other than 3 or 4, is
		// ignored.
		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			case 3: // 新浪
				ActionInviteAct.onAction(this, 0);
				break;
			case 4: // 腾讯
				ActionInviteAct.onAction(this, 1);
				break;
			}
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina:
			ActionInviteAct.onAction(this, 0);
			break;
		case R.id.tencent:
			ActionInviteAct.onAction(this, 1);
			break;
		case R.id.sms: // 短信
			if (UserPreference.getInstance(this).checkLogin(this)) { // 已经登录
				String text = StringUtil.format(this, R.string.setting_label_invite_word, 
						UserPreference.getInstance(this).getCurrentUser().id);
				AndroidUtil.showSms(this, text);
			}
			break;
		}
	}
}

/*
 * Runs a confirm dialog that clears cached data. The place search history and ApiPreference are
 * wiped synchronously. When the image box is checked, the image loader's disc cache is also
 * cleared on a worker thread. Completion arrives in onClearSuccess directly, through mHandler
 * after the worker ends, or through a CLEAR_CACHE_SUCCESS broadcast; it shows a success toast and
 * finishes. Tapping the dialog title vibrates and closes without clearing anything.
 */
package cn.teltenor.in.android.ui.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置-清除缓存
 * 
 */
public class ClearCacheAct extends BasicAct implements View.OnClickListener {
	public static void onAction(Activity activity) {
		Intent intent = new Intent(activity, ClearCacheAct.class);
		activity.startActivity(intent);

		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	private CheckBox mClearImage; // 清除缓存的图片
	private Button mConfirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_clear_cache_act);

		mClearImage = (CheckBox) findViewById(R.id.image);

		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		findViewById(R.id.dialog_title).setOnClickListener(this);

		registerReceiver(mClearSuccessReceiver, new IntentFilter(
				"cn.teltenor.in.intent.CLEAR_CACHE_SUCCESS"));
	}

	@Override
	protected void onDestroy() {
		// This unregisters the receiver registered in onCreate. Keep the two calls paired, because
		// unregisterReceiver throws for a receiver that is not registered.
		super.onDestroy();
		// 反注册广播
		unregisterReceiver(mClearSuccessReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_title:
			AndroidUtil.vibrator(this);
			finish();
			break;
		case R.id.confirm:
			// Disabling the button stops a second tap from repeating the clear while the
			// disc-cache thread is still running.
			mConfirm.setEnabled(false);
			mConfirm.setText(R.string.btn_clear_cache_ing);
			SearchHistoryDao.getInstance(this).clearPlaceHistory(); // 删除查询历史
			ApiPreference.getInstance(this).clear(); // 清除缓存

			if (mClearImage.isChecked()) { // 清空图片缓存
				startClearTask();
			} else {
				onClearSuccess();
			}
			break;
		default:
			break;
		}
	}

	// 开启清除缓存的任务
	private void startClearTask() {
		new Thread() {
			@Override
			public void run() {
				ImageLoader.getInstance().clearDiscCache();
				// The toast and finish must run on the main thread, so the worker only posts an
				// empty message. Its what value of 0 is never read.
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onClearSuccess(); // 清除成功
		};
	};

	// 清除成功
	private void onClearSuccess() {
		ToastTools.success(this, R.string.setting_msg_clear_cache_success);
		finish();
	}

	@Override
	protected void onExitActivity() {
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	// 缓存清除成功
	protected BroadcastReceiver mClearSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onClearSuccess();
		}
	};
}

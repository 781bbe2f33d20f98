/*
 * Routes system broadcasts for connectivity, battery state and low battery to native callbacks and
 * to the shared BatteryInfo state. Connectivity changes pass the network subtype name to native
 * code. Battery broadcasts work out a charge state and fire the registered level and charge-state
 * callbacks. They then store the new level and plug state, so the next broadcast is compared
 * against them.
 */
package com.talridex.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.talridex.device.BatteryInfo;

/**
 * 自定义广播接口
 * 
 */
public final class CustomBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean isFailOver = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_IS_FAILOVER, false);
			// Ordinary connect/disconnect events reach native code; a failover disconnect is
			// skipped, as the broadcast for the network that takes over follows it.
			if (!isFailOver) {
				onConnectionChanged(context, intent);
			}
		} else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			onBatteryChanged(intent);
		} else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
			// A notify id of zero means no listener is registered, so the callback is skipped; the
			// same rule holds for the other notify ids below.
			if (BatteryInfo.getLowBatteryNotify() != 0) {
				BatteryInfo.lowBatteryCallback(
						BatteryInfo.getLowBatteryNotify(), BatteryInfo.getLevel());
			}
		}
	}

	private void onBatteryChanged(Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		// input parameters :1 fulled ; 2 charging ; 0 discharging
		int chargeState = 0;

		if (BatteryInfo.isExternal() && BatteryInfo.getLevel() != level) {
			BatteryInfo.setLevel(level);
			int notify = BatteryInfo.getChargeLevelChangedNotify();
			if (notify != 0) {
				BatteryInfo.chargeLevelChangedCallback(notify, level);
			}
		}

		if (plugged != 0) {
			// Full only when plugged in and level equals scale; e.g. level 100 of scale 100 gives
			// 1, while level 80 of scale 100 gives 2.
			chargeState = (level == scale) ? 1 : 2;
		} else {
			chargeState = 0;
		}
		int notify = BatteryInfo.getChargeStateChangedNotify();
		if (notify != 0) {
			BatteryInfo.chargeStateChangedCallback(notify, chargeState);
		}

		// update BatteryInfo state
		BatteryInfo.chargeState = chargeState;
		BatteryInfo.setLevel(level);
		BatteryInfo.setExternal(plugged != 0);

	}

	private void onConnectionChanged(Context context, Intent intent) {
		NetworkInfo networkInfo = (NetworkInfo) intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// Native code receives only the subtype name of the NetworkInfo attached to the broadcast.
		connectionChangeNotify(networkInfo.getSubtypeName());
	}

	/**
	 * 监听连接变化
	 * 
	 * @param state
	 *            网络状态
	 */
	public native void connectionChangeNotify(final String state);
}

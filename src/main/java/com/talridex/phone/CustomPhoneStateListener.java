/*
 * Keeps the last signal strength the telephony system reported in one shared listener instance,
 * which callers read back through getSignalStrength.
 */
package com.talridex.phone;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 记录手机信号强度的监听器，全局一个。要在主线程上创建（PhoneStateListener 需要 Looper）。
 */
public final class CustomPhoneStateListener extends PhoneStateListener {
	private static CustomPhoneStateListener instance;

	/** GSM 为 asu（0-31，99 表示未知），CDMA 为 dBm */
	private int signalStrength;

	private CustomPhoneStateListener() {
	}

	/**
	 * Synchronized so that two threads racing here cannot create two instances.
	 */
	public static synchronized CustomPhoneStateListener getInstance() {
		if (instance == null) {
			instance = new CustomPhoneStateListener();
		}
		return instance;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength strength) {
		super.onSignalStrengthsChanged(strength);
		// The unit follows the network type of each update. The value is 0 until the first
		// callback arrives.
		signalStrength = strength.isGsm() ? strength.getGsmSignalStrength()
				: strength.getCdmaDbm();
	}

	public int getSignalStrength() {
		return signalStrength;
	}
}

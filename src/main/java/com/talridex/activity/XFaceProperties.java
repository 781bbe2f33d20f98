/*
 * Loads the engine's launch settings into a Properties table once, in the constructor. The typed
 * getters then read each key on demand. Boolean.parseBoolean turns a flag on only for the text
 * true, in any case. A missing key gives false, and a missing url gives null.
 */
package com.talridex.activity;

import android.content.Context;
import android.util.Log;

import cn.teltenor.in.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 引擎的启动配置，读自应用打包的 res/raw/xface（properties 格式）：
 * InstallOnSDcard、UseWrapApp、LaunchUrl。
 */
public final class XFaceProperties {
	private static final String KEY_INSTALL_ON_SDCARD = "InstallOnSDcard";
	private static final String KEY_USE_WRAP_APP = "UseWrapApp";
	private static final String KEY_LAUNCH_URL = "LaunchUrl";

	private final Properties values = new Properties();

	/**
	 * A config that cannot be read leaves every key unset: both flags false and no launch url.
	 */
	public XFaceProperties(Context context) {
		try {
			final InputStream in = context.getResources().openRawResource(R.raw.xface);
			try {
				values.load(in);
			} finally {
				// Closed in finally so the raw resource stream is released even when load fails.
				in.close();
			}
		} catch (final IOException e) {
			// Only IOException is caught; the error is logged and construction goes on with an
			// empty table.
			Log.e("xface", "read config failed: " + e);
		}
	}

	public boolean isInstallOnSDcard() {
		return Boolean.parseBoolean(values.getProperty(KEY_INSTALL_ON_SDCARD));
	}

	public boolean isUseWrapApp() {
		return Boolean.parseBoolean(values.getProperty(KEY_USE_WRAP_APP));
	}

	public String getLaunchUrl() {
		return values.getProperty(KEY_LAUNCH_URL);
	}
}

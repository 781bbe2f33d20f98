/*
 * Tracks whether the installed APK has changed by keeping a size-and-time string in private shared
 * preferences. isApkFileChanged compares the current string with the saved one, and
 * saveApkFileInfo stores it. The save is meant to come after the work directory is ready, so a
 * rebuild cut off before the save is found again at the next check.
 */
package com.talridex.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.talridex.activity.BaseActivity;
import com.talridex.device.DeviceInfo;

import java.io.File;

/**
 * 管理引擎的工作目录：判断 APK 是否更换过（更换后工作目录要重建），给出引擎的配置目录。
 */
public final class ResourceManager {
	private static final String PREF_NAME = "xface";
	private static final String KEY_APK_FILE = "apk_file";

	private final BaseActivity activity;

	public ResourceManager(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * True when the APK's size and modification time differ from those saved by saveApkFileInfo,
	 * including the first run, when nothing is saved yet.
	 */
	public boolean isApkFileChanged() {
		String saved = getPreferences().getString(KEY_APK_FILE, null);
		// The current string is never null, so a missing saved value always counts as a change.
		return !getApkFileInfo().equals(saved);
	}

	/**
	 * 工作目录准备好后记下当前 APK 的大小和修改时间。
	 */
	public void saveApkFileInfo() {
		// commit writes synchronously, so the record is stored before the method returns.
		getPreferences().edit().putString(KEY_APK_FILE, getApkFileInfo()).commit();
	}

	/**
	 * 引擎读写配置的目录，就是工作目录（以 "/" 结尾）。
	 */
	public String getPreferencDir() {
		return DeviceInfo.getWorkDirPaths(activity);
	}

	private String getApkFileInfo() {
		File apk = new File(activity.getApplicationInfo().sourceDir);
		// Example: a 5000-byte APK with modification time 42 gives the string 5000_42; a new
		// install of the same size but a different time gives a different string.
		return apk.length() + "_" + apk.lastModified();
	}

	private SharedPreferences getPreferences() {
		return activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}

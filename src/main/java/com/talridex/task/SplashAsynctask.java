/*
 * In the background, makes sure the work directory exists, writes the app's version name into
 * versionName.txt there, and has ResourceManager save the APK file info. Back on the UI thread, it
 * then asks LaunchActivity to build its content view. Failures are only logged.
 */
package com.talridex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.talridex.activity.LaunchActivity;
import com.talridex.app.ResourceManager;
import com.talridex.device.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 显示启动画面的同时在后台准备工作目录和 versionName.txt，完成后初始化引擎界面。
 */
public final class SplashAsynctask extends AsyncTask<Void, Void, Void> {
	private static final String VERSION_FILE_NAME = "versionName.txt";

	private final LaunchActivity activity;

	public SplashAsynctask(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String workDir = DeviceInfo.getWorkDirPaths(activity);
		File dir = new File(workDir);
		// mkdirs is tried only when the directory is missing. If it fails, neither the version
		// file nor the APK info is written.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("xface", "cannot create work dir " + workDir);
			return null;
		}
		// The version is written without a line end, because LaunchActivity compares the whole
		// file content with the version name.
		String versionName = LaunchActivity.getAppVersionName();
		try {
			FileOutputStream out = new FileOutputStream(workDir + VERSION_FILE_NAME);
			// The inner finally closes the stream even when the write throws, and that IOException
			// still reaches the outer catch.
			try {
				out.write(versionName.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// Runs only after the version file was written and closed without error, because any
			// IOException skips straight to the catch.
			new ResourceManager(activity).saveApkFileInfo();
		} catch (IOException e) {
			Log.e("xface", "cannot write " + VERSION_FILE_NAME + ": " + e);
		}
		return null;
	}

	/**
	 * The engine is started even when preparing failed; it then reports its own errors.
	 */
	@Override
	protected void onPostExecute(Void result) {
		activity.doInitializeForContentView();
	}
}

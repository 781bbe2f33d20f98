/*
 * Starts a native-backed engine inside a single RelativeLayout that first shows a loading splash.
 * onCreate finishes at once if a launch is already running, and shows an exit dialog when
 * resources must live on a missing SD card. Otherwise it either starts SplashAsynctask or, when an
 * unchanged resource folder exists on the SD card, builds the WindowView and engine directly.
 * Other classes share the instance, flags and paths through getInstance and the public statics. A
 * broadcast receiver is registered in onResume and removed in onPause, and onDestroy closes the
 * engine and ends the process.
 */
package com.talridex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talridex.app.ResourceManager;
import com.talridex.base.LauncherParameter;
import com.talridex.base.LooperThread;
import com.talridex.content.CustomBroadcastReceiver;
import com.talridex.device.DeviceInfo;
import com.talridex.device.OrientationManager;
import com.talridex.device.SysCameraController;
import com.talridex.graphics.BrowserGraphics;
import com.talridex.io.FileUtils;
import com.talridex.net.DataNetworkUtils;
import com.talridex.phone.CustomPhoneStateListener;
import com.talridex.task.SplashAsynctask;
import com.talridex.view.InputView;
import com.talridex.view.LoadingSplashView;
import com.talridex.view.WindowView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class LaunchActivity extends BaseActivity {
	private static final String EMMC_FOLDER_NAME = "emmc";
	private static final String MNT_DIR_PATH = "/";
	public final static String TAG_WINDOWVIEW = "WindowView";
	public final static String TAG_INPUTVIEW = "InputView";
	private InputView inputView;
	private WindowView windowView;
	private CustomBroadcastReceiver broadcastReceiver;
	private ViewGroup viewContainer;
	/**
	 * Set in onCreate; getInstance, getAppVersionName and getSDCardRoots all reach the activity
	 * through this field.
	 */
	private static LaunchActivity activity;
	private LoadingSplashView loadingSplashView;
	public static boolean isInstallSDcard = false;
	public static String[] roots = null;
	public static String packageName = null;
	public static final String PACKAGE_NAME = "PackageName";
	public static String jsonParameter = null;
	public static final String JSON_PARAMETER = "Parameter";
	public static String sdCardPath = null;
	/**
	 * While this is true, onCreate finishes any new instance. onDestroy of the running instance
	 * clears it.
	 */
	public static boolean isStart = false;
	private SplashAsynctask task;

	static {
		// Loads the native library behind getExternalPath and closeEngine, so it is ready before
		// either method is called.
		System.loadLibrary("launcher");
	}

	public static LaunchActivity getInstance() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputView = new InputView(this);
		viewContainer = new RelativeLayout(this);
		setContentView(viewContainer);
		loadingSplashView = new LoadingSplashView(this);
		viewContainer.addView(loadingSplashView);
		// This is assigned before the branches below because getSDCardRoots calls
		// getInstance().getExternalPath().
		activity = this;
		isInstallSDcard = properties.isInstallOnSDcard();

		// Finishing here leaves task null, which is the condition that onDestroy checks.
		if (isStart) {
			finish();
		} else if (DeviceInfo.isSdCardExist() == false && isInstallSDcard) {
			// The splash is replaced with an empty layout before the dialog is shown.
			setContentView(new RelativeLayout(this));
			showDialog();
		} else{
			roots = getSDCardRoots();
			final ResourceManager resManager = new ResourceManager(this);
			if (!isInstallSDcard) {
				try {
					BrowserGraphics.isSetView = true;
					isStart = true;
					task = new SplashAsynctask(this);
					task.execute();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} else if (DeviceInfo.isSdCardExist()) {
			    //最终拼接的Sd卡路径
				sdCardPath = DeviceInfo.getWorkDirPaths(activity);
				// The work folder is deleted when the installed version name differs from the text
				// in versionName.txt. A missing file reads as null, which never equals a non-null
				// name, so the folder is deleted in that case too.
				if (true == isFolderExists(sdCardPath)) {
					String strVersion1 = getAppVersionName();
					String strVersion2 = readVersionName(sdCardPath
							+ "versionName.txt");
					if (!strVersion1.equals(strVersion2)) {
						File file = new File(sdCardPath);
						FileUtils.deleteFileRecursively(file);
					}
				}

				try {
					// 判断APK是否更换，更换后则删除工作目录
					boolean apkFileChange = resManager.isApkFileChanged();
					if (true == apkFileChange && true == isFolderExists(sdCardPath)) {
						File file = new File(sdCardPath);
						FileUtils.deleteFileRecursively(file);
					}
				} catch (final Exception e2) {
					e2.printStackTrace();
				}

				// isApkFileChanged is queried again here. The engine starts directly only when the
				// APK is unchanged and the folder survived the deletions above; otherwise
				// SplashAsynctask runs.
				try {
					final boolean isLoadedResZip = resManager
							.isApkFileChanged();
					if (!isLoadedResZip && isFolderExists(sdCardPath)) {
						doInitializeForContentView();
					} else {
						SplashAsynctask task = new SplashAsynctask(this);
						task.execute();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the optional PackageName and Parameter extras into the statics, then starts the
	 * engine through WindowView.launcher with an unencrypted, engine-initialising configuration.
	 * The WindowView is created here but added to the container later by setView.
	 */
	public void doInitializeForContentView() {
		final ResourceManager resManager = new ResourceManager(this);
		final LauncherParameter parameter = new LauncherParameter();
		final Bundle bundle = getIntent().getExtras();
		// Without extras, packageName and jsonParameter keep their earlier static values, which
		// are null in a fresh process.
		if (bundle != null) {
			packageName = bundle.getString(PACKAGE_NAME);
			jsonParameter = bundle.getString(JSON_PARAMETER);
		}
		parameter.setNeedInitEngine(true);
		parameter.setEncrypted(false);
		parameter.setPreferenceDir(resManager.getPreferencDir());
		final boolean isUseSingleFile = properties.isUseWrapApp();
		parameter.setUseSingleFile(isUseSingleFile);
		parameter.setLaunchUrl(properties.getLaunchUrl());

		windowView = new WindowView(this);
		WindowView.launcher(parameter.getLaunchUrl(),
				parameter.getPreferenceDir(), parameter.isNeedInitEngine(),
				parameter.isEncrypted(), parameter.isUseSingleFile());
	}

	/**
	 * Call this only after doInitializeForContentView, which creates windowView. An existing
	 * parent is only logged before addView.
	 */
	public void setView() {
		if (windowView.getParent() != null) {
			Log.e("xface", "parent is not null");
		}
		viewContainer.requestChildFocus(windowView, null);
		viewContainer.addView(windowView);
	}

	@Override
	protected void onPause() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Listeners are registered whenever the engine can run, that is, when the SD card is
		// present or resources are not kept on it.
		if (DeviceInfo.isSdCardExist() == true || isInstallSDcard == false) {
			broadcastReceiver = new CustomBroadcastReceiver();
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // Network
																				// broadcast
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);// Battery
																	// broadcast
			intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
			// The receiver is unregistered in onPause, so each resume registers a new receiver.
			registerReceiver(broadcastReceiver, intentFilter);

			final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(CustomPhoneStateListener.getInstance(),
					PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			DataNetworkUtils.initGprsConnection(this);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 1 with RESULT_OK triggers SysCameraController.startCallback; all other
		// results are passed to super only.
		if ((requestCode == 1)
				&& (resultCode == Activity.RESULT_OK)) {
			SysCameraController.startCallback();
		}
	}

	@Override
	protected void onDestroy() {
		// A second instance that finished at once leaves the running engine alone.
		if (isStart && task == null) {
			super.onDestroy();
			return;
		}
		// Otherwise the process exits inside this method, so super.onDestroy is never reached.
		// windowView is null here if the content view was never initialised.
		closeEngine();
		isStart = false;
		viewContainer.removeAllViews();
		windowView.recyle();
		System.gc();
		System.exit(0);
		super.onDestroy();
	}

	/**
	 * Looks up one of the two views by its tag name, and any other name, such as "Foo", returns
	 * null. windowView stays null until doInitializeForContentView runs.
	 */
	public View getView(final String viewName) {
		if (viewName.equals(TAG_WINDOWVIEW)) {
			return windowView;
		} else if (viewName.equals(TAG_INPUTVIEW)) {
			return inputView;
		}

		return null;
	}

	public ViewGroup getViewContainer() {
		return viewContainer;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The orientation update is posted to LooperThread's looper instead of running inline in
		// this callback.
		new Handler(LooperThread.getLooper()).post(new Runnable() {

			@Override
			public void run() {
				OrientationManager.screenOrientationChanged(LaunchActivity.this);
			}
		});
	}

	/**
	 * Judge the folder is or not exist
	 */
	private boolean isFolderExists(final String strFolder) {
		File file = new File(strFolder);
		return file.exists();
	}

	/**
	 * Returns "" when the version name is absent or empty, and null when the package lookup
	 * throws. It needs activity to be set.
	 */
	public static String getAppVersionName() {
		String versionName = null;
		try {
			// Get the package document packet
			final PackageManager pm = activity.getPackageManager();
			// Get package information
			final PackageInfo pi = pm.getPackageInfo(
					activity.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (final Exception e) {
			return null;
		}

		return versionName;
	}

	/**
	 * To read text file
	 */
	public static String readVersionName(final String fileName) {
		final File file = new File(fileName);
		String readVersionName = null;
		if (file.exists()) {
			try {
				final FileInputStream fin = new FileInputStream(fileName);
				final int length = fin.available();
				final byte[] buffer = new byte[length];
				fin.read(buffer);

				readVersionName = EncodingUtils.getString(buffer, "UTF-8");

				fin.close();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return readVersionName;
	}

	/**
	 * Builds the dialog on the static activity. Its confirm button dismisses the dialog and then
	 * exits the process.
	 */
	public void showDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("SD卡不存在，程序将退出！");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.dismiss();
						System.exit(0);
					}
				});
		builder.create().show();
	}
	
	/**
	 * 获得外接SD卡和内置SD卡的文件存储路径集合，包括路径的最后的'/'
	 */
	public static String[] getSDCardRoots() {
		String[] allSdRoot = null;
		if (!DeviceInfo.isSdCardExist()) {
			return allSdRoot;
		}
		String firstSDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!firstSDPath.endsWith(MNT_DIR_PATH)) {
			firstSDPath = firstSDPath + MNT_DIR_PATH;
		}
		final ArrayList<String> dirList = new ArrayList<String>(2);
		dirList.add(firstSDPath);
		final String secondSDPath =  getInstance().getExternalPath();
		String sdcardPath = secondSDPath + MNT_DIR_PATH;
		try {
			final Process process = Runtime.getRuntime().exec("df");
			final InputStream is = process.getInputStream();
			final InputStreamReader isReader = new InputStreamReader(is);
			final BufferedReader bufferReader = new BufferedReader(isReader);
			// Finds the first run of path characters that contains "sd" in either case; for
			// example, "/storage/sdcard1" matches in full.
			final Pattern pattern = Pattern.compile("[/\\w-]+(s|S)(d|D)[/\\w-]*");
			String strLine;
			while ((strLine = bufferReader.readLine()) != null) {
				strLine = strLine.trim();
				final Matcher matcher = pattern.matcher(strLine);
				if (matcher.find()) {
					// The duplicate check adds a trailing "/", so "/mnt/sdcard" is stored once as
					// "/mnt/sdcard/".
					if (!isRepeat(dirList, matcher.group() + MNT_DIR_PATH)) {
						dirList.add(matcher.group() + "/");
					}
				}
				// Each line that contains a slash also adds the path DeviceInfo extracts from the
				// first slash onward, so one df line can add two entries.
				if (strLine.contains("/")) {
					// 从df输出行中提取路径
					String path = DeviceInfo.getPathFromDFInfo(strLine, strLine.indexOf("/"));
					if (!path.endsWith(MNT_DIR_PATH)) {
						path = path + MNT_DIR_PATH;
					}
					if (isRepeat(dirList, path) == false) {
						dirList.add(path);
					}
				}
			}
			bufferReader.close();
			isReader.close();
			is.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// df 输出中没有外置SD卡路径时手动加入
		if (!firstSDPath.equals(sdcardPath) && !dirList.contains(sdcardPath)) {
			dirList.add(sdcardPath);
		}
		allSdRoot = new String[dirList.size()];
		dirList.toArray(allSdRoot);
		return allSdRoot;
	}

	/**
	 * Uses exact string comparison, so "/mnt/sdcard" and "/mnt/sdcard/" count as different paths.
	 */
	private static boolean isRepeat(final ArrayList<String> list, final String path) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both native methods are implemented in the library loaded in the static block.
	 */
	public native String getExternalPath();

	public native void closeEngine();
}

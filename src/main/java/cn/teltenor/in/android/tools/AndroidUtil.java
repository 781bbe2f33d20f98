/*
 * Static helpers over Android system services and intents: app version, device and network state,
 * screen metrics, and launchers for SMS, the dialer, the browser, the market, the ringtone picker
 * and the gallery scan. Methods that start an activity either catch ActivityNotFoundException and
 * show an error toast, or let it reach the caller.
 */
package cn.teltenor.in.android.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.List;

/**
 * 设备和系统相关的工具
 */
public final class AndroidUtil {

	private AndroidUtil() {
	}

	/**
	 * versionName of this app, null if the package can't be read.
	 */
	public static String getClientVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getClientVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package can't be read, so callers comparing codes should treat 0
			// as unknown.
			return 0;
		}
	}

	/**
	 * 短震动 (needs the VIBRATE permission)
	 */
	public static void vibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 milliseconds.
		vibrator.vibrate(50);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as unavailable; with no active
		// network the info is null.
		return info != null && info.isConnected();
	}

	public static int getAndroidVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// becomes 5.0 and then 5, where a plain cast would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the metrics of the activity's default display, so the width follows the current
		// orientation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Density name sent as X-Dpi: ldp, mdp, hdp or xhdp.
	 */
	public static String getDpi(Activity activity) {
		int dpi = activity.getResources().getDisplayMetrics().densityDpi;
		// Each bucket includes its upper bound: 160 dpi is mdp, 200 is hdp, and anything above
		// 240, such as 320, is xhdp.
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return "ldp";
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "mdp";
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			return "hdp";
		}
		return "xhdp";
	}

	public static boolean isSDCardAvailable() {
		// Only a writable mount counts; a read-only card reports MEDIA_MOUNTED_READ_ONLY and gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 打开短信, 正文为 body
	 */
	public static void showSms(Activity activity, String body) {
		// The empty smsto: address lets the user pick the recipient; with no SMS app,
		// ActivityNotFoundException reaches the caller.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		activity.startActivity(intent);
	}

	/**
	 * 拨号
	 */
	public static void showDial(Activity activity, String tel) {
		try {
			// ACTION_DIAL only fills the number into the dialer without calling, so no call
			// permission is needed.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
		} catch (ActivityNotFoundException e) {
			ToastTools.error(activity, R.string.toast_setting_dial_error);
		}
	}

	/**
	 * 用浏览器等打开链接
	 */
	public static void showUri(Activity activity, String uri) {
		// Unlike showDial and showMarket, this throws to the caller when no app can open the link.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/**
	 * 到应用市场给本应用评分
	 */
	public static void showMarket(Activity activity) {
		try {
			// The market: scheme needs a store app; without one the catch shows the toast instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			ToastTools.error(activity, R.string.toast_market_error);
		}
	}

	/**
	 * 选择消息提示音; the pick comes back in onActivityResult with requestCode.
	 */
	public static void showRingtonePicker(Activity activity, int requestCode) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// TYPE_NOTIFICATION limits the picker to notification sounds, and EXISTING_URI preselects
		// the sound saved in SystemInfoPreference.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				activity.getString(R.string.setting_label_msg_ringtone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				SystemInfoPreference.getInstance(activity).getRingtoneForSetting());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 隐藏/显示软键盘
	 */
	public static void toggleSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state: it shows the keyboard when hidden and hides it
		// when shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 渠道号: the UMENG_CHANNEL meta-data of the manifest, an Integer or a String depending on how
	 * it is written there; "" when it is missing.
	 */
	public static Object getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The raw value is returned, so callers must handle both Integer and String. A package
			// that can't be read falls through to the same empty result.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return info.metaData.get("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/**
	 * 让相册看到新拍的照片
	 */
	public static void addImageToGallery(Activity activity, Uri uri) {
		// Asks the media scanner to index the single file at uri.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	public static void setClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has no label; its text replaces whatever the clipboard held.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static boolean isGoogleMapAvailable() {
		try {
			// Looking the class up by name tells whether the device has the maps library, without
			// the code linking against it.
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * 设备号: the IMEI, or ANDROID_ID when there is none (no phone, or READ_PHONE_STATE refused).
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/**
	 * Name of the process this code runs in ("pkg" or "pkg:remote"), null if not found.
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running processes for this pid; a null list, or no match, gives null.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}

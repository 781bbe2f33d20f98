/*
 * Static helpers that let native code manage other apps and open content through system intents.
 * They install, uninstall, check, launch and list apps, fetch icons, open URLs and documents, and
 * read or answer the launch request held by LaunchActivity. Most calls need a Context to start
 * activities, and the int-returning methods give 0 on success and -1 on failure. The app list can
 * also be built on a worker thread, which reports back through a native callback using the notify
 * id stored by setNotify, so setNotify must run before getApplicationListAsync.
 */
package com.talridex.device;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talridex.activity.LaunchActivity;
import com.talridex.base.BaseConstant;
import com.talridex.graphics.SimpleBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用工具类
 * 
 */
public final class AppManager implements BaseConstant {

	/** The message key. */
	private static final String MESSAGE_LAUNCH = "message";
	/** The action of launch app. */
	private static final String ACTION_LAUNCH_APP = "action_lauch_app";

    /**
     * Native callback id used by getApplicationListAsync; it is set through setNotify and is zero
     * until then.
     */
    private static int appManagerNotify;
	public static String getLaunchParam() {
		// A missing launch parameter is replaced by "error" and stored back, so later calls return
		// the same value.
		if (LaunchActivity.jsonParameter == null) {
			LaunchActivity.jsonParameter = "error";
		}
		return LaunchActivity.jsonParameter;
	}

	public static void installApp(Context context, String filePath) {
		if (filePath != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed when the Context is not an Activity, because starting an activity from
			// another kind of context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Builds a file: URI from the raw path with the APK MIME type, so the system package
			// installer handles it.
			intent.setDataAndType(Uri.parse("file:" + filePath),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	public static void uninstallApp(Context context, String packageName) {
		if (packageName != null) {
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
					Uri.parse("package:" + packageName));
			context.startActivity(uninstallIntent);
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		boolean isAppInstalled = false;
		// Null or empty names report false without querying the package manager.
		if (packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				isAppInstalled = true;
			} catch (NameNotFoundException e) {
				isAppInstalled = false;
			}
		}
		return isAppInstalled;
	}

	public static int launchApp(Context context, String packageName,
			String appParamenter) {
		int ret = -1;
		if (packageName != null) {
			try {
				// An unknown package throws NameNotFoundException here, which leaves the result at
				// -1.
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						packageName, 0);
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.setPackage(pi.packageName);
				List<ResolveInfo> apps = context.getPackageManager()
						.queryIntentActivities(resolveIntent, 0);
				// Only the first activity that answers ACTION_MAIN in the package is started; a
				// package with no such activity returns -1.
				if (null != apps && !apps.isEmpty()) {
					ResolveInfo ri = apps.iterator().next();
					if (ri != null) {
						String className = ri.activityInfo.name;
						Intent intent = new Intent(Intent.ACTION_MAIN);
						ComponentName cn = new ComponentName(packageName,
								className);
						intent.setComponent(cn);
						context.startActivity(intent);
					}
					// 0 is returned whenever at least one matching activity was found.
					ret = 0;
				}
			} catch (NameNotFoundException e) {
				ret = -1;
			}
		}
		return ret;
	}

	public static String[] getApplicationList(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm
				.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		ArrayList<String> packagesList = new ArrayList<String>(packages.size());

		for (PackageInfo packageInfo : packages) {
			// Packages without activities are left out; each entry reads "label/packageName".
			if (packageInfo.activities != null) {
				packagesList.add(pm.getApplicationLabel(
						packageInfo.applicationInfo).toString()
						+ "/" + packageInfo.packageName);
			}
		}
		return packagesList.toArray(new String[packagesList.size()]);
	}

	public static void setNotify(int notifyFuncId) {
		appManagerNotify = notifyFuncId;
	}

	public static void getApplicationListAsync(final Context context) {
		Thread getAppThread = new Thread() {
			public void run() {
				// The notify id is read after the list is built, not when the thread starts, so a
				// setNotify call made in between takes effect.
				String[] pkgArray = getApplicationList(context);
				getAppInfosCompletedCallback(appManagerNotify, pkgArray);
			}
		};
		getAppThread.start();
	}

	public static SimpleBitmap getApplicationIcon(Context ctx, String packageName) {
		Drawable drawable = null;
		SimpleBitmap icon = null;
		PackageManager packageManager = ctx.getPackageManager();

		try {
			drawable = packageManager.getApplicationIcon(packageName);
			if (drawable == null) {
				return icon;
			}
		} catch (NameNotFoundException e) {
			// An unknown package shows a short toast and returns null, as does a package whose
			// icon drawable is null.
			Toast toast = Toast.makeText(ctx, "unknown package\uff01", Toast.LENGTH_SHORT);
			toast.show();
			return icon;
		}
		// Converts the drawable into the SimpleBitmap form returned to callers.
		icon = SimpleBitmap.createFromDrawable(drawable);
		return icon;
	}

	private native static void getAppInfosCompletedCallback(int appManagerNotify, String[] appInfos);

	public static void openAppByScheme() {
		// Does nothing unless LaunchActivity recorded a target package; the activity instance
		// serves as the Context.
		if (LaunchActivity.packageName != null) {
			launchApp(LaunchActivity.getInstance(), LaunchActivity.packageName, null);
		}
	}

	/**
	 * Launch browser.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @return 0 on success, -1 if the url has no scheme
	 */
	public static int launchBrowser(Context context, String url) {
		int ret = -1;
		Uri uri = Uri.parse(url);
		// A string without a scheme, such as a bare host name, gets -1 without any attempt to
		// start an activity.
		if (uri.getScheme() == null) {
			ret = -1;
		} else {
			// 0 is preset and turned back to -1 only when no activity can handle the URI.
			ret = 0;
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.i("xface", e.toString());
				ret = -1;
			}
		}
		return ret;
	}

	public static int startDocument(Context ctx, String filePath) {
		int ret = 0;
		Intent intent = new Intent("android.intent.action.VIEW");
		final String path = "file://" + filePath;
		// The extension is taken from the file URL; e.g. "/sdcard/notes.txt" gives "txt", which is
		// then looked up in the platform MIME table.
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		// Fallbacks apply only when the platform table has no entry: html and htm open as
		// text/html, txt, TXT and xml as text/plain, and any other extension returns -1 before any
		// activity is started.
		if (mime == null) {
			if (extension.equals("html") || extension.equals("htm")) {
				mime = "text/html";
			} else if (extension.equals("txt") || extension.equals("TXT") || extension.equals("xml")) {
				mime = "text/plain";
			} else {
				return -1;
			}
		}
		intent.setDataAndType(Uri.parse(path), mime);
		try {
			ctx.startActivity(intent);
			ret = 0;
		} catch (ActivityNotFoundException e) {
			Log.i("xface", e.toString());
			ret = -1;
		}
		return ret;
	}

	public static void notifyParent(String message) {
		// Clears the start flag, then broadcasts the launch-app action with the message extra,
		// using LaunchActivity as the sender.
		LaunchActivity.isStart = false;
		Intent intent = new Intent(ACTION_LAUNCH_APP);
		intent.putExtra(MESSAGE_LAUNCH, message);
		LaunchActivity.getInstance().sendBroadcast(intent);
	}
}

/*
 * Stand-in for the engine part: the xface engine's render view and entry point. The real view
 * is drawn by the native engine; this one is a WebView that loads the launch url. launcher()
 * records its arguments (static fields tests can read) and then does what the engine does once
 * its surface is ready: it posts LaunchActivity.setView(), if BrowserGraphics.isSetView allows.
 */
package com.talridex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.talridex.activity.LaunchActivity;
import com.talridex.graphics.BrowserGraphics;

public class WindowView extends WebView {
	/** Arguments of the last launcher call. */
	public static String launchUrl;
	public static String preferenceDir;
	public static boolean needInitEngine;
	public static boolean encrypted;
	public static boolean useSingleFile;

	/** The engine draws into the view made last. */
	private static WindowView current;

	public WindowView(Context context) {
		super(context);
		current = this;
	}

	public static void launcher(String url, String prefDir, boolean initEngine,
			boolean isEncrypted, boolean singleFile) {
		launchUrl = url;
		preferenceDir = prefDir;
		needInitEngine = initEngine;
		encrypted = isEncrypted;
		useSingleFile = singleFile;
		current.loadUrl(url);
		if (BrowserGraphics.isSetView) {
			// Posted, not called: the engine asks for the view after launcher has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					LaunchActivity.getInstance().setView();
				}
			});
		}
	}

	/** Frees the view when the engine closes. */
	public void recyle() {
		destroy();
	}
}

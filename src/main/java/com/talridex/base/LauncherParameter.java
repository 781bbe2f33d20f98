/*
 * Plain mutable holder for the engine's launch options. Every field starts as false or null until
 * its setter is called, and nothing checks that a value was set before its getter is read.
 */
package com.talridex.base;

/**
 * 启动引擎的参数，由 LaunchActivity 填好后交给 WindowView.launcher。
 */
public final class LauncherParameter {
	private boolean needInitEngine;
	private boolean encrypted;
	private String preferenceDir;
	private boolean useSingleFile;
	private String launchUrl;

	public boolean isNeedInitEngine() {
		return needInitEngine;
	}

	public void setNeedInitEngine(boolean needInitEngine) {
		this.needInitEngine = needInitEngine;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public String getPreferenceDir() {
		return preferenceDir;
	}

	public void setPreferenceDir(String preferenceDir) {
		this.preferenceDir = preferenceDir;
	}

	public boolean isUseSingleFile() {
		return useSingleFile;
	}

	public void setUseSingleFile(boolean useSingleFile) {
		this.useSingleFile = useSingleFile;
	}

	public String getLaunchUrl() {
		return launchUrl;
	}

	public void setLaunchUrl(String launchUrl) {
		this.launchUrl = launchUrl;
	}
}

/*
 * Base for activities that host the engine. Each onCreate reads the launch config into a field,
 * and the work directory is named after the package.
 */
package com.talridex.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 引擎宿主 Activity 的基类：加载启动配置，给出工作目录名。
 */
public class BaseActivity extends Activity {
	/** Loaded in onCreate, so subclasses read it after calling super.onCreate. */
	protected XFaceProperties properties;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		properties = new XFaceProperties(this);
	}

	/**
	 * 工作目录名：用包名，装在 SD 卡上时各应用互不冲突。
	 */
	public String getWorkDirName() {
		return getPackageName();
	}
}

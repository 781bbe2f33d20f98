/*
 * Static file helpers: a depth-first delete, and the default work directory path built from the
 * activity's files directory and its work directory name.
 */
package com.talridex.io;

import com.talridex.activity.BaseActivity;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtils {

	/**
	 * 删除文件或整个目录（先删子项再删目录本身）。
	 */
	public static void deleteFileRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles gives null when the directory cannot be listed; in that case the delete of
			// the directory itself is still tried.
			if (children != null) {
				for (File child : children) {
					deleteFileRecursively(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 不装在 SD 卡上时的工作目录：应用私有 files 目录下的工作目录名，以 "/" 结尾。
	 */
	public static String getDefaultWorkDir(BaseActivity activity) {
		return activity.getFilesDir().getAbsolutePath() + "/"
				+ activity.getWorkDirName() + "/";
	}
}

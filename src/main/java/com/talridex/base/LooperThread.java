/*
 * Keeps one lazily started HandlerThread in a static field, and every caller of getLooper shares
 * its looper. Nothing in this class ever quits the thread.
 */
package com.talridex.base;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * 引擎回调用的后台消息循环线程，第一次使用时启动，之后一直运行。
 */
public final class LooperThread {
	private static HandlerThread thread;

	/**
	 * Starts the thread on first use; HandlerThread.getLooper waits until the looper is ready.
	 */
	public static synchronized Looper getLooper() {
		// The check and the start happen under the class lock, so two first callers cannot start
		// two threads.
		if (thread == null) {
			thread = new HandlerThread("LooperThread");
			thread.start();
		}
		return thread.getLooper();
	}
}

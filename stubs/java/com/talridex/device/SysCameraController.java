/*
 * Stand-in for the engine part: the xface engine's system-camera bridge. The engine starts the
 * system camera (request code 1) and is told here when it returns with a picture; this stand-in
 * counts and logs the returns.
 */
package com.talridex.device;

import android.util.Log;

public final class SysCameraController {
	/** How many times the system camera returned with RESULT_OK */
	public static int callbackCount;

	public static void startCallback() {
		callbackCount++;
		Log.i("xface", "system camera returned");
	}
}

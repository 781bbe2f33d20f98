/*
 * Stand-in for the engine part: the xface engine's orientation handling. The engine relays out
 * its view for the new orientation; this stand-in records the orientation it was told about.
 */
package com.talridex.device;

import android.util.Log;

import com.talridex.activity.LaunchActivity;

public final class OrientationManager {
	/** Configuration.ORIENTATION_* of the last change; 0 before any */
	public static int orientation;

	public static void screenOrientationChanged(LaunchActivity activity) {
		orientation = activity.getResources().getConfiguration().orientation;
		Log.i("xface", "screen orientation " + orientation);
	}
}

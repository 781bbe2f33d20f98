/*
 * Stand-in for the engine part: the xface engine's graphics state. isSetView says whether the
 * engine may put its WindowView on screen (LaunchActivity sets it before the splash task).
 */
package com.talridex.graphics;

public final class BrowserGraphics {
	public static boolean isSetView;
}

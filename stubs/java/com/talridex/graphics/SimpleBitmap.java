/*
 * Stand-in for the engine part: the xface engine's bitmap, a width, a height and ARGB pixels
 * that the engine draws. createFromDrawable draws the drawable into such a bitmap.
 */
package com.talridex.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class SimpleBitmap {
	public final int width;
	public final int height;
	/** ARGB, row by row */
	public final int[] pixels;

	private SimpleBitmap(int width, int height, int[] pixels) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	/** A drawable without an intrinsic size is drawn at 1x1. */
	public static SimpleBitmap createFromDrawable(Drawable drawable) {
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		bitmap.recycle();
		return new SimpleBitmap(w, h, pixels);
	}
}

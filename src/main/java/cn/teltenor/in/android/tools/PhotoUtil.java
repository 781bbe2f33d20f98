/*
 * Encodes a Bitmap into an in-memory JPEG byte array at maximum quality, for callers that need raw
 * bytes.
 */
package cn.teltenor.in.android.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class PhotoUtil {

	/**
	 * The bitmap compressed as a JPEG at full quality.
	 */
	public static byte[] convertBitmapToJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}

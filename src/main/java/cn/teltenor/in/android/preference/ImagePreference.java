/*
 * A singleton over the private api preferences file, the same file ApiPreference opens. It holds
 * the photo upload quality and the camera temp uri as a string.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class ImagePreference {

	public static final String NAME = "api";
	private static ImagePreference mInstance;
	private SharedPreferences mPreferences;

	private ImagePreference(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ImagePreference getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImagePreference(context);
		}
		return mInstance;
	}

	/**
	 * image
	 */
	public int getPhotoUploadQuality() {
		// Defaults to 1 when never set.
		return mPreferences.getInt("upload_quality", 1);
	}

	public void setPhotoUploadQuality(int qa) {
		mPreferences.edit().putInt("upload_quality", qa).commit();
	}
	
	
	public void setTempUri(Uri tempUri) {
		// tempUri must not be null, since toString is called on it.
		mPreferences.edit().putString("camera_temp_uri", tempUri.toString()).commit();
	}
	
	public Uri getTempUri() {
		// Returns null when no uri has been stored; otherwise the stored string is turned back
		// into a Uri with Uri.parse.
		String cache = mPreferences.getString("camera_temp_uri", null);
		if(cache != null)
			return Uri.parse(cache);
		else
			return null;
	}

}

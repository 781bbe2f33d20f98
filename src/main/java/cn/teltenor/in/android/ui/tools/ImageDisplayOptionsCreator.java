/*
 * Builds Universal Image Loader display options from one shared default. The result is either a
 * finished options object or a builder the caller can extend before build().
 */
package cn.teltenor.in.android.ui.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片显示Options构造器
 */
public class ImageDisplayOptionsCreator {

	/**
	 * 默认的DisplayImageOptions.Builder
	 */
	public static DisplayImageOptions.Builder createDefaultDisplayOptionsBuilder() {
		// RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_POWER_OF_2 decodes large
		// images down by powers of two. Images are cached both in memory and on disk, and each
		// call returns a new builder.
		return new DisplayImageOptions.Builder()
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		 .cacheInMemory(true)
		 .cacheOnDisc(true);
	}

	/**
	 * 默认的显示Options
	 */
	public static DisplayImageOptions createDefaultDisplayOptions() {
		return ImageDisplayOptionsCreator.createDefaultDisplayOptionsBuilder()
		 .build();
	}

	/**
	 * 只显示加载中图片的Options
	 */
	public static DisplayImageOptions.Builder createSimpleDisplayOptionsBuilder(int loadingImageRes) {
		// Adds only a placeholder drawable, shown while loading, on top of the defaults.
		return ImageDisplayOptionsCreator.createDefaultDisplayOptionsBuilder()
		 .showImageOnLoading(loadingImageRes);
	}
	
	public static DisplayImageOptions createSimpleDisplayOptions(int loadingImageRes) {
		return createSimpleDisplayOptionsBuilder(loadingImageRes).build();
	}
}

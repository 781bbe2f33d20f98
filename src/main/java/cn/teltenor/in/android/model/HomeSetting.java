package cn.teltenor.in.android.model;

/**
 * Home Activity Setting
 * 
 */
public class HomeSetting implements IcdType {

	/**
	 * When set, this image is shown instead of the normal home images.
	 */
	public String forceImageUri; // 活动强制展示图
	public String[] imageUris; // 首页图片链接，http://****.jpg，...

}

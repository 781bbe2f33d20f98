/*
 * Carries a fixed Chinese message saying that fetching an image failed.
 */
package cn.teltenor.in.android.error;

public class ICityImageException extends ICityException {
	
	private static final long serialVersionUID = 1L;

	public ICityImageException() {
		super("获取图片失败! 杯具啊!");
	}
}

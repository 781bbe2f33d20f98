/*
 * Extends ICitySyncException and can be caught as it; both constructors pass the message, and the
 * resId when given, straight up.
 */
package cn.teltenor.in.android.error;

/**
 * 同步腾讯微博错误提示
 * 
 *
 */
public class ICitySyncTencentException extends ICitySyncException {

	private static final long serialVersionUID = 1L;
	
	public ICitySyncTencentException(final String message, final String resId) {
		super(message, resId);
		return;
	}

	public ICitySyncTencentException(final String message) {
		super(message);
		return;
	}
}

/*
 * Parent of ICitySyncSinaException and ICitySyncTencentException, so catching it handles all
 * three; both constructors forward to ICityException.
 */
package cn.teltenor.in.android.error;

/**
 * 平台绑定出错提示
 * 
 *
 */
public class ICitySyncException extends ICityException {

	private static final long serialVersionUID = 1L;
	
	public ICitySyncException(final String message, final String resId) {
		super(message, resId);
		return;
	}

	public ICitySyncException(final String message) {
		super(message);
		return;
	}
}

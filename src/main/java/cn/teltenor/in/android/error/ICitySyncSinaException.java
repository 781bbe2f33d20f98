/*
 * Subtype of ICitySyncException, so a catch of that type also handles it; its constructors forward
 * their arguments unchanged.
 */
package cn.teltenor.in.android.error;

/**
 * 同步新浪微博出错
 * 
 *
 */
public class ICitySyncSinaException extends ICitySyncException {

	private static final long serialVersionUID = 1L;
	
	public ICitySyncSinaException(final String message, final String resId) {
		super(message, resId);
		return;
	}

	public ICitySyncSinaException(final String message) {
		super(message);
		return;
	}
}

/*
 * ICityException subtype for database failures; its two constructors forward the message, and the
 * resId when given, unchanged.
 */
package cn.teltenor.in.android.error;

/**
 * 数据库操作出错的异常
 * 
 *
 */
public class ICityDBException extends ICityException {

	private static final long serialVersionUID = 1L;
	
	public ICityDBException(final String message, final String resId) {
		super(message, resId);
		return;
	}

	public ICityDBException(final String message) {
		super(message);
		return;
	}
}

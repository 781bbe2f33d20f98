/*
 * ICityException subtype for a full bag; both constructors pass their arguments straight to the
 * parent.
 */
package cn.teltenor.in.android.error;

/**
 * 包裹满的提示
 * 
 *
 */
public class ICityBagFullException extends ICityException {

	private static final long serialVersionUID = 1L;

	public ICityBagFullException(String message, String resId) {
		super(message, resId);
		return;
	}

	public ICityBagFullException(String message) {
		super(message);
		return;
	}
}

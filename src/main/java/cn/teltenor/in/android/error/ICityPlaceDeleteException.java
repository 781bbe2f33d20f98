/*
 * ICityException subtype whose two constructors pass the message, and the resId when given,
 * unchanged to the parent.
 */
package cn.teltenor.in.android.error;

/**
 * 地点删除错误提示
 * 
 *
 */
public class ICityPlaceDeleteException extends ICityException {

	private static final long serialVersionUID = 1L;
	
	public ICityPlaceDeleteException(final String message, final String resId) {
		super(message, resId);
		return;
	}

	public ICityPlaceDeleteException(final String message) {
		super(message);
		return;
	}
}

/*
 * ICityException subtype with the same two constructors as its siblings; each passes the message,
 * and the resId when given, to the parent unchanged.
 */
package cn.teltenor.in.android.error;

/**
 * 能够让某些操作不继续进行, 却不阻塞应用运行
 * 
 *
 */
public class ICityNothingTodoException extends ICityException {

	private static final long serialVersionUID = 1L;
	
	public ICityNothingTodoException(final String message, final String resId) {
		super(message, resId);
		return;
	}

	public ICityNothingTodoException(final String message) {
		super(message);
		return;
	}
}

/*
 * A checked exception whose message is the text shown to the user; the two-argument constructor
 * also stores a resource id string.
 */
package cn.teltenor.in.android.error;

/**
 * 应用的错误, message 是显示给用户的提示文字
 * 
 *
 */
public class ICityException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the string resource the subclasses pass along with the message; ErrorTools shows
	 * getMessage() only.
	 */
	private String mResId;

	public ICityException(String message) {
		super(message);
	}

	public ICityException(String message, String resId) {
		super(message);
		mResId = resId;
	}
}

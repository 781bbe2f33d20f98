/*
 * Carries a fixed message saying that the location could not be determined.
 */
package cn.teltenor.in.android.error;

public class ICityLocationException extends ICityException {
	
	private static final long serialVersionUID = 1L;
	
	public ICityLocationException() {
		super("無法確定你的位置...");
	}
}

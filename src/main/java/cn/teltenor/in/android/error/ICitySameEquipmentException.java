/*
 * ICityException subtype; both constructors forward the message, and the resId when given,
 * unchanged and add no state of their own.
 */
package cn.teltenor.in.android.error;

/**
 * 使用同一个设备登录提示
 * 
 *
 */
public class ICitySameEquipmentException extends ICityException {

	private static final long serialVersionUID = 1L;
	
	public ICitySameEquipmentException(final String message, final String resId) {
		super(message, resId);
		return;
	}

	public ICitySameEquipmentException(final String message) {
		super(message);
		return;
	}
}

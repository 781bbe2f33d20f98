/*
 * Carries a fixed message saying that data parsing failed and suggesting a retry.
 */
package cn.teltenor.in.android.error;

/**
 * 数据解析异常
 * 
 *
 */
public class ICityParseException extends ICityException {

	private static final long serialVersionUID = 1L;
	
	public ICityParseException() {
		super("数据解析出错了哦. 你可以尝试重试..");
	}
}

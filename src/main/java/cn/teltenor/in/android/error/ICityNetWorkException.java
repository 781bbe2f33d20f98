/*
 * Carries a fixed message reporting a failed connection and asking the user to check the network.
 */
package cn.teltenor.in.android.error;

public class ICityNetWorkException extends ICityException {

	private static final long serialVersionUID = 1L;
	
	public ICityNetWorkException() {
		super("很悲剧的连接失败了, 请检查你的网络连接...");
	}
}

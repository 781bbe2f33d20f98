/*
 * One redemption code with its secret and expiry; status holds one of the three STATUS_ values.
 */
package cn.teltenor.in.android.model;

public class OrderCode implements IcdType {

	// 默认
	public static final int STATUS_COMMON = 0;

	// 已使用
	public static final int STATUS_USED = 1;

	// 已过期
	public static final int STATUS_EXPIRED = 2;

	public String code;
	public String codeSecret;
	public long expireDate;
	public int status;

}

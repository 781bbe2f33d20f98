/*
 * Static string helpers with no state; callers who need a check for blank text must trim it first.
 */
package com.talridex.base;

/**
 * 通用工具方法
 */
public final class BaseUtils {

	/**
	 * null 或空串返回 true；只含空格的串不算空。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

/*
 * Hashes text to a 32-character lowercase hex MD5 string.
 */
package cn.teltenor.in.android.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 用于接口签名和缓存的 key
 */
public class Md5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * The UTF-8 bytes of the string, digested and written as 32 lowercase hex digits.
	 */
	public static String MD5Encode(String origin) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each byte gives two digits, high nibble first. The & 0x0f drops the sign bits
				// that >> carries in, so byte -1 (0xff) gives "ff".
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked because Java guarantees MD5 and UTF-8
			// are present.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

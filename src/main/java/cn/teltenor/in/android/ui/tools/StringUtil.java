/*
 * Small string helpers: formatting from string resources, and regex checks for blank text, email
 * addresses, mobile numbers and PNG file names. It also groups 16-character codes with dashes.
 */
package cn.teltenor.in.android.ui.tools;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 格式化
     */
    public static String format(Context context, int resId, String... args) {
        String text = context.getResources().getString(resId);
        // Every argument is a String, so the resource format must use %s placeholders; a %d would
        // throw IllegalFormatConversionException.
        return String.format(text, args);
    }

    public static String format(Context context, int resId, int arg) {
        // The number is turned into text before the String overload formats it: 3 becomes "3" and
        // 1.5f becomes "1.5".
        return format(context, resId, arg + "");
    }

    public static String format(Context context, int resId, float arg) {
        return format(context, resId, arg + "");
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, so "  " returns true.
        return str == null || str.trim().equals("");
    }
    
    /**
     * 判断是否是邮箱地址
     */
    public static boolean isEmail(String email) {
        boolean flag = true;
        if (null == email) {
            flag = false;
        } else {
            String reg = "\\w+(\\.\\w+)*@\\w+(\\.\\w+)+";
            Pattern pat = Pattern.compile(reg);
            Matcher mat = pat.matcher(email);
            flag = mat.matches();
        }
        return flag;
    }
    
    public static boolean isPhone(String phone) {
        boolean flag = true;
        // An empty string is treated as valid and returns true without running the pattern.
        if ("".equals(phone)) {
            return flag;
        } else {
            // Accepts exactly 11 digits: a leading 1 followed by ten more digits.
            String reg = "[1]\\d{10}";
            Pattern pat = Pattern.compile(reg);
            Matcher mat = pat.matcher(phone);
            flag = mat.matches();
        }
        return flag;
    }
    
    
    /**
     * 判断文件是否为PNG后缀
     */
    public static boolean isPNG(String filename) {
    	String reg = ".*\\.[p,P][n,N][g,G]"; 
    	Pattern pat = Pattern.compile(reg);
    	// Text after the first '?' is dropped, so "pic.png?v=2" is tested as "pic.png"; the
    	// extension check ignores case.
    	Matcher mat = pat.matcher(filename.split("\\?")[0]);
    	return mat.matches();
    }
    
    public static String formatPreferCode(String code) {
    	if (code != null && code.length() == 16) {
    		StringBuffer sb = new StringBuffer(code);
    		// Each insert shifts later positions by one, hence 4, 9 and 14: "ABCDEFGHIJKLMNOP"
    		// becomes "ABCD-EFGH-IJKL-MNOP". Null and other lengths are returned unchanged.
    		sb.insert(4, "-").insert(9, "-").insert(14, "-");
    		code = sb.toString();
    	}
    	return code;
    }
}

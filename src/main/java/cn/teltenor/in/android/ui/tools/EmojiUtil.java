/*
 * Renders emoji by calling a parser that lives in a separate installed package. The parser is
 * loaded at run time through that package's context and class loader. When anything in that chain
 * fails, the text is returned unchanged.
 */
package cn.teltenor.in.android.ui.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;

import java.lang.reflect.Method;

public class EmojiUtil {

	/**
	 * 解析Emoji表情
	 */
	public static SpannableStringBuilder parse(Context context, CharSequence message) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		try {
            // The other package's code runs only when it is signed with the same certificate as
            // this app; any other result throws and drops to the plain-text fallback.
            if (context.getPackageManager().checkSignatures(context.getPackageName(), "cn.teltenor.in.emoji")
                    != PackageManager.SIGNATURE_MATCH) {
                throw new SecurityException("signature mismatch");
            }
            // CONTEXT_INCLUDE_CODE is what lets the returned context's class loader load the other
            // package's classes.
            Context friendContext = context.createPackageContext("cn.teltenor.in.emoji", Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            ClassLoader loader = friendContext.getClassLoader();
            Class cls = loader.loadClass("cn.teltenor.in.emoji.IOSSmileyParser");
            Method m = cls.getDeclaredMethod("getInstanceIOSSmileyParser", Context.class);
            Object o = m.invoke(cls, friendContext);

            Method m2 = cls.getMethod("addSmileySpans", CharSequence.class);
            ssb.append((CharSequence) m2.invoke(o, message));
		} catch (Exception e) {
			// Catching every Exception covers a missing package, a signature mismatch and
			// reflection failures alike, so the returned builder holds at least the original
			// message.
			ssb.append(message);
		}
		return ssb;
	}
}

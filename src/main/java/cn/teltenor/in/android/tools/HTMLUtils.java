/*
 * Strips markup from HTML with regular expressions.
 */
package cn.teltenor.in.android.tools;

import java.util.regex.Pattern;

/**
 * HTML 处理
 */
public class HTMLUtils {

	private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern TAG = Pattern.compile("<[^>]+>");

	/**
	 * The text of an HTML fragment: script and style blocks and every tag removed, &nbsp; as a
	 * space, trimmed.
	 */
	public static String delHTMLTag(String html) {
		// Script and style blocks go first, with their contents, because the tag pattern alone
		// would remove only their tags and leave the code as text. A null html throws.
		String text = SCRIPT.matcher(html).replaceAll("");
		text = STYLE.matcher(text).replaceAll("");
		text = TAG.matcher(text).replaceAll("");
		return text.replace("&nbsp;", " ").trim();
	}
}

/*
 * Runs an untyped Parser on a JSON string and casts the result to the IcdType the caller expects.
 */
package cn.teltenor.in.android.tools;

import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.parser.Parser;

/**
 * Turns a cached response (ApiPreference cache) back into model objects with the parser of the
 * fetcher that stored it.
 */
public class JsonUtil {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends IcdType> T consume(Parser parser, String json) throws Exception {
		// The cast is unchecked, so a mismatched type fails only where the result is used.
		return (T) parser.parse(json);
	}
}

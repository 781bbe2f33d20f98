/*
 * Declares the page keys that a screen reports through getPageIndentifier, with constants for the
 * feed, nearby, home and two store pages.
 */
package cn.teltenor.in.android.ui.basic;

public interface PageIdentifier {

    public static final String FEED = "feed";
    public static final String NEARBY = "nearby";
    public static final String HOME = "home";

    public static final String PRODUCT_STORE = "product-store";
    public static final String PROPS_STORE = "props-store";

    public String getPageIndentifier();

}

// Stand-in for the Sina Weibo Android SDK com.weibo.sdk.android (not served by any registry): an error reported by the sign-in page.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
    public WeiboDialogError(String message) {
        super(message);
    }
}

// Stand-in for the Sina Weibo Android SDK com.weibo.sdk.android (not served by any registry): a sign-in failure on the SDK side.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}

// Stand-in for the Sina Weibo Android SDK com.weibo.sdk.android (not served by any registry): holds the app key and redirect URL. Web sign-in
// needs the Weibo OAuth page, which this stand-in cannot reach, so authorize reports an exception.
package com.weibo.sdk.android;

import android.app.Activity;

public class Weibo {
    public static String app_key = "";
    public static String redirecturl = "";

    private static Weibo sInstance;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        app_key = appKey;
        redirecturl = redirectUrl;
        return sInstance;
    }

    public void authorize(Activity activity, WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("暂不支持网页授权"));
    }
}

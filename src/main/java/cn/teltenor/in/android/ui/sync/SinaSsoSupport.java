/*
 * Holds the Weibo app credentials and callback address and builds the SDK client from them; it
 * also probes whether the SDK's single sign-on handler class can be loaded.
 */
package cn.teltenor.in.android.ui.sync;

import com.weibo.sdk.android.Weibo;

/**
 * 新浪微博Sso认证支持
 * 
 */
public class SinaSsoSupport {
    public static final String CONSUMER_KEY = "YOUR_SINA_CONSUMER_KEY";
    public static final String REDIRECT_URL = "http://api.app.example/3.0/oauth/sina_callback";

    /**
     * Probes for the class by reflection, so a build without it falls back to web authorization
     * instead of failing.
     */
    public static boolean isSupportSso() {
        boolean isSupport = false;
        try {
            Class.forName("com.weibo.sdk.android.sso.SsoHandler");
            isSupport = true;
        } catch (ClassNotFoundException e) {
            // 没有SSO类，不支持SSO
        }
        return isSupport;
    }

    public static Weibo createWeibo() {
        Weibo weibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
        return weibo;
    }
}

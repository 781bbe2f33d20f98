// Stand-in for the Sina Weibo Android SDK com.weibo.sdk.android (not served by any registry): single sign-on through the installed Weibo client.
// authorize starts the client's SSO activity for a result; authorizeCallBack passes the client's extras to onComplete
// when it returned RESULT_OK with an access_token, else calls onCancel. No token is ever made up here.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO = 32973;

    private final Activity mActivity;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, Weibo weibo) {
        mActivity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        Intent intent = new Intent();
        intent.setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
        intent.putExtra("appKey", Weibo.app_key);
        intent.putExtra("redirectUri", Weibo.redirecturl);
        intent.putExtra("packagename", mActivity.getPackageName());
        if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onWeiboException(new WeiboException("未安装新浪微博客户端"));
            return;
        }
        mListener = listener;
        mActivity.startActivityForResult(intent, REQUEST_CODE_SSO);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO || mListener == null) {
            return;
        }
        WeiboAuthListener listener = mListener;
        mListener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}

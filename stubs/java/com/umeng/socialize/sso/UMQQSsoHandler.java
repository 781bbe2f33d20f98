// Stand-in for the Umeng social share SDK (not served by any registry): enables QQ sharing; the app id and key only matter to the QQ client.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.QQ;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }
}

// Stand-in for the Umeng social share SDK (not served by any registry): a platform handler; adding it to the SDK enables its platform for sharing.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    /** Link used when the platform's content carries none. */
    protected String mTargetUrl;

    public abstract SHARE_MEDIA getTargetPlatform();

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }
}

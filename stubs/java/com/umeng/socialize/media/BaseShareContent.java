// Stand-in for the Umeng social share SDK (not served by any registry): what one platform's share carries: text, title, link and image.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    protected String mText;
    protected String mTitle;
    protected String mTargetUrl;
    protected UMImage mImage;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setShareContent(String text) {
        mText = text;
    }

    public String getShareContent() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public UMImage getShareImage() {
        return mImage;
    }
}

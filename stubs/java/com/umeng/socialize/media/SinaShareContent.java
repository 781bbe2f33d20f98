// Stand-in for the Umeng social share SDK (not served by any registry): SINA share content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {
    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.SINA;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public void setShareMedia(UMImage image) {
        mImage = image;
    }
}

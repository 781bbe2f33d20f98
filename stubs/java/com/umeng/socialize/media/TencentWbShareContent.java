// Stand-in for the Umeng social share SDK (not served by any registry): TENCENT share content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWbShareContent extends BaseShareContent {
    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.TENCENT;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }

    public void setShareMedia(UMImage image) {
        mImage = image;
    }
}

// Stand-in for the Umeng social share SDK (not served by any registry): SMS share content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsShareContent extends BaseShareContent {
    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.SMS;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }
}

// Stand-in for the Umeng social share SDK (not served by any registry): EMAIL share content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class MailShareContent extends BaseShareContent {
    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.EMAIL;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }
}

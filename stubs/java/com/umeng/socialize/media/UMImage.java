// Stand-in for the Umeng social share SDK (not served by any registry): an image given by its URL; the share records the URL, nothing is downloaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }
}

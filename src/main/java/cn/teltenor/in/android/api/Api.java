/*
 * Base class for API objects, holding a Context, with a static helper that turns relative request
 * paths into full URLs.
 */
package cn.teltenor.in.android.api;

import android.content.Context;

import cn.teltenor.in.android.config.Config;

public abstract class Api {

    protected Context mContext;

    public static String mDebugBaseUri;

    public Api(Context context) {
        mContext = context;
    }

    /**
     * A URL starting with "http", which includes "https", is returned unchanged; otherwise
     * mDebugBaseUri, or BASE_URIS[1] if that is null, is put in front, with no separator added.
     */
    public static String getFullUrl(String url) {
        if (!url.startsWith("http")) {
            StringBuffer sb = new StringBuffer(1024);
            if (null == mDebugBaseUri) {
                sb.append(Config.Uri.BASE_URIS[1]);
            } else {
                sb.append(mDebugBaseUri);
            }

            sb.append(url);
            url = sb.toString();
        }

        return url;
    }
}

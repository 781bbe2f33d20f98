// Stand-in for the Umeng social share SDK (not served by any registry): the one process-wide config; it keeps the enabled platforms (one handler each) and the share board order.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);
    private List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    /** Enables the handler's platform; a later handler for the same platform replaces it. */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mHandlers.put(handler.getTargetPlatform(), handler);
    }

    public synchronized UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
        return mHandlers.get(platform);
    }

    public synchronized void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
    }

    @Override
    public synchronized String toString() {
        return "platforms=" + mPlatforms + ", enabled=" + mHandlers.keySet();
    }
}

// Stand-in for the Umeng social share SDK (not served by any registry): the share result callback.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
    public interface SnsPostListener {
        void onStart();

        /** stCode 200 = shared, 40000 = cancelled, anything else = failed. */
        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}

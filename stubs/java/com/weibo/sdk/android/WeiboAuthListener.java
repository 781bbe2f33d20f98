// Stand-in for the Sina Weibo Android SDK com.weibo.sdk.android (not served by any registry): the sign-in result callback.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    /** values carries "access_token", "uid" and "expires_in" as the Weibo client returned them. */
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}

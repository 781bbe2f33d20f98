// Stand-in for the Umeng social share SDK (not served by any registry): keeps the content set for each platform and the registered listeners; postShare hands the
// content to the platform's client app (WeChat, QQ, Weibo: ACTION_SEND to that package; SMS: ACTION_SENDTO smsto:; e-mail:
// ACTION_SEND message/rfc822), records a share entry, and reports 200 only when a hand-off started, 40002 otherwise.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_ERROR = 40002;

    /** One postShare call, as tests read it back through getShareEntries(). */
    public static class ShareEntry {
        public final SHARE_MEDIA platform;
        public final String title, text, url, imageUrl;
        public final int stCode;

        ShareEntry(SHARE_MEDIA platform, String title, String text, String url, String imageUrl, int stCode) {
            this.platform = platform;
            this.title = title;
            this.text = text;
            this.url = url;
            this.imageUrl = imageUrl;
            this.stCode = stCode;
        }
    }

    private final String mDescriptor;
    private final SocializeEntity mEntity = new SocializeEntity();
    private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private final List<SnsPostListener> mListeners = new ArrayList<SnsPostListener>();
    private final List<ShareEntry> mEntries = new ArrayList<ShareEntry>();

    UMSocialService(String descriptor) {
        mDescriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void registerListener(SnsPostListener listener) {
        mListeners.add(listener);
    }

    public void setShareMedia(BaseShareContent content) {
        mContents.put(content.getTargetPlatform(), content);
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
        List<SnsPostListener> listeners = new ArrayList<SnsPostListener>(mListeners);
        listeners.add(listener);
        for (SnsPostListener l : listeners) {
            l.onStart();
        }

        BaseShareContent content = mContents.get(platform);
        UMSsoHandler handler = getConfig().getSsoHandler(platform);
        String title = content == null ? null : content.getTitle();
        String text = content == null ? null : content.getShareContent();
        String url = content == null ? null : content.getTargetUrl();
        if (url == null && handler != null) {
            url = handler.getTargetUrl();
        }
        // The share image is only recorded in the entry, and no intent built below carries it,
        // whereas the Umeng SDK sends a share's image on to the platform.
        String imageUrl = content == null || content.getShareImage() == null ? null : content.getShareImage().toUrl();

        int stCode = ST_CODE_ERROR;
        // A platform that was never enabled, or has no content, is not shared.
        if (handler != null && content != null) {
            Intent intent = createIntent(platform, title, text, url);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                stCode = ST_CODE_SUCCESSED;
            }
        }
        mEntries.add(new ShareEntry(platform, title, text, url, imageUrl, stCode));

        for (SnsPostListener l : listeners) {
            l.onComplete(platform, stCode, mEntity);
        }
    }

    private static Intent createIntent(SHARE_MEDIA platform, String title, String text, String url) {
        if (platform == SHARE_MEDIA.SMS) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        String client = clientPackage(platform);
        if (client != null) {
            intent.setPackage(client);
        }
        if (platform == SHARE_MEDIA.EMAIL) {
            intent.setType("message/rfc822");
        } else {
            intent.setType("text/plain");
            if (url != null && (text == null || !text.contains(url))) {
                text = text == null ? url : text + " " + url;
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /** The app a platform's share goes to; e-mail goes to any mail app. */
    private static String clientPackage(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case TENCENT:
                return "com.tencent.WBlog";
            default:
                return null;
        }
    }

    public List<ShareEntry> getShareEntries() {
        return Collections.unmodifiableList(mEntries);
    }

    @Override
    public String toString() {
        return "UMSocialService[" + mDescriptor + ", " + getConfig() + ", contents=" + mContents.keySet()
                + ", listeners=" + mListeners.size() + "]";
    }
}

/*
 * Shares a news item or a CDInfo item to one social platform through a single process-wide
 * UMSocialService. Both public entry points run the same fixed sequence: store the activity,
 * register the platform handlers, and fill the static title, link, trimmed text and image. They
 * then build per-platform content from those fields and post to the chosen platform. The shared
 * state is static and overwritten on each call, so the steps must stay in this order, and the most
 * recent call's values are the ones in effect.
 */
package cn.teltenor.in.android.share;

import android.app.Activity;
import android.widget.Toast;

import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.model.CDInfo;
import cn.teltenor.in.android.model.News;
import cn.teltenor.in.android.tools.HTMLUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享功能工具类
 */
public class ShareUtils {
	/**
	 * Handlers, platform lists and share content set on this controller stay in place between
	 * calls until the next share overwrites them.
	 */
	public static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Overwritten on every share. The registered result listener also uses it for toasts, so
	 * toasts appear on the latest sharing activity.
	 */
	private static Activity mActivity;
	//分享的内容文字
	private static String content;
	//分享内容时分享的连接地址
	private static String targetUrl;
	//当前分享内容的标题
	private static String title;
	//分享图片时的缩略图
	private static UMImage urlImage; // 网络图片
	/**
	 * Keeps the result listener from being registered again on later shares.
	 */
	private static boolean sListenerRegistered;
	
	/**
	 * 分享新闻内容到各个平台
	 * @param activity 启动分享时的Activity
	 * @param shareTo 要分享到的平台，使用SHARE_MEDIA定义的常量
	 */
	public static void shareNews(Activity activity, News news, SHARE_MEDIA shareTo){
		mActivity = activity;
		configPlatforms();
		// targetUrl must be set before customShareContent runs, because its length sets the text
		// limit.
		targetUrl = ApiManager.getDefaultApiManager(mActivity).getNewsShareUri(news.id);
		title = news.title;
		// With null content the text is cleared, so the link is used as the text instead.
		content = null;
		// Tags are stripped before trimming, so the limit counts visible text rather than markup.
		if(news.content != null){
			content = HTMLUtils.delHTMLTag(news.content);
			content = customShareContent(content);
		}
		urlImage = new UMImage(mActivity, news.picurl);
		setShareContent();
		doShare(shareTo);
	}
	
	/**
	 * 分享CDInfo内容到各个平台
	 * @param activity 启动分享时的Activity
	 * @param shareTo 要分享到的平台，使用SHARE_MEDIA定义的常量
	 */
	public static void shareCDInfo(Activity activity, CDInfo cdInfo, SHARE_MEDIA shareTo){
		mActivity = activity;
		configPlatforms();
		// Same sequence as shareNews, using the CDInfo share link.
		targetUrl = ApiManager.getDefaultApiManager(mActivity).getCDInfoShareUri(cdInfo.id);
		title = cdInfo.title;
		content = null;
		if(cdInfo.content != null){
			content = HTMLUtils.delHTMLTag(cdInfo.content);
			content = customShareContent(content);
		}
		urlImage = new UMImage(mActivity, cdInfo.picurl);
		setShareContent();
		doShare(shareTo);
	}
	
	/**
	 * 配置分享平台参数</br>
	 */
	private static void configPlatforms() {
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		Log.i("shareUtils", "添加新浪sso授权");
		// configPlatforms runs on every share, so these handlers are created and added again each
		// time.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		addQQQZonePlatform();
		addWXPlatform();
		addSMS();
		addEmail();
		// 移除非参数指定的其他分享平台
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, 
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, 
				SHARE_MEDIA.EMAIL,  SHARE_MEDIA.SMS);
		// The listener is registered only once per process; only the two WeChat platforms
		// produce toasts.
		SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Only the two WeChat platforms produce toasts here; results from other platforms
				// are ignored.
				if(platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE){
					// 200 and 40000 each get their own toast; any other code shows a failure toast
					// that includes the code.
					if (stCode == 200) {
						Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
					} else if (stCode == 40000){
						Toast.makeText(mActivity, "取消分享", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "分享失败 : error code : "+stCode, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// On calls after the first, the newly built listener object is not registered and is
		// simply discarded.
		if(!sListenerRegistered){
			mController.registerListener(mSnsPostListener);
			sListenerRegistered = true;
		}
	}
	
	/**
	 * 添加QQ平台支持
	 */
	private static void addQQQZonePlatform() {
		// QQ平台的AppID和AppKey
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId,
				appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId,
				appKey);
		// QZone uses the same app id and key as QQ.
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private static void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId, appSecret);
		// A second handler with setToCircle(true) is registered, so WEIXIN and WEIXIN_CIRCLE each
		// have their own handler.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * @功能描述 : 支持使用短信分享
	 */
	private static void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 支持使用邮件分享
	 */
	private static void addEmail() {
		// 添加email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}
	
	/**
	 * 根据不同的平台设置不同的分享内容</br>
	 */
	private static void setShareContent() {
		// For WeChat, Circle, QZone and QQ, null or empty text falls back to the link itself, so
		// the text is never blank.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		if(content == null || content.equals("")){
			weixinContent.setShareContent(targetUrl);
		}else{
			weixinContent.setShareContent(content);
		}
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
		
		CircleShareContent circleMedia = new CircleShareContent();
		if(content == null || content.equals("")){
			circleMedia.setShareContent(targetUrl);
		}else{
			circleMedia.setShareContent(content);
		}
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		QZoneShareContent qzone = new QZoneShareContent();
		if(content == null || content.equals("")){
			qzone.setShareContent(targetUrl);
		}else{
			qzone.setShareContent(content);
		}
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		if(content == null || content.equals("")){
			qqShareContent.setShareContent(targetUrl);
		}else{	
			qqShareContent.setShareContent(content);
		}
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);
		
		// Tencent Weibo text always ends with the link: the trimmed text plus link, or the title
		// plus link when the text is empty.
		TencentWbShareContent tencent = new TencentWbShareContent();
		if(content == null || content.equals("")){
			tencent.setShareContent(title+targetUrl);	
		}else{
			tencent.setShareContent(content+targetUrl);
		}
		
		tencent.setShareImage(urlImage);
		tencent.setShareMedia(urlImage);
		mController.setShareMedia(tencent);
		
		SinaShareContent sinaContent = new SinaShareContent();
		// Sina ignores content and uses the title in brackets followed by the link. For title "A"
		// and link "u", this gives 分享自IN成都：「A」u.
		String sinaShareContent = "分享自IN成都：「" + title + "」" + targetUrl;
		sinaContent.setShareContent(sinaShareContent);
		sinaContent.setShareImage(urlImage);
		sinaContent.setTargetUrl(targetUrl);
		sinaContent.setShareMedia(urlImage);
		mController.setShareMedia(sinaContent);
		
		MailShareContent mail = new MailShareContent();
		mail.setTitle(title);
		mail.setShareImage(urlImage);
		// Appends the link again after the Sina text, so with the example above the body ends in
		// "uu".
		mail.setShareContent(sinaShareContent + targetUrl);
		mController.setShareMedia(mail);
		
		SmsShareContent sms = new SmsShareContent();
		// sinaShareContent is built from literals above, so this check falls to the else branch
		// and SMS gets the same text as mail.
		if(sinaShareContent == null || sinaShareContent.equals("")){
			sms.setShareContent(title + targetUrl);	
		}else{
			sms.setShareContent(sinaShareContent + targetUrl);
		}
		
		sms.setShareImage(urlImage);
		mController.setShareMedia(sms);
	}
	
	/**
	 * 按平台的分享内容限制定制要分享的内容，使内容控制在平台限制内。本方法尚没有考虑字节的情况
	 * @param content
	 */
	private static String customShareContent(String content){
		// Leaves room for the link and three dots, then halves the rest. For a 37-character link:
		// (280 − 37 − 3) / 2 = 120.
		int len = (280 - targetUrl.length()-3)/2;
		if(len < content.length()){
			// Keeps len − 1 characters, then adds "...". With len 120, a 200-character text
			// becomes 119 + 3 = 122 characters.
			content = content.substring(0, len -1);
			content += "...";
		}
		return content;
	}
	
	/**
	 * 执行分享操作，分享到指定的平台
	 * @param shareType
     */
	private static void doShare(SHARE_MEDIA shareType){
		Log.i("ShareUtils", "doShare:"+mController);
		// The per-post listener does nothing, so user feedback comes only from the listener
		// registered in configPlatforms.
		mController.postShare(mActivity, shareType, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
					}
				});
	}
	
	
}

/*
 * Builds and returns the share-SDK controller for one share action. It first registers the WeChat
 * chat and circle, QQ, QZone, SMS and email handlers with the SDK, and sets the Renren, Sina and
 * Tencent Weibo handlers on the controller's config. It then fills five platform-specific content
 * objects with the same title, text, link and image, and hands each to the controller. Finally it
 * sets a plain-text default made from title, text and URL, and the list of platforms offered.
 * Every call constructs new handler and content objects.
 */
package com.branoro.glob.util;

import android.app.Activity;

import com.branoro.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class InitSSOHandler {
	/**
	 * 初始化分享内容
	 * 
	 * @param share_title
	 *            分享的标题
	 * @param share_url
	 *            分享的地址
	 * @param share_text
	 *            分享的文字
	 * @param imagePath
	 *            分享的图片
	 * @return
	 */
	public static UMSocialService initSSOHandler(final Activity mActivity,
			String share_title, String share_url, String share_text,
			UMImage imagePath) {
		// The controller is looked up by the descriptor "com.umeng.share", and the same string is
		// used on every call.
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		// The same WeChat id and secret serve both the chat handler and the circle handler below.
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appID, appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appID, appSecret);
		// This second handler is switched by setToCircle(true) to post to the circle feed rather
		// than to a chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		// #########################################################################################
		//添加QQ平台
		UMQQSsoHandler qqSsoHandler1 = new UMQQSsoHandler(mActivity,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler1.addToSocialSDK();
		//添加QQ空间平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				"YOUR_QZONE_APP_ID", "YOUR_QZONE_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// 添加短信分享SSO授权
		SmsHandler smsHandler = new SmsHandler();
		// The SMS, Renren, Sina and Tencent handlers get share_url as their target, while the
		// email handler gets no URL.
		smsHandler.setTargetUrl(share_url);
		smsHandler.addToSocialSDK();

		// 添加邮箱分享SSO授权
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

		// #########################################################################################
		// 添加人人网SSO授权
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(mActivity,
				"YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY",
				"YOUR_RENREN_SECRET_KEY");
		renrenSsoHandler.setTargetUrl(share_url);
		mController.getConfig().setSsoHandler(renrenSsoHandler);

		// #########################################################################################
		// 添加新浪SSO授权
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		sinaSsoHandler.setTargetUrl(share_url);
		mController.getConfig().setSsoHandler(sinaSsoHandler);
		// 设置腾讯微博SSO handler
		TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
		tencentWBSsoHandler.setTargetUrl(share_url);
		mController.getConfig().setSsoHandler(tencentWBSsoHandler);
		// #########################################################################################
		// 实例化一个QQShareContent对象
		QQShareContent qqShareContent = new QQShareContent();
		// 设置分享文字
		qqShareContent.setShareContent(share_text);
		// 设置点击消息的跳转URL
		qqShareContent.setTargetUrl(share_url);
		// 设置分享内容的标题
		qqShareContent.setTitle(share_title);
		// 设置分享图片，未传入时使用默认图片
		if (imagePath == null){ 
			// When no image is passed, the QQ, WeChat, QZone and circle content all fall back to
			// the logo3 drawable. The SMS content has no such fallback and gets imagePath as is,
			// possibly null.
			qqShareContent.setShareImage(new UMImage(mActivity,R.drawable.logo3));
		}else{
			qqShareContent.setShareImage(imagePath);
		}
		// 设置要分享的内容实例
		mController.setShareMedia(qqShareContent);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(share_text);
		weixinContent.setTargetUrl(share_url);
		if (imagePath == null){
			weixinContent.setShareImage(new UMImage(mActivity,R.drawable.logo3));
		}else{
			weixinContent.setShareImage(imagePath);
		}
		weixinContent.setTitle(share_title);
		mController.setShareMedia(weixinContent);

		// 创建sms短信分享对象

		SmsShareContent smsShareContent = new SmsShareContent();
		// 设置短信内容
		smsShareContent.setShareContent(share_text);
		// 设置图片
		smsShareContent.setShareImage(imagePath);
		mController.setShareMedia(smsShareContent);

		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		// 设置点击消息的跳转URL
		qZoneShareContent.setTargetUrl(share_url);
		// 设置分享内容的标题
		qZoneShareContent.setTitle(share_title);
		// 设置分享文字
		qZoneShareContent.setShareContent(share_text);
		// 设置分享图片

		if (imagePath == null){
			qZoneShareContent.setShareImage(new UMImage(mActivity,R.drawable.logo3));
		}else{
			qZoneShareContent.setShareImage(imagePath);
		}
		mController.setShareMedia(qZoneShareContent);
		CircleShareContent circleShareContent = new CircleShareContent();
		// 设置标题
		circleShareContent.setTitle(share_title);
		// 设置消息内容
		circleShareContent.setShareContent(share_text);
		// 设置跳转url
		circleShareContent.setTargetUrl(share_url);
		// 设置分享图片
		if (imagePath == null){
			circleShareContent.setShareImage(new UMImage(mActivity,R.drawable.logo3));
		}else{
			circleShareContent.setShareImage(imagePath);
		}
		mController.setShareMedia(circleShareContent);
		// #########################################################################################
		// 设置默认分享内容
		mController.setShareContent(share_title
				+ ("".equals(share_text) ? "" : "，" + share_text)
				+ ("".equals(share_url) ? "" : "，" + share_url));
		// #########################################################################################
		// 需要分享的社交网络
		mController.getConfig().setPlatforms(SHARE_MEDIA.SINA,// 新浪微博
						SHARE_MEDIA.TENCENT,// 腾讯微博
						SHARE_MEDIA.QQ, // QQ好友
						SHARE_MEDIA.QZONE,// QQ空间
						SHARE_MEDIA.WEIXIN, // 微信好友
						SHARE_MEDIA.WEIXIN_CIRCLE,// 微信朋友圈
						SHARE_MEDIA.SMS, 
						SHARE_MEDIA.EMAIL
		);
		
		// 清除默认分享图片
		mController.setShareImage(null);
		// The default text adds a separator only for non-empty parts: title "A", text "B" and url
		// "u" give "A，B，u", and an empty text gives "A，u". A null text or url fails the "".equals
		// test, so "，null" is appended instead. The platform list offers eight entries in order,
		// and Renren has a handler above but is not among them.
		return mController;
	}

}

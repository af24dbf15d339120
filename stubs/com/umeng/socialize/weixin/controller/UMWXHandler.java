// Stand-in for the Umeng social share SDK (not served by any registry): the WeChat handler, for
// friends or, with setToCircle(true), moments.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Activity activity, String appId, String appSecret) {
		super("weixin", activity, appId, appSecret);
	}

	public void setToCircle(boolean toCircle) {
		platform = toCircle ? "weixin_circle" : "weixin";
	}
}

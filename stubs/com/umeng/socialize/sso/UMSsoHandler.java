// Stand-in for the Umeng social share SDK (not served by any registry): a platform's sign-on handler.
// There are no platforms here: it keeps what it is given and registers itself in the share settings.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.SocializeConfig;

public abstract class UMSsoHandler {

	protected String platform;
	protected final Activity activity;
	protected final String[] keys;
	protected String targetUrl;

	protected UMSsoHandler(String platform, Activity activity, String... keys) {
		this.platform = platform;
		this.activity = activity;
		this.keys = keys;
	}

	public String getPlatform() {
		return platform;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void addToSocialSDK() {
		SocializeConfig.getConfig().setSsoHandler(this);
	}
}

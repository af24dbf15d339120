// Stand-in for the Umeng social share SDK (not served by any registry): the share settings, one for the
// whole app, since handlers register themselves with addToSocialSDK().
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocializeConfig {

	private static final SocializeConfig sInstance = new SocializeConfig();

	private final Map<String, UMSsoHandler> handlers = new LinkedHashMap<String, UMSsoHandler>();
	private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
	private String mailSubject;

	public static SocializeConfig getConfig() {
		return sInstance;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	public synchronized void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public synchronized void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public synchronized String getMailSubject() {
		return mailSubject;
	}
}

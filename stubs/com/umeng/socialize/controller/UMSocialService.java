// Stand-in for the Umeng social share SDK (not served by any registry): keeps what is to be shared and
// opens the system's plain share sheet with the share text.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMSocialService {

	private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();
	private String shareContent;
	private UMImage shareImage;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getConfig();
	}

	/** Content for one platform, one per content type. */
	public void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.getClass(), content);
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void openShare(Activity activity, boolean forceShowAll) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		if (getConfig().getMailSubject() != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, getConfig().getMailSubject());
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}

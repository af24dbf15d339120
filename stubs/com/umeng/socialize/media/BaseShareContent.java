// Stand-in for the Umeng social share SDK (not served by any registry): what is shared on one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private String shareContent;
	private String targetUrl;
	private String title;
	private UMImage shareImage;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}

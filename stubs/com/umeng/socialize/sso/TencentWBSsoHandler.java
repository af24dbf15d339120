// Stand-in for the Umeng social share SDK (not served by any registry): the Tencent Weibo handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super("tencent", null);
	}
}

// Stand-in for the Umeng social share SDK (not served by any registry): the Renren handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class RenrenSsoHandler extends UMSsoHandler {

	public RenrenSsoHandler(Activity activity, String appId, String apiKey, String secretKey) {
		super("renren", activity, appId, apiKey, secretKey);
	}
}

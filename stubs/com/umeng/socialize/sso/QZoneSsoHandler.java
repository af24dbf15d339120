// Stand-in for the Umeng social share SDK (not served by any registry): the QQ zone handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super("qzone", activity, appId, appKey);
	}
}

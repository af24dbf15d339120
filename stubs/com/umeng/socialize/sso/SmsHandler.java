// Stand-in for the Umeng social share SDK (not served by any registry): the SMS handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {

	public SmsHandler() {
		super("sms", null);
	}
}

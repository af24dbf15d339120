// Stand-in for the Umeng social share SDK (not served by any registry): the e-mail handler.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {

	public EmailHandler() {
		super("email", null);
	}
}

// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): keeps where
// contacts' profiles come from.
package com.alibaba.mobileim.contact;

public class YWContactManager {

	private IYWContactProfileCallback profileCallback;

	public void setContactProfileCallback(IYWContactProfileCallback callback) {
		profileCallback = callback;
	}
}

// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): makes messages.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

	/** A custom message to one user. */
	public static YWMessage createCustomMessage(YWMessageBody body) {
		return new YWMessage(body);
	}

	/** A custom message to a group (tribe). */
	public static YWMessage createTribeCustomMessage(YWMessageBody body) {
		return new YWMessage(body);
	}
}

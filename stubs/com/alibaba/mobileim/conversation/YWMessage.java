// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): a chat message.
package com.alibaba.mobileim.conversation;

public class YWMessage {

	private final YWMessageBody body;

	YWMessage(YWMessageBody body) {
		this.body = body;
	}

	public YWMessageBody getMessageBody() {
		return body;
	}
}

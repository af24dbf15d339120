// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): one
// conversation, keeping the messages sent in it.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {

	private final List<YWMessage> messages = new ArrayList<YWMessage>();

	YWConversation() {
	}

	public YWMessageSender getMessageSender() {
		return new YWMessageSender() {
			public void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback) {
				synchronized (messages) {
					messages.add(message);
				}
				if (callback != null) {
					callback.onSuccess(message);
				}
			}
		};
	}
}

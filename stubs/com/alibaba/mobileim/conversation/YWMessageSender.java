// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): sends messages
// in one conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface YWMessageSender {
	void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback);
}

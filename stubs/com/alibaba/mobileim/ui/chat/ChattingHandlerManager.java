// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): keeps the app's
// handler for custom chat messages.
package com.alibaba.mobileim.ui.chat;

public class ChattingHandlerManager {

	private static final ChattingHandlerManager sInstance = new ChattingHandlerManager();

	private AbstractCustomHandler customMsgHandler;

	public static ChattingHandlerManager getInstance() {
		return sInstance;
	}

	public synchronized void setChattingCustomMsgHandler(AbstractCustomHandler handler) {
		customMsgHandler = handler;
	}
}

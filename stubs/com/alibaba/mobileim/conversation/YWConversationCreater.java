// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): finds or opens
// a conversation with one user or with a group (tribe).
package com.alibaba.mobileim.conversation;

import java.util.HashMap;
import java.util.Map;

public class YWConversationCreater {

	private final Map<String, YWConversation> conversations = new HashMap<String, YWConversation>();

	public YWConversation createConversationIfNotExist(String userId) {
		return get("user:" + userId);
	}

	public YWConversation createTribeConversation(long tribeId) {
		return get("tribe:" + tribeId);
	}

	private synchronized YWConversation get(String key) {
		YWConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new YWConversation();
			conversations.put(key, conversation);
		}
		return conversation;
	}
}

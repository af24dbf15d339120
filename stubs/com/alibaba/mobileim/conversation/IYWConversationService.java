// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): the user's
// conversations.
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {
	YWConversationCreater getConversationCreater();
}

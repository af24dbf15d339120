// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): signs the user
// in to and out of the chat service.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
	/** Succeeds when both the user id and the password are given. */
	void login(String userId, String password, IWxCallback callback);

	void logout(IWxCallback callback);
}

// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): a contact as
// the chat screens show it.
package com.alibaba.mobileim.contact;

public interface IYWContact {
	String getAppKey();

	String getAvatarPath();

	String getShowName();

	String getUserId();
}

// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): told how a
// request ended.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
	void onSuccess(Object... result);

	void onProgress(int progress);

	void onError(int code, String info);
}

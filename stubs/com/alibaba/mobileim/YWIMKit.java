// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): one user's chat
// kit. Sign-in takes any non-empty user id and password; conversations are kept in memory; the chat
// screen is a plain stand-in showing whom the user talks to.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.ui.ChattingStandInActivity;

public class YWIMKit {

	private final String userId;
	private final String appKey;
	private final YWIMCore imCore = new YWIMCore();
	private final YWConversationCreater conversationCreater = new YWConversationCreater();
	private volatile boolean loggedIn;
	private boolean enableNotification;
	private String appName;
	private int resId;
	private Intent notificationIntent;

	public YWIMKit(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	/** Opens the chat with the given user of the given app. */
	public Intent getChattingActivityIntent(String peerId, String peerAppKey) {
		Intent intent = new Intent(ChattingStandInActivity.ACTION);
		intent.putExtra(ChattingStandInActivity.EXTRA_USER_ID, peerId);
		intent.putExtra(ChattingStandInActivity.EXTRA_APP_KEY, peerAppKey);
		return intent;
	}

	public IYWLoginService getLoginService() {
		return new IYWLoginService() {
			public void login(String id, String password, IWxCallback callback) {
				boolean ok = id != null && id.length() > 0 && password != null && password.length() > 0;
				loggedIn = ok;
				if (ok) {
					callback.onSuccess();
				} else {
					callback.onError(1, "用户名或密码为空");
				}
			}

			public void logout(IWxCallback callback) {
				loggedIn = false;
				callback.onSuccess();
			}
		};
	}

	public IYWConversationService getConversationService() {
		return new IYWConversationService() {
			public YWConversationCreater getConversationCreater() {
				return conversationCreater;
			}
		};
	}

	public YWIMCore getIMCore() {
		return imCore;
	}

	public void setEnableNotification(boolean enable) {
		enableNotification = enable;
	}

	public void setAppName(String name) {
		appName = name;
	}

	public void setResId(int id) {
		resId = id;
	}

	public void setNotificationIntent(Intent intent) {
		notificationIntent = intent;
	}
}

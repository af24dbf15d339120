/*
 * An eagerly created singleton that holds the application and the IM kit. Each loginIM call builds
 * a new YWIMKit and logs in through it, so getIMKit returns null before the first login and the
 * newest kit afterwards.
 */
package com.branoro.client.helper;

import android.app.Application;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 持有IM的YWIMKit
 */
public class LoginSampleHelper {

	private static LoginSampleHelper sInstance = new LoginSampleHelper();

	private Application mApp;

	private YWIMKit mIMKit;

	public static LoginSampleHelper getInstance() {
		return sInstance;
	}

	public void initSDK_Sample(Application application) {
		mApp = application;
	}

	/** 用IM账号和密码登录IM，登录的用户就是mIMKit的用户 */
	public void loginIM(String userId, String password, String appKey, IWxCallback callback) {
		mIMKit = new YWIMKit(userId, appKey);
		mIMKit.getLoginService().login(userId, password, callback);
	}

	public YWIMKit getIMKit() {
		return mIMKit;
	}
}

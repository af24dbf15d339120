package com.branoro.client.helper;

import android.app.Application;

import com.alibaba.mobileim.YWIMKit;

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

	public YWIMKit getIMKit() {
		return mIMKit;
	}
}

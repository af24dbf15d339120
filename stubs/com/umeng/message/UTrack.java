// Stand-in for the Umeng push SDK (not served by any registry): counts the messages the user opened.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static UTrack sInstance;

	private int clicks;

	public static synchronized UTrack getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UTrack();
		}
		return sInstance;
	}

	public synchronized void trackMsgClick(UMessage msg) {
		clicks++;
	}
}

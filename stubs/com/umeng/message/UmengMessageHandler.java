// Stand-in for the Umeng push SDK (not served by any registry): handles the messages PushAgent receives.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** The notification shown for a message: its custom text. */
	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		return new Notification.Builder(context).setContentText(msg.custom)
				.setSmallIcon(android.R.drawable.stat_notify_chat).build();
	}
}

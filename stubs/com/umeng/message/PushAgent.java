// Stand-in for the Umeng push SDK (not served by any registry). There is no push service here: it
// gives the device a registration id, keeps the aliases and the message and click handlers it is
// given, and hands a message it receives to the message handler (onMessage).
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent sInstance;

	private final Context context;
	private final Map<String, String> aliases = new HashMap<String, String>();
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
	private boolean debugMode;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	public void onAppStart() {
	}

	/** The device's id, made once and kept. */
	public String getRegistrationId() {
		SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String id = sp.getString("registrationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registrationId", id).commit();
		}
		return id;
	}

	public synchronized boolean addAlias(String alias, String type) throws Exception {
		aliases.put(type, alias);
		return true;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	/** A received message: one with custom text goes to dealWithCustomMessage, a notification is built by getNotification and shown. */
	public void onMessage(UMessage msg) {
		if (msg.custom != null) {
			messageHandler.dealWithCustomMessage(context, msg);
		} else {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.builder_id,
					messageHandler.getNotification(context, msg));
		}
	}

}

/*
 * Handles an alarm broadcast by starting MyService and opening the Alarm screen, forwarding the
 * intent's flags extra as action.
 */
package com.branoro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

// 血糖测量广播接收
public class AlamrReceiver extends BroadcastReceiver {
	private Resources resources;
	@Override
	public void onReceive(Context context, Intent intent) {
		resources = context.getResources();
		String action = intent.getExtras().getString("flags");
		Intent intentSV = new Intent(context,MyService.class);
		context.startService(intentSV);
		Log.i("--------\\", action);
		Intent alarmIntent = new Intent(context, Alarm.class);
		alarmIntent.putExtra("action", action);
		// A receiver's context is not an activity, so the screen has to start in a new task.
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent);
	}

}

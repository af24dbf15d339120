/*
 * Handles the second alarm broadcast the same way, starting MyService and opening Alarm2 with the
 * flags2 extra passed on as action2.
 */
package com.branoro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

// 测量血糖广播接收
public class AlamrReceiver2 extends BroadcastReceiver {
	private Resources resources;

	@Override
	public void onReceive(Context context, Intent intent) {
		resources = context.getResources();
		String action2 = intent.getExtras().getString("flags2");
		Intent intentSV2 = new Intent(context,
				MyService.class);
		context.startService(intentSV2);
		Intent alarmIntent2 = new Intent(context,
				Alarm2.class);
		alarmIntent2.putExtra("action2", action2);
		// A receiver context has no activity task, so the new-task flag is needed to start Alarm2.
		alarmIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent2);

	}

}

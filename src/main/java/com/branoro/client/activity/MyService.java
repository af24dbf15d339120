/*
 * Plays the default alarm sound and loops a vibration until the service is destroyed.
 */
package com.branoro.client.activity;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.os.Vibrator;

/**
 * 提醒响铃：闹钟到点时由 AlamrReceiver / AlamrReceiver2 启动，响铃并振动，
 * 用户在 Alarm / Alarm2 上关闭提醒时被停止。
 */
public class MyService extends Service {
	private Ringtone ringtone;
	private Vibrator vibrator;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Once vibrator is set, further start commands do nothing, so a repeat start never layers
		// a second sound.
		if (vibrator == null) {
			ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// getRingtone can return null; the vibration still runs in that case.
			if (ringtone != null) {
				ringtone.play();
			}
			// The pattern waits 0 ms, vibrates 800 ms, then pauses 800 ms. Repeat index 0 loops it
			// from the start until cancel.
			vibrator.vibrate(new long[] { 0, 800, 800 }, 0);
		}
		// If the system kills the service, it is not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (ringtone != null) {
			ringtone.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		super.onDestroy();
	}
}

/*
 * Downloads a new installer package. onStartCommand queues a system download of the "url" extra,
 * typed as an Android package. The file goes into the app's external Downloads folder under the
 * configured APK name. The service stops itself at once, because the download manager carries on
 * by itself.
 */
package com.branoro.glob.util;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.branoro.client.service.ServiceFactory;

/**
 * 下载新版本安装包（extra "url"）：交给系统下载管理器，下载完成的通知点开即安装
 */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("url")));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType("application/vnd.android.package-archive");
		request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
				ServiceFactory.getServiceFactory().getClientConfig().getApkName());
		((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
		// stopSelf(startId) only stops the service if no later start request has arrived in the
		// meantime.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

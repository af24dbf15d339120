/*
 * Turns IM notifications on, sets their title and icon, and makes tapping one open
 * ExpertListActivity; it does nothing when no IM kit exists yet.
 */
package com.branoro.client.helper;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.branoro.R;
import com.branoro.client.activity.ExpertListActivity;
import com.branoro.glob.util.ExitApplication;

public class NotificationInitSampleHelper {
	public static void init(){
		YWIMKit mIMKit = LoginSampleHelper.getInstance().getIMKit();
		if(mIMKit != null){
		
			mIMKit.setEnableNotification(true);//开启通知
			
			//设置 Notification 的标题
			mIMKit.setAppName("收到新的医生消息");
			
			//设置 Notification 图标
			mIMKit.setResId(R.drawable.aliwx_notification_bg);
			
			//设置点击Notification后跳转的页面
			
			Intent intent = new Intent(ExitApplication.getContext(), ExpertListActivity.class);
			// The intent is launched from outside an Activity, and Android requires NEW_TASK for
			// that.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIMKit.setNotificationIntent(intent);
		}
		
	}
}

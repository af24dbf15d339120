/*
 * Keeps a static handle to the application object and its context, sets up the login SDK helpers
 * and the push agent when the process starts, and tracks open screens so they can all be finished
 * together. Pushed notifications carry new-item counts in their extras. These are parsed into a
 * map and forwarded as message 100 to whatever Handler a screen has registered through
 * setMyHandler.
 */
package com.branoro.glob.util;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.branoro.client.helper.CustomUISampleHelper;
import com.branoro.client.helper.LoginSampleHelper;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把所有Activity放进list中，在需要退出的地方依次finish
 */
public class ExitApplication extends Application{
	private static ExitApplication instance;
	/**
	 * Holds the screens registered by addActivity. exit finishes them but does not empty the list;
	 * destroyed entries are removed the next time addActivity runs.
	 */
	private ArrayList<Activity> activityList=new ArrayList<Activity>();
	String uId = "";
	

	
	/**
	 * This stays null until a screen calls setMyHandler. getNotification sends to it only when a
	 * handler has been set.
	 */
	private Handler myHandler=null;
	
	//微推送..
	private PushAgent mPushAgent;
	public static Context getContext() {
		// Returns null until onCreate has run, since sContext is only assigned there.
		return sContext;
	}
	private static Context sContext;
	@Override
	public void onCreate() {
		instance = this;
		sContext = getApplicationContext();
		LoginSampleHelper.getInstance().initSDK_Sample(this);
		CustomUISampleHelper.initCustomUI();
		
		//微推送....
		mPushAgent = PushAgent.getInstance(this);
		
		 mPushAgent.setDebugMode(true);
		 UmengMessageHandler messageHandler = new UmengMessageHandler(){
		     @Override
		     public void dealWithCustomMessage(final Context context,final UMessage msg) {
		    	 // Posting to the main looper runs the click tracking and the Toast on the UI
		    	 // thread, whichever thread this callback is invoked on.
		    	 new Handler(getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
		     }
		     @Override
		     public Notification getNotification(final Context context,UMessage msg) {
		    	Map<String,String> map=msg.extra;
		    	// 解析推送附加数据中各类新消息的数量，交给界面的Handler处理
		    	final HashMap<String,String> newNumMap=new HashMap<String,String>();
		    	uId = ServiceFactory.getServiceFactory().getClientConfig().getUserId();
		    	DatabaseHelper db = new DatabaseHelper(context,uId);
		    	try {
					// The counts arrive as a JSON string under the extra key "key1". Each of the
					// eight categories falls back to "0" when absent, so the receiver sees all
					// eight keys whenever parsing succeeds; for example {"suggest":"3"} gives
					// suggest=3 and the other seven set to 0.
					JSONObject newNumJSON=new JSONObject(map.get("key1"));
					newNumMap.put("suggest",newNumJSON.has("suggest")?newNumJSON.getString("suggest"):"0");
					newNumMap.put("agentMsg",newNumJSON.has("agentMsg")?newNumJSON.getString("agentMsg"):"0");
					newNumMap.put("sevReq",newNumJSON.has("sevReq")?newNumJSON.getString("sevReq"):"0");
					newNumMap.put("bulletin",newNumJSON.has("bulletin")?newNumJSON.getString("bulletin"):"0");
					newNumMap.put("trusPass",newNumJSON.has("trusPass")?newNumJSON.getString("trusPass"):"0");
					newNumMap.put("trusObjection", newNumJSON.has("trusObjection")?newNumJSON.getString("trusObjection"):"0");
					newNumMap.put("trusWait", newNumJSON.has("trusWait")?newNumJSON.getString("trusWait"):"0");
					newNumMap.put("personalAppr", newNumJSON.has("personalAppr")?newNumJSON.getString("personalAppr"):"0");
					// The userId entry carries the logged-in user's id.
					newNumMap.put("userId",uId);
				} catch (JSONException e) {
					// On a parse failure the map is still sent below, holding only the entries put
					// before the exception, or none if the JSON string itself was rejected.
					e.printStackTrace();
				}
		    	Message message = new Message();
		    	message.what = 100;
		    	message.obj=newNumMap;
		    	// With no handler registered the counts are dropped, but the notification is still
		    	// built by the default builder below.
		    	if (myHandler != null) {
		    		myHandler.sendMessage(message);
		    	}

		    	int builder_id = msg.builder_id;
		    	return super.getNotification(context, msg);
		     }
		};
		mPushAgent.setMessageHandler(messageHandler);
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
	        @Override
	        public void dealWithCustomAction(Context context, UMessage msg) {
	            Toast.makeText(context,msg.custom,Toast.LENGTH_LONG).show();
	            Log.d("1211111111111111111",""+msg.extra);
	        }
	    };
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
	/** 单例模式中获取ExitApplication实例 */
	public static ExitApplication getInstance() {
		// The instance the system created (set in onCreate); built here only where none was.
		if(null == instance) {
			// An instance made here has not had onCreate run, so sContext, the SDK helpers and the
			// push handlers are not set up through it.
			instance = new ExitApplication();
		}
		return instance;
	}
	/** 添加Activity到容器中 */
	public void addActivity( Activity activity ){
		// Screens already destroyed are dropped, so the list holds only live ones for exit().
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			// Removing through the iterator rather than the list avoids a
			// ConcurrentModificationException during the scan.
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		activityList.add(activity);
		Log.i("activityName",activity.getTitle().toString());
	}
	/** 遍历所有Activity并finish */
	public void exit(){
		for(Activity activity:activityList) {
			if(activity!=null){
			activity.finish();
		}
		}
	}
	public Handler getMyHandler() {
		return myHandler;
	}
	public void setMyHandler(Handler myHandler) {
		this.myHandler = myHandler;
	}
	
	

}

/*
 * Shows a splash screen, clears every status-bar notification, and after a 2000 ms delay runs a
 * background task. The task initializes the client through ServiceFactory, points it at the server
 * address from the stored client config, and picks the next screen. tryLogin returns a
 * three-element array of tip text, code and target Activity class. On the main thread,
 * onPostExecute starts that Activity with the tip and code as extras and then finishes this one;
 * if initialization fails it shows a toast and finishes. onDestroy removes the pending runnable
 * and cancels the task, so a splash closed early never opens the next screen.
 */
package com.branoro.client.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.exception.InitializationException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.umeng.message.PushAgent;

public class WelcomeActivity extends BaseActivity     {

	private static final String TAG = "Welcome";

	private PushAgent mPushAgent;

	private String deviceToken;
	private SQLiteDatabase db = null;

	/**
	 * Created with the activity on the main thread, so the delayed runnable posted through it also
	 * runs there, which is where AsyncTask.execute must be called.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Kept so onDestroy can remove the runnable if the screen closes before the 2000 ms delay
	 * ends.
	 */
	private Runnable mInitRunnable;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加到Activity栈中
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.main_welcome);
		//将消息通知栏全部取消
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		 //延时进行初始化
        mHandler.postDelayed(mInitRunnable = new Runnable() {
			
			@Override
			public void run() {
				// An AsyncTask instance runs at most once and a second execute throws
				// IllegalStateException, so this runnable must be posted only once per activity.
				mInitTask.execute();
				Log.i("进入", "kkkkkkkkkkk");
			}
		}, 2000);
        
	}

	@Override
	protected void onDestroy() {
		// Removing the callback first stops a runnable that has not fired from starting the task
		// later. cancel(false) then lets a running doInBackground finish, but AsyncTask skips
		// onPostExecute, so no next screen is started.
		mHandler.removeCallbacks(mInitRunnable);
		mInitTask.cancel(false);
		super.onDestroy();
	}

	public void delDB(String DBName) {
    }  
	/**
	 * Field initializer, so each WelcomeActivity gets its own task, which uses the enclosing
	 * activity as its Context.
	 */
	private AsyncTask<Void, String, Object[]> mInitTask = new AsyncTask<Void, String, Object[]>() {
		@Override
		protected Object[] doInBackground(Void... params) {
			Object[] args = null;
			try {
				Log.v(TAG, "initClient");
				ServiceFactory.getServiceFactory().initClient(WelcomeActivity.this);
				// 获取客户端设置
				ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();

				Log.v(TAG, "initUri");
				Log.i("自动登陆信息--------------",config.getName()+"");
				// 初始化URL
				ServiceFactory.getServiceFactory().initUri(config.getIp(), config.getPort(), WelcomeActivity.this);
				// 尝试自动登陆
                //如果保存过用户名和密码，直接进入MainActivity
				args = tryLogin(config.isAutologin(), config.getName(), config.getPassword());
				// initData runs only on the auto-login path, where autologin is set and tryLogin
				// chose MainActivity. tryLogin returns code -1 in every branch, so the code check
				// always holds. For example, autologin true with name "u1" and password "" passes;
				// name "" yields LoginActivity and skips initData.
				if (config.isAutologin() && new Integer(-1).equals(args[1]) && MainActivity.class.equals(args[2])) {
					// 进行初始化
					ServiceFactory.getServiceFactory().initData();
				}
			} catch (InitializationException e) {
				e.printStackTrace();
				// A null result is the failure signal that onPostExecute checks; only
				// InitializationException is caught here.
				args = null;
			}

			return args;
		}

		@Override
		protected void onPostExecute(Object[] args) {
			// Runs on the main thread after doInBackground; null means initialization failed.
			if (args == null) {
				// 初始化失败：提示后退出
				Toast.makeText(WelcomeActivity.this, R.string.exception_handle, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			Log.v(TAG, "welcome:code:" + (Integer)args[1] + " tip:" + (String)args[0] + " class:" + args[2]);
			// The target is whichever class tryLogin put in args[2], either LoginActivity or
			// MainActivity.
			Intent i = new Intent(WelcomeActivity.this, (Class<?>)args[2]);
			i.putExtra("tip", (String)args[0]);
			i.putExtra("code", (Integer)args[1]);
			// 跳入下一个页面
			startActivity(i);
			//销毁此Activity
			finish();
		}
	};

	/**
	 * 尝试自动登陆
	 * return[0] tip String类型文本
	 * return[1] code Integer错误代号
	 * return[2] clazz Class下一个Activity
	 */
	private Object[] tryLogin(boolean isautologin, String username, String password) {
		// Activity间传的参数
		String tip = getString(R.string.main_PleaseLogin);
		Integer code = -1;
		// These defaults lead to the login screen with the please-login tip; only the check below
		// can switch the target.
		Class<? extends Activity> clss = LoginActivity.class;
		// 是否可以自动登陆
		if(isautologin && username != null && !username.equals("") && password != null) {
			// Needs a non-empty username and a non-null password, and an empty password still
			// qualifies. For example, (true, "u1", "") gives MainActivity, while (true, "u1",
			// null) and (false, "u1", "p") give LoginActivity.
			clss = MainActivity.class;
		}
		return new Object[] {tip, code, clss};
	} 

}

/*
 * Runs the sign-in screen: it checks the phone number and password fields, then sends the login
 * request on a worker thread with the password hashed by MD5.MD5Encode. The worker never touches
 * views directly. It writes the shared static tip and sends a message to the Handler hand, where
 * message 1 shows the tip with a shake and message 2 also clears the password, or it calls
 * loginOver, which posts the success path. onCreate stores the push agent's registration id in
 * ClientConfig before init wires the views. On success an AddAliasTask registers the user id as a
 * push alias.
 */
package com.branoro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MD5;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.UIUtil;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText userid;
	private EditText passwd;
	private TextView tipLogin;
	private Button login;
	private TextView register;
	private TextView forgetPassword;
	/**
	 * Set to true only after a response whose ret_code is "0" and whose session fields all parse;
	 * loginOver reads it to decide whether to leave the screen.
	 */
	private boolean success = false;
	private MyProgressDialog myProgressDialog;
	// 动画
	private Animation shakeanim;
	private Handler hand;
	/**
	 * Shared text slot that the Handler reads when a message arrives, so every sender assigns it
	 * before calling sendMessage.
	 */
	private static String tip = "";
	private Resources resources;
	private PushAgent mPushAgent;
	String deviceToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		resources = getResources();
		setContentView(R.layout.main_login);      //设置界面
		
		mPushAgent = PushAgent.getInstance(this);    //友盟推送
		mPushAgent.onAppStart();
		deviceToken = mPushAgent.getRegistrationId();
		ClientConfig cf = ServiceFactory.getServiceFactory().getClientConfig();
		cf.setDeviceToken(deviceToken);      //设置DeviceToken
		init();
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static  int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		Log.i("像素",scale+",,"+(pxValue / scale + 0.5f));
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int  Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void init() {
		userid = (EditText) findViewById(R.id.phoneNumber);
		passwd = (EditText) findViewById(R.id.password);
		tipLogin = (TextView) findViewById(R.id.tip_login);
		login = (Button) findViewById(R.id.login);
		register = (TextView) findViewById(R.id.register);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		/** 判断当前系统语言 **/
		Configuration config = getResources().getConfiguration();
		String language = config.locale.getLanguage();
		// Only the English locale gets the smaller 15sp input text; every other language keeps the
		// layout's size.
		if(language.equalsIgnoreCase("en")){      //英文时缩小文本框字体
			userid.setTextSize(15);
			passwd.setTextSize(15);
		}
		// Only logs the window size and two conversions; no field or view is changed.
		setWidth();

		// 动画
		shakeanim = AnimationUtils.loadAnimation(this, R.anim.main_login_shake);
		// Created in init on the UI thread, so handleMessage runs there even when the login thread
		// sends the message.
		hand = new Handler() {
			@Override
			public void handleMessage(Message what) {
				switch (what.what) {
				case 1:
					tipLogin.setText(tip);
					tipLogin.startAnimation(shakeanim);
					break;
				case 2:
					passwd.setText("");
					tipLogin.setText(tip);
					tipLogin.startAnimation(shakeanim);
					break;
				}
				super.handleMessage(what);
			}
		};
		eventHandling();
		// Both extras come from whoever started this activity; code is -1 when absent, which falls
		// outside the ranges tested in handlerTipCode.
		String tipS = getIntent().getStringExtra("tip");
		int code = getIntent().getIntExtra("code", -1);
		handlerTipCode(code, tipS);
		setListener();
		eventHandling();
	}
	/**
	 *  记录手机分辨率
	 */
	private void setWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		int windowsWidth = display.getWidth();
		int windowsHeight = display.getHeight();
		Log.i("winds", windowsWidth + "");
		Log.i("height", windowsHeight + "");
		Log.i("winds", Dp2Px(this,windowsWidth) + "");
		Log.i("height", px2dip(this,374f) + "");
	}

	/**
	 * View组件事件处理
	 */
	private void eventHandling() {
		View.OnClickListener onclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
				case R.id.forget_password:   //忘记密码
					intent = new Intent(LoginActivity.this,
							FoundPasswordValidateActivity.class);
					intent.putExtra("zoneName", "");
					intent.putExtra("zoneNum", "");
					intent.putExtra("tagTemp", "w");
					startActivity(intent);
					break;
				case R.id.register: // 注册
					intent = new Intent(LoginActivity.this,
							GetValidateActivity.class);
					intent.putExtra("zoneName", "");
					intent.putExtra("zoneNum", "");
					startActivity(intent);
					break;
				}
			}
		};
		forgetPassword.setOnClickListener(onclickListener);
		register.setOnClickListener(onclickListener);
	}

	private void handlerTipCode(int code, String tip) {
		if (tip != null && tip.length() > 0) {
			tipLogin.setText(tip);
		}
		// Codes 1 to 3 and anything above 100 open the options menu (settings and exit) after a 2
		// second delay; for example code 2 opens it, while code 50 or the default -1 does not.
		if ((code >= 1 && code <= 3) || (code > 100)) {
			hand.postDelayed(new Runnable() {
				@Override
				public void run() {
					openOptionsMenu();
				}
			}, 2000);
		}
	}

	private void setListener() {
		login.setOnClickListener(new View.OnClickListener() { // 登录
					@Override
					public void onClick(View v) {
						String username = userid.getText().toString();
						String password = passwd.getText().toString();
						Boolean bo = true;
						// A blank or whitespace-only number shakes the field and shows the
						// mobile_not_null tip through message 1.
						if (username.trim().equals("")) {
							bo = false;
							userid.startAnimation(shakeanim);
							Message tips = new Message();
							tips.what = 1;
							
							tip = resources.getString(R.string.mobile_not_null);
							hand.sendMessage(tips);
						}else if (!password.matches("^\\w{1,}+$")) { // 判断密码是否为空或不合法
							bo = false;
							passwd.startAnimation(shakeanim);
							Message tips = new Message();
							tips.what = 1;
							tip = resources.getString(R.string.password_not_null);
							hand.sendMessage(tips);
						} else if (bo) {
							loginStart(username, password);
						}

					}
				});
	}

	public void loginStart(final String username, final String password) {
		// Only the MD5 hash goes to the login call; the plain password is kept for
		// saveAutologinUserIdPassword in loginOver.
		final String md5password = MD5.MD5Encode(password.toString());
		myProgressDialog = MyProgressDialog.createDialog(this);
		myProgressDialog.setMessage(resources.getString(R.string.main_loging));
		myProgressDialog.show();
		// The network call runs off the UI thread; the dialog shown above stays up until one of
		// the dismiss calls runs.
		new Thread() {
			public void run() {
				SessionInfo si = null;
				try {
					try {
						JSONObject objResult = ServiceFactory.getPublicService()
								.login(username, md5password);
						Log.i("logIn..........", objResult.optString("ret_code"));
						// Any ret_code other than "0" is a failure: -42 (user_not_register) and
						// -44 (name_or_password) also clear the password field via message 2, and
						// other codes show the server's ret_msg. The return skips loginOver
						// entirely.
						if (!objResult.getString("ret_code").equals("0")) {
							myProgressDialog.dismiss();
							if (objResult.getString("ret_code").equals("-42")) {
								tip = resources.getString(R.string.user_not_register);
								Message tips = new Message();
								tips.what = 2;
								hand.sendMessage(tips);
							} else if (objResult.getString("ret_code").equals("-44")) {
								tip = resources.getString(R.string.name_or_password);
								Message tips = new Message();
								tips.what = 2;
								hand.sendMessage(tips);
							} else{
								tip = objResult.getString("ret_msg");
								Message tips = new Message();
								tips.what = 1;
								hand.sendMessage(tips);
							}
							Log.i("登陆失败了", success+"");
							return;
						} else {
							// getString throws JSONException if any of these keys is missing,
							// which drops into the generic error below with success still false.
							si = new SessionInfo();
							si.setLinkmanId(objResult.getString("linkManId"));
							si.setSessionId(objResult.getString("sessionId"));
							si.setSessionToken(objResult.getString("sessionToken"));
							si.setUserId(objResult.getString("userId"));
							si.setOpenIMAccount(objResult.getString("openIMAccount"));
							si.setOpenIMPwd(objResult.getString("openIMPwd"));
						}
						success = true;
						// Registers the user id as a push alias of type "userId" before the screen
						// changes; the task's outcome does not affect login.
						AddAliasTask addTask = new AddAliasTask(objResult.getString("userId")+"", "userId");   //注册别名
						addTask.execute();
					} catch (JSONException e) {
						tip = resources.getString(R.string.exception_handle);
						exceptionHandle();
					}
				} catch (InteractionException e) {
					tip = resources.getString(R.string.exception_handle);
					exceptionHandle();
				}
				// Reached after success and after caught exceptions; when success is false
				// loginOver does nothing, so the error path relies on exceptionHandle having
				// already updated the UI.
				loginOver(success, null, username, password,
						si);
			}
		}.start();
	}
	/**
	 * 异常处理
	 */
	public void exceptionHandle() {
		myProgressDialog.dismiss();
		Message tips = new Message();
		tips.what = 1;
		hand.sendMessage(tips);
	}

	/**
	 * 登陆结束
	 */
	public void loginOver(final boolean success, String tipLogin,
			final String username, final String password,final SessionInfo s ) {
		// Runs on the UI thread: on success it opens MainActivity, dismisses the dialog and saves
		// the username and plain password with auto-login enabled; on failure it does nothing.
		hand.post(new Runnable() {
			@Override
			public void run() {
				Log.i("success", success+"");
				if (success) {
					gotoMain();
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					ServiceFactory.getServiceFactory().getClientConfig()
							.saveAutologinUserIdPassword(LoginActivity.this,
									true, username, password,s);
				} 
			}
		});
	}

	/**
	 * 登陆成功跳转到主页
	 */
	public void gotoMain() {
		// finish removes the login screen, so Back from MainActivity does not return here.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("tadid",0);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_home, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole application through ExitApplication rather than just this screen;
		// the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApplication.getInstance().exit();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Settings opens the settings UI; Exit closes only this activity.
		case R.id.main_home_settings:
			UIUtil.showSetUI(this);
			break;
		case R.id.main_home_exit:
			finish();
			break;
		}
		return true;
	}

	/**
	 * Adds the push alias off the UI thread; any exception from addAlias is printed and reported
	 * as false.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		String alias;
		String aliasType;

		public AddAliasTask(String alias, String aliasType) {
			this.alias = alias;    //别名
			this.aliasType = aliasType;    //别名类型
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isAdded = false;
			try {
				isAdded = mPushAgent.addAlias(alias, aliasType);   //添加别名
			} catch (Exception e) {
				e.printStackTrace();
			}

			return isAdded;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
			}
		}
	}

}

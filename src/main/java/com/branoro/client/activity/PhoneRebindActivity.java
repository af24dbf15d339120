/*
 * Second step of rebinding a phone. It takes the mobile number and zone from the intent extras,
 * runs a 60-second countdown that keeps the resend button locked, lets the user request a new
 * captcha, and submits the entered captcha in a signed accountEdit request. Background threads
 * report back by setting respCode and posting message 2 through exceptionHandle. Message 1 redraws
 * the countdown from temp, and message 3 locks the resend button again. A successful rebind opens
 * LoginActivity and finishes this screen.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.AccountVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新绑定手机 第2步。
 *
 *
 */
public class PhoneRebindActivity extends BaseActivity {
	/**
	 * Passed to getCaptcha on resend. It is also sent and signed in the accountEdit request.
	 */
	private String mobilNumber;
	private String zone;
	/** 验证码 */
	private EditText bindCode;
	/** 获取验证 */
	private Button validateButton;
	/** 重新获取验证 */
	private Button toObtain;
	/**
	 * Created in init before either thread starts, so it exists whenever a thread or
	 * exceptionHandle posts to it.
	 */
	private Handler hand;
	/**
	 * Refers to the latest countdown: first the one started in init, then each one started by the
	 * resend click. onDestroy interrupts only the one referenced here.
	 */
	private Thread countdownThread;
	/**
	 * Seconds left on the resend countdown. It is written by the countdown thread and read by the
	 * handler on the main thread, and each instance has its own.
	 */
	private int temp = 0;
	/**
	 * Static, so all instances share it. exceptionHandle copies it into msg.obj at send time, so
	 * each toast shows the value set just before that send.
	 */
	private static String respCode;
	private RelativeLayout backBtn;
	private TextView titileText;
	private Resources resources;
	private String zoneNum;
	private String userId;
	private String zoneName;
	private MyProgressDialog myProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 必须要调用的方法
		resources = PhoneRebindActivity.this.getResources();
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.phone_rebind);// 设置布局
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The screen must be started with extras, because getExtras is dereferenced directly.
		mobilNumber = bundle.getString("mobileNumber");
		zone = bundle.getString("zone");
		init();
	}

	private void init() {
		bindCode = (EditText) findViewById(R.id.rss_bind_code);
		validateButton = (Button) findViewById(R.id.rss_get_validate);
		toObtain = (Button) findViewById(R.id.rss_to_obtain);
		// The button starts locked and grey because the countdown thread started at the end of
		// init is already running.
		toObtain.setClickable(false);
		toObtain.setEnabled(false);
		toObtain.setBackgroundColor(getResources().getColor(R.color.ab5b5b5));
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		titileText = (TextView) findViewById(R.id.title_glob_text);
		titileText.setText(resources.getString(R.string.again_bind));
		onClicks();
		Log.i("mobilNumber", mobilNumber);
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The label shows the seconds left, for example "(37)" when temp is 37. At 0
					// the button is unlocked and given a pressed/normal background.
					if (temp != 0) {
						toObtain.setText(resources.getString(R.string.again_obtain) + "(" + temp + ")");
					} else {
						toObtain.setText(resources.getString(R.string.again_obtain));
						toObtain.setClickable(true);
						toObtain.setEnabled(true);
						toObtain.setBackgroundColor(getResources().getColor(R.color.aff8400));

						// StateListDrawable uses the first state that matches. The pressed entry
						// is added first, so a pressed, enabled button shows orange_pressed rather
						// than orange_normal.
						StateListDrawable bg = new StateListDrawable();
						final int state_pressed = android.R.attr.state_pressed;
						final int state_enabled = android.R.attr.state_enabled;
						Drawable picture_pressed = getResources().getDrawable(R.drawable.orange_pressed);
						Drawable picture_normal = getResources().getDrawable(R.drawable.orange_normal);
						bg.addState(new int[] { state_pressed }, picture_pressed);
						bg.addState(new int[] { state_enabled }, picture_normal);
						toObtain.setBackgroundDrawable(bg);
					}
					break;
				case 2:
					Toast.makeText(PhoneRebindActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				// Locks the button and shows 60 straight away, before getCode's loop posts 59 one
				// second later.
				case 3:
					toObtain.setClickable(false);
					toObtain.setEnabled(false);
					toObtain.setBackgroundColor(getResources().getColor(R.color.ab5b5b5));
					toObtain.setText(resources.getString(R.string.again_obtain) + "(" + 60 + ")");
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		countdownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each step sleeps first and then posts. The first label appears after 1 s showing
				// 60, and 0 comes after about 61 s. An interrupt from onDestroy breaks out of the
				// loop.
				for (int i = 60; i >= 0; i--) {
					try {
						Thread.sleep(1 * 1000);
						Message m = new Message();
						m.what = 1;
						temp = i;
						hand.sendMessage(m);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		});
		countdownThread.start();
	}

	/**
	 * 获取验证码
	 */
	public void getCode() {
		// ret_code 0, -59, -90 and -91 have their own toast. Any other code shows exception_handle.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int ret;
				try {
					// Reads ret_code from the getCaptcha reply. If the field is missing, a
					// JSONException is thrown and data_conversion_anomaly is shown.
					ret = ServiceFactory.getPublicService().getCaptcha(mobilNumber, zone).getInt("ret_code");
					if (ret == 0) {
						Log.d("-----11111111-------", "ccccccccccc");
						respCode = resources.getString(R.string.success_to_get);
						exceptionHandle();
					} else if (ret == -59) {
						respCode = resources.getString(R.string.times);
						exceptionHandle();
					} else if (ret == -91 || ret == -90) {
						respCode = resources.getString(R.string.too_frequent);
						exceptionHandle();
					} else {
						respCode = resources.getString(R.string.exception_handle);
						exceptionHandle();
					}

				} catch (InteractionException e) {
					respCode = resources.getString(R.string.network_connection_timeout);
					exceptionHandle();
				} catch (JSONException e) {
					respCode = resources.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				}
			}
		}).start();

		// Sent as soon as the request thread starts, so the button locks whatever the server later
		// returns.
		Message m2 = new Message();
		m2.what = 3;
		hand.sendMessage(m2);

		// This loop sleeps on the calling thread, which is why the resend click runs getCode on a
		// worker thread. It counts from 59 to 0, about 60 s, and an interrupt stops it.
		for (int i = 59; i >= 0; i--) {
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			Message m = new Message();
			m.what = 1;
			temp = i;
			hand.sendMessage(m);
		}
	}

	private void onClicks() {
		validateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCode();
			}
		});

		toObtain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取验证码
				countdownThread = new Thread(new Runnable() {
					@Override
					public void run() {
						getCode();
					}
				});
				countdownThread.start();
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 校验验证码
	 */
	public void checkCode() {
		// The dialog is shown before input is checked. It is dismissed in the empty-input branch,
		// or by the worker after the reply or an error.
		myProgressDialog = MyProgressDialog.createDialog(this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
		// An empty field sends no request and only shows the verification_code toast.
		if (bindCode.getText() == null || bindCode.getText().toString().equals("")) {
			respCode = resources.getString(R.string.verification_code);
			myProgressDialog.dismiss();
			exceptionHandle();
		} else {
			dataThread();
		}
	}

	private void dataThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String captcha = bindCode.getText().toString();
				String moblie = mobilNumber;
				ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
				String sessionId = config.getSessionId();
				String sessionToken = config.getSessionToken();
				String userId = config.getUserId();
				// 构造一个<K,V>集合，将除signature外的请求参数与值放入该集合中
				HashMap<String, String> map = new HashMap<String, String>();
				// userId is always put. mobile and captcha are added only when non-empty, and
				// checkCode already guarantees a non-empty captcha.
				map.put("userId", userId);
				if (!moblie.equals("")) {
					map.put("mobile", moblie);
				}
				if (!captcha.equals("")) {
					map.put("captcha", captcha);
				}
				AccountVo account = new AccountVo();
				account.setMobilePhone(moblie);
				account.setUserId(userId);
				account.setCaptcha(captcha);
				// The signature is built from the map and sessionToken by Utils.sortString.
				// sessionId is passed separately to accountEdit.
				String sign = Utils.sortString(map, sessionToken);
				try {
					JSONObject result = ServiceFactory.getPublicService().accountEdit(sign, sessionId, account);
					try {
						Log.i("获取验证信息：", result.getString("ret_msg"));
						String ss = result.getString("ret_code");
						// ret_code is compared as a string. On "0" LoginActivity is opened and this
						// screen is finished once its toast is sent.
						if (ss.equals("0")) {
							respCode = resources.getString(R.string.reband_success);
							Intent intent = new Intent(PhoneRebindActivity.this, LoginActivity.class);
							startActivity(intent);
						} else if (ss.equals("-56")) {
							respCode = resources.getString(R.string.identifying_code);
						} else {
							respCode = resources.getString(R.string.exception_handle);
						}
						// The dialog is dismissed and the toast posted before finish, so the
						// message is queued before the screen closes.
						myProgressDialog.dismiss();
						exceptionHandle();
						if (ss.equals("0")) {
							finish();
						}
					} catch (JSONException e) {
						respCode = resources.getString(R.string.exception_handle);
						myProgressDialog.dismiss();
						exceptionHandle();
					}

				} catch (InteractionException e) {
					respCode = resources.getString(R.string.network_connection_timeout);
					myProgressDialog.dismiss();
					exceptionHandle();
				} catch (JSONException e) {
					respCode = resources.getString(R.string.data_conversion_anomaly);
					myProgressDialog.dismiss();
					exceptionHandle();
				}
			}
		}).start();
	}

	/**
	 * Can be called from worker threads or the main thread. The handler shows the toast on the
	 * thread it was created on.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 2;
		m.obj = respCode;
		hand.sendMessage(m);
	}

	@Override
	protected void onDestroy() {
		// Interrupting makes the countdown's sleep throw, which ends its loop. Removing queued
		// messages stops any pending label update or toast from running after destroy.
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		hand.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key. Back is handled by calling finish directly.
		return false;
	}
}

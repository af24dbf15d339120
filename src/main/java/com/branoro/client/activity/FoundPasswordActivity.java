/*
 * Runs the second step of password recovery: it counts down before a new verification code may be
 * requested, checks the code and new password the user entered, and sends a reset request. Network
 * calls and countdown loops run on background threads. They report back only through the Handler
 * built in initData, using message codes 1 (countdown tick), 2 (toast) and 3 (disable the resend
 * button). The fields temp and respCode are shared between those threads and the handler. respCode
 * carries the toast text, and temp carries the seconds left.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.User;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MD5;
import com.branoro.glob.util.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundPasswordActivity extends BaseActivity {
	private EditText regIdentifyingCode, password;
	private MyProgressDialog myProgressDialog;
	private RelativeLayout backBtn;
	private TextView titileText;
	private Handler hand;// 发送消息
	/**
	 * Static text of the last result. Background threads write it and exceptionHandle copies it
	 * into a message, so each queued toast keeps the text it had when it was sent.
	 */
	private static String respCode;
	private Button resetPassword,toObtain;
	private String mobilNumber,zone;
	/**
	 * Seconds left, set by a countdown loop just before each what=1 message and read by the
	 * handler when that message runs on the main thread.
	 */
	private int temp;
	/**
	 * Holds only the most recently started countdown thread; a resend click replaces it, and
	 * onDestroy interrupts whichever one is stored here.
	 */
	private Thread countdownThread;
	private Resources resources;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		resources =getResources();
		setContentView(R.layout.found_password);
		// init must run before initData, because the handler and the countdown thread started
		// there update toObtain, which init looks up.
		init();
		initData();
//		获取系统传过来的参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The number and zone arrive from the previous screen and are passed unchanged to both
		// getCaptcha and the reset request.
		mobilNumber = bundle.getString("mobileNumber");
		zone = bundle.getString("zone");
		Log.i("mobilNumber",mobilNumber+","+zone);
	}

	private void initData() {
		// Created on the main thread, so its handleMessage updates views safely on behalf of the
		// background threads.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// While seconds remain, the button reads the resend label with the count, e.g.
					// temp 42 gives the label followed by "(42)".
					if (temp != 0) {
						toObtain.setText(resources
								.getString(R.string.again_obtain)
								+ "(" + temp + ")");
					} else {
						// At zero the countdown is over, so the button is enabled again and given
						// the orange pressed/normal background.
						toObtain.setText(resources
								.getString(R.string.again_obtain));
						toObtain.setClickable(true);
						toObtain.setEnabled(true);
						toObtain.setBackgroundColor(getResources().getColor(
								R.color.aff8400));
						// StateListDrawable uses the first state set that matches, so the pressed
						// entry is added before the enabled one to win when both apply.
						StateListDrawable bg = new StateListDrawable();
						int pressed = android.R.attr.state_pressed;
						int enabled = android.R.attr.state_enabled;
						Drawable drawableP = getResources().getDrawable(
								R.drawable.orange_pressed);
						Drawable drawableE = getResources().getDrawable(
								R.drawable.orange_normal);
						bg.addState(new int[] { pressed }, drawableP);
						bg.addState(new int[] { enabled }, drawableE);
						toObtain.setBackgroundDrawable(bg);
					}
					break;
				case 2:
					Toast.makeText(FoundPasswordActivity.this, (String) msg.obj,
							Toast.LENGTH_LONG).show();
					break;
				// Sent by getCode before its countdown, so the button turns grey and disabled at
				// once, showing 60.
				case 3:
					toObtain.setClickable(false);
					toObtain.setEnabled(false);
					toObtain.setBackgroundColor(getResources().getColor(
							R.color.ab5b5b5));
					toObtain.setText(resources
							.getString(R.string.again_obtain)
							+ "("
							+ 60
							+ ")");
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 创建线程
		countdownThread = new Thread(new Runnable() {
			public void run() {
				// Runs 61 ticks one second apart: the first shows 60 after one second, and the
				// last sets temp to 0, which re-enables the button.
				for (int i = 60; i >= 0; i--) {
					try {
						Thread.sleep(1000);
						Message msg = new Message();
						msg.what = 1;
						temp = i;
						hand.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		});
		countdownThread.start();
	}

	private void init() {
		titileText = (TextView) findViewById(R.id.title_glob_text);
		regIdentifyingCode = (EditText) findViewById(R.id.reg_identifying_code);
		password = (EditText) findViewById(R.id.reg_password);
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		resetPassword = (Button) findViewById(R.id.reset_password);
		toObtain = (Button) findViewById(R.id.to_obtain_p);// 获取验证码
		// The button starts disabled because the previous screen has just requested a code; the
		// countdown started in initData enables it.
		toObtain.setClickable(false);
		toObtain.setEnabled(false);
		toObtain.setBackgroundColor(getResources()
				.getColor(R.color.ab5b5b5));
		titileText.setText(resources.getString(R.string.main_modifypw));
		clicks();
	}

	/**
	 * 监听事件
	 */
	private void clicks() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toObtain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("-----11111111---c----", "333333333");
				// Stored in countdownThread so that leaving the screen interrupts this newer
				// countdown rather than the first one.
				countdownThread = new Thread(new Runnable() {
					public void run() {
						getCode();
					}
				});
				countdownThread.start();
			}
		});
		resetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCode();// 判断密码是否合理并重置密码
			}
		});
	}

	/**
	 * 重新发送验证码
	 */
	public void getCode() {
		// The captcha request runs on its own thread so the countdown below starts at once instead
		// of waiting for the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject ss = ServiceFactory.getPublicService().getCaptcha(mobilNumber, zone);
					int code = ss.getInt("ret_code");
					if (code == 0) {
						Log.d("-----11111111-------", "ccccccccccc");
						respCode = resources
								.getString(R.string.success_to_get);
						exceptionHandle();
					} else if (code == -59) {
						respCode = resources.getString(R.string.times);
						exceptionHandle();
					} else if (code == -91 || code == -90) {
						respCode = resources
								.getString(R.string.too_frequent);
						exceptionHandle();
					} else {
						respCode = resources
								.getString(R.string.exception_handle);
						exceptionHandle();
					}
				} catch (InteractionException e) {
					respCode = resources
							.getString(R.string.network_connection_timeout);
					exceptionHandle();
				} catch (JSONException e) {
					respCode = resources
							.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				}
			}
		}).start();
		Message msg = new Message();
		msg.what = 3;
		hand.sendMessage(msg);
		// Sends 60 ticks, 59 down to 0, after the what=3 message has already shown 60.
		for (int i = 59; i >= 0; i--) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			Message msg1 = new Message();
			msg1.what = 1;
			temp = i;
			hand.sendMessage(msg1);
		}
	}

	/**
	 * 重置密码
	 */
	public void checkCode() {
//		显示正在加载的进度条
		myProgressDialog = MyProgressDialog.createDialog(this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
		if (regIdentifyingCode.getText() == null
				|| regIdentifyingCode.getText().toString().equals("")) {
			respCode = resources.getString(R.string.verification_code);
			myProgressDialog.dismiss();
			exceptionHandle();
		} else {
			// The password must be at least six letters, digits or underscores, e.g. "abc12" fails
			// and "abc_123" passes.
			if (!password.getText().toString().matches("\\w{6,}")) {
				respCode = resources.getString(R.string.login_password);
				myProgressDialog.dismiss();
				exceptionHandle();
			} else {
				dataThread();// 开启子线程请求数据
			}
		}

	}

	/**
	 * 子线程请求数据
	 */
	private void dataThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String passwords = password.getText().toString();
				// Only the MD5 hash of the password is placed in the User. The captcha is trimmed,
				// but the password is hashed as typed.
				String md5password = MD5.MD5Encode(passwords);
				User user = new User();
				user.setPassword(md5password);
				user.setMobile(mobilNumber);
				user.setCaptcha(regIdentifyingCode.getText().toString().trim());
				user.setZone(zone);
				user.setAppType(3);
				try {
					JSONObject ss = ServiceFactory.getPublicService().reSetPassword(user);
					Log.i("获取验证信息：", ss.getString("ret_msg"));
					// Here ret_code is read as a string and compared to "0", "-6" and so on, while
					// getCode reads it as an int.
					String code = ss.getString("ret_code");
					// Success and code -6 both show their message, open LoginActivity and close
					// this screen.
					if (code.equals("0")) {
						respCode = resources
								.getString(R.string.password_success);
						myProgressDialog.dismiss();
						exceptionHandle();
						Intent intent = new Intent(FoundPasswordActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else if (code.equals("-6")) {
						respCode = resources.getString(R.string.logged);
						myProgressDialog.dismiss();
						exceptionHandle();
						Intent intent = new Intent(FoundPasswordActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else if (code.equals("-56") || code.equals("-3")) {
						respCode = resources.getString(R.string.identifying_code);
						myProgressDialog.dismiss();
						exceptionHandle();
					} else {
						respCode = resources
								.getString(R.string.exception_handle);
						myProgressDialog.dismiss();
						exceptionHandle();
					}
				} catch (InteractionException e) {
					respCode = resources
							.getString(R.string.network_connection_timeout);
					myProgressDialog.dismiss();
					exceptionHandle();
				} catch (JSONException e) {
					respCode = resources
							.getString(R.string.data_conversion_anomaly);
					myProgressDialog.dismiss();
					exceptionHandle();
				}
			}
		}).start();
	}

	/**
	 * 统一异常处理
	 */
	public void exceptionHandle() {
		Message msg = new Message();
		msg.what = 2;
		// The current string is attached to the message, so a later write to respCode does not
		// change the toast already queued.
		msg.obj = respCode;
		hand.sendMessage(msg);
	}
	
	@Override
	protected void onDestroy() {
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		// Drops queued ticks and toasts so the handler does not touch views after the activity is
		// destroyed.
		hand.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back closes the screen. False is returned for every key, including back after finish.
		return false;
	}
}

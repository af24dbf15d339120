/*
 * Registers an account for the mobile number and zone passed in the launching intent's extras,
 * using a nickname, password, verification code, sex and birthday entered on screen. UI updates
 * from worker threads go through the Handler built in init: what 2 shows respCode as a long toast,
 * what 1 redraws the resend button from temp, and what 3 greys the button out at 60. Workers write
 * the shared respCode or temp just before posting, so each message reflects the value last
 * written. A first countdown starts as soon as the screen opens, and the resend button can request
 * a new code only once a countdown reaches zero.
 */
package com.branoro.client.activity;

import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.User;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.CharUtil;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MD5;
import com.branoro.glob.util.MyProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity {
	private RelativeLayout backBtn;
	private Button register, toObtain;
	private EditText userName, password, regIdentifyingCode;
	private TextView titileText;
	/**
	 * Text for the next toast; every failure or reply path assigns it and then calls
	 * exceptionHandle.
	 */
	private static String respCode;
	private Spinner sexSpinner;
	private String[] sexValue;
	private ArrayAdapter adapter;
	private EditText dateTimes;
	private Resources resources;
	private Handler hand;
	private String mobilNumber,zone;
	/**
	 * Seconds left on the resend countdown, written by the counting thread immediately before each
	 * what-1 message.
	 */
	private int temp;
	/**
	 * Holds only the latest thread started by restart or by a resend click; onDestroy interrupts
	 * just this one.
	 */
	private Thread countdownThread;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		resources = getResources();
		sexValue = new String[] { resources.getString(R.string.male), resources.getString(R.string.female) };
		setContentView(R.layout.register);
		// init looks up views, so it must run after setContentView.
		init();
	}


	private void init() {
		dateTimes = (EditText) findViewById(R.id.dates_times);
		Calendar cal = Calendar.getInstance();
		// MONTH is zero-based, hence the +1; parts are not zero-padded, and the lenient yyyy-MM-dd
		// parsing in showTime and dataThread still reads single-digit months and days.
		String dayss = new StringBuilder().append(cal.get(Calendar.YEAR)).append("-").append((cal.get(Calendar.MONTH) + 1))
				.append("-").append((cal.get(Calendar.DAY_OF_MONTH))).toString();
		dateTimes.setText(dayss);
		titileText = (TextView) findViewById(R.id.title_glob_text);
		titileText.setText(resources.getString(R.string.titiel_mobile));
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		register = (Button) findViewById(R.id.r_register);
		toObtain = (Button) findViewById(R.id.to_obtain);
		sexSpinner = (Spinner) findViewById(R.id.sex_spinner);
		// Disabled from the start because restart() begins a countdown immediately.
		toObtain.setClickable(false);
		toObtain.setEnabled(false);
		toObtain.setBackgroundColor(getResources().getColor(R.color.ab5b5b5));
		regIdentifyingCode = (EditText) findViewById(R.id.reg_identifying_code);
		password = (EditText) findViewById(R.id.reg_password);
		userName = (EditText) findViewById(R.id.reg_userName);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexValue);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		clicks();
		Intent intent2 = getIntent();
		Bundle intent = intent2.getExtras();
		// Both extras are forwarded to the register and getCaptcha calls.
		mobilNumber = intent.getString("mobileNumber");
		zone=intent.getString("zone");
		Log.i("mobilNumber", mobilNumber);
		
		hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 2:
					Toast.makeText(RegisterActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 1:
					// While counting, the label shows the seconds left in brackets; at zero it
					// reverts to the plain label and the button is re-enabled with a
					// pressed/normal drawable.
					if(temp!=0){
					toObtain.setText(new StringBuilder().append(resources.getString(R.string.again_obtain)).append("(").append(temp).append(")").toString());
					}else{
						toObtain.setText(resources.getString(R.string.again_obtain));
						toObtain.setClickable(true);
						toObtain.setEnabled(true);
						toObtain.setBackgroundColor(getResources().getColor(R.color.aff8400));
						StateListDrawable btnDrawable = new StateListDrawable();
						// 设置 按下时的背景图片
						int pressed = android.R.attr.state_pressed;
						int enabled = android.R.attr.state_enabled;
						Drawable pressedDrawable = getResources().getDrawable(R.drawable.orange_pressed);
						Drawable enabledDrawable = getResources().getDrawable(R.drawable.orange_normal);
						// StateListDrawable picks the first matching state set, so pressed is
						// added before enabled; otherwise a pressed, enabled button would keep the
						// normal image.
						btnDrawable.addState(new int[] { pressed }, pressedDrawable);
						btnDrawable.addState(new int[] { enabled }, enabledDrawable);
						toObtain.setBackgroundDrawable(btnDrawable);
					}
					break;
				case 3:
					toObtain.setClickable(false);
					toObtain.setEnabled(false);
					toObtain.setBackgroundColor(getResources().getColor(R.color.ab5b5b5));
					// Shows 60 right away because the countdown that follows sleeps one second
					// before posting 59.
					toObtain.setText(new StringBuilder().append(resources.getString(R.string.again_obtain)).append("(").append(60).append(")").toString());
					
					
					break;
				}
				super.handleMessage(msg);
			};

		};
		// Started only after hand is assigned, since the counting thread posts to it.
		restart();
		
	}

	/**
	 * Counts i from 60 down to 0, sleeping a second before each post, so the label shows 60 after
	 * one second and re-enables after about 61 seconds.
	 */
	private void restart(){
		countdownThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				int i = 60;
				while (i >= 0) {
					try {
						Thread.sleep(1000);
						Message m = new Message();
						m.what = 1;
						temp=i;					
						hand.sendMessage(m);
				        i--;
				          } catch (InterruptedException e) {
				        	
				              e.printStackTrace();
				              // Interruption from onDestroy lands here and ends the loop.
				              break;
				        }
				  }
					
			}
		});
		countdownThread.start();
	}
	/**
	 * Shows the progress dialog first, then checks in order: verification code, password, nickname
	 * empty, nickname characters, birthday. The first failure dismisses the dialog and toasts its
	 * message; if every check passes, dataThread takes over dismissing the dialog.
	 */
	public void checkCode(){
		myProgressDialog = MyProgressDialog.createDialog(RegisterActivity.this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
		// Computed before the empty check, but its result is consulted only once the nickname is
		// known to be non-empty.
		boolean p=CharUtil.checkChar2(userName.getText().toString());
		Log.i("vvvvvvvvvvvvv", new StringBuilder().append(p).append(",,").append(userName.getText().toString()).toString());
		if (regIdentifyingCode.getText() == null || regIdentifyingCode.getText().toString().equals("")) { // 验证码 不能为空
			respCode = resources.getString(R.string.verification_code);
			myProgressDialog.dismiss();
			exceptionHandle();
		} else {
			// matches needs the whole string to fit, so "abc12" (5 characters) fails and "abc_123"
			// passes.
			if (!password.getText().toString().matches("\\w{6,}")) { // 判断密码不少于6个字符(字母、数字或下划线，与登录的规则一致)
				respCode = resources.getString(R.string.login_password);
				myProgressDialog.dismiss();
				exceptionHandle();
			} else {
				if (userName.getText() == null || userName.getText().toString().equals("")) { // 判断昵称 是否为空
					respCode = resources.getString(R.string.user_name_not_null);
					myProgressDialog.dismiss();
					exceptionHandle();
				} else {
					if(!p){
						respCode = resources.getString(R.string.user_name_not_chinese);
						myProgressDialog.dismiss();
						exceptionHandle();
					}else{
					if (dateTimes.getText() == null || dateTimes.getText().toString().equals("")) { // 日期 不能为空
						respCode = resources.getString(R.string.date_not_null);
						myProgressDialog.dismiss();
						exceptionHandle();
					} else {
						dataThread();
					}
					}
				}
			}
		}
		
	}


	/**
	 * 方法describe:计算字符串的长度（汉子算两个字符，英文算一个）
	 * 
	 * @param s
	 *            要计算的字符串
	 * @return int 字符串的长度
	 **/
	public int getWordCount(String s) {
		int length = 0;
		// Each character outside 0x00-0xff becomes two asterisks, so "ab中" becomes "ab**" and
		// counts as 4.
		s = s.replaceAll("[^\\x00-\\xff]", "**");
		length = s.length();
		return length;
	}

	private void clicks() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		// Both a click and gaining focus open the date picker on the field's current text.
		dateTimes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("ddddddddddd", "ccccccccc");
				showTime(dateTimes.getText().toString());

			}
		});
		dateTimes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Log.i("ddddddddddd222222222", "cc----------ccccccc");
					showTime(dateTimes.getText().toString());
				}
			}
		});
		toObtain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCode sleeps through a roughly 60-second countdown, so it runs off the UI
				// thread; the thread is stored so onDestroy can interrupt it.
				countdownThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						getCode();
						
					}
				});
				countdownThread.start();
				
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCode();
			}
		});
	}
	/**
	 * respCode is copied into the message when it is sent, so later writes do not change a toast
	 * already queued.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 2;
		m.obj = respCode;
		hand.sendMessage(m);
	}

	// 时间选择框
	public void showTime(String dates) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = null;
		try {
			date = sdf.parse(dates);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		// 通过DatePickerDialog选取日期
		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dialog, int year, int month, int day) {
				String mon = "";// 设置月份
				String day_ = "";// 设置天
				// The picker's month is zero-based: month 2 and day 7 become "03" and "07".
				if ((month + 1) < 10) {
					mon = "0" + (month + 1);
				} else {
					mon = "" + (month + 1);
				}
				if (day < 10) {
					day_ = "0" + day;
				} else {
					day_ = "" + day;
				}
				String birthdayTemp = new StringBuilder().append(year).append("-").append(mon).append("-")
						.append(day_).toString();
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cal = Calendar.getInstance();
				// Today is built and parsed with the same pattern as the picked date, so both are
				// midnight and picking today itself gives time1 == time2 and is accepted.
				String birthdayTemp2 = new StringBuilder().append(cal.get(Calendar.YEAR)).append("-").append((cal.get(Calendar.MONTH) + 1))
						.append("-").append((cal.get(Calendar.DAY_OF_MONTH))).toString();
				long time1 = 0, time2 = 0;
				Date date1 = null, date2 = null;
				try {
					date1 = sf.parse(birthdayTemp);
					date2 = sf.parse(birthdayTemp2);
				} catch (ParseException e) {
					 
				}
				 time1 = date1.getTime();
			    time2 = date2.getTime();
				// A future date leaves the field unchanged and shows a toast instead.
				if (time1 > time2) {
					respCode = resources.getString(R.string.select_date);
					exceptionHandle();
				} else {
					dateTimes.setText(birthdayTemp);
				}
			}
		}, cal.get(Calendar.YEAR), // 传入年份
				cal.get(Calendar.MONTH), // 传入月份
				cal.get(Calendar.DAY_OF_MONTH) // 传入天数
		);
		datePicker.show();
	}

	/**
	 * Reads the form on a worker thread, converts the birthday, hashes the password with MD5 and
	 * calls register. Each outcome dismisses the progress dialog and posts a toast.
	 */
	private void dataThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String verificationCode = regIdentifyingCode.getText().toString(); // 验证码

				String passwords = password.getText().toString(); // 密码
				String userNames = userName.getText().toString(); // 昵称
				String sex = sexSpinner.getSelectedItem().toString(); // 性别
				String birthday = dateTimes.getText().toString(); // 生日

				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = sf.parse(birthday);
				} catch (ParseException e2) {
					e2.printStackTrace();
					respCode = resources.getString(R.string.data_conversion_anomaly);
					myProgressDialog.dismiss();
					exceptionHandle();
					return;
				}
				// Reuses the parsed date with a compact pattern: a birthday with month 3 and day 9
				// is written as the four-digit year followed by 0309.
				sf.applyPattern("yyyyMMdd");
				String birthdayString = sf.format(date);
				System.out.println(birthdayString);
				User user = new User();
				user.setBirthday(birthdayString);
				user.setCaptcha(verificationCode);
				String md5password = MD5.MD5Encode(passwords);
				user.setPassword(md5password);
				user.setUserName(userNames);
				// Female maps to "00"; any other selection maps to "01".
				if (sex.equals(resources.getString(R.string.female))) {

					user.setSex("00");
				} else {
					user.setSex("01");
				}
				user.setMobile(mobilNumber);
				user.setZone(zone);
				user.setAppType(3);

				JSONObject json = null;
				try {
					
					json = ServiceFactory.getPublicService().register(user);
					if (json == null) {
						// A missing reply is turned into a JSONException so the outer catch
						// reports it as a data conversion problem.
						throw new JSONException("register: no reply");
					}
					try {
						Log.i("获取验证信息：", json.getString("ret_msg"));
						String code = json.getString("ret_code");
						myProgressDialog.dismiss();
						// "0" opens RegisterSuccesActivity and shows the success toast; "-56" or
						// "-3" report a bad verification code; any other code gives the generic
						// message.
						if (code.equals("0")) {

							respCode = resources.getString(R.string.success_registration);
							Intent intent = new Intent(RegisterActivity.this, RegisterSuccesActivity.class);
							startActivity(intent);
						} else if (code.equals("-56") || code.equals("-3")) {
							respCode = resources.getString(R.string.identifying_code);

						} else {
							respCode = resources.getString(R.string.exception_handle);
						}
						exceptionHandle();
					} catch (JSONException e1) {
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
	 * Sends the captcha request on its own thread, then greys the button (what 3) and counts 59
	 * down to 0 on the calling thread. Because it blocks for about a minute, callers must run it
	 * off the UI thread.
	 */
	public void getCode() {
		
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject json = ServiceFactory.getPublicService().getCaptcha(mobilNumber,zone);
					// getInt throws JSONException when ret_code is missing, which the catch below
					// reports as a conversion problem.
					int code = json.getInt("ret_code");
					if (code == 0) {
						Log.d("-----11111111-------", "ccccccccccc");
						respCode = resources.getString(R.string.success_to_get);
						exceptionHandle();
					} else if (code == -59) {

						respCode = resources.getString(R.string.times);
						exceptionHandle();
					} else if (code == -91 || code == -90) {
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

		Message m = new Message();
		m.what = 3;
		hand.sendMessage(m);
		for (int i = 59; i >= 0; i--) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt stops the countdown early, leaving the button disabled.
				break;
			}
			Message m2 = new Message();
			m2.what = 1;
			temp=i;
			hand.sendMessage(m2);
		}
	}

	@Override
	protected void onDestroy() {
		if (countdownThread != null) {
			// Interruption ends whichever countdown loop is stored, through its catch and break.
			countdownThread.interrupt();
		}
		// Drops queued toasts and label updates so none reach this activity's views after it is
		// destroyed.
		hand.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			RegisterActivity.this.finish();
		}
		// Returns false for every key, including back after finishing.
		return false;
	}

}

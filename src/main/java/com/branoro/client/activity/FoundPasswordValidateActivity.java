/*
 * Runs the first step of password recovery: the user picks a zone and enters a mobile number, and
 * a verification code is requested for it. The click handler checks the number locally first. Then
 * getValidates calls the service on a background thread and, on success, opens
 * FoundPasswordActivity with the number and zone. The value of tagTemp chooses the path. With "w",
 * membership is checked before the code request. With any other value, the entered number must
 * equal tagTemp. Results reach the user as toasts through the Handler, with the text taken from
 * the static respContent.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.DialogUtil;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一页，请求验证码
 *
 */
public class FoundPasswordValidateActivity extends BaseActivity {

	private TextView titileText,getZoneNum;
	private RelativeLayout backBtn;
	private EditText phone,select;// 基本信息
	private Button validateButton;// 获取验证码
	private Handler hand;// 发送消息
	/**
	 * Static toast text. exceptionHandle sends no copy of it, so the toast shows whatever value it
	 * holds when the handler runs.
	 */
	private static String respContent;
	private MyProgressDialog myProgressDialog;
	/**
	 * All three come from the launching intent. zoneNum and zoneName fill the zone views, and
	 * tagTemp selects the validation and request path.
	 */
	private String zoneNum,zoneName,tagTemp;
	private Resources resources;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);//加入退出管理
		resources = getResources();
//		获取传过来的值
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		zoneName = bundle.getString("zoneName");
		zoneNum = bundle.getString("zoneNum");
		tagTemp = bundle.getString("tagTemp");
		// The extras are read before the layout is set; init then finds the views and fills them
		// from these values.
		setContentView(R.layout.found_password_validate);//页面布局
		init();
	}

	private void init() {
		titileText = (TextView) findViewById(R.id.title_glob_text);
		titileText.setText(resources.getString(R.string.main_modifypw));//修改页面名称
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		validateButton = (Button) findViewById(R.id.f_get_validate);//获取验证码
		phone = (EditText) findViewById(R.id.get_validate_numbers);//手机号码
		select = (EditText) findViewById(R.id.selsect_country);//选择区号
		getZoneNum = (TextView) findViewById(R.id.get_zone_num);
		SpannableString ss = new SpannableString(resources.getString(R.string.hongkong));
		SpannableString ss2 = new SpannableString(resources.getString(R.string.enter_your_mobile));
		// A single 14dip span is applied to both hints so they share one smaller text size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
		ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss2.setSpan(ass, 0, ss2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		select.setHint(new SpannedString(ss));
		phone.setHint(new SpannedString(ss2));
		
//		判断值有没有
		if(!zoneNum.equals("")){
			getZoneNum.setText(zoneNum);	//显示传入的区号
		}
		if(!zoneName.equals("")){
			select.setText(zoneName);//显示传入的国家或地区
		}
		clicks();//监听
		// what=1 shows respContent as a toast, and what=2 shows a prompt dialog about an invalid
		// number.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(FoundPasswordValidateActivity.this,
							respContent, Toast.LENGTH_LONG).show();
					break;
				case 2:
					DialogUtil.showDialog(FoundPasswordValidateActivity.this, phone, resources
							.getString(R.string.main_prompt), resources
							.getString(R.string.invalid_mobile), true);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 监听事件
	 */
	private void clicks() {
		//选择国家或区域
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ddddddddddd", "ccccccccc");
				// The zone picker gets tag "f" and the current tagTemp, and this screen closes.
				Intent intent = new Intent(FoundPasswordValidateActivity.this,ChooseZoneActivity.class);
				intent.putExtra("tag", "f");
				intent.putExtra("tagTemp", tagTemp);
				startActivity(intent);
				finish();
			}
		});
		validateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//				验证码
				String zoneT="";
				// An empty zone counts as 852, so the 8-digit length rule applies.
				if(getZoneNum.getText().toString().equals("")){
					zoneT = "852";
				}else{
					zoneT = getZoneNum.getText().toString();
				}
				final String phoneNumber = phone.getText().toString();
				Log.i("nukmber", phoneNumber+","+getZoneNum.getText().toString());
				// The checks run in order. E.g. zone 86 with "1380013800" (10 digits) fails the
				// length rule, and an 11-digit number then goes to the tagTemp checks.
				if (phoneNumber.equals("")) {
					respContent = resources.getString(R.string.mobile_not_null);
					exceptionHandle();
				} else if ((zoneT.equals("852") && phoneNumber.trim().length() != 8)) {
					respContent = resources.getString(R.string.invalid_mobile2);
					exceptionHandle();
				}else if ((zoneT.equals("86") && phoneNumber.trim().length() != 11)) {
					respContent = resources.getString(R.string.invalid_mobile2);
					exceptionHandle();	} 
				else if(phoneNumber.equals(tagTemp)&&!(tagTemp.equals("w"))){
						getValidates(phoneNumber);
				}else if("w".equals(tagTemp)){
					getValidates(phoneNumber);
				}else {
					respContent = resources.getString(R.string.not_your_phone);
					exceptionHandle();
				}
			}
		});
		//返回键
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 第一页输入手机，获取验证码
	 * @param phoneNumber 手机号码
	 */
	private void getValidates(final String phoneNumber) {
		// The dialog is shown on the main thread, and each outcome in the worker thread below
		// dismisses it.
		myProgressDialog = MyProgressDialog.createDialog(this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("nukmber", phoneNumber);
				String zone = "";
//				获取国际区号
				if(getZoneNum.getText().toString().trim().equals("")){
					zone = "852";
				}else{
					zone = getZoneNum.getText().toString().trim();
				}
				try {
					if (tagTemp.equals("w")) {
//						判断会员是否存在
						JSONObject ss = ServiceFactory.getPublicService().isMember(phoneNumber.trim());
						int isMenber = ss.getInt("isMember");
						// isMember 0 stops here with a not-registered message, and no code is
						// requested.
						if (isMenber == 0) {
							myProgressDialog.dismiss();
							respContent = resources.getString(R.string.not_register);
							exceptionHandle();
						} else {
//							获取验证码
							JSONObject ss1 = ServiceFactory.getPublicService().getCaptcha(phoneNumber.trim(), zone);
							int code = ss1.getInt("ret_code");
							myProgressDialog.dismiss();
							// Any ret_code other than 0, -59, -91 or -90 only dismisses the dialog
							// and shows no message.
							if (code == 0) {
								respContent = resources.getString(R.string.success_to_get);
								exceptionHandle();
//						获取成功过跳入重置密码页面
								Intent intent = new Intent(FoundPasswordValidateActivity.this,FoundPasswordActivity.class);
								intent.putExtra("mobileNumber", phoneNumber.trim());
								intent.putExtra("zone", zone);
								// On success this activity stays open beneath
								// FoundPasswordActivity.
								startActivity(intent);
							} else if (code == -59) {
								respContent = resources.getString(R.string.times);
								exceptionHandle();
							} else if (code == -91 || code == -90) {
								respContent = resources
										.getString(R.string.too_frequent);
								exceptionHandle();
							}
						}
					} else {
						JSONObject ss = ServiceFactory.getPublicService().getCaptcha(phoneNumber.trim(), zone);
						int code = ss.getInt("ret_code");
						myProgressDialog.dismiss();
						if (code == 0) {
							respContent = resources.getString(R.string.success_to_get);
							exceptionHandle();
							Intent intent = new Intent(FoundPasswordValidateActivity.this,FoundPasswordActivity.class);
							intent.putExtra("mobileNumber", phoneNumber.trim());
							intent.putExtra("zone", zone);
							startActivity(intent);
						} else if (code == -59) {
							respContent = resources.getString(R.string.times);
							exceptionHandle();
						} else if (code == -91 || code == -90) {
							respContent = resources
									.getString(R.string.too_frequent);
							exceptionHandle();
						}
					}
				} catch (InteractionException e) {
					myProgressDialog.dismiss();
					respContent = resources
							.getString(R.string.network_connection_timeout);
					exceptionHandle();
				} catch (JSONException e) {
					myProgressDialog.dismiss();
					respContent = resources
							.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				}

			}
		}).start();
	}

	/**
	 * 统一处理异常
	 */
	public void exceptionHandle() {
		// Only the code 1 is sent; the handler reads respContent itself when it shows the toast.
		Message msg = new Message();
		msg.what = 1;
		hand.sendMessage(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen. False is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}

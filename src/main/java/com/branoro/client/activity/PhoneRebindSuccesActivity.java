/*
 * First step of rebinding a phone. The user picks a zone, which arrives as the extras zoneName and
 * zoneNum, and enters a number whose length is checked for zones "852" and "86". A background
 * thread then asks isMember. Only when that returns 0 is a captcha requested, and a ret_code of 0
 * opens PhoneRebindActivity with the number and zone. Results are shown by setting the static
 * respContent and posting message 1 through exceptionHandle. A per-user SQLite database is opened
 * in onCreate and closed in onDestroy.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.DialogUtil;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MyProgressDialog;

import org.json.JSONException;

/**
 * 重新绑定手机 第1步。
 *
 *
 */
public class PhoneRebindSuccesActivity extends BaseActivity {
	private String number;
	/** 验证手机号 */
	private EditText phone;
	/**
	 * Opened through DatabaseHelper with the current userId. validate queries it.
	 */
	private SQLiteDatabase db = null;
	/** 获取验证码。 */
	private Button validateButton;
	private Handler hand;
	/**
	 * Static and read by the handler when message 1 runs, not when it is sent. A later write
	 * before that point changes the toast text.
	 */
	private static String respContent;
	private static String respCode;
	private RelativeLayout backBtn;
	private TextView titileText;
	private Resources resources;
	private TextView getZoneNum;
	private EditText select;
	private String zoneNum;
	private String userId;
	private String zoneName;
	private MyProgressDialog myProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = PhoneRebindSuccesActivity.this.getResources();
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.phone_rebind_succes);
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		String uId = config.getUserId();
		DatabaseHelper database = new DatabaseHelper(this, uId);
		db = database.getWritableDatabase();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras must be non-null, because init calls equals on them.
		zoneName = bundle.getString("zoneName");
		zoneNum = bundle.getString("zoneNum");
		init();
		// Created after init has attached the listeners, but before any click can run, since
		// clicks are handled only after onCreate returns.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(PhoneRebindSuccesActivity.this, respContent, Toast.LENGTH_LONG).show();
					break;
				case 2:
					DialogUtil.showDialog(PhoneRebindSuccesActivity.this, phone, resources.getString(R.string.main_prompt), resources.getString(R.string.invalid_mobile), true);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void init() {
		phone = (EditText) findViewById(R.id.get_validate_numbers);
		validateButton = (Button) findViewById(R.id.rs_get_validate);
		titileText = (TextView) findViewById(R.id.title_glob_text);
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		titileText.setText(resources.getString(R.string.again_bind));
		select = (EditText) findViewById(R.id.selsect_country);
		getZoneNum = (TextView) findViewById(R.id.get_zone_num);
		if (!zoneNum.equals("")) {
			getZoneNum.setText(zoneNum);
		}
		if (!zoneName.equals("")) {
			select.setText(zoneName);
		}
		onClicks();
	}

	private void onClicks() {
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ddddddddddd", "ccccccccc");
				Intent intent = new Intent(PhoneRebindSuccesActivity.this, ChooseZoneActivity.class);
				// Starts the zone chooser with tag "p" and an empty tagTemp, then finishes this
				// screen.
				intent.putExtra("tag", "p");
				intent.putExtra("tagTemp", "");
				startActivity(intent);
				finish();
			}
		});

		validateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty zone field counts as "852". For example, zone "86" with the 10-digit
				// number "1380013800" fails the 11-digit check. Zones other than "852" and "86"
				// only need a non-empty number.
				String zoneT = null;
				if (getZoneNum.getText().toString().equals("")) {
					zoneT = "852";
				} else {
					zoneT = getZoneNum.getText().toString();
				}
				final String phoneNumber = phone.getText().toString();

				Log.i("nukmber", phoneNumber + "," + getZoneNum.getText().toString());

				if (phoneNumber.equals("")) {
					respContent = resources.getString(R.string.mobile_not_null);
					exceptionHandle();
				} else if (zoneT.equals("852") && phoneNumber.trim().length() != 8) {
					respContent = resources.getString(R.string.invalid_mobile2);
					exceptionHandle();
				} else if (zoneT.equals("86") && phoneNumber.trim().length() != 11) {
					respContent = resources.getString(R.string.invalid_mobile2);
					exceptionHandle();
				} else {
					// Computed again with trim, and this value is what gets sent to getCaptcha and
					// PhoneRebindActivity.
					String zone = null;
					if (getZoneNum.getText().toString().trim().equals("")) {
						zone = "852";
					} else {
						zone = getZoneNum.getText().toString().trim();
					}
					myProgressDialog = MyProgressDialog.createDialog(PhoneRebindSuccesActivity.this);
					myProgressDialog.setMessage(resources.getString(R.string.data_loading));
					myProgressDialog.show();
					final String s = zone;
					new Thread(new Runnable() {
						@Override
						public void run() {
							int ret;
							int isMenber = 0;
							try {
								// 验证绑定的手机号码是否已经是本系统中的注册用户
								isMenber = ServiceFactory.getPublicService().isMember(phoneNumber.trim()).getInt("isMember");
								// The dialog is closed once isMember replies, before the captcha
								// request is made.
								myProgressDialog.dismiss();
								if (isMenber == 0) {
									// 是系统为注册手机号
									ret = ServiceFactory.getPublicService().getCaptcha(phoneNumber.trim(), s).getInt("ret_code");
									// Only 0 moves on to the next screen, and this screen stays
									// open. -89, -59, -90 and -91 show their own toasts, and any
									// other code shows nothing.
									if (ret == 0) {
										respContent = resources.getString(R.string.success_to_get);
										exceptionHandle();
										Intent intent = new Intent(PhoneRebindSuccesActivity.this, PhoneRebindActivity.class);
										intent.putExtra("mobileNumber", phoneNumber.trim());
										intent.putExtra("zone", s);
										startActivity(intent);
									} else if (ret == -89) {
										respContent = resources.getString(R.string.invalid_mobile2);
										exceptionHandle();
									} else if (ret == -59) {
										respContent = resources.getString(R.string.times);
										exceptionHandle();
									} else if (ret == -91 || ret == -90) {
										respContent = resources.getString(R.string.too_frequent);
										exceptionHandle();
									}
								} else {
									// 是已经绑定的手机号码。
									respContent = resources.getString(R.string.bind_mobile);
									exceptionHandle();
								}

							} catch (InteractionException e) {
								myProgressDialog.dismiss();
								respContent = resources.getString(R.string.network_connection_timeout);
								exceptionHandle();
							} catch (JSONException e) {
								myProgressDialog.dismiss();
								respContent = resources.getString(R.string.data_conversion_anomaly);
								exceptionHandle();
							}

						}
					}).start();

				}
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
	 * Scans every linkManInfo row and keeps the identifyCard, mobilePhone and email of the row
	 * whose linkManId matches the config; if several rows match, the last one wins. With no match
	 * all three stay null and the result is false. Otherwise it returns true when number equals
	 * any of the three.
	 */
	private boolean validate(String number) {
		String linkManId = "";
		String identifyCard = null;
		String mobilePhone = null;
		String email = null;

		Cursor c = db.query("linkManInfo", null, null, null, null, null, null);
		while (c.moveToNext()) {
			ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
			linkManId = config.getLinkmanId();
			if (linkManId.equals(c.getString(c.getColumnIndex("linkManId")))) {
				identifyCard = c.getString(c.getColumnIndex("identifyCard"));
				mobilePhone = c.getString(c.getColumnIndex("mobilePhone"));
				email = c.getString(c.getColumnIndex("email"));

				Log.i("数据库url---------", identifyCard + "--------" + mobilePhone + "," + email);
			}
		}
		c.close();
		if (number.equals(identifyCard) || number.equals(mobilePhone) || number.equals(email)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		// Closes the database opened in onCreate.
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	/**
	 * Sends no payload, because the handler reads respContent itself.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}

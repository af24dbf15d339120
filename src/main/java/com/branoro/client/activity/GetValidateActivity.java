/*
 * Collects a zone code and a mobile number and checks the number's length for zones 852 and 86. On
 * a background thread it asks the public service whether the number already belongs to a member
 * and, if not, requests a captcha. Each outcome is reported by setting the static respContent and
 * calling exceptionHandle, which posts message 1 so the Handler shows that text in a Toast. A
 * successful captcha request opens RegisterActivity with the number and zone; tapping the zone
 * field opens ChooseZoneActivity and closes this screen.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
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
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.DialogUtil;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MyProgressDialog;

import org.json.JSONException;

public class GetValidateActivity extends BaseActivity {
	private Button getValidate;
	private RelativeLayout backBtn;
	private EditText number;
	private TextView titileText;
	/**
	 * Written by the worker thread and read by the Handler, so it must be set before
	 * exceptionHandle is called.
	 */
	private static String respContent;
	private EditText select;
	private Resources resources;
	private Handler hand;
	private MyProgressDialog myProgressDialog;
	private TextView getZoneNum;
	private String zoneName;
	private String zoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		this.resources = this.getResources();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// init calls equals on both values, so the launching Intent must carry non-null zoneName
		// and zoneNum extras.
		zoneName = bundle.getString("zoneName");
		zoneNum = bundle.getString("zoneNum");

		setContentView(R.layout.get_validate);
		// init must run after setContentView, because it looks up views in this layout.
		init();
	}

	private void init() {
		getValidate = (Button) findViewById(R.id.get_validate);
		select = (EditText) findViewById(R.id.selsect_country);
		titileText = (TextView) findViewById(R.id.title_glob_text);
		getZoneNum = (TextView) findViewById(R.id.get_zone_num);
		if (!zoneNum.equals("")) {
			getZoneNum.setText(zoneNum);
		}
		if (!zoneName.equals("")) {
			select.setText(zoneName);
		}
		titileText.setText(this.resources.getString(R.string.titiel_mobile));
		backBtn = (RelativeLayout) this
				.findViewById(R.id.back_btn);
		number = (EditText) findViewById(R.id.get_validate_numbers);
		onClicks();
		// Created on the main thread from onCreate, so handleMessage runs there and can show
		// Toasts on behalf of the worker thread. Message 2 opens an invalid-mobile dialog tied to
		// the number field.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(GetValidateActivity.this, respContent,
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					DialogUtil.showDialog(GetValidateActivity.this, number,
							resources.getString(R.string.main_prompt),
							resources.getString(R.string.invalid_mobile), true);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void onClicks() {
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ddddddddddd", "ccccccccc");
				Intent intent = new Intent(GetValidateActivity.this,
						ChooseZoneActivity.class);
				intent.putExtra("tag", "v");
				intent.putExtra("tagTemp", "");
				GetValidateActivity.this.startActivity(intent);
				// Finishing removes this screen from the back stack once ChooseZoneActivity is
				// launched.
				GetValidateActivity.this.finish();
			}
		});
		getValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = "";
				// An empty zone field falls back to 852. The checks run in order: an empty number
				// first, then length by zone. For example, zone 86 with a 7-digit number fails the
				// 11-digit check, while any other zone skips the length checks.
				if (getZoneNum.getText().toString().equals("")) {
					s = "852";
				} else {
					s = getZoneNum.getText().toString();
				}
				final String zone = s;
				final String phoneNumber = number.getText().toString();
				Log.i("nukmber", phoneNumber + ","
						+ getZoneNum.getText().toString());
				if (phoneNumber.equals("")) {
					respContent = resources
							.getString(R.string.mobile_not_null);
					exceptionHandle();
				} else if (zone.equals("852")
						&& phoneNumber.trim().length() != 8) {
					respContent = resources.getString(R.string.invalid_mobile2);
					exceptionHandle();
				} else if (zone.equals("86")
						&& phoneNumber.trim().length() != 11) {
					respContent = resources.getString(R.string.invalid_mobile2);
					exceptionHandle();
				} else {
					myProgressDialog = MyProgressDialog
							.createDialog(GetValidateActivity.this);
					myProgressDialog.setMessage(resources
							.getString(R.string.data_loading));
					myProgressDialog.show();
					new Thread() {

						@Override
						public void run() {
							try {
								// Only an isMember value of 0 leads to a captcha request; any
								// other value reports the is_menber text.
								int isMenber = ServiceFactory.getPublicService()
										.isMember(phoneNumber.trim())
										.getInt("isMember");
								if (isMenber == 0) {
									int i = ServiceFactory
											.getPublicService()
											.getCaptcha(phoneNumber.trim(), zone)
											.getInt("ret_code");
									// ret_code 0 reports success and opens RegisterActivity. -59,
									// -89 and -90 or -91 each map to their own message; any other
									// code posts no message and only dismisses the dialog.
									if (i == 0) {
										respContent = resources.getString(R.string.success_to_get);
										exceptionHandle();
										Intent intent = new Intent(
												GetValidateActivity.this,
												RegisterActivity.class);
										intent.putExtra("mobileNumber",
												phoneNumber.trim());
										intent.putExtra("zone", zone);
										startActivity(intent);
									} else if (i == -59) {
										respContent = resources.getString(R.string.times);
										exceptionHandle();
									} else if (i == -89) {
										respContent = resources.getString(R.string.invalid_mobile2);
										exceptionHandle();
									} else if (i == -91
											|| i == -90) {
										respContent = resources.getString(R.string.too_frequent);
										exceptionHandle();
									}
								} else {
									respContent = resources.getString(R.string.is_menber);
									exceptionHandle();
								}
								myProgressDialog.dismiss();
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
					}.start();
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetValidateActivity.this.finish();
			}
		});
	}

	/**
	 * Posts message 1 to hand. The Toast shows whatever respContent holds when the message is
	 * handled.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GetValidateActivity.this.finish();
		}
		// Returning false reports the key as not handled, even after Back finishes the screen.
		return false;
	}

}

/*
 * Checks a user's identity before a phone rebind. The typed account must match the logged-in
 * linkman's stored ID card, mobile or email in the local database, and then the password is
 * checked by a login call on a background thread. On success, the returned session fields are
 * saved for auto-login and PhoneRebindSuccesActivity is started. Every message the user sees goes
 * through respContent and message 1 to the Handler built in onCreate, which shows it as a toast on
 * the main thread.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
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
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MD5;
import com.branoro.glob.util.MyProgressDialog;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机重新绑定首次验证界面
 */
public class PhoneRebindValidateActivity  extends BaseActivity{

	/** 返回按钮 */
	private RelativeLayout backBtn;
	private Button validateButton;
	private TextView titileText;
	private EditText phoneNumber,rPassWord;
	/**
	 * Opened in onCreate through a DatabaseHelper keyed by the current user id, read by validate,
	 * and closed in onDestroy.
	 */
	private SQLiteDatabase db = null;
	private Resources resources;
	private Handler hand;

	private MyProgressDialog myProgressDialog;
	private PushAgent mPushAgent;
	/**
	 * Holds the text for the next toast. The handler reads whatever value is current when the
	 * message is delivered, not when it was sent.
	 */
	private static String respContent;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.phone_rebind_validate);
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		String uId = config.getUserId();
		DatabaseHelper database = new DatabaseHelper(this, uId);
		db = database.getWritableDatabase();
		init();

		// Created on the main thread, so toasts run on the UI thread even when the login thread
		// sends the message. It is assigned after init(), but it is only used from click
		// callbacks, which fire after onCreate returns.
		hand = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 1:
					Toast.makeText(PhoneRebindValidateActivity.this, respContent, Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void init() {
		this.phoneNumber = (EditText) this.findViewById(R.id.rs_validate_phones);
		this.rPassWord = (EditText) this.findViewById(R.id.p_words);
		this.validateButton = (Button) this.findViewById(R.id.r_get_validate);
		this.titileText  = (TextView) this.findViewById(R.id.title_glob_text);
		titileText.setText(resources.getString(R.string.again_bind));
		this.backBtn = (RelativeLayout) this.findViewById(R.id.back_btn);

		SpannableString s1 = new SpannableString(resources.getString(R.string.enter_your_mobile2));
		SpannableString s2 =new SpannableString(resources.getString(R.string.enter_your_login_password));
		// One span is shared by both hints. With dip set to true, 13 means 13 density-independent
		// pixels, so the hints render at that size regardless of the text size of the fields.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
		s1.setSpan(ass, 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
		s2.setSpan(ass, 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		phoneNumber.setHint(new SpannedString(s1));
		rPassWord.setHint(new SpannedString(s2));


		onClicks();
	}

	private void onClicks() {
		this.validateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that surrounding spaces do not make the equality checks in validate
				// fail.
				final String username = phoneNumber.getText().toString().trim();
				boolean f = validate(username);
				// When the local check fails, no network call is made and only the
				// not-your-account toast is shown.
				if (f == false) {
					respContent = resources.getString(R.string.not_your_account);
					Message m = new Message();
					m.what = 1;
					hand.sendMessage(m);
				} else {
					// Only this MD5 hash of the trimmed password is sent to login and later saved.
					final String md5password = MD5.MD5Encode(rPassWord.getText()
							.toString().trim());

					// Shown before the thread starts. Each caught outcome of the thread ends in
					// exceptionHandle, which dismisses it.
					myProgressDialog = MyProgressDialog.createDialog(PhoneRebindValidateActivity.this);
					myProgressDialog.setMessage(resources.getString(R.string.data_loading));
					myProgressDialog.show();

					mPushAgent = PushAgent.getInstance(PhoneRebindValidateActivity.this);
					mPushAgent.onAppStart();
					mPushAgent.getRegistrationId();
					Thread loginThread = new Thread() {
						public void run() {
							try {
								try {
									Log.i("user+password", username);
									JSONObject ss = ServiceFactory
											.getPublicService().login(username,
													md5password);
									Log.i("logIn..........", ss.optString("ret_code"));
									// A ret_code of "0" means success. If the key is absent,
									// getString throws JSONException, which the outer catch turns
									// into the generic error toast.
									if (ss.getString("ret_code").equals("0")) {
										SessionInfo s = new SessionInfo();
										// If any session field is missing, getString throws before
										// saveAutologinUserIdPassword runs, so no partly filled
										// session is saved.
										try {
											s.setLinkmanId(ss.getString("linkManId"));
											s.setSessionId(ss.getString("sessionId"));
											s.setSessionToken(ss.getString("sessionToken"));
											s.setUserId(ss.getString("userId"));
											s.setOpenIMAccount(ss.getString("openIMAccount"));
											s.setOpenIMPwd(ss.getString("openIMPwd"));

											ServiceFactory
													.getServiceFactory()
													.getClientConfig()
													.saveAutologinUserIdPassword(PhoneRebindValidateActivity.this, false, username, md5password, s);
											respContent = "验证成功";
											// Also used on success: it dismisses the dialog and
											// posts the success text as a toast before the next
											// screen opens.
											exceptionHandle();
											Intent intent = new Intent(PhoneRebindValidateActivity.this, PhoneRebindSuccesActivity.class);
										    	intent.putExtra("zoneName", "");
											    intent.putExtra("zoneNum", "");
											    startActivity(intent);
										} catch (JSONException e) {
											respContent = resources.getString(R.string.exception_handle);
											exceptionHandle();
										}

									} else {
										respContent = resources.getString(R.string.user_name_and_password);
										exceptionHandle();
									}
								} catch (JSONException e) {
									respContent = resources.getString(R.string.exception_handle);
									exceptionHandle();
								}
							} catch (InteractionException e) {
								respContent = resources.getString(R.string.exception_handle);
								exceptionHandle();
							}
						}
					};
					loginThread.start();

				}

			}
		});

		this.backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Walks every row of linkManInfo and keeps the three values of the last row whose linkManId
	 * equals the configured linkman id. It returns true if s equals any of them. If no row
	 * matches, all three stay null and each equals returns false. For example, an input equal to
	 * that row's email passes even when it differs from the stored mobile.
	 */
	private boolean validate(String s) {
		boolean flage;
		Cursor c = db.query("linkManInfo", null, null, null, null, null, null);
		String identifyCard = null;
		String mobilePhone = null;
		String email = null;
		while (c.moveToNext()) {
			ClientConfig config = ServiceFactory.getServiceFactory()
					.getClientConfig();
			String linkManId = config.getLinkmanId();
			if (linkManId.equals(c.getString(c.getColumnIndex("linkManId")))) {
				identifyCard = c.getString(c.getColumnIndex("identifyCard"));
				mobilePhone = c.getString(c.getColumnIndex("mobilePhone"));
				email = c.getString(c.getColumnIndex("email"));

				Log.i("数据库url---------",identifyCard+ "--------" + mobilePhone + "," + email);
			}
		}
		c.close();
		flage = s.equals(identifyCard) || s.equals(mobilePhone)
				|| s.equals(email);
		return flage;
	}

	/**
	 * Dismisses the dialog from the calling thread, then posts message 1 so the handler toasts
	 * respContent. It needs myProgressDialog, which is only created after validate passes.
	 */
	public void exceptionHandle() {
		myProgressDialog.dismiss();
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}


	@Override
	protected void onDestroy() {
		// Guards against closing when onCreate never got as far as opening the database.
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen like backBtn does. The method returns false for every key,
		// including Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
}

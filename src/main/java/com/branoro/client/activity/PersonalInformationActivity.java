/*
 * Fills the form from the user's row in the per-user database, checks the name and birthday on
 * save, and sends a signed update on a worker thread. Every result becomes text in the static
 * respCode, which the handler shows as a toast. The back button and the back key both leave
 * through backToCentre.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.PersonInfoVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：显示个人中心存下的个人信息（表linkManInfo），修改后用editPersonalInfo保存。
 * 个人中心打开本界面时已关闭自己，所以保存成功和返回都重新打开个人中心。
 */
public class PersonalInformationActivity extends BaseActivity {
	/**
	 * The field is static and written from the worker thread. The toast shows whatever it holds
	 * when the message is handled.
	 */
	private static String respCode;
	private EditText userName, birthday, height, weight;
	private RadioGroup sex;
	private Resources resources;
	private Handler hand;
	private MyProgressDialog myProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.personal_info);
		resources = getResources();
		((TextView) findViewById(R.id.title_glob_text)).setText(R.string.personal_information);
		userName = (EditText) findViewById(R.id.add_nick_name);
		sex = (RadioGroup) findViewById(R.id.add_sex);
		birthday = (EditText) findViewById(R.id.add_birthday);
		height = (EditText) findViewById(R.id.add_height);
		weight = (EditText) findViewById(R.id.add_weight);
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		// The database is opened only for this read and is closed right after the cursor.
		SQLiteDatabase db = new DatabaseHelper(this, config.getUserId()).getReadableDatabase();
		Cursor c = db.rawQuery("select userName, sex, birthday, height, weight from linkManInfo where linkManId=?",
				new String[] { config.getLinkmanId() });
		if (c.moveToFirst()) {
			userName.setText(c.getString(0));
			// Only "00" ticks female; any other value, including null, ticks male. Saving writes
			// "00" or "01".
			sex.check("00".equals(c.getString(1)) ? R.id.sex_female : R.id.sex_male);
			String b = c.getString(2);
			// 生日存为 yyyyMMddHHmmss，显示为 yyyy-MM-dd
			birthday.setText(b == null || b.length() < 8 ? "" : b.substring(0, 4) + "-" + b.substring(4, 6) + "-" + b.substring(6, 8));
			height.setText(c.getString(3));
			weight.setText(c.getString(4));
		}
		c.close();
		db.close();
		// The handler is created on the main thread, so toasts posted from the worker thread
		// appear on the UI thread. msg.what is ignored.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(PersonalInformationActivity.this, respCode, Toast.LENGTH_LONG).show();
			}
		};
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToCentre();
			}
		});
		findViewById(R.id.save_personal_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing rejects month 13 or day 32 instead of rolling them over. Empty or
		// malformed text leaves date null.
		sdf.setLenient(false);
		Date date = null;
		try {
			date = sdf.parse(birthday.getText().toString().trim());
		} catch (ParseException e) {
		}
		// The name is checked before the date, so when both are invalid only the name message
		// appears.
		if (userName.getText().toString().trim().equals("")) {
			respCode = resources.getString(R.string.user_name_not_null);
			hand.sendEmptyMessage(1);
			return;
		}
		if (date == null) {
			respCode = resources.getString(R.string.date_not_null);
			hand.sendEmptyMessage(1);
			return;
		}
		final ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		// 签名的参数与发送的字段相同
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("linkManId", config.getLinkmanId());
		map.put("userName", userName.getText().toString().trim());
		// Any state other than female, including no button checked (id -1), sends "01".
		map.put("sex", sex.getCheckedRadioButtonId() == R.id.sex_female ? "00" : "01");
		// The birthday is sent as eight digits, yyyyMMdd, not in the 14-character stored form.
		map.put("birthday", new SimpleDateFormat("yyyyMMdd").format(date));
		map.put("height", height.getText().toString().trim());
		map.put("weight", weight.getText().toString().trim());
		// The value object is filled from the map, so the signed strings and the sent strings are
		// identical.
		final PersonInfoVo person = new PersonInfoVo();
		person.setLinkManId(map.get("linkManId"));
		person.setUserName(map.get("userName"));
		person.setSex(map.get("sex"));
		person.setBirthday(map.get("birthday"));
		person.setHeight(map.get("height"));
		person.setWeight(map.get("weight"));
		// The signature and all field values are read on the UI thread before the worker starts,
		// so the worker never reads views.
		final String sign = Utils.sortString(map, config.getSessionToken());
		myProgressDialog = MyProgressDialog.createDialog(this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					JSONObject ss = ServiceFactory.getPublicService().editPersonalInfo(sign, config.getSessionId(),
							config.getSessionToken(), person);
					String code = ss.getString("ret_code");
					if (code.equals("0")) {
						respCode = resources.getString(R.string.submit_success);
						// On success the centre screen opens immediately, and the success toast
						// follows through the handler.
						backToCentre();
					} else if (code.equals("-6")) {
						respCode = resources.getString(R.string.logged);
						startActivity(new Intent(PersonalInformationActivity.this, LoginActivity.class));
						finish();
					} else {
						respCode = resources.getString(R.string.exception_handle);
					}
				} catch (InteractionException e) {
					respCode = resources.getString(R.string.network_connection_timeout);
				} catch (JSONException e) {
					respCode = resources.getString(R.string.data_conversion_anomaly);
				}
				// The dialog is dismissed after the response codes and both caught exceptions, and
				// the toast message is sent last.
				myProgressDialog.dismiss();
				hand.sendEmptyMessage(1);
			}
		}.start();
	}

	private void backToCentre() {
		startActivity(new Intent(this, IndividualCenterActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToCentre();
			// Returning true consumes the key, so the default back handling does not run.
			// backToCentre finishes this screen itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

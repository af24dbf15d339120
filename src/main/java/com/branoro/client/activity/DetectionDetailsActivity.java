/*
 * Shows one detection record (glucose and glycated hemoglobin values, a remark, nine self-feeling
 * boxes, date and time) passed in as a RecureLogVos extra named "detect", and lets the user edit,
 * delete or share it. onCreate calls init to bind and fill the views, then onClicks to wire
 * listeners, then builds the share controller from the filled fields. Saving and deleting each run
 * on a new thread that signs a parameter map with the session token through Utils.sortString and
 * calls the public service. Outcomes are reported by setting the static respCode and calling
 * exceptionHandle, which posts to the main-thread Handler for a Toast. On success, the back button
 * or the back key, the screen returns to RecureLogActivity with queryDay set to a day as yyyyMMdd.
 */
package com.branoro.client.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.DetectLogVo;
import com.branoro.client.entity.RecureLogVos;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.InitSSOHandler;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;
import com.umeng.socialize.controller.UMSocialService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one detection record; all its state lives in view fields plus the record received at
 * creation.
 */
public class DetectionDetailsActivity extends BaseActivity {

	// 删除
	private ImageButton deleteButton;
	// 修改和返回按钮
	private ImageButton editButton;
	private RelativeLayout backBtn;
	// 检测项目
	private EditText glucose, hemoglobinef, remar;
	// 检测日期
	private TextView dataSource, detectDate, detectTime;
	// 自我感觉
	private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9;
	// 进度框
	private MyProgressDialog myProgressDialog;
	// 提示信息
	private static String respCode;
	/**
	 * Assigned in onCreate after init and onClicks have run; exceptionHandle dereferences it, so
	 * nothing may call exceptionHandle before that assignment.
	 */
	private Handler hand;
	/**
	 * Cached in onCreate and read from the worker threads to turn string ids into message text.
	 */
	private Resources resources;
	// 分享按钮
	private ImageButton shareButton;
	// 分享内容控制器
	private UMSocialService mController;
	// 传递过来的检测记录
	private RecureLogVos detect;
	// 文本监听中修改文本时防止递归调用
	private boolean isChanged = false;

	/**
	 * Requires the launching Intent to carry a RecureLogVos extra under "detect". init must run
	 * before the share text is built, because that text is read back from the fields init fills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.detection_details);
		ClientConfig clientConfig = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String linkmanId = clientConfig.getLinkmanId();

		// 获取字符串
		resources = this.getResources();

		// Intent 传递对象
		Intent recureData = getIntent();
		Object data = recureData.getExtras().getSerializable("detect");

		// A serializable of any other type makes this cast throw ClassCastException.
		detect = (RecureLogVos) data;
		String recordId = detect.getId();
		Log.i( "值.....", detect.getDetectLog().getDetectTime());
		// init checks the stored self-feeling boxes before onClicks attaches their listeners, so a
		// stored value such as "01,02" shows both boxes without cb1's exclusion rule clearing
		// them.
		init();
		onClicks();

		// Created on the main thread inside onCreate, so it is bound to the main looper and
		// handleMessage runs there even when a worker thread sends the message.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// respCode is static and read only when the message is handled, so a later
					// assignment before handling replaces the text shown.
					Toast.makeText(DetectionDetailsActivity.this, respCode, Toast.LENGTH_LONG)
							.show();
					break;
				}
				super.handleMessage(msg);
			}
		};

		// 获取检测项目和血糖值
		String values = "";
		// Characters 5 to 9 of the "yyyy/MM/dd" date text are the "MM/dd" part, turned into
		// "MM-dd" and joined with the "HH:mm" time to form the share title.
		String titleTime = (detectDate.getText().toString().substring(5, 10))
				.replace("/", "-")
				+ " " + detectTime.getText().toString() + "的检测记录";
		// The shared link carries this record's id and the current linkman id as query parameters.
		String content = "http://203.0.113.72:8083/web/user/getLogDetail?logtype=detect&id="
				+ recordId + "&linkManId=" + linkmanId;
		// Picks the share text by which fields are empty: only hemoglobin when glucose is empty,
		// only glucose when hemoglobin is empty, both otherwise.
		if ("".equals(glucose.getText().toString())) {
			values = "糖化血红蛋白" + hemoglobinef.getText().toString() + "%";
		} else if ("".equals(hemoglobinef.getText().toString())) {
			values = "血糖" + glucose.getText().toString() + "mmol/L";
		} else {
			values = "血糖" + glucose.getText().toString() + "mmol/L，糖化血红蛋白"
					+ hemoglobinef.getText().toString() + "%";
		}
		// The controller is built once from the values shown at creation, so the shared text
		// reflects the record as loaded, not later edits on this screen.
		mController = InitSSOHandler.initSSOHandler(
				DetectionDetailsActivity.this, titleTime, content,
				values + "【糖无忌】", null);

		// 分享
		shareButton = (ImageButton) findViewById(R.id.dete_share_button);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mail subject is set on the controller each time, just before the share panel
				// opens.
				mController.getConfig().setMailSubject("我的检测数据【糖无忌】");
				mController.openShare(DetectionDetailsActivity.this, false);
				Log.i("", "");
			}
		});
	}

	/**
	 * 单击事件（除分享）
	 */
	private void onClicks() {

		// 自我感觉复选框
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					// cb1 is exclusive: checking it clears all eight others. Each cleared box
					// fires its own listener with isChecked false, which does nothing, so there is
					// no loop.
					cb2.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(false);
					cb5.setChecked(false);
					cb6.setChecked(false);
					cb7.setChecked(false);
					cb8.setChecked(false);
					cb9.setChecked(false);
				}
			}
		});
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					// cb2 to cb9 may be combined freely, but checking any of them clears cb1; that
					// fires cb1's listener with isChecked false, which does nothing.
					cb1.setChecked(false);
				}
			}
		});
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					cb1.setChecked(false);
				}
			}
		});
		cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					cb1.setChecked(false);
				}
			}
		});
		cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					cb1.setChecked(false);
				}
			}
		});
		cb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					cb1.setChecked(false);
				}
			}
		});
		cb7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					cb1.setChecked(false);
				}
			}
		});
		cb8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					cb1.setChecked(false);
				}
			}
		});
		cb9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 选中状态变化的处理
				if (isChecked) {
					cb1.setChecked(false);
				}
			}
		});

		// 删除按钮
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});

		detectTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the static flag to 1 arms the time callback so it applies one selection;
				// the callback moves it to 2 once used.
				tempss1 = 1;
				showTime2(detectTime.getText().toString());
			}
		});

		detectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same arming scheme as the time field, using its own static flag for the date
				// callback.
				tempss2 = 1;
				showTime1(detectDate.getText().toString());
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the list on the original record's day: detect.getTime() in
				// "yyyy-MM-dd HH:mm" form is reformatted to "yyyyMMdd" for queryDay.
				Intent intent = new Intent(DetectionDetailsActivity.this,
						RecureLogActivity.class);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
				Date date = null;
				try {
					date = sf.parse(detect.getTime());
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
				String string = sf2.format(date);
				intent.putExtra("queryDay", string);
				startActivity(intent);
				finish();
			}
		});

		// 确定按钮
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetectLogVo detectLogVo = new DetectLogVo();

				// 时间
				String temp = detectDate.getText().toString() + " "
						+ detectTime.getText().toString() + ":00";
				// The date and time fields plus ":00" seconds are parsed as "yyyy/MM/dd HH:mm:ss"
				// and reformatted to "yyyyMMddHHmmss"; a time of 08:30 ends the string in
				// "083000".
				SimpleDateFormat sf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date date1 = null;
				try {
					date1 = sf1.parse(temp);
				} catch (ParseException e1) {
				}
				SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMddHHmmss");
				String string1 = sf2.format(date1);
				detectLogVo.setDetectTime(string1);
				
				//检验血糖和糖化血红蛋白的阈值
				try {
				// Each non-empty value must parse as a double within 3.5 to 30 inclusive; 3.5 and
				// 30 pass, 3.4 and 30.1 are rejected. Empty fields skip the check, and text that
				// does not parse, such as ".", is caught below with the same message.
				if(! glucose.getText().toString().equals("")){
					if(Double.parseDouble(glucose.getText().toString())<3.5 || Double.parseDouble(glucose.getText().toString())>30){
						respCode = resources.getString(R.string.number_is);
						exceptionHandle();
						return;
					}
				}
				
				if(! hemoglobinef.getText().toString().equals("")){
					if(Double.parseDouble(hemoglobinef.getText().toString())<3.5 || Double.parseDouble(hemoglobinef.getText().toString())>30){
						respCode = resources.getString(R.string.number_is);
						exceptionHandle();
						return;
					}
				}
				
				} catch (NumberFormatException e) {
					respCode = resources.getString(R.string.number_is);
					exceptionHandle();
					return;
				}
				
				// 检测项目
				detectLogVo.setGlucose(glucose.getText().toString());
				detectLogVo.setHemoglobinef(hemoglobinef.getText().toString());

				// Either value may be left empty, but not both; this runs after the range checks,
				// which ignore empty fields.
				if (detectLogVo.getGlucose().equals("")
						&& detectLogVo.getHemoglobinef().equals("")) {
					respCode = resources.getString(R.string.glucose);
					exceptionHandle();
					return;
				}
				

				detectLogVo.setRemar(remar.getText().toString());

				// 自我感觉
				StringBuffer stringBuffer = new StringBuffer();
				// Codes are appended in box order, each with a trailing comma, so cb2 and cb5 give
				// "02,05,", trimmed below to "02,05": the comma-separated form init splits.
				if (cb1.isChecked()) {
					stringBuffer.append("01,");
				}
				if (cb2.isChecked()) {
					stringBuffer.append("02,");
				}
				if (cb3.isChecked()) {
					stringBuffer.append("03,");
				}
				if (cb4.isChecked()) {
					stringBuffer.append("04,");
				}
				if (cb5.isChecked()) {
					stringBuffer.append("05,");
				}
				if (cb6.isChecked()) {
					stringBuffer.append("06,");
				}
				if (cb7.isChecked()) {
					stringBuffer.append("07,");
				}
				if (cb8.isChecked()) {
					stringBuffer.append("08,");
				}
				if (cb9.isChecked()) {
					stringBuffer.append("09,");
				}

				// The detectId of the record as received, not anything edited here, identifies
				// which record the server updates.
				detectLogVo.setDetectId(detect.getDetectLog().getDetectId());
				if (!stringBuffer.toString().equals("")) {
					detectLogVo.setSelfSense(stringBuffer.toString().substring(
							0, stringBuffer.toString().length() - 1));
				} else {
					detectLogVo.setSelfSense("");
				}

				System.out.println(detectLogVo.getSelfSense() + "-"
						+ detectLogVo.getDetectTime() + "-"
						+ detectLogVo.getGlucose() + "-"
						+ detectLogVo.getHemoglobinef() + "-"
						+ detectLogVo.getRemar());
				// Reached only when the range and non-empty checks pass; saveInfo continues on a
				// worker thread.
				saveInfo(detectLogVo);
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Binds every view first; the record values are written only after the text watchers are
		// attached further down.
		deleteButton = (ImageButton) findViewById(R.id.delete_button);
		editButton = (ImageButton) findViewById(R.id.edit_button);
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		// 检测项目
		glucose = (EditText) findViewById(R.id.glucose);
		hemoglobinef = (EditText) findViewById(R.id.hemoglobinef);
		remar = (EditText) findViewById(R.id.remar);
		dataSource = (TextView) findViewById(R.id.dataSource);

		// 检测日期
		detectDate = (TextView) findViewById(R.id.detect_date);
		detectTime = (TextView) findViewById(R.id.detect_time);

		// 限制最多一位小数
		TextWatcher watcher1 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// isChanged is shared by both watchers. setText re-enters afterTextChanged
				// synchronously, and the flag turns that nested call into a no-op.
				if (!isChanged) {
					String str = s.toString();
					// 标识为已经改变，防止递归调用
					isChanged = true;
					boolean flag = false;
					String cuttedStr = str;
					// Scans from the end for a dot sitting exactly third from the end, meaning two
					// characters follow it. For "5.67" the dot is at index 1, so substring(0, 3)
					// keeps "5.6". If the character after the dot is another dot, the second cut
					// keeps only up to the first dot.
					for (int i = str.length() - 1; i >= 0; i--) {
						char c = str.charAt(i);
						if ('.' == c) {
							if (i == str.length() - 3) {
								cuttedStr = str.substring(0, i + 2);
								if (cuttedStr.endsWith(".")) {
									cuttedStr = cuttedStr.substring(0, i + 1);
								}
								flag = true;
								break;

							}
						}
					}
					// Text is only rewritten when a cut was made; otherwise the field is left
					// alone.
					if (flag) {
						glucose.setText(cuttedStr);
					}
					isChanged = false;
				}
			}
		};

		// Same truncation as watcher1, but writes back into hemoglobinef and shares the same
		// isChanged flag.
		TextWatcher watcher2 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isChanged) {
					String str = s.toString();
					// 标识为已经改变，防止递归调用
					isChanged = true;
					boolean flag = false;
					String cuttedStr = str;
					for (int i = str.length() - 1; i >= 0; i--) {
						char c = str.charAt(i);
						if ('.' == c) {
							if (i == str.length() - 3) {
								cuttedStr = str.substring(0, i + 2);
								if (cuttedStr.endsWith(".")) {
									cuttedStr = cuttedStr.substring(0, i + 1);
								}
								flag = true;
								break;

							}
						}
					}
					if (flag) {
						hemoglobinef.setText(cuttedStr);
					}
					isChanged = false;
				}
			}
		};

		// Attached before the stored values are set, so a stored value with two decimals, such as
		// "6.25", is shown cut to "6.2".
		glucose.addTextChangedListener(watcher1);
		hemoglobinef.addTextChangedListener(watcher2);

		// 自我感觉
		cb1 = (CheckBox) findViewById(R.id.t_1);
		cb2 = (CheckBox) findViewById(R.id.t_2);
		cb3 = (CheckBox) findViewById(R.id.t_3);
		cb4 = (CheckBox) findViewById(R.id.t_4);
		cb5 = (CheckBox) findViewById(R.id.t_5);
		cb6 = (CheckBox) findViewById(R.id.t_6);
		cb7 = (CheckBox) findViewById(R.id.t_7);
		cb8 = (CheckBox) findViewById(R.id.t_8);
		cb9 = (CheckBox) findViewById(R.id.t_9);

		// With data source "01", only the date, time, both values and delete are locked. The
		// remark, the self-feeling boxes and the edit button stay active, so such a record can
		// still be saved with those changed.
		if (detect.getDetectLog().getDataSource().equals("01")) {
			// 设备上传的数据不可删除，检测时间和数值不可修改
			deleteButton.setFocusable(false);
			deleteButton.setClickable(false);
			deleteButton.setEnabled(false);

			detectDate.setClickable(false);
			detectTime.setClickable(false);
			detectDate.setFocusable(false);
			detectTime.setFocusable(false);
			detectDate.setEnabled(false);
			detectTime.setEnabled(false);

			glucose.setEnabled(false);
			glucose.setFocusable(false);
			hemoglobinef.setEnabled(false);
			hemoglobinef.setFocusable(false);
		}

		// 设置值
		glucose.setText(detect.getDetectLog().getGlucose());
		hemoglobinef.setText(detect.getDetectLog().getHemoglobinef());
		remar.setText(detect.getDetectLog().getRemar());

		// detect.getTime() in "yyyy-MM-dd HH:mm" form is split into a "yyyy/MM/dd" date and an
		// "HH:mm" time. The edit button, showTime1 and showTime2 all reparse exactly these two
		// forms.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sf2 = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat sf3 = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = sf.parse(detect.getTime());
		} catch (ParseException e2) {
			e2.printStackTrace();
		}

		// 转化时间
		String string = sf2.format(date);
		String string1 = sf3.format(date);
		detectDate.setText(string);
		detectTime.setText(string1);

		// 处理自我感觉
		String[] sp;
		// A null selfSense yields no codes. Codes other than "01" to "09", including "10", check
		// no box.
		sp = detect.getDetectLog().getSelfSense() == null ? new String[0] : detect.getDetectLog().getSelfSense().split(",");
		for (int i = 0; i < sp.length; i++) {
			if (sp[i].equals("01")) {
				cb1.setChecked(true);
			} else if (sp[i].equals("02")) {
				cb2.setChecked(true);
			} else if (sp[i].equals("03")) {
				cb3.setChecked(true);
			} else if (sp[i].equals("04")) {
				cb4.setChecked(true);
			} else if (sp[i].equals("05")) {
				cb5.setChecked(true);
			} else if (sp[i].equals("06")) {
				cb6.setChecked(true);
			} else if (sp[i].equals("07")) {
				cb7.setChecked(true);
			} else if (sp[i].equals("08")) {
				cb8.setChecked(true);
			} else if (sp[i].equals("09")) {
				cb9.setChecked(true);
			} else if (sp[i].equals("10")) {
			}
		}
		// Data source "01" shows a fixed device label; any other source shows the other_device
		// string.
		if (detect.getDetectLog().getDataSource().equals("01")) {
			dataSource.setText("GlucoTrack");
		} else {
			dataSource.setText(resources.getString(R.string.other_device));
		}
	}

	/**
	 * 保存修改信息
	 * 
	 * @param dv
	 */
	private void saveInfo(final DetectLogVo dv) {

		// 初始化进度框
		myProgressDialog = MyProgressDialog
				.createDialog(DetectionDetailsActivity.this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();

		// The dialog is shown on the main thread before the request starts; everything below runs
		// on the new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				ClientConfig clientConfig = ServiceFactory.getServiceFactory()
						.getClientConfig();
				String linkmanId = clientConfig.getLinkmanId();
				String sessionId = clientConfig.getSessionId();
				String token = clientConfig.getSessionToken();
				HashMap<String, String> sort = new HashMap<String, String>();
				sort.put("linkManId", linkmanId);
				sort.put("detectId", dv.getDetectId());

				// 空值补0，非空参数加入签名
				if (dv.getGlucose().equals("")) {
					// Empty values are replaced by "0" before the map is built, so both glucose
					// and hemoglobinef always end up in the map and in the request.
					dv.setGlucose("0");
				}
				if (dv.getHemoglobinef().equals("")) {
					dv.setHemoglobinef("0");
				}

				// When coming from the edit button, detectTime always holds the 14-digit
				// yyyyMMddHHmmss form.
				if (!dv.getDetectTime().equals("")) {
					sort.put("detectTime", dv.getDetectTime());
				}
				if (!dv.getGlucose().equals("")) {
					sort.put("glucose", dv.getGlucose());
				}
				if (!dv.getHemoglobinef().equals("")) {
					sort.put("hemoglobinef", dv.getHemoglobinef());
				}
				// mealFlag is fixed to "0" in both the signed map and the sent object, so the two
				// agree.
				sort.put("mealFlag", "0");
				dv.setMealFlag("0");

				if (!dv.getRemar().equals("")) {
					sort.put("remar", dv.getRemar());
				}
				if (!dv.getSelfSense().equals("")) {
					sort.put("selfSense", dv.getSelfSense());
				}
				// Only the entries placed in sort, together with the session token, go into
				// Utils.sortString to produce the signature passed alongside the request.
				String sign = Utils.sortString(sort, token);
				Log.i("Session信息", linkmanId);
				JSONObject ss;
				try {
					ss = ServiceFactory.getPublicService().detectLogEdit(sign,
							sessionId, linkmanId, dv);
					// "0" returns to the list, "-85" shows the time_repeat text and stays on this
					// screen, "-6" goes to login, and any other code shows exception_handle. A
					// reply without ret_code is reported as a connection timeout.
					if (ss.has("ret_code")) {
						String code = ss.getString("ret_code");
						if (code.equals("0")) {
							myProgressDialog.dismiss();
							respCode = resources
									.getString(R.string.main_success);
							exceptionHandle();

							Intent intent = new Intent(
									DetectionDetailsActivity.this,
									RecureLogActivity.class);
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							SimpleDateFormat sf2 = new SimpleDateFormat(
									"yyyyMMdd");
							Date date = null;
							try {
								// Parses the edited detect time, not the original record time, so
								// the list opens on the day the record now belongs to.
								date = sf.parse(dv.getDetectTime());
							} catch (ParseException e2) {
								e2.printStackTrace();
							}
							String string = sf2.format(date);
							intent.putExtra("queryDay", string);
							DetectionDetailsActivity.this.startActivity(intent);
							DetectionDetailsActivity.this.finish();
						} else if (code.equals("-85")) {
							myProgressDialog.dismiss();
							respCode = resources
									.getString(R.string.time_repeat);
							exceptionHandle();
						} else if (code.equals("-6")) {
							myProgressDialog.dismiss();
							respCode = resources.getString(R.string.logged);
							exceptionHandle();
							Intent intent = new Intent(
									DetectionDetailsActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							myProgressDialog.dismiss();
							respCode = resources
									.getString(R.string.exception_handle);
							exceptionHandle();
						}
					} else {
						myProgressDialog.dismiss();
						respCode = resources
								.getString(R.string.network_connection_timeout);
						exceptionHandle();
					}
				} catch (InteractionException ie) {
					myProgressDialog.dismiss();
					respCode = resources
							.getString(R.string.network_connection_timeout);
					exceptionHandle();
				} catch (JSONException je) {
					myProgressDialog.dismiss();
					respCode = resources
							.getString(R.string.data_conversion_anomaly);
					exceptionHandle();

				}
			}
		}).start();
	}

	/**
	 * Static callback flags: 0 at start, 1 when a field click arms a picker, 2 once its callback
	 * has applied a value. Being static, they are shared by every instance of this screen.
	 */
	private static int tempss1 = 0;
	private static int tempss2 = 0;


	/**
	 * 时间选择开始
	 */
	public void showTime2(String dateTime) {
		// Parses the current "HH:mm" text only to seed the picker's hour and minute; the picker
		// runs in 24-hour mode.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		TimePickerDialog timePickerDialog = new TimePickerDialog(
				DetectionDetailsActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						if (tempss1 == 1) {
							tempss1 = 2;
							String hourDay;
							// Zero-pads both parts, so hour 8 and minute 5 become "08" and "05",
							// matching the "HH:mm" form the field must keep.
							if (hourOfDay < 10) {
								hourDay = "0" + hourOfDay;
							} else {
								hourDay = hourOfDay + "";
							}
							String minuteTemp;
							if (minute < 10) {
								minuteTemp = "0" + minute;
							} else {
								minuteTemp = minute + "";
							}
							String temps = detectDate.getText().toString()
									.trim();
							// The new time is joined to the date currently shown, so the check
							// covers the full moment, not just the clock time.
							String birthdayTemp = temps + " " + hourDay + ":"
									+ minuteTemp;
							// The chosen moment and Utils.nowSlashedMinute() are parsed with the
							// same pattern before comparison. Any value later than that result is
							// rejected and the field keeps its text.
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm");
							String birthdayTemp2 = Utils.nowSlashedMinute();
							Date date = null;
							Date date2 = null;
							try {
								date = format.parse(birthdayTemp);
								date2 = format.parse(birthdayTemp2);
							} catch (ParseException e) {
							}
							long l1 = date.getTime();
							long l2 = date2.getTime();
							if (l1 > l2) {
								respCode = resources
										.getString(R.string.select_date);
								exceptionHandle();
							} else {
								detectTime.setText(hourDay + ":" + minuteTemp);
							}
						}
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}

	/**
	 * 日期选择开始
	 */
	public void showTime1(String dates) {
		// Parses the current "yyyy/MM/dd" text to seed the picker. Calendar.MONTH is zero-based,
		// as the picker expects, so it is passed unchanged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		Date date = null;
		try {
			date = format.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		DatePickerDialog datePicker = new DatePickerDialog(
				DetectionDetailsActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (tempss2 == 1) {
							tempss2 = 2;
							String m;
							String d;
							// monthOfYear is zero-based, so 2 becomes "03" after adding one and
							// padding.
							if ((monthOfYear + 1) < 10) {
								m = "0" + (monthOfYear + 1);
							} else {
								m = "" + (monthOfYear + 1);
							}
							if (dayOfMonth < 10) {
								d = "0" + dayOfMonth;
							} else {
								d = "" + dayOfMonth;
							}
							String temps = detectTime.getText().toString()
									.trim();
							// The chosen day is joined to the time currently shown and compared
							// with Utils.nowSlashedMinute() parsed the same way. A later moment
							// shows select_date and keeps the old date.
							String birthdayTemp = year + "/" + m + "/" + d
									+ " " + temps;
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm");
							String birthdayTemp2 = Utils.nowSlashedMinute();
							Date date = null;
							Date date2 = null;
							try {
								date = format.parse(birthdayTemp);
								date2 = format.parse(birthdayTemp2);
							} catch (ParseException e) {
							}
							long l1 = date.getTime();
							long l2 = date2.getTime();
							if (l1 > l2) {
								respCode = resources
										.getString(R.string.select_date);
								exceptionHandle();
							} else {
								detectDate.setText(year + "/" + m + "/" + d);
							}
						}
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	/**
	 * 单击删除按钮
	 */
	private void delete() {
		// 初始化进度框
		myProgressDialog = MyProgressDialog
				.createDialog(DetectionDetailsActivity.this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();

		// Deletion is signed over only linkManId and detectId and runs on its own worker thread
		// after the dialog appears.
		new Thread(new Runnable() {
			@Override
			public void run() {

				ClientConfig clientConfig = ServiceFactory.getServiceFactory()
						.getClientConfig();
				String linkmanId = clientConfig.getLinkmanId();
				String sessionId = clientConfig.getSessionId();
				String token = clientConfig.getSessionToken();
				HashMap<String, String> sort = new HashMap<String, String>();
				sort.put("linkManId", linkmanId);
				sort.put("detectId", detect.getDetectLog().getDetectId());
				String sign = Utils.sortString(sort, token);
				Log.i("Session信息", linkmanId);
				JSONObject ss;
				try {
					ss = ServiceFactory.getPublicService().detectLogDelete(
							sign, sessionId, linkmanId,
							detect.getDetectLog().getDetectId());
					// "0" returns to the list on the original record's day and "-6" goes to login;
					// any other code, or a reply without ret_code, shows exception_handle.
					if (ss.has("ret_code")) {
						String code = ss.getString("ret_code");
						if (code.equals("0")) {
							myProgressDialog.dismiss();
							respCode = resources
									.getString(R.string.delete_success);
							exceptionHandle();

							Intent intent = new Intent(
									DetectionDetailsActivity.this,
									RecureLogActivity.class);
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							SimpleDateFormat sf2 = new SimpleDateFormat(
									"yyyyMMdd");
							Date date = null;
							try {
								date = sf.parse(detect.getTime());
							} catch (ParseException e2) {
								e2.printStackTrace();
							}
							String string = sf2.format(date);
							intent.putExtra("queryDay", string);
							DetectionDetailsActivity.this.startActivity(intent);
							DetectionDetailsActivity.this.finish();

						} else if (code.equals("-6")) {
							myProgressDialog.dismiss();
							respCode = resources.getString(R.string.logged);
							exceptionHandle();
							Intent intent = new Intent(
									DetectionDetailsActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							myProgressDialog.dismiss();
							respCode = resources
									.getString(R.string.exception_handle);
							exceptionHandle();
						}
					} else {
						myProgressDialog.dismiss();
						respCode = resources
								.getString(R.string.exception_handle);
						exceptionHandle();
					}
				} catch (InteractionException ie) {
					myProgressDialog.dismiss();
					respCode = resources
							.getString(R.string.network_connection_timeout);
					exceptionHandle();

				} catch (JSONException je) {
					myProgressDialog.dismiss();
					respCode = resources
							.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				}
			}
		}).start();
	}

	/**
	 * 用于弹出提示框
	 */
	public void exceptionHandle() {
		// A new Message with what = 1 is sent each time. handleMessage reads respCode when it
		// runs, so callers must assign respCode before calling.
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

	/**
	 * The back key repeats the back button's navigation to the list on the original record's day;
	 * every key, including back, returns false here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(DetectionDetailsActivity.this,
					RecureLogActivity.class);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
			Date date = null;
			try {
				date = sf.parse(detect.getTime());
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
			String string = sf2.format(date);
			intent.putExtra("queryDay", string);
			startActivity(intent);
			finish();

		}
		return false;

	}
}

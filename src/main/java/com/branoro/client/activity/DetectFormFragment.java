/*
 * Collects one test entry (date, time, glucose and hemoglobinef values, a remark and nine checkbox
 * choices) and uploads it from a background thread. onCreateView inflates the layout, init binds
 * the views and fills the date and time fields with the current moment, and onClicks wires the
 * checkbox, picker and save listeners. Every user message takes one path: the code writes the
 * static respCode, then exceptionHandle posts message 1 to hand, which shows respCode as a toast.
 * When the upload succeeds, the code opens RecureLogActivity for the entry's day; a "-6" reply
 * sends the user to LoginActivity instead.
 */
package com.branoro.client.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.DetectLogVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

@SuppressWarnings("unused")
public class DetectFormFragment extends Fragment {
	/**
	 * Starts the checks in the save listener and, only if every check passes, the upload in
	 * saveInfo.
	 */
	private Button save;
	private EditText glucose, hemoglobinef;
	private TextView detectDate, detectTime, frafd1, sssddView, frafnt1, fragfnt1, fragment1, qfragment5, qfragmeewView, qfragment4,qfddragmeewView,frdccc1View,fragment5;

	/**
	 * Each picker callback checks its flag. Opening the picker sets it to 1, and the first
	 * accepted callback sets it to 2, so a second onDateSet or onTimeSet for the same dialog does
	 * nothing. The flags are static, so every instance of this fragment shares them.
	 */
	private static int tempss1 = 0;
	private static int tempss2 = 0;

	/**
	 * Holds the text of the next toast. Both the UI thread and the upload thread in saveInfo write
	 * it just before calling exceptionHandle.
	 */
	private static String respCode;

	/**
	 * Created on the UI thread in onCreateView, so its handleMessage runs there, even when the
	 * upload thread sends the message.
	 */
	private Handler hand;

	/**
	 * saveInfo shows this dialog, and each outcome branch of the upload dismisses it.
	 */
	private MyProgressDialog myProgressDialog;
	private Resources resources;

	/**
	 * 防止文本监听在改写输入框内容时重复进入
	 */
	private boolean isChanged = false;

	/**
	 * Box 1 excludes the other eight; on save, each checked box adds its code, "01" to "09".
	 */
	private EditText remar;
	private CheckBox selfSenseBox1, selfSenseBox2, selfSenseBox3,
			selfSenseBox4, selfSenseBox5, selfSenseBox6, selfSenseBox7,
			selfSenseBox8, selfSenseBox9;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: init must bind the views before onClicks attaches listeners to them. hand
		// is assigned last, which works because no listener can call exceptionHandle before the
		// view is returned.
		View parentView = null;
		resources = getResources();
		parentView = inflater.inflate(R.layout.fragment1, container, false);
		init(parentView);
		onClicks();
		hand = new Handler() {

			// Only message 1 is handled; it shows whatever respCode holds at the moment the
			// message is processed.
			public void handleMessage(Message message) {
				switch (message.what) {
				case 1:
					Toast.makeText(inflater.getContext(), respCode, Toast.LENGTH_LONG)
							.show();
					break;

				default:
					break;
				}
				super.handleMessage(message);
			}

		};
		return parentView;
	}

	/**
	 * Registers every listener; it relies on init having already filled all the view fields.
	 */
	private void onClicks() {
		// Checking box 1 clears boxes 2 to 9. Checking any of those clears box 1. The clear calls
		// fire the other listeners with isChecked false, which do nothing, so the listeners never
		// loop back.
		selfSenseBox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox2.setChecked(false);
							selfSenseBox3.setChecked(false);
							selfSenseBox4.setChecked(false);
							selfSenseBox5.setChecked(false);
							selfSenseBox6.setChecked(false);
							selfSenseBox7.setChecked(false);
							selfSenseBox8.setChecked(false);
							selfSenseBox9.setChecked(false);
						}
					}
				});
		selfSenseBox2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox1.setChecked(false);
						}
					}
				});
		selfSenseBox3
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox1.setChecked(false);
						}
					}
				});
		selfSenseBox4
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox1.setChecked(false);
						}
					}
				});
		selfSenseBox5
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox1.setChecked(false);
						}
					}
				});
		selfSenseBox6
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox1.setChecked(false);
						}
					}
				});
		selfSenseBox7
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox1.setChecked(false);
						}
					}
				});
		selfSenseBox8
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox1.setChecked(false);
						}
					}
				});
		selfSenseBox9
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selfSenseBox1.setChecked(false);
						}
					}
				});

		// The flag is set before the dialog opens, so the upcoming onTimeSet is accepted exactly
		// once.
		detectTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tempss2=1;
				showTime2(detectTime.getText().toString());

			}
		});
		detectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tempss1=1;
				showTime1(detectDate.getText().toString());

			}
		});
		// Builds a DetectLogVo from the form, checks it, and hands it to saveInfo only when every
		// check passes.
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DetectLogVo dlv = new DetectLogVo();
				
				// Adds seconds so the text matches the parse pattern; for example, date field text
				// plus " 08:07" becomes "... 08:07:00".
				String tempDate=detectDate.getText().toString()+" "+detectTime.getText().toString()+":00";
				Date dDate=null;
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				try {
					dDate=format.parse(tempDate);
				} catch (ParseException e) {
				}
				// Rewrites the moment as 14 digits, yyyyMMddHHmmss. saveInfo parses this form
				// again later.
				SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss");
				String reTime=format2.format(dDate);
				
				dlv.setDetectTime(reTime);

				// At least one of the two values is required; with both empty, the code shows the
				// glucose message and nothing is sent.
				if (glucose.getText().toString().equals("")
						&& hemoglobinef.getText().toString().equals("")) {
					respCode = resources.getString(R.string.glucose);
					exceptionHandle();
				} else {
					if (!glucose.getText().toString().equals("")) {
						dlv.setGlucose(glucose.getText().toString());
					}
					if (!hemoglobinef.getText().toString().equals("")) {
						dlv.setHemoglobinef(hemoglobinef.getText().toString());
					}

					// Each value that is filled in must lie between 3.5 and 30, both ends allowed.
					// For example, "2.9" and "30.1" fail and "30" passes. Non-numeric text becomes
					// -1 in parseValue and so fails too. Glucose is checked first, so only one
					// message appears.
					if (!glucose.getText().toString().equals("")
							&& (parseValue(glucose.getText().toString()) < 3.5
									|| parseValue(glucose.getText().toString()) > 30)) {
						respCode = resources.getString(R.string.number_is);
						exceptionHandle();
					} else if (!hemoglobinef.getText().toString().equals("")
							&& (parseValue(hemoglobinef.getText()
									.toString()) < 3.5
									|| parseValue(hemoglobinef.getText()
											.toString()) > 30)) {
						respCode = resources.getString(R.string.number_is);
						exceptionHandle();
					} else {
						dlv.setRemar(remar.getText().toString());
					
						// Joins the checked codes with commas. For boxes 2 and 5 this gives
						// "02,05,", and the substring below drops the trailing comma to leave
						// "02,05". With nothing checked, selfSense becomes "".
						StringBuffer sb = new StringBuffer();
						if (selfSenseBox1.isChecked()) {
							sb.append("01" + ",");
						}
						if (selfSenseBox2.isChecked()) {
							sb.append("02" + ",");
						}
						if (selfSenseBox3.isChecked()) {
							sb.append("03" + ",");
						}
						if (selfSenseBox4.isChecked()) {
							sb.append("04" + ",");
						}
						if (selfSenseBox5.isChecked()) {
							sb.append("05" + ",");
						}
						if (selfSenseBox6.isChecked()) {
							sb.append("06" + ",");
						}
						if (selfSenseBox7.isChecked()) {
							sb.append("07" + ",");
						}
						if (selfSenseBox8.isChecked()) {
							sb.append("08" + ",");
						}
						if (selfSenseBox9.isChecked()) {
							sb.append("09" + ",");
						}

						if (!sb.toString().equals("")) {
							dlv.setSelfSense(sb.toString().substring(0,
									sb.toString().length() - 1));

						} else {
							dlv.setSelfSense("");
						}
						System.out
								.println(dlv.getSelfSense() + "-"
										+ dlv.getDetectTime() + "-"
										+ dlv.getGlucose() + "-"
										+ dlv.getHemoglobinef() + "-"
										+ dlv.getRemar());
						saveInfo(dlv);

					}

				}

			}
		});
	}

	/**
	 * Shows the progress dialog on the UI thread, then does the network call on a new thread. The
	 * activity is captured first so the worker can start and finish it without calling
	 * getActivity.
	 */
	private void saveInfo(final DetectLogVo dv) {
		final Activity activity = getActivity();
		myProgressDialog = MyProgressDialog.createDialog(getActivity());
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				// The session identity and token come from the shared client configuration;
				// tempLinkMan carries the same value as linkManId.
				ClientConfig config=ServiceFactory.getServiceFactory().getClientConfig();
				String linkManId = config.getLinkmanId(), sessionId = config
						.getSessionId(), sessionToken = config
						.getSessionToken(), tempLinkMan = linkManId;

				// Only non-empty fields enter the map, along with linkManId and mealFlag.
				// Utils.sortString combines the map with sessionToken to produce sign, so the
				// signature covers exactly those entries.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("linkManId", linkManId);
				if (!dv.getDetectTime().equals("")) {
					map.put("detectTime", dv.getDetectTime());
				}
				if (dv.getGlucose() != null && !dv.getGlucose().equals("")) {
					map.put("glucose", dv.getGlucose());
				}
				if (dv.getHemoglobinef() != null && !dv.getHemoglobinef().equals("")) {
					map.put("hemoglobinef", dv.getHemoglobinef());
				}
				map.put("mealFlag", "0");
				// Sets the same "0" on the object, so the object sent and the signed map agree on
				// mealFlag.
				dv.setMealFlag("0");

				if (!dv.getRemar().equals("")) {
					map.put("remar", dv.getRemar());
				}
				if (!dv.getSelfSense().equals("")) {
					map.put("selfSense", dv.getSelfSense());
				}

				String sign = Utils.sortString(map, sessionToken);
				Log.i("Session信息", linkManId);
				try {
					// The reply's ret_code picks the outcome. "0" means success, "-6" leads to the
					// login screen, "-85" shows time_repeat, and any other code shows
					// exception_handle. Each branch dismisses the dialog before setting its
					// message.
					String code = ServiceFactory.getPublicService()
							.detectLogEdit(sign, sessionId, tempLinkMan, dv)
							.getString("ret_code");
					if (code.equals("0")) {
						myProgressDialog.dismiss();
						respCode = resources.getString(R.string.main_success);
						exceptionHandle();
						// On success, the 14-digit detectTime is parsed back and reduced to its
						// yyyyMMdd part, which is passed as queryDay. This activity then finishes.
						Intent intent = new Intent(activity,
								RecureLogActivity.class);
						SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
						SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
						Date date = null;
						try {
							date = sf.parse(dv.getDetectTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String date2 = sf2.format(date);
						intent.putExtra("queryDay", date2);

						activity.startActivity(intent);
						activity.finish();

					} else if (code.equals("-6")) {
						myProgressDialog.dismiss();
						respCode = resources.getString(R.string.logged);
						exceptionHandle();
						// For code "-6", the code shows the logged message, opens LoginActivity
						// and finishes the current activity.
						Intent intent = new Intent(activity,
								LoginActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else if (code.equals("-85")) {
						myProgressDialog.dismiss();
						respCode = resources.getString(R.string.time_repeat);
						exceptionHandle();
					} else {
						myProgressDialog.dismiss();
						respCode = resources.getString(R.string.exception_handle);
						exceptionHandle();
					}
				} catch (InteractionException e) {
					// A failed service call shows the network timeout message; an unreadable reply
					// (a JSONException) shows the data conversion message.
					myProgressDialog.dismiss();
					respCode = resources
							.getString(R.string.network_connection_timeout);
					exceptionHandle();
				} catch (JSONException e) {
					myProgressDialog.dismiss();
					respCode = resources
							.getString(R.string.data_conversion_anomaly);
					exceptionHandle();
				}

			}
		}).start();
	}

	/**
	 * Binds the views and fills in defaults. Calendar gives unpadded numbers: hour 8, minute 5
	 * makes "8:5". Parsing that with HH:mm and formatting it again gives "08:05", and the date
	 * gets the same round trip through yyyy/MM/dd, so both fields start in the padded form the
	 * pickers and save expect.
	 */
	private void init(View parentView) {
		Calendar cal = Calendar.getInstance();
		String day = cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/"
				+ cal.get(Calendar.DATE);
		String time = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		Date date=null;						
		try {
			date = sf.parse(time);
		} 
		catch (ParseException e) {
			e.printStackTrace();
		}
		time = sf.format(date);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
		try {
			date=format.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		day=format2.format(date);	
		
		save = (Button) parentView.findViewById(R.id.save1);
		glucose = (EditText) parentView.findViewById(R.id.glucose);
		hemoglobinef = (EditText) parentView.findViewById(R.id.hemoglobinef);
		remar = (EditText) parentView.findViewById(R.id.remar);
		detectDate = (TextView) parentView.findViewById(R.id.detect_date);
		detectDate.setText(day);
		detectTime = (TextView) parentView.findViewById(R.id.detect_time);
		detectTime.setText(time);
		frafd1 = (TextView) parentView.findViewById(R.id.frafd1);
		sssddView=(TextView) parentView.findViewById(R.id.sssdd);
		frafnt1 = (TextView) parentView.findViewById(R.id.frafnt1);
		fragfnt1 = (TextView) parentView.findViewById(R.id.fragfnt1);
		fragment1 = (TextView) parentView.findViewById(R.id.fragment1);
		qfragment5 = (TextView) parentView.findViewById(R.id.qfragment5);
		qfragmeewView = (TextView) parentView.findViewById(R.id.qfragmeew);
		qfragment4 = (TextView) parentView.findViewById(R.id.qfragment4);
		qfddragmeewView = (TextView) parentView.findViewById(R.id.qfddragmeew);
		frdccc1View = (TextView) parentView.findViewById(R.id.frdccc1);
		fragment5 = (TextView) parentView.findViewById(R.id.fragment5);
		
		// These four rows are hidden only when the interface language is English; below, the
		// checkbox text also shrinks to size 14 in that case.
		LinearLayout ly0=(LinearLayout) parentView.findViewById(R.id.ly0);
		LinearLayout ly1=(LinearLayout) parentView.findViewById(R.id.ly1);
		LinearLayout ly2=(LinearLayout) parentView.findViewById(R.id.ly2);
		LinearLayout ly3=(LinearLayout) parentView.findViewById(R.id.ly3);
		

		String currntLanguage = getActivity().getResources()
				.getConfiguration().locale.getLanguage();

		// Keeps glucose to at most one decimal place. For "5.67", the point sits at index 1, which
		// equals length minus 3, so the text becomes substring(0, 3), "5.6". The setText call
		// re-enters this method, and isChanged makes that second pass return at once. Both
		// watchers share isChanged.
		TextWatcher textWatcher = new TextWatcher() {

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
				// setText 会再次触发此回调，改写期间不再进入判断流程。
				if (isChanged) {
					return;
				}

				String str = s.toString(); // 输入框内容
				isChanged = true; // 标记后续操作

				boolean setNew = false; // 是否需要改写

				String cuttedStr = str; // 待截取字符

				// 小数点后有两位时截为一位
				for (int i = str.length() - 1; i >= 0; i--) {
					char c = str.charAt(i);

					// Only a point exactly third from the end triggers a rewrite. If the next
					// character is also a point, the result is cut back to end at the first point.
					if ('.' == c && i == str.length() - 3) {
						cuttedStr = str.substring(0, i + 2);
						if (cuttedStr.endsWith(".")) {
							cuttedStr = cuttedStr.substring(0, i + 1);
						}
						setNew = true;
						break;
					}
				}

				if (setNew) {
					glucose.setText(cuttedStr);
				}

				isChanged = false;
			}
		};

		// Applies the same one-decimal rule to hemoglobinef and shares the isChanged guard with
		// the glucose watcher.
		TextWatcher textWatcher2 = new TextWatcher() {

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
				// setText 会再次触发此回调，改写期间不再进入判断流程。
				if (isChanged) {
					return;
				}

				String str = s.toString(); // 输入框内容
				isChanged = true; // 标记后续操作

				boolean setNew = false; // 是否需要改写

				String cuttedStr = str; // 待截取字符

				// 小数点后有两位时截为一位
				for (int i = str.length() - 1; i >= 0; i--) {
					char c = str.charAt(i);

					if ('.' == c && i == str.length() - 3) {
						cuttedStr = str.substring(0, i + 2);
						if (cuttedStr.endsWith(".")) {
							cuttedStr = cuttedStr.substring(0, i + 1);
						}
						setNew = true;
						break;
					}
				}

				if (setNew) {
					hemoglobinef.setText(cuttedStr);
				}

				isChanged = false;
			}
		};

		// Each watcher rewrites only its own field, so each is attached to the matching input.
		glucose.addTextChangedListener(textWatcher);
		hemoglobinef.addTextChangedListener(textWatcher2);

		selfSenseBox1 = (CheckBox) parentView.findViewById(R.id.t_1);
		selfSenseBox2 = (CheckBox) parentView.findViewById(R.id.t_2);
		selfSenseBox3 = (CheckBox) parentView.findViewById(R.id.t_3);
		selfSenseBox4 = (CheckBox) parentView.findViewById(R.id.t_4);
		selfSenseBox5 = (CheckBox) parentView.findViewById(R.id.t_5);
		selfSenseBox6 = (CheckBox) parentView.findViewById(R.id.t_6);
		selfSenseBox7 = (CheckBox) parentView.findViewById(R.id.t_7);
		selfSenseBox8 = (CheckBox) parentView.findViewById(R.id.t_8);
		selfSenseBox9 = (CheckBox) parentView.findViewById(R.id.t_9);

		// Applies only when the locale language is English: the checkbox text shrinks and the four
		// rows are hidden.
		if (currntLanguage.equalsIgnoreCase("en")) {
			selfSenseBox1.setTextSize(14);
			selfSenseBox2.setTextSize(14);
			selfSenseBox3.setTextSize(14);
			selfSenseBox4.setTextSize(14);
			selfSenseBox5.setTextSize(14);
			selfSenseBox6.setTextSize(14);
			selfSenseBox7.setTextSize(14);
			selfSenseBox8.setTextSize(14);
			selfSenseBox9.setTextSize(14);
			
			ly0.setVisibility(View.GONE);
			ly1.setVisibility(View.GONE);
			ly2.setVisibility(View.GONE);
			ly3.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a 24-hour time picker, starting at the hour and minute parsed from the current time
	 * field.
	 */
	public void showTime2(String dateTime) {
		Date date=null;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		try {
			date= format.parse(dateTime);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), // 上下文环境
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						if (tempss2 == 1) {
							tempss2 = 2;
							String hourDay, minuteTemp;
							// Pads to two digits, so hour 7 and minute 3 give "07:03", the form
							// the time field and save expect.
							if (hourOfDay < 10) {
								hourDay = "0" + hourOfDay;
							} else {
								hourDay = "" + hourOfDay;
							}
							if (minute < 10) {
								minuteTemp = "0" + minute;
							} else {
								minuteTemp = "" + minute;
							}
							// Joins the chosen time with the date field so the whole moment can be
							// compared against the present.
							String temps=detectDate.getText().toString().trim();
							String birthdayTemp = temps + " "+ hourDay + ":" + minuteTemp;
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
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
							// A time later than the moment from Utils.nowSlashedMinute(), read with
							// the same pattern, is rejected with select_date and the field keeps
							// its old value.
							if (l1 > l2) {
								respCode = resources.getString(R.string.select_date);
								exceptionHandle();
							} else {
								detectTime.setText(hourDay + ":" + minuteTemp);
							}
						}
					}
				}, cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE),// 初始化时间
				true); // true表示采用24小时制
		timePickerDialog.show();// 显示时间选择对话框

	}

	/**
	 * Opens a date picker starting at the date parsed from the date field. Calendar.MONTH is
	 * zero-based, the same scale the dialog uses for months.
	 */
	public void showTime1(String dates) {
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		Date date=null;
		try {
			date=format.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		DatePickerDialog datePicker = new DatePickerDialog(
				getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (tempss1 == 1) {
							tempss1 = 2;
							// The dialog's month is zero-based, so index 0 becomes "01" after the
							// increment and padding.
							monthOfYear = monthOfYear + 1;
							String m, d;
							if (monthOfYear < 10) {
								m = "0" + monthOfYear;
							} else {
								m = "" + monthOfYear;
							}
							if (dayOfMonth < 10) {
								d = "0" + dayOfMonth;
							} else {
								d = "" + dayOfMonth;
							}
							// Joins the chosen date with the time field; a moment after the
							// present shows select_date, and the date field keeps its old value.
							String temps=detectTime.getText().toString().trim();
							String birthdayTemp = year + "/" + m + "/" + d+" "+temps;
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");							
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
								respCode = resources.getString(R.string.select_date);
								exceptionHandle();
							} else {
								detectDate.setText(year + "/"+ m + "/"+ d);
								
							}
						}

					}
				}, cal.get(Calendar.YEAR), // 传入年份
				cal.get(Calendar.MONTH), // 传入月份
				cal.get(Calendar.DAY_OF_MONTH) // 传入天数
		);
		datePicker.show();
	}

	/**
	 * Sends message 1 to hand, so the toast is shown on the UI thread even when the upload thread
	 * calls this. The toast text is read when the message is handled, not when it is sent.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

	/**
	 * Turns text into a number for the range check on save; text that cannot be parsed gives -1,
	 * which falls below the 3.5 lower bound.
	 */
	private static double parseValue(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}

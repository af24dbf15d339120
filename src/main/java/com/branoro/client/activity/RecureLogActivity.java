/*
 * Shows one day's rehabilitation log (test data, medication, diet and exercise records) in a
 * pull-to-refresh list, and lets the user pick another day, filter by record type, open a record's
 * detail screen or add a new one. A day string in yyyyMMdd form travels from the launching intent
 * or the date picker into queryDay, then into getData, which runs off the main thread, calls the
 * public service and parses the JSON reply into RecureLogVos objects. getData hands results back
 * through sHandler: message 1 shows the text in respCode as a toast, and message 2 rebuilds
 * LogAdapter over rlvList. rlvList2 keeps the whole day's records, and the type filter dialog
 * rebuilds rlvList from it. The same record objects sit in both lists.
 */
package com.branoro.client.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.DetectLog;
import com.branoro.client.entity.DietLog;
import com.branoro.client.entity.DrugLog;
import com.branoro.client.entity.ExerciseLog;
import com.branoro.client.entity.FoodVo;
import com.branoro.client.entity.MedicineVo;
import com.branoro.client.entity.RecureLogVos;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.GetScreenImg;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.glob.util.XListView;
import com.branoro.main.util.Utils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so pull-to-refresh gestures call onRefresh and onLoadMore.
 */
public class RecureLogActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView sListView;
	private RelativeLayout backBtn;
	/**
	 * Replaced with a new instance each time a message 2 arrives, so it always wraps whatever
	 * rlvList pointed to at that moment.
	 */
	private LogAdapter logAdapter;
	private Context sContext;
	/**
	 * Created in onCreate after init() and onClicks(), so background code that posts or sends to
	 * it must start later, as update() does.
	 */
	private Handler sHandler;
	private Resources resources;
	/**
	 * Copied into start on each refresh; no code shown here changes it from 0.
	 */
	private static int refreshCnt = 0;
	/**
	 * Static message text set by background code just before exceptionHandle(); the handler reads
	 * it on the main thread when message 1 arrives.
	 */
	private static String respCode;
	/**
	 * Guard for the date picker: set to 1 when the picker is opened and to 2 once a picked date is
	 * handled, so only the first onDateSet after each opening acts.
	 */
	private static int tempss = 0;

	private TextView selectDay;
	private ImageButton share;
	private ImageButton addButton;
	private Button project;
	/**
	 * Day to load, always in yyyyMMdd form because that is the form the query interface takes.
	 */
	private String queryDay;
	private RelativeLayout selectDate;

	/**
	 * Records currently displayed, possibly narrowed by the type filter.
	 */
	private ArrayList<RecureLogVos> rlvList;
	/**
	 * Unfiltered records from the last successful load; the filter dialog always filters from this
	 * list, so a wider choice brings hidden types back.
	 */
	private ArrayList<RecureLogVos> rlvList2;
	/**
	 * Shown before each load and dismissed inside getData on every path that reaches the service
	 * call.
	 */
	private MyProgressDialog myProgressDialog;

	private int start = 0;
	private int MaxDateNum;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int MUTI_CHOICE_DIALOG = 1;
	String[] projectNames;
	/**
	 * Checked state for the four filter choices, index-aligned with projectNames and projectKeys;
	 * all start checked so every type is shown.
	 */
	boolean[] selected = { true, true, true, true };
	/**
	 * These keys must equal the logType strings returned by the server, because the filter
	 * compares them directly.
	 */
	String[] projectKeys = { "detect", "drug", "diet", "exercise" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//把Activity放入application中便于管理
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.recure_log_main);
		resources = getResources();
		Intent intent = getIntent();
		// The extra must be present in yyyyMMdd form; parsing and formatting with the same pattern
		// hands init() the day in that canonical form.
		String sDay = intent.getExtras().getString("queryDay");
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = df.parse(sDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		queryDay = sdf.format(date);
		// Display names for the filter dialog, in the same order as projectKeys and selected.
		projectNames = new String[] { resources.getString(R.string.test_data),
				resources.getString(R.string.medication),
				resources.getString(R.string.diet),
				resources.getString(R.string.sport) };
		// init() reads queryDay, so it runs only after queryDay has been set above.
		init();
		onClicks();
		// All list and toast updates pass through this handler so they run on the main thread even
		// when the data came from a background thread.
		sHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(RecureLogActivity.this, respCode,
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					// Message 2 builds a fresh adapter rather than notifying the old one, because
					// rlvList may now be a different list object.
					sListView = (XListView) findViewById(R.id.xListView);
					sListView.setPullLoadEnable(false);
					logAdapter = new LogAdapter(rlvList);
					sListView.setAdapter(logAdapter);
					// An empty result still replaces the list, so stale rows vanish and a notice
					// says there are no records.
					if (rlvList.size() < 1) {
						Toast.makeText(
								RecureLogActivity.this,
								resources
										.getString(R.string.not_recure_log),
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Starts the first load only after the handler exists, since getData reports through it.
		update();
	}

	private void init() {
		rlvList = new ArrayList<RecureLogVos>();
		rlvList2 = new ArrayList<RecureLogVos>();
		// Keeps the activity as the context for the adapter's LayoutInflater.
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		sContext = this;
		sListView = (XListView) findViewById(R.id.xListView);
		selectDay = (TextView) findViewById(R.id.select_day);
		share = (ImageButton) findViewById(R.id.check_data_share_buttonr);
		addButton = (ImageButton) findViewById(R.id.tianjia);
		project = (Button) findViewById(R.id.project_id);
		selectDate = (RelativeLayout) findViewById(R.id.select_date);
		
		// The share button is hidden for English locales.
		if (getResources().getConfiguration().locale.getLanguage()
				.equalsIgnoreCase("en")) {
			share.setVisibility(View.GONE);
		}
		
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GetScreenImg obj2 = new GetScreenImg();
				// Saves a capture of the current screen under the given folder and title.
				obj2.GetandSaveCurrentImage(RecureLogActivity.this,
						"/sdcard/BloodGlucoseMeter", "我的康复日志");
			}
		});
		// For an empty day the label shows today's date; otherwise the yyyyMMdd day is reformatted
		// below for display.
		if (queryDay!=null&&queryDay.equals("")) {
			Calendar cal = Calendar.getInstance();
			String dating = cal.get(Calendar.YEAR) + "/"
					+ (cal.get(Calendar.MONTH) + 1) + "/"
					+ cal.get(Calendar.DAY_OF_MONTH);
			String hourDay;
			String minuteTemp;
			// Pads month and day to two digits, for example month index 2 becomes "03" and day 7
			// becomes "07".
			if ((cal.get(Calendar.MONTH) + 1) < 10) {
				hourDay = "0" + (cal.get(Calendar.MONTH) + 1);
			} else {
				hourDay = "" + (cal.get(Calendar.MONTH) + 1);
			}
			if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
				minuteTemp = "0" + cal.get(Calendar.DAY_OF_MONTH);
			} else {
				minuteTemp = "" + cal.get(Calendar.DAY_OF_MONTH);
			}
			selectDay.setText(new StringBuilder().append(cal.get(Calendar.YEAR))
					.append("/").append(hourDay).append(1).append("/")
					.append(minuteTemp).toString());
		} else {
			// Reformats yyyyMMdd to the yyyy/MM/dd label form; showTime later parses this label
			// back with the yyyy/MM/dd pattern, so both patterns must stay in step.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Date date = null;
			try {
				date = df.parse(queryDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String day2 = sdf.format(date);
			selectDay.setText(day2);
		}
		// Loading more is turned off; only pull-to-refresh is used.
		sListView.setPullLoadEnable(false);
		logAdapter = new LogAdapter(rlvList);
		sListView.setAdapter(logAdapter);
		sListView.setXListViewListener(RecureLogActivity.this);
	}

	private void onClicks() {
		project.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(MUTI_CHOICE_DIALOG);
			}
		});
		selectDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arms the one-shot guard read in showTime's date listener.
				tempss = 1;
				// Seeds the picker with the day currently on the label.
				showTime(selectDay.getText().toString());
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecureLogActivity.this,
						AddCheckDataInfoActivity.class);
				// Passes tag "0" to the add screen; this activity then finishes instead of staying
				// on the back stack.
				intent.putExtra("tag", "0");
				RecureLogActivity.this.startActivity(intent);
				finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecureLogActivity.this.finish();
			}
		});
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions run one ahead of rlvList indexes, so position - 1 picks the
				// record; the record's logType chooses the detail screen, and each branch finishes
				// this activity after starting it.
				Log.i("第", position + "个");
				// 在这里跳转相应的Activity
				if (rlvList.get(position - 1).getLogType().equals("detect")) {
					// The whole record is passed as a Serializable extra whose key matches the
					// type.
					Intent intent = new Intent(RecureLogActivity.this,
							DetectionDetailsActivity.class);
					intent.putExtra("detect", (Serializable) rlvList.get(position - 1));
					startActivity(intent);
					finish();
				} else if (rlvList.get(position - 1).getLogType()
						.equals("exercise")) {
					Intent intent = new Intent(RecureLogActivity.this,
							SportsDetailsActivity.class);
					intent.putExtra("sport", (Serializable) rlvList.get(position - 1));
					startActivity(intent);
					finish();
				} else if (rlvList.get(position - 1).getLogType()
						.equals("diet")) {
					Intent intent = new Intent(RecureLogActivity.this,
							DietDetailsActivity.class);
					intent.putExtra("diet", (Serializable) rlvList.get(position - 1));
					startActivity(intent);
					finish();
				} else if (rlvList.get(position - 1).getLogType()
						.equals("drug")) {
					Intent intent = new Intent(RecureLogActivity.this,
							PharmacyDetailsActivity.class);
					intent.putExtra("drug", (Serializable) rlvList.get(position - 1));
					startActivity(intent);
					finish();
				} else {
					// Any other logType falls back to the diet detail screen.
					Intent intent = new Intent(RecureLogActivity.this,
							DietDetailsActivity.class);
					intent.putExtra("diet", (Serializable) rlvList.get(position - 1));
					startActivity(intent);
					finish();
				}

			}
		});
	}

	/**
	 * Each call starts a new task, so a refresh during a running load starts a second concurrent
	 * load.
	 */
	private void update() {
		UpdateTextTask updateTextTask = new UpdateTextTask(this);
		updateTextTask.execute();
	}

	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		UpdateTextTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work, so the dialog is visible while
			// getData runs.
			myProgressDialog = MyProgressDialog.createDialog(RecureLogActivity.this);
			myProgressDialog.setMessage(resources
					.getString(R.string.data_loading));
			myProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// getData does all parsing and UI hand-off itself through sHandler, so the task
			// returns nothing and onPostExecute has no work.
			getData(queryDay);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}

	/**
	 * Ends both list animations and stamps the refresh time as unpadded hours, minutes and
	 * seconds, for example 9:5:7.
	 */
	private void onLoad() {
		sListView.stopRefresh();
		sListView.stopLoadMore();
		Date date = new Date();
		String time = date.getHours() + ":" + date.getMinutes() + ":"
				+ date.getSeconds();
		sListView.setRefreshTime(time);

	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms before reloading; onLoad() then stops the refresh animation right after
		// starting the load, not when the data arrives.
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// update() loads the field queryDay, the day shown: the launching intent's day or
				// the last day picked.
				start = refreshCnt;
				update();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Does nothing after the delay; pull loading is disabled in init().
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}

		}, 2000);
	}

	/**
	 * Callers set respCode first; message 1 shows it as a toast on the main thread.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		sHandler.sendMessage(m);
	}

	/**
	 * Android caches the dialog built here by id, so this runs once and later showDialog calls
	 * reuse it with the checks as last left.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case MUTI_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(RecureLogActivity.this);
			builder.setTitle(resources.getString(R.string.project_selection));
			// Each checkbox change is written into selected at once, so the change remains even if
			// the dialog is then cancelled.
			DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which,
						boolean isChecked) {
					selected[which] = isChecked;
				}

			};
			// Passing selected as the checked-items array makes the dialog open with the current
			// filter state.
			builder.setMultiChoiceItems(projectNames, selected, mutiListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Builds a comma list with a leading comma, for example ",detect,diet";
					// splitting it gives "", "detect", "diet", and the empty entry matches no
					// logType.
					String selectedStr = "";
					for (int i = 0; i < selected.length; i++) {
						if (selected[i] == true) {
							selectedStr = selectedStr + "," + projectKeys[i];
						}
					}
					// 组装数组
					Log.i("--------", rlvList2.size() + "");
					// Keeps records from rlvList2 whose type is selected, in their original order;
					// each record can match only one key.
					ArrayList<RecureLogVos> listTemp = new ArrayList<RecureLogVos>();
					for (int i = 0; i < rlvList2.size(); i++) {
						String[] selectTemp = selectedStr.split(",");
						for (int j = 0; j < selectTemp.length; j++) {
							if (rlvList2.get(i).getLogType()
									.equals(selectTemp[j])) {
								listTemp.add(rlvList2.get(i));
							}
						}
					}
					// rlvList now points at the filtered list, and message 2 builds a new adapter
					// over it.
					rlvList.clear();
					rlvList = listTemp;
					Message m = new Message();
					m.what = 2;
					sHandler.sendMessage(m);
					Log.i("选中了哪些", selectedStr);
				}
			};
			builder.setPositiveButton(resources.getString(R.string.confirm),
					btnListener);
			// A null listener makes the cancel button just close the dialog.
			builder.setNegativeButton(
					resources.getString(R.string.main_cancel), null);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	public void showTime(String dates) {
		// The argument must be in yyyy/MM/dd form, as produced by init() and by the date listener
		// below.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		Date date = null;
		try {
			date = df.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so the values
		// pass straight through.
		DatePickerDialog datePicker = new DatePickerDialog(
				RecureLogActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Acts only while armed by the date click; it disarms right away so a
						// repeated callback for the same pick is ignored.
						if (tempss == 1) {
							tempss = 2;
							String m;
							String d;
							// monthOfYear is zero-based, so one is added before padding; for
							// example 2 becomes "03".
							if ((monthOfYear + 1) < 10)
								m = "0" + (monthOfYear + 1);
							else
								m = "" + (monthOfYear + 1);
							if (dayOfMonth < 10)
								d = "0" + dayOfMonth;
							else
								d = "" + dayOfMonth;
							// Builds yyyy-MM-dd for comparing against today and yyyyMMdd for the
							// request.
							final String birthdayTemp = year + "-" + m + "-" + d;
							// 这是请求接口所需要的格式
							final String birthdayTemp3 = year + "" + m + ""
									+ d;
							Log.i("rrrrrrrrrr", birthdayTemp);
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd");
							// Today is built without zero padding, for example month 3 gives
							// "-3-"; SimpleDateFormat still parses a single-digit month or day
							// against MM and dd.
							Calendar cal = Calendar.getInstance();
							String birthdayTemp2 = cal.get(Calendar.YEAR) + "-"
									+ (cal.get(Calendar.MONTH) + 1) + "-"
									+ cal.get(Calendar.DAY_OF_MONTH);
							Date date = null;
							Date date2 = null;
							try {
								date = format.parse(birthdayTemp);
								date2 = format.parse(birthdayTemp2);
							} catch (ParseException e) {
							}
							// Both strings parse to midnight of their day, so comparing millis
							// rejects only days after today; today itself is allowed.
							long l1 = date.getTime();
							long l2 = date2.getTime();
							if (l1 > l2) {
								respCode = resources
										.getString(R.string.select_date);
								exceptionHandle();
							} else {
								// 这里请求接口
								myProgressDialog = MyProgressDialog
										.createDialog(RecureLogActivity.this);
								// The progress dialog is created on the main thread here because
								// getData dismisses it.
								myProgressDialog.setMessage(resources
										.getString(R.string.data_loading));
								myProgressDialog.show();
								// A plain thread runs the network call off the main thread,
								// because getData blocks.
								new Thread() {
									public void run() {
										getData(birthdayTemp3);
									}
								}.start();
								// Label and queryDay are updated at once, before the load
								// finishes, so a later refresh reloads the picked day.
								selectDay.setText(year + "/" + m + "/" + d);
								queryDay = birthdayTemp3;
							}
						}
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	/**
	 * Runs on a worker thread; it reads session values from the client config, calls the service,
	 * parses the reply and reports through sHandler.
	 */
	private void getData(String queryDay) {
		ClientConfig config = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String linkManId = config.getLinkmanId();
		String sessionId = config.getSessionId();
		String sessionToken = config.getSessionToken();
		// The signed map holds exactly the two request parameters; the session token is passed to
		// sortString apart from them.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("linkManId", linkManId);
		map.put("queryDay", queryDay);// 查询日期：yyyyMMdd
		String sign = Utils.sortString(map, sessionToken);
		Log.i("Session信息", String.valueOf(linkManId));
		try {
			JSONObject ss = ServiceFactory.getPublicService()
					.queryCureLogTimeLine(sign, sessionId, linkManId, queryDay);
			// getString throws JSONException when a key is absent, so a reply without ret_code
			// goes to the data conversion message below.
			String code = ss.getString("ret_code");
			// Dismissed before the code is checked, so every reply that gets this far closes the
			// dialog whatever its code.
			myProgressDialog.dismiss();
			// Code "0" means success; "-6" sends the user to login; any other code only closes the
			// dialog and leaves the list unchanged.
			if (code.equals("0")) {
				final ArrayList<RecureLogVos> newList = new ArrayList<RecureLogVos>();
				final ArrayList<RecureLogVos> newList2 = new ArrayList<RecureLogVos>();
				JSONArray json = ss.getJSONArray("cureLogList");
				Log.i("lfff.........", json.toString());
				// A missing id, logType or time key in any record throws JSONException and stops
				// the whole load; an empty string just leaves that field unset.
				for (int j = 0; j < json.length(); j++) {
					JSONObject recordJson = (JSONObject) json.opt(j);
					RecureLogVos rlv = new RecureLogVos();
					if (!recordJson.getString("id").equals("")) {
						rlv.setId(recordJson.getString("id"));
					}
					if (!recordJson.getString("logType").equals("")) {
						rlv.setLogType(recordJson.getString("logType"));
					}
					// Server time in yyyyMMddHHmmss is stored as yyyy-MM-dd HH:mm, for example a
					// value ending 143005 becomes "... 14:30"; an unparseable time is stored as
					// "".
					if (!recordJson.getString("time").equals("")) {
						SimpleDateFormat sf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date date = null;
						try {
							date = sf.parse(recordJson.getString("time"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						sf.applyPattern("yyyy-MM-dd HH:mm");
						String str2 = date != null ? sf.format(date) : "";
						rlv.setTime(str2);
					}
					// Only the nested object matching logType is read; the other log fields of the
					// record stay unset.
					if (recordJson.getString("logType").equals("exercise")) {
						// 保存运动相关值
						ExerciseLog exerciseLog = new ExerciseLog();
						exerciseLog.setLogType(recordJson.getString("logType"));
						// The nested object must exist for its type, while its inner fields are
						// copied only when present.
						JSONObject exerciseJson = recordJson
								.getJSONObject("exerciseLog");
						// 然后保存
						if (exerciseJson.has("calorie")) {
							exerciseLog.setCalorie(exerciseJson
									.getString("calorie"));
						}
						if (exerciseJson.has("duration")) {
							exerciseLog.setDuration(exerciseJson
									.getString("duration"));
						}
						if (exerciseJson.has("sportId")) {
							exerciseLog.setSportId(exerciseJson
									.getString("sportId"));
						}
						if (exerciseJson.has("sportName")) {
							exerciseLog.setSportName(exerciseJson
									.getString("sportName"));
						}
						if (exerciseJson.has("sportPeriod")) {
							exerciseLog.setSportPeriod(exerciseJson
									.getString("sportPeriod"));
						}
						if (exerciseJson.has("sportTime")) {
							exerciseLog.setSportTime(exerciseJson
									.getString("sportTime"));
						}
						if (exerciseJson.has("updateTime")) {
							exerciseLog.setUpdateTime(exerciseJson
									.getString("updateTime"));
						}
						rlv.setExerciseLog(exerciseLog);

					} else if (recordJson.getString("logType").equals("diet")) {
						// 保存饮食数据
						DietLog dietLog = new DietLog();
						// Diet records keep their food list only when foodList is present.
						JSONObject dietJson = recordJson
								.getJSONObject("dietLog");
						// 然后保存
						if (dietJson.has("calorie")) {
							dietLog.setCalorie(dietJson.getString("calorie"));
						}
						if (dietJson.has("eatId")) {
							dietLog.setEatId(dietJson.getString("eatId"));
						}
						if (dietJson.has("eatPeriod")) {
							dietLog.setEatPeriod(dietJson
									.getString("eatPeriod"));
						}
						if (dietJson.has("eatTime")) {
							dietLog.setEatTime(dietJson.getString("eatTime"));
						}
						if (dietJson.has("foodList")) {
							JSONArray foodArray = dietJson
									.getJSONArray("foodList");
							ArrayList<FoodVo> foodVoList = new ArrayList<FoodVo>();
							for (int foodIndex = 0; foodIndex < foodArray
									.length(); foodIndex++) {
								JSONObject foodJson = (JSONObject) foodArray
										.opt(foodIndex);
								FoodVo fv = new FoodVo();
								// Calorie and weight are converted to double only when the key
								// exists and is not empty, so missing values stay at FoodVo's
								// default.
								if (foodJson.has("calorie")&&!foodJson.getString("calorie").equals("")) {
									fv.setCalorie(Double.parseDouble(foodJson
											.getString("calorie")));
								}
								if (foodJson.has("food")) {
									fv.setFood(foodJson.getString("food"));
								}
								if (foodJson.has("sort")) {
									fv.setSort(foodJson.getString("sort"));
								}
								if (foodJson.has("unit")) {
									fv.setUnit(foodJson.getString("unit"));
								}
								if (foodJson.has("weight")&&!foodJson.getString("weight").equals("")) {
									fv.setWeight(Double.parseDouble(foodJson
											.getString("weight")));
								}
								foodVoList.add(fv);
							}
							dietLog.setFoodVo(foodVoList);
						}
						rlv.setDietLog(dietLog);
					} else if (recordJson.getString("logType").equals("detect")) {
						// 保存检测数据
						DetectLog detectLog = new DetectLog();
						// Detect fields are copied one by one when present; selfSense stays a
						// comma-separated string of codes that the adapter decodes.
						JSONObject detectJson = recordJson
								.getJSONObject("detectLog");
						// 然后保存
						if (detectJson.has("dataSource")) {
							detectLog.setDataSource(detectJson
									.getString("dataSource"));
						}
						Log.i("----------111111111", String.valueOf(detectLog.getDataSource()));
						if (detectJson.has("detectId")) {
							detectLog
									.setDetectId(detectJson.getString("detectId"));
						}
						if (detectJson.has("detectPeriod")) {
							detectLog
									.setDetectPeriod(detectJson
											.getString("detectPeriod"));
						}
						if (detectJson.has("detectTime")) {
							detectLog.setDetectTime(detectJson
									.getString("detectTime"));
						}
						if (detectJson.has("deviceId")) {
							detectLog.setDeviceId(detectJson
									.getString("deviceId"));
						}
						if (detectJson.has("glucose")) {
							detectLog.setGlucose(detectJson
									.getString("glucose"));
						}
						if (detectJson.has("hemoglobinef")) {
							detectLog.setHemoglobinef(detectJson
									.getString("hemoglobinef"));
						}
						if (detectJson.has("insertSource")) {
							detectLog.setInsertSource(detectJson
									.getString("insertSource"));
						}
						if (detectJson.has("linkManId")) {
							detectLog.setLinkManId(detectJson
									.getString("linkManId"));
						}
						if (detectJson.has("mealFlag")) {
							detectLog.setMealFlag(detectJson
									.getString("mealFlag"));
						}
						if (detectJson.has("remar")) {
							detectLog.setRemar(detectJson.getString("remar"));
						}
						if (detectJson.has("selfSense")) {
							detectLog.setSelfSense(detectJson
									.getString("selfSense"));
						}
						if (detectJson.has("serialNo")) {
							detectLog.setSerialNo(detectJson
									.getString("serialNo"));
						}
						if (detectJson.has("updateTime")) {
							detectLog.setUpdateTime(detectJson
									.getString("updateTime"));
						}
						rlv.setDetectLog(detectLog);
					} else if (recordJson.getString("logType").equals("drug")) {
						// 保存吃药数据
						DrugLog drugLog = new DrugLog();
						// Drug records keep their medicine list only when medicineList is present;
						// each entry's usage and unit stay as coded strings.
						JSONObject drugJson = recordJson
								.getJSONObject("drugLog");
						// 然后保存
						if (drugJson.has("medicineId")) {
							drugLog.setMedicineId(drugJson
									.getString("medicineId"));
						}
						if (drugJson.has("medicinePeriod")) {
							drugLog.setMedicinePeriod(drugJson
									.getString("medicinePeriod"));
						}
						if (drugJson.has("medicineTime")) {
							drugLog.setMedicineTime(drugJson
									.getString("medicineTime"));
						}
						if (drugJson.has("updateTime")) {
							drugLog.setUpdateTime(drugJson
									.getString("updateTime"));
						}
						if (drugJson.has("medicineList")) {
							JSONArray medicineArray = drugJson
									.getJSONArray("medicineList");
							ArrayList<MedicineVo> medicineVoList = new ArrayList<MedicineVo>();
							for (int medicineIndex = 0; medicineIndex < medicineArray
									.length(); medicineIndex++) {
								JSONObject medicineJson = (JSONObject) medicineArray
										.opt(medicineIndex);
								MedicineVo mv = new MedicineVo();
								if (medicineJson.has("dose")) {
									mv.setDose(medicineJson.getString("dose"));
								}
								if (medicineJson.has("drug")) {
									mv.setDrug(medicineJson.getString("drug"));
								}
								if (medicineJson.has("sort")) {
									mv.setSort(medicineJson.getString("sort"));
								}
								if (medicineJson.has("unit")) {
									mv.setUnit(medicineJson.getString("unit"));
								}
								if (medicineJson.has("usage")) {
									mv.setUsage(medicineJson.getString("usage"));
								}
								medicineVoList.add(mv);
							}
							drugLog.setMedicineVo(medicineVoList);
						}
						rlv.setDrugLog(drugLog);
					}
					// The same object goes into both lists, so the displayed and unfiltered lists
					// share records.
					newList.add(rlv);
					newList2.add(rlv);
				}
				// The list swap is posted to the main thread so the handler never reads a
				// half-replaced list; message 2 then rebuilds the adapter.
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						// A fresh load replaces rlvList with every record, so any type filter is
						// not applied to the new data.
						rlvList = newList;
						rlvList2 = newList2;
						Message m = new Message();
						m.what = 2;
						sHandler.sendMessage(m);
					}
				});
			} else if (code.equals("-6")) {
				// Code "-6" shows the session message, opens the login screen and closes this one.
				respCode = resources.getString(R.string.logged);
				exceptionHandle();
				// 跳到登录界面
				Intent intent = new Intent(RecureLogActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (InteractionException e) {
			// A service failure shows the timeout message; the current list stays as it was.
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.network_connection_timeout);
			exceptionHandle();
		} catch (JSONException e) {
			// Malformed or incomplete JSON shows the data conversion message.
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.data_conversion_anomaly);
			exceptionHandle();
		}

	}

	/**
	 * Binds each RecureLogVos to a row; the list it wraps is the object passed in, so later
	 * reassignment of rlvList does not reach an existing adapter.
	 */
	private class LogAdapter extends BaseAdapter {

		private ArrayList<RecureLogVos> rlvListTemp;

		private LayoutInflater mInflater;

		public LogAdapter(ArrayList<RecureLogVos> rlvListTemp) {
			mInflater = LayoutInflater.from(RecureLogActivity.this.sContext);
			this.rlvListTemp = rlvListTemp;
		}

		@Override
		public int getCount() {
			return rlvListTemp.size();
		}

		@Override
		public Object getItem(int position) {
			return rlvListTemp.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated and its children cached in a Holder tag
			// only when no view is offered for reuse.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.recure_log_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv = (ImageView) convertView.findViewById(R.id.log_icon);
				holder.logName1 = (TextView) convertView
						.findViewById(R.id.log_name1);
				holder.logTime = (TextView) convertView
						.findViewById(R.id.log_time);
				holder.logCont = (TextView) convertView
						.findViewById(R.id.log_count);
				holder.logRemark = (TextView) convertView
						.findViewById(R.id.log_remark);
				holder.logResult = (TextView) convertView
						.findViewById(R.id.log_result);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			RecureLogVos vos = rlvListTemp.get(position);
			// The stored time was written in yyyy-MM-dd HH:mm by getData, so parsing with that
			// pattern gets the date back for the header and time labels.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sf2 = new SimpleDateFormat("MM.dd yyyy");
			SimpleDateFormat sf3 = new SimpleDateFormat("HH:mm");
			Date date = null;
			try {
				date = sf.parse(rlvListTemp.get(position).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Header shows month.day year and the time label shows HH:mm.
			String date2 = sf2.format(date);
			String time2 = sf3.format(date);
			String type = rlvListTemp.get(position).getLogType();
			holder.tv.setText(date2);
			if (type.equals("exercise")) {
				String sportName = rlvListTemp.get(position).getExerciseLog()
						.getSportName();
				String duration = rlvListTemp.get(position).getExerciseLog()
						.getDuration();
				String calorie = rlvListTemp.get(position).getExerciseLog()
						.getCalorie();
				// Exercise rows show name and duration with a minute suffix, and the calorie use
				// as the remark.
				holder.logCont.setText(sportName + "  " + duration
						+ resources.getString(R.string.minute));
				holder.logResult.setText("");
				holder.logRemark.setText(resources
						.getString(R.string.consumption) + calorie
						+ resources.getString(R.string.calories));
				holder.iv.setBackgroundResource(R.drawable.b030);
				holder.logName1.setText(resources.getString(R.string.sport));
			} else if (type.equals("diet")) {
				// Diet rows put the first food in the content line and the rest in the remark, one
				// per line.
				String calorie = rlvListTemp.get(position).getDietLog()
						.getCalorie();
				ArrayList<FoodVo> fv = rlvListTemp.get(position).getDietLog()
						.getFoodVo();
				// An empty food list clears all three text fields so a recycled row shows no old
				// text.
				if (fv.size() > 0) {
					StringBuffer sb = new StringBuffer();
					// Starts at index 1 because item 0 goes into the content line; only the last
					// item has no line break after it.
					for (int i = 1; i < fv.size(); i++) {
						if (i == fv.size() - 1) {
							sb.append(
									(fv.get(i).getSort() + "  "
											+ fv.get(i).getFood() + "  "
											+ new DecimalFormat("0").format(fv
													.get(i).getWeight())
											+ resources.getString(R.string.g11)
											+ "  " + new DecimalFormat("0")
											.format(fv.get(i).getCalorie())
											+ resources
													.getString(R.string.calories)))
									.toString();
						} else {
							sb.append(
									(fv.get(i).getSort() + "  "
											+ fv.get(i).getFood() + "  "
											+ new DecimalFormat("0").format(fv
													.get(i).getWeight())
											+ resources.getString(R.string.g11)
											+ "  " + new DecimalFormat("0")
											.format(fv.get(i).getCalorie())
											+ resources
													.getString(R.string.calories) + "\r\n"))
									.toString();
						}
					}
					// DecimalFormat("0") rounds weight and calorie to whole numbers, for example
					// 12.6 becomes "13".
					holder.logCont.setText(fv.get(0).getSort()
							+ "  "
							+ fv.get(0).getFood()
							+ "  "
							+ new DecimalFormat("0").format(fv.get(0)
									.getWeight())
							+ resources.getString(R.string.g11)
							+ "  "
							+ new DecimalFormat("0").format(fv.get(0)
									.getCalorie())
							+ resources.getString(R.string.calories));
					holder.logRemark.setText(sb.toString());
					holder.logResult
							.setText(resources.getString(R.string.consumption2)
									+ calorie
									+ resources.getString(R.string.calories));
				} else {
					holder.logCont.setText("");
					holder.logRemark.setText("");
					holder.logResult.setText("");
				}
				holder.iv.setBackgroundResource(R.drawable.b028);
				holder.logName1.setText(resources.getString(R.string.diet));
			} else if (type.equals("detect")) {
				String dataSource = rlvListTemp.get(position).getDetectLog()
						.getDataSource();
				String selfSenseStr = rlvListTemp.get(position).getDetectLog()
						.getSelfSense();
				// A missing selfSense gives an empty array, so the remark is blank.
				String[] selfSense = selfSenseStr == null ? new String[0]
						: selfSenseStr.split(",");
				String glucose = rlvListTemp.get(position).getDetectLog()
						.getGlucose();
				String hemoglobinef = rlvListTemp.get(position).getDetectLog()
						.getHemoglobinef();
				StringBuffer sb = new StringBuffer();
				// Codes "01" to "10" map to symptom strings joined by "、"; other codes are
				// skipped, for example "01,07" gives the normal and dizzy strings.
				for (int i = 0; i < selfSense.length; i++) {
					if (selfSense[i].equals("01")) {
						sb.append(resources.getString(R.string.normal) + "、");
					} else if (selfSense[i].equals("02")) {
						sb.append(resources.getString(R.string.more_than_three)
								+ "、");
					} else if (selfSense[i].equals("03")) {
						sb.append(resources.getString(R.string.fatigue) + "、");
					} else if (selfSense[i].equals("04")) {
						sb.append(resources.getString(R.string.abdominal_pain)
								+ "、");
					} else if (selfSense[i].equals("05")) {
						sb.append(resources
								.getString(R.string.shortness_of_breath) + "、");
					} else if (selfSense[i].equals("06")) {
						sb.append(resources.getString(R.string.chest_tightness)
								+ "、");
					} else if (selfSense[i].equals("07")) {
						sb.append(resources.getString(R.string.dizzy) + "、");
					} else if (selfSense[i].equals("08")) {
						sb.append(resources.getString(R.string.chest_tightness2)
								+ "、");
					} else if (selfSense[i].equals("09")) {
						sb.append(resources.getString(R.string.the_cold_sweat)
								+ "、");
					} else if (selfSense[i].equals("10")) {
						sb.append(resources.getString(R.string.other) + "、");
					}
				}
				Log.i("----2222-----------", String.valueOf(dataSource));
				// dataSource "01" names the device; any other value, null included, shows the
				// other-device text.
				if ("01".equals(dataSource)) {
					holder.logResult.setText("GlucoTrack");
				} else {
					holder.logResult.setText(resources
							.getString(R.string.other_device));
				}
				// Glucose is shown only when present and not "0"; hemoglobin then gets a second
				// line when it is also not empty or "0", otherwise only hemoglobin is shown.
				if (glucose != null && !glucose.equals("") && !glucose.equals("0")) {
					if (!hemoglobinef.equals("") && !hemoglobinef.equals("0")) {
						holder.logCont
								.setText(resources
										.getString(R.string.bblood_glucose)
										+ ": "
										+ glucose
										+ "mmol/L"
										+ "\r\n"
										+ resources
												.getString(R.string.glycosylated_hemoglobin)
										+ ": " + hemoglobinef + "%");
					} else {
						holder.logCont.setText(resources
								.getString(R.string.bblood_glucose)
								+ ": "
								+ glucose + "mmol/L");
					}
				} else {
					holder.logCont.setText(resources
							.getString(R.string.glycosylated_hemoglobin)
							+ ": "
							+ hemoglobinef + "%");
				}
				// Drops the trailing "、" left by the loop.
				if (!sb.toString().equals("")) {
					holder.logRemark.setText(sb.toString().substring(0,
							sb.toString().length() - 1));
				} else {
					holder.logRemark.setText("");
				}

				holder.iv.setBackgroundResource(R.drawable.b029);
				holder.logName1.setText(resources
						.getString(R.string.test_data));
			} else if (type.equals("drug")) {
				// Drug rows follow the diet layout: first medicine in the content line, the others
				// in the remark.
				ArrayList<MedicineVo> fv = rlvListTemp.get(position)
						.getDrugLog().getMedicineVo();
				StringBuffer sb = new StringBuffer();
				if (fv.size() > 0) {
					for (int i = 1; i < fv.size(); i++) {
						String dose = fv.get(i).getDose();
						// String.valueOf turns a null usage or unit into "null", which matches no
						// code and leaves the label text null.
						String usage = String.valueOf(fv.get(i).getUsage());
						String unit = String.valueOf(fv.get(i).getUnit());
						String usageTemp = null;
						String unitTemp = null;
						if (usage.equals("01")) {
							usageTemp = resources.getString(R.string.oral);
						} else if (usage.equals("02")) {
							usageTemp = resources
									.getString(R.string.insulin_pump);
						} else if (usage.equals("03")) {
							usageTemp = resources.getString(R.string.injection);
						}
						if (unit.equals("01")) {
							unitTemp = resources.getString(R.string.g12);
						} else if (unit.equals("02")) {
							unitTemp = resources.getString(R.string.g11);
						} else if (unit.equals("03")) {
							unitTemp = resources.getString(R.string.g13);
						} else if (unit.equals("04")) {
							unitTemp = resources
									.getString(R.string.g14);
						} else if (unit.equals("05")) {
							unitTemp = resources.getString(R.string.company2);
						} else if (unit.equals("06")) {
							unitTemp = resources
									.getString(R.string.g15);
						} else if (unit.equals("07")) {
							unitTemp = resources
									.getString(R.string.g16);
						} else if (unit.equals("08")) {
							unitTemp = resources
									.getString(R.string.g17);
						}
						// Only the last of the extra medicines is written without a trailing line
						// break.
						if (i == fv.size() - 1) {
							sb.append(
									(fv.get(i).getSort() + "  "
											+ fv.get(i).getDrug() + "  "
											+ usageTemp + "  " + dose
											+ unitTemp)).toString();
						} else {
							sb.append(
									(fv.get(i).getSort() + "  "
											+ fv.get(i).getDrug() + "  "
											+ usageTemp + "  " + dose
											+ unitTemp + "\r\n")).toString();
						}
					}
					// The first medicine is decoded the same way as the loop above, with usage
					// checked for null first.
					String dose = fv.get(0).getDose();
					String usage = fv.get(0).getUsage();
					String unit = String.valueOf(fv.get(0).getUnit());
					String usageTemp = null;
					String unitTemp = null;
					if (usage != null) {
						if (usage.equals("01")) {
							usageTemp = resources.getString(R.string.oral);
						} else if (usage.equals("02")) {
							usageTemp = resources
									.getString(R.string.insulin_pump);
						} else if (usage.equals("03")) {
							usageTemp = resources.getString(R.string.injection);
						}
					}
					if (unit.equals("01")) {
						unitTemp = resources.getString(R.string.g12);
					} else if (unit.equals("02")) {
						unitTemp = resources.getString(R.string.g11);
					} else if (unit.equals("03")) {
						unitTemp = resources.getString(R.string.g13);
					} else if (unit.equals("04")) {
						unitTemp = resources
								.getString(R.string.g14);
					} else if (unit.equals("05")) {
						unitTemp = resources.getString(R.string.company2);
					} else if (unit.equals("06")) {
						unitTemp = resources
								.getString(R.string.g15);
					} else if (unit.equals("07")) {
						unitTemp = resources
								.getString(R.string.g16);
					} else if (unit.equals("08")) {
						unitTemp = resources
								.getString(R.string.g17);
					}
					// An unmatched usage or unit code leaves its variable null, which string
					// concatenation writes as "null".
					holder.logCont.setText((fv.get(0).getSort() + "  "
							+ fv.get(0).getDrug() + "  " + usageTemp + "  "
							+ dose + unitTemp));
				} else {
					holder.logCont.setText("");
				}
				holder.logRemark.setText(sb.toString());
				holder.logResult.setText("");
				holder.iv.setBackgroundResource(R.drawable.b026);
				holder.logName1.setText(resources
						.getString(R.string.medication));
			}
			// Every type sets the time label; a type matching none of the four branches keeps the
			// other fields from the recycled view.
			holder.logTime.setText(time2);
			return convertView;
		}

		/**
		 * Caches the row's child views in the view tag so recycled rows skip findViewById.
		 */
		private class Holder {
			public TextView tv;
			public ImageView iv;// 图片
			public TextView logName1;
			public TextView logTime;
			public TextView logCont;
			public TextView logRemark;
			public TextView logResult;
		}
	}
}

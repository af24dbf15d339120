/*
 * Loads one person's glycated hemoglobin readings and shows them as a line chart with an average
 * line, or as a table. The spinner sets tempCheck from its position and starts queryLastDays on a
 * worker thread. The date picker starts queryDays, which sets tempCheck to 0 and asks for one
 * yyyyMMdd day. Both parse pointList into RecureLogVos, keep only detect records that carry a
 * hemoglobinef value, and post the list to hand with what 2. On the main thread hand copies the
 * list into pvList and chooses which of w22, w23 and w24 is visible. It then calls rebuildChart,
 * which builds the dataset with getDataset and the renderer with getRenderer, and binds a new
 * HemoglobinTableAdapter over pvList; errors and the login-expired code store a message in
 * respCode and post what 1, which hand shows as a toast.
 */
package com.branoro.client.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.DetectLog;
import com.branoro.client.entity.DietLog;
import com.branoro.client.entity.DrugLog;
import com.branoro.client.entity.FoodVo;
import com.branoro.client.entity.MedicineVo;
import com.branoro.client.entity.RecureLogVos;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 糖化血红蛋白
public class FragmentGlycosylatedHemoglobin extends Fragment {
	/**
	 * Kept after the first onCreateView, so later calls return the same tree instead of inflating
	 * it again. Its listeners, hand and the first load are set up only on that first call.
	 */
	private View rootView;
	/**
	 * Inflated again from pop_msg on each rebuildChart; mPopTxt1 to mPopTxt3 point into the newest
	 * copy.
	 */
	private View mPopupView;
	private View mPopupView1;
	private Resources resources;
	private LineChart xychart;
	private LinearLayout layout;
	private TextView selectDay; // 日期选择
	private Spinner data_spinner;
	private RelativeLayout w22;
	private RelativeLayout w23;
	private RelativeLayout w24;
	private RelativeLayout selectDate;
	private CheckBox tableId; // 表格按钮
	/**
	 * Set on each rebuildChart through dip2px from fixed dp sizes, so they follow the screen
	 * density. At density 2.0 the first width is (int)(120.2 × 2 + 3) = 243 px.
	 */
	private int POPWIN_WIDTH, POPWIN_HEIGHT, POPWIN_WIDTH1, POPWIN_HEIGHT1; // 弹窗高宽
	private final int CHART_MARGINS_LEFT = 20, CHART_MARGINS_TOP = 30, CHART_MARGINS_RIGHT = 20, CHART_X_LABELS = 9,
			CHART_Y_LABELS = 6, CHART_X_AXISMAX = 10, CHART_Y_AXISMAX = 60; // 显示图表的参数
	private ArrayAdapter dataAdapter;
	private XYMultipleSeriesDataset ds;
	private XYMultipleSeriesDataset dataset;
	/**
	 * getDataset overwrites lineEndX with the number of records in pvList on every rebuild.
	 */
	private int panXLimit = 30, lineEndX = 9; // 坐标长度控制
	private int mScreenOffsetX = 0, mEventStartX = 0;
	private int mEventEndX, mEventEndY;
	/**
	 * Refilled on the main thread by hand from the list that queryLastDays or queryDays builds on a
	 * worker thread, and read on the main thread by the
	 * chart, the click handlers and the table adapter, which holds this same list object. Only
	 * detect records with a non-empty hemoglobinef value are kept.
	 */
	private ArrayList<RecureLogVos> pvList = new ArrayList<RecureLogVos>(); // 保存对象
	/**
	 * Created on the main thread in onCreateView before update() starts the first load. Both query
	 * methods and exceptionHandle post through it from worker threads.
	 */
	private Handler hand;
	/**
	 * getDataset creates both series afresh on each pass of its loop. series2 carries the average
	 * line and is added to the dataset first; series1 carries the measurement points and is added
	 * second.
	 */
	private XYSeries series1;
	private XYSeries series2;
	/**
	 * Holds the last per-series renderer that getRenderer made. Each one is also added to render's
	 * own list, so this field is only a working variable.
	 */
	private XYSeriesRenderer xyRender;
	private TextView mPopTxt1, mPopTxt2, mPopTxt3;
	private MyProgressDialog myProgressDialog;
	private PopupWindow mPopupWindow;
	private PopupWindow mPopupWindow1;
	private PopupWindow popWin;
	/**
	 * Message text for what 1. Worker threads write it just before exceptionHandle, and the
	 * handler reads it on the main thread. Because it is static, every instance of this fragment
	 * shares it.
	 */
	private static String respCode ="";
	private String[] titles = new String[2]; // 显示title
	/**
	 * Decides how the handler treats a what 2 result. update() sets it to 1 before the first load,
	 * so that result takes the handler's last branch and shows w22. getDataMsgThread and the date
	 * row set it to 0, so later results go through the empty-list and checkbox checks.
	 */
	private static int temp = 0;
	/**
	 * Guards the date picker. The date row sets it to 1, and onDateSet acts only while it is 1 and
	 * then sets it to 2, so a second onDateSet call from the same dialog starts no second query.
	 */
	private static int tempss = 0;
	/**
	 * Chart mode read by getDataset and getRenderer. 0 is a single day; 1 to 6 are windows of 3,
	 * 7, 14, 30, 60 and 90 days, matching orderDays. It starts at 4 because the spinner starts at
	 * position 4 and update() loads 30 days. queryDays sets it to 0 on its worker thread.
	 */
	private static int tempCheck = 4;
	private int chart_margins_bottom;
	/**
	 * Applied by index to the two series renderers. The dataset holds the average first and the
	 * measurements second, so colors[0] paints the average line and colors[1] the measurements.
	 */
	private int[] colors = new int[] { Color.rgb(13, 195, 136),
			Color.rgb(21, 173, 212) };
	private PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,
			PointStyle.TRIANGLE };
	private XYMultipleSeriesRenderer render;
	private int[] cishu = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
			13, 14, 15, 16, 17, 18, 19, 20 };
	/**
	 * Looked up again on every what 2 message, and given a new adapter each time.
	 */
	private ListView sListView = null;
	/**
	 * Replaced on every what 2 message. Each instance wraps pvList itself, not a copy of it.
	 */
	private HemoglobinTableAdapter adapter;
	/**
	 * Day count, as a string, that getDataMsgThread passes to queryLastDays. The spinner listener
	 * sets it from orderDays, and the default matches the spinner's starting position 4.
	 */
	private String timeOrder = "30";
	/**
	 * Spinner labels, filled in onCreateView. Index i labels the window orderDays[i] and the mode
	 * orderNums[i], so the three arrays have to stay in the same order.
	 */
	private String[] timeOrders = new String[7];
	/**
	 * Maps the spinner position to the countDay value sent to the server; position 4 gives "30",
	 * position 0 gives "1".
	 */
	private String[] orderDays = new String[] { "1", "3", "7", "14", "30", "60",
			"90" };
	/**
	 * Maps the spinner position to tempCheck through Integer.parseInt. Each entry equals its own
	 * position, so position 2 gives mode 2, the 7-day window.
	 */
	private String[] orderNums = new String[] { "0", "1", "2", "3", "4", "5",
			"6" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout and wires everything on the first call only. On later calls it detaches
	 * the kept rootView from its old parent and returns it unchanged. The string resources are
	 * read again each time into titles, which name the two chart series.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		resources = getResources();
		titles[0] = resources.getString(R.string.hemoglobin);
		titles[1] = resources.getString(R.string.average);
		// A view can have only one parent, so the kept tree is removed from the container it was
		// last attached to before the framework attaches it again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(
					R.layout.fragment_glycosylated_hemoglobin, container, false);
			selectDate = (RelativeLayout) rootView
					.findViewById(R.id.select_date);
			w22 = (RelativeLayout) rootView.findViewById(R.id.w22);
			w23 = (RelativeLayout) rootView.findViewById(R.id.w23);
			w24 = (RelativeLayout) rootView.findViewById(R.id.w24);
			tableId = (CheckBox) rootView.findViewById(R.id.table_id);
			selectDay = (TextView) rootView.findViewById(R.id.select_day);
			// Labels go in the same order as orderDays, so the position the listener receives
			// indexes all three arrays.
			timeOrders[0] = getResources().getString(R.string.choose_days);
			timeOrders[1] = getResources().getString(R.string.three_days);
			timeOrders[2] = getResources().getString(R.string.one_week);
			timeOrders[3] = getResources().getString(R.string.two_weeks);
			timeOrders[4] = getResources().getString(R.string.one_month);
			timeOrders[5] = getResources().getString(R.string.two_months);
			timeOrders[6] = getResources().getString(R.string.three_months);

			data_spinner = (Spinner) rootView.findViewById(R.id.data_spinner);
			// The closed spinner uses my_spinner, and the open list uses the platform's dropdown
			// item layout.
			dataAdapter = new ArrayAdapter(getActivity(),
					R.layout.my_spinner, timeOrders);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			data_spinner.setAdapter(dataAdapter);
			// The default selection is made before the listener below exists, so it starts no
			// query; the first data comes from update() instead.
			data_spinner.setSelection(4, true);
			selectDay.setText(getResources().getString(
					R.string.select_a_date));
			data_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						// Each selection resets the date label, stores the day count in timeOrder
						// and the mode in tempCheck, replaces the progress dialog and starts
						// getDataMsgThread on a new thread. Choosing position 5, for example, sets
						// timeOrder to "60" and tempCheck to 5.
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							selectDay
									.setText(getResources().getString(
											R.string.select_a_date));
							data_spinner.setSelection(position, true);
							timeOrder = orderDays[position];
							tempCheck = Integer
									.parseInt(orderNums[position]);

							// The older dialog is dismissed first because the field is overwritten
							// next, and the query dismisses only the dialog that the field holds
							// when its call returns.
							if (myProgressDialog != null) {
								myProgressDialog.dismiss();
							}
							myProgressDialog = MyProgressDialog
									.createDialog(getActivity());
							myProgressDialog.setMessage(resources
									.getString(R.string.data_loading));
							myProgressDialog.show();
							// A new thread starts for each selection. Every finished query posts
							// its own what 2 message, and each message replaces the whole content
							// of pvList.
							new Thread(getDataMsgThread).start();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			Log.i("========fff=====================", "===============");
			temp = 0;
			// Attaches the date-row and checkbox listeners; these read pvList and the w22 to w24
			// views found above.
			onClicks();
			// hand is created on the main thread, so handleMessage runs there. Worker threads post
			// what 2 after a successful parse and what 1 through exceptionHandle. The switch toasts
			// respCode on what 1 and acts on what 2.
			hand = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						Toast.makeText(getActivity(), respCode, Toast.LENGTH_LONG).show();
						break;
					case 2:
						// Copying into the same list, rather than assigning a new one, keeps
						// pvList the object that the chart code and the current adapter read. The
						// list in msg.obj came from the worker that sent it, and nothing uses it
						// again.
						pvList.clear();
						pvList.addAll((ArrayList<RecureLogVos>) msg.obj);
						boolean f = tableId.isChecked();
						// With temp at 0, the result picks the view: no records and the checkbox
						// off shows w24; records and the checkbox off shows w23. With temp 0, 3
						// records and the checkbox on, none of the three checks matches, so the
						// last branch shows w22.
						if (temp < 1 && pvList.size() < 1 && !f) {
							w22.setVisibility(View.GONE);
							w23.setVisibility(View.GONE);
							w24.setVisibility(View.VISIBLE);

						} else if (temp < 1 && pvList.size() > 0 && !f) {
							w22.setVisibility(View.GONE);
							w23.setVisibility(View.VISIBLE);
							w24.setVisibility(View.GONE);

						} else if (temp < 1 && pvList.size() < 1 && f) {
							// No records with the checkbox on only shows a toast and leaves the
							// three views as they were.
							Toast.makeText(getActivity(),
									resources.getString(R.string.not_test_data),
									Toast.LENGTH_LONG).show();
						} else {
							// Reached when temp is 1, as on the first load, or when there are
							// records and the checkbox is on.
							w22.setVisibility(View.VISIBLE);
							w23.setVisibility(View.GONE);
							w24.setVisibility(View.GONE);
						}
						// rebuildChart reads pvList and tempCheck, so it runs after the copy
						// above; the table is then bound to the same refreshed list.
						rebuildChart();
						sListView = (ListView) rootView
								.findViewById(R.id.check_data_listview);
						adapter = new HemoglobinTableAdapter(
								pvList, getActivity());
						sListView.setAdapter(adapter);
						break;
					}
					super.handleMessage(msg);
				}
			};
			// temp was set to 0 above, but update() sets it to 1 before it starts the 30-day load.
			update();
		}
		return rootView;
	}

	/**
	 * Runs on a new Thread for each spinner selection. The network call in queryLastDays blocks,
	 * so it has to stay off the main thread.
	 */
	private Runnable getDataMsgThread = new Runnable() {
		public void run() {
			// Clears temp so the handler applies its empty-list and checkbox checks to this
			// result.
			temp = 0;
			queryLastDays(timeOrder);
		}
	};

	/**
	 * Builds a fresh chart from pvList and tempCheck and prepares the popup text views. The four
	 * fields are cleared at the start, so every check below is true. getDataset fills ds,
	 * getRenderer fills render, and a new GraphicalView replaces whatever the chart layout held.
	 */
	private void rebuildChart() {
		Log.i("刷新", "---------------");
		layout = null;
		ds = null;
		render = null;
		gv = null;
		if (ds == null) {
			Log.i("bu调用吗", "---------------");
			// getDataset and getRenderer both assign their fields as well as returning them, which
			// is why the return values can be ignored here.
			getDataset();
		}
		if (render == null) {
			getRenderer(pvList);
		}
		if (gv == null) {
			Log.i("bu调用吗333", "---------------");
			layout = (LinearLayout) rootView.findViewById(R.id.chart);
			// Removing the old chart view first keeps exactly one chart in the layout after each
			// rebuild.
			layout.removeAllViews();
			// The dataset and renderer pair by index: series 0 is the average line and series 1
			// the measurements. getRenderer adds exactly two series renderers for each mode from 0
			// to 6.
			gv = ChartFactory.getLineChartView(getActivity(), ds, render);
			layout.addView(gv, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			gv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			gv.repaint();
		}
		// A new popup content view is inflated on every rebuild, and the popup sizes are computed
		// again from the current density.
		mPopupView = View.inflate(getActivity(), R.layout.pop_msg, null);
		mPopTxt1 = (TextView) mPopupView.findViewById(R.id.title);
		mPopTxt2 = (TextView) mPopupView.findViewById(R.id.time);
		mPopTxt3 = (TextView) mPopupView.findViewById(R.id.count);
		POPWIN_WIDTH = dip2px(getActivity(), 120.2f);
		POPWIN_HEIGHT = dip2px(getActivity(), 60.6f);
		POPWIN_WIDTH1 = dip2px(getActivity(), 97.2f);
		POPWIN_HEIGHT1 = dip2px(getActivity(), 52.0f);
	}

	private void onClicks() {
		// Tapping the date row selects the first spinner entry, clears temp, arms tempss for one
		// onDateSet call and opens the picker at the date the label shows.
		selectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				data_spinner.setSelection(0, true);
				temp = 0;
				Log.i("ddddddddddd", "ccccccccc");
				tempss = 1;
				showTime(selectDay.getText().toString());
			}
		});

		// Switches the visible view from the checkbox state and the records already in pvList,
		// without loading again. The four branches cover every combination. Checked with records
		// shows w22; unchecked and empty shows w24; unchecked with records shows w23; checked and
		// empty shows a toast and then w22.
		tableId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("选中", tableId.isChecked() + "");
				boolean f = tableId.isChecked();
				if (f && pvList.size() > 0) {
					w22.setVisibility(View.VISIBLE);
					w23.setVisibility(View.GONE);
					w24.setVisibility(View.GONE);
				} else if (pvList.size() < 1 && !f) {
					w22.setVisibility(View.GONE);
					w23.setVisibility(View.GONE);
					w24.setVisibility(View.VISIBLE);

				} else if (pvList.size() > 0 && !f) {
					w22.setVisibility(View.GONE);
					w23.setVisibility(View.VISIBLE);
					w24.setVisibility(View.GONE);
				} else if (pvList.size() < 1 && f) {
					Toast.makeText(getActivity(),
							resources.getString(R.string.not_test_data),
							Toast.LENGTH_LONG).show();
					w22.setVisibility(View.VISIBLE);
					w23.setVisibility(View.GONE);
					w24.setVisibility(View.GONE);
				}
			}
		});
	}

	// 日期选择
	public void showTime(String dates) {
		// Opens a date picker at today, or at the label's date when the label holds a yyyy/MM/dd
		// date written by onDateSet. A day later than today gets a toast through exceptionHandle.
		// Any other day clears pvList, shows the progress dialog, loads that day with queryDays on
		// a new thread and writes the day into the label.
		Calendar cal = Calendar.getInstance();
		// The label holds either the placeholder text or a date written in yyyy/MM/dd form further
		// down, which is the pattern parsed here.
		if (!dates.equals(resources.getString(R.string.select_a_date))) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			Date date = null;
			try {
				date = format.parse(dates);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal.setTime(date);
		}
		DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear 从 0 开始，显示时要 +1
						if (tempss == 1) {
							tempss = 2;
							String m;
							// DatePicker months start at 0, so 1 is added. One-digit months and
							// days get a leading zero, so 7 becomes "07" and both strings keep a
							// fixed width.
							int month = monthOfYear + 1;
							if (month < 10) {
								m = "0" + month;
							} else {
								m = month + "";
							}
							String d;
							if (dayOfMonth < 10) {
								d = "0" + dayOfMonth;
							} else {
								d = dayOfMonth + "";
							}
							// The dashed form is compared with today below. The undashed yyyyMMdd
							// form is what queryDays sends as queryDay.
							final String birthdayTemp = year + "-" + m + "-"
									+ d;
							final String birthdayTemp2e = year + m + d;
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date date = null;
							Date date2 = null;
							// Today's date is built without zero padding, but SimpleDateFormat
							// accepts one-digit month and day fields when parsing. Both strings
							// therefore parse to midnight of their day, and the comparison below
							// compares whole days.
							Calendar cal = Calendar.getInstance();
							int monthOfYe = cal.get(Calendar.MONTH) + 1;
							String birthdayTemp2 = cal.get(Calendar.YEAR)
									+ "-" + monthOfYe + "-"
									+ cal.get(Calendar.DAY_OF_MONTH);
							try {
								date = format.parse(birthdayTemp);
								date2 = format.parse(birthdayTemp2);
							} catch (ParseException e) {
							}
							long l1 = date.getTime(); // 选择时间
							long l2 = date2.getTime(); // 系统时间
							// Only a strictly later day is refused; picking today passes, since
							// both values are the same midnight.
							if (l1 > l2) {
								respCode = resources
										.getString(R.string.select_date);
								exceptionHandle();

							} else {
								// pvList is emptied on the main thread before the worker starts;
								// the handler fills it again when the result arrives.
								pvList.clear();
								if (myProgressDialog != null) {
									myProgressDialog.dismiss();
								}
								myProgressDialog = MyProgressDialog
										.createDialog(getActivity());
								myProgressDialog.setMessage(resources
										.getString(R.string.data_loading));
								myProgressDialog.show();
								Thread thread = new Thread() {
									@Override
									public void run() {
										queryDays(birthdayTemp2e);
									}
								};
								thread.start();
								// The label is written in the yyyy/MM/dd form that showTime
								// parses, so reopening the picker starts at this day.
								selectDay.setText(year + "/" + m + "/" + d);
							}
						}

					}
				}, cal.get(Calendar.YEAR), // 传入年份
				cal.get(Calendar.MONTH), // 传入月份
				cal.get(Calendar.DAY_OF_MONTH) // 传入天数
		);

		datePicker.show();
	}

	// popwindow 像素跟手机有关
	public int dip2px(Context context, float dipValue) {
		// Converts dp to px as the display density times the value, plus 3, truncated. At density
		// 3.0, 52.0 dp gives (int)(156 + 3) = 159 px; at 1.5, 97.2 dp gives (int)(145.8 + 3) = 148
		// px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 3.0f);
	}

	// 查询检测日期
	private void queryDays(String birthdayTemp) {
		// Loads the records of one day (yyyyMMdd). The call blocks, so the caller must not be the
		// main thread. tempCheck 0 selects the single-day chart in getDataset and getRenderer.
		// The records are collected in a new list that hand copies into pvList.
		tempCheck = 0;
		// Reads the session fields used for signing and for the call; like the rest of this
		// method, this runs on the worker thread.
		ClientConfig config = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String linkmanId = config.getLinkmanId();
		String sessionId = config.getSessionId();
		String sessionToken = config.getSessionToken();
		SimpleDateFormat sf;
		sf = new SimpleDateFormat("yyyyMM");
		String queryMonth = "";
		String queryDay = birthdayTemp;
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// The signed map holds the linkman id as part of a key with an empty value, plus the one
		// query parameter that is sent. queryLastDays builds the same shape with countDay in place of
		// queryDay.
		dataMap.put("linkManId" + linkmanId, "");
		dataMap.put("queryDay", queryDay);
		// The signature covers the map and the session token. sessionId and linkmanId also go to
		// queryDetectLine as separate arguments.
		String sign = Utils.sortString(dataMap, sessionToken);
		Log.i("Session信息", linkmanId + "");
		try {
			// queryDay is filled and the last argument is empty here; queryLastDays sends the
			// opposite pair.
			JSONObject ss = ServiceFactory
					.getPublicService()
					.queryDetectLine(sign, sessionId, linkmanId, queryDay,
							queryMonth);
			Log.i("查询血糖信息", ss.toString());
			// The dialog is dismissed as soon as the call returns, before the response is parsed.
			myProgressDialog.dismiss();
			// Only "0" and "-6" are acted on; any other code returns without posting a message.
			String code = ss.getString("ret_code"); // 返回结果
			// 表示查询成功
			SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMddHHmmss");
			Date d = null;
			if (code.equals("0")) {
				// A message is posted only when pointList is present, so a success without it
				// leaves pvList and the views as they were.
				if (ss.has("pointList")) {
					ArrayList<RecureLogVos> loaded = new ArrayList<RecureLogVos>();
					JSONArray json = ss.getJSONArray("pointList");
					for (int j = 0; j < json.length(); j++) { // 循环解析数据
						JSONObject jo3 = (JSONObject) json.opt(j);
						RecureLogVos rlv = new RecureLogVos();
						if (!jo3.getString("id").equals("")) {
							rlv.setId(jo3.getString("id"));
						}
						// The averages are top-level fields of the response, so every record gets
						// the same values; getDataset later reads the hemoglobin average from the
						// first record.
						if (ss.has("detectGlucosefAvg")) {
							rlv.setDetectGlucosefAvg(ss
									.getString("detectGlucosefAvg"));
						}
						if (ss.has("detectHemoglobinefAvg")) {
							rlv.setDetectHemoglobinefAvg(ss
									.getString("detectHemoglobinefAvg"));
						}
						if (!jo3.getString("logType").equals("")) {
							rlv.setLogType(jo3.getString("logType"));
						}
						// For example, 1234567890123 ms becomes 1234.567890123. Nine decimals keep
						// millisecond precision. In these units one day is 86400000 / 1e9 = 0.0864
						// and one hour is 0.0036, and the chart's x axis uses this unit
						// throughout.
						if (!jo3.getString("time").equals("")) {
							try {
								d = sf2.parse(jo3.getString("time"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							double s = Double.parseDouble(df1.format(d.getTime()
									/ 1.0e9));
							rlv.setTime(s + "");
						}
						// Each log type has its own nested object. Its fields are copied only when
						// the key is present, and the diet and drug branches also build their food
						// and medicine lists.
						if (jo3.getString("logType").equals("dietPoint")) {
							DietLog dl = new DietLog();
							JSONObject jo32 = jo3.getJSONObject("dietPoint");
							if (jo32.has("calorie")) {
								dl.setCalorie(jo32.getString("calorie"));
							}
							if (jo32.has("glucose")) {
								dl.setGlucose(jo32.getString("glucose"));
							}
							if (jo32.has("eatId")) {
								dl.setEatId(jo32.getString("eatId"));
							}
							if (jo32.has("eatPeriod")) {
								dl.setEatPeriod(jo32.getString("eatPeriod"));
							}
							if (jo32.has("eatTime")) {
								dl.setEatTime(jo32.getString("eatTime"));
							}
							if (jo32.has("foodList")) {
								JSONArray js1 = jo32.getJSONArray("foodList");
								ArrayList<FoodVo> fl = new ArrayList<FoodVo>();
								// Calorie and weight are parsed to double only when the string is
								// non-empty; the other food fields are copied as strings.
								for (int i = 0; i < js1.length(); i++) {
									JSONObject jo321 = (JSONObject) js1.opt(i);
									FoodVo fv = new FoodVo();
									if (jo321.has("calorie")) {
										if (!jo321.getString("calorie").equals(
												"")) {
											fv.setCalorie(Double
													.parseDouble(jo321
															.getString("calorie")));
										}
									}
									if (jo321.has("food")) {
										fv.setFood(jo321.getString("food"));
									}
									if (jo321.has("sort")) {
										fv.setSort(jo321.getString("sort"));
									}
									if (jo321.has("unit")) {
										fv.setUnit(jo321.getString("unit"));
									}
									if (jo321.has("weight")) {
										if (!jo321.getString("weight").equals(
												"")) {
											fv.setWeight(Double
													.parseDouble(jo321
															.getString("weight")));
										}
									}
									fl.add(fv);
								}
								dl.setFoodVo(fl);
							}
							rlv.setDietLog(dl);
						} else if (jo3.getString("logType").equals("detect")) {
							DetectLog dl = new DetectLog();
							JSONObject jo33 = jo3.getJSONObject("detectLog");
							if (jo33.has("dataSource")) {
								dl.setDataSource(jo33.getString("dataSource"));
							}
							Log.i("----------111111111", "" + dl.getDataSource());
							if (jo33.has("detectId")) {
								dl.setDetectId(jo33.getString("detectId"));
							}
							if (jo33.has("detectPeriod")) {
								dl.setDetectPeriod(jo33
										.getString("detectPeriod"));
							}
							if (jo33.has("detectTime")) {
								dl.setDetectTime(jo33.getString("detectTime"));
							}
							if (jo33.has("deviceId")) {
								dl.setDeviceId(jo33.getString("deviceId"));
							}
							if (jo33.has("glucose")) {
								dl.setGlucose(jo33.getString("glucose"));
							}
							if (jo33.has("hemoglobinef")) {
								dl.setHemoglobinef(jo33
										.getString("hemoglobinef"));
							}
							if (jo33.has("insertSource")) {
								dl.setInsertSource(jo33
										.getString("insertSource"));
							}
							if (jo33.has("linkManId")) {
								dl.setLinkManId(jo33.getString("linkManId"));
							}
							if (jo33.has("mealFlag")) {
								dl.setMealFlag(jo33.getString("mealFlag"));
							}
							if (jo33.has("remar")) {
								dl.setRemar(jo33.getString("remar"));
							}
							if (jo33.has("selfSense")) {
								dl.setSelfSense(jo33.getString("selfSense"));
							}
							if (jo33.has("serialNo")) {
								dl.setSerialNo(jo33.getString("serialNo"));
							}
							if (jo33.has("updateTime")) {
								dl.setUpdateTime(jo33.getString("updateTime"));
							}
							rlv.setDetectLog(dl);
						} else if (jo3.getString("logType").equals(
								"changeDrug")) {
							DrugLog dl = new DrugLog();
							JSONObject jo34 = jo3.getJSONObject("changeDrugPoint");
							if (jo34.has("medicineId")) {
								dl.setMedicineId(jo34.getString("medicineId"));
							}
							if (jo34.has("glucose")) {
								dl.setGlucose(jo34.getString("glucose"));
							}
							if (jo34.has("medicinePeriod")) {
								dl.setMedicinePeriod(jo34
										.getString("medicinePeriod"));
							}
							if (jo34.has("medicineTime")) {
								dl.setMedicineTime(jo34
										.getString("medicineTime"));
							}
							if (jo34.has("updateTime")) {
								dl.setUpdateTime(jo34.getString("updateTime"));
							}
							if (jo34.has("medicineList")) {
								JSONArray js2 = jo34.getJSONArray("medicineList");
								ArrayList<MedicineVo> fl = new ArrayList<MedicineVo>();
								// Each medicine entry keeps dose, drug, sort, unit and usage as
								// strings.
								for (int i = 0; i < js2.length(); i++) {
									JSONObject jo341 = (JSONObject) js2.opt(i);
									MedicineVo mv = new MedicineVo();
									if (jo341.has("dose")) {
										mv.setDose(jo341.getString("dose"));
									}
									if (jo341.has("drug")) {
										mv.setDrug(jo341.getString("drug"));
									}
									if (jo341.has("sort")) {
										mv.setSort(jo341.getString("sort"));
									}
									if (jo341.has("unit")) {
										mv.setUnit(jo341.getString("unit"));
									}
									if (jo341.has("usage")) {
										mv.setUsage(jo341.getString("usage"));
									}
									fl.add(mv);
								}
								dl.setMedicineVo(fl);
							}
							rlv.setDrugLog(dl);
						}
						// Only detect records with a non-empty hemoglobinef reach the list. Diet
						// and drug records are parsed and then dropped, so everything after this
						// works on detect records alone.
						if (rlv.getLogType().equals("detect")) {
							if (!rlv.getDetectLog().getHemoglobinef()
									.equals("")) {
								loaded.add(rlv);
							}
						}
					}
					// The new list travels in msg.obj, and the handler copies it into pvList on
					// the main thread.
					Message m = new Message(); // message
					m.what = 2; // 更新数据刷新ui
					m.obj = loaded;
					hand.sendMessage(m);
				}
			} else if (code.equals("-6")) {
				respCode = resources.getString(R.string.logged);
				exceptionHandle();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		} catch (InteractionException e) {
			// An InteractionException from the call maps to the connection-timeout message and
			// also dismisses the dialog.
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.network_connection_timeout);
			exceptionHandle();

		} catch (JSONException e) {
			// A missing key or a wrong type in the response maps to the data-conversion message.
			respCode = resources.getString(R.string.data_conversion_anomaly);
			exceptionHandle();
		}
	}

	/**
	 * The chart view currently in the chart layout; it is replaced on every rebuildChart.
	 */
	private GraphicalView gv;

	// 添加series到dataset
	private XYMultipleSeriesDataset getDataset() {
		// Builds a dataset with two series in a fixed order: the average line first, titled
		// titles[1], then the measurements, titled titles[0]. The loop runs once per title. Each
		// pass creates both series again but adds only the one for its index. When pvList is
		// empty, both series are added with no points.
		ds = new XYMultipleSeriesDataset();
		lineEndX = pvList.size();
		for (int i = 0; i < titles.length; i++) { // 需要设置两个
			series1 = new XYSeries(titles[0]);
			series2 = new XYSeries(titles[1]);
			switch (i) {
			case 0:
				// For modes 1 to 6, the average is a flat line at the detectHemoglobinefAvg height.
				// It runs from the start of the window (ca3) to today's midnight. For modes 1 to 3
				// the start is at 00:00; for modes 4 to 6 it is at 23:00. The 30-day mode, for
				// example, runs from 30 days ago at 23:00 to today at 00:00.
				if (tempCheck == 1) {
					// Mode 1: the line starts three days back at 00:00 and ends today at 00:00, a
					// width of 3 × 0.0864 = 0.2592 units. millionSeconds2 is computed and logged
					// but not added.
					Log.i("按3天调用", "---------------");
					if (pvList.size() > 0) {
						Calendar cal = Calendar.getInstance();
						Calendar ca2 = Calendar.getInstance();
						ca2.add(Calendar.DATE, 0);
						Calendar ca3 = Calendar.getInstance();
						ca3.add(Calendar.DATE, -3);
						int month1 = cal.get(Calendar.MONTH) + 1;
						int d = cal.get(Calendar.DAY_OF_MONTH);
						int month2 = ca2.get(Calendar.MONTH) + 1;
						int d2 = ca2.get(Calendar.DAY_OF_MONTH);
						int month3 = ca3.get(Calendar.MONTH) + 1;
						int d3 = ca3.get(Calendar.DAY_OF_MONTH);
						String m, de, m2, de2, m3, de3;
						if (month1 < 10) {
							m = "0" + month1;
						} else {
							m = month1 + "";
						}
						if (d < 10) {
							de = "0" + d;
						} else {
							de = d + "";
						}
						if (month2 < 10) {
							m2 = "0" + month2;
						} else {
							m2 = month2 + "";
						}
						if (d2 < 10) {
							de2 = "0" + d2;
						} else {
							de2 = d2 + "";
						}
						if (month3 < 10) {
							m3 = "0" + month3;
						} else {
							m3 = month3 + "";
						}
						if (d3 < 10) {
							de3 = "0" + d3;
						} else {
							de3 = d3 + "";
						}
						String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
						String sMax = ca2.get(Calendar.YEAR) + m2 + de2
								+ "000000";
						String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3
								+ "000000";
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							Double millionSeconds = Double.parseDouble(df1
									.format(sdf.parse(sMin).getTime() / 1.0e9));
							Double millionSeconds2 = Double
									.parseDouble(df1.format(sdf.parse(sMax)
											.getTime() / 1.0e9));
							Double millionSeconds3 = Double
									.parseDouble(df1.format(sdf.parse(sMaxx)
											.getTime() / 1.0e9));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							// The average string is parsed to a double. An average of 6.5, for
							// example, gives the two points (start, 6.5) and (today 00:00, 6.5),
							// which draw a flat line.
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectHemoglobinefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else if (tempCheck == 2) {
					// Mode 2: the line starts seven days back at 00:00, a width of 7 × 0.0864 =
					// 0.6048 units.
					Log.i("按1周调用", "---------------");
					if (pvList.size() > 0) {
						Calendar cal = Calendar.getInstance();
						Calendar ca2 = Calendar.getInstance();
						ca2.add(Calendar.DATE, -2);
						Calendar ca3 = Calendar.getInstance();
						ca3.add(Calendar.DATE, -7);
						int month1 = cal.get(Calendar.MONTH) + 1;
						int d = cal.get(Calendar.DAY_OF_MONTH);
						int month2 = ca2.get(Calendar.MONTH) + 1;
						int d2 = ca2.get(Calendar.DAY_OF_MONTH);
						int month3 = ca3.get(Calendar.MONTH) + 1;
						int d3 = ca3.get(Calendar.DAY_OF_MONTH);
						String m, de, m2, de2, m3, de3;
						if (month1 < 10) {
							m = "0" + month1;
						} else {
							m = month1 + "";
						}
						if (d < 10) {
							de = "0" + d;
						} else {
							de = d + "";
						}
						if (month2 < 10) {
							m2 = "0" + month2;
						} else {
							m2 = month2 + "";
						}
						if (d2 < 10) {
							de2 = "0" + d2;
						} else {
							de2 = d2 + "";
						}
						if (month3 < 10) {
							m3 = "0" + month3;
						} else {
							m3 = month3 + "";
						}
						if (d3 < 10) {
							de3 = "0" + d3;
						} else {
							de3 = d3 + "";
						}
						String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
						String sMax = ca2.get(Calendar.YEAR) + m2 + de2
								+ "000000";
						String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3
								+ "000000";
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							Double millionSeconds = Double.parseDouble(df1
									.format(sdf.parse(sMin).getTime() / 1.0e9));
							Double millionSeconds2 = Double
									.parseDouble(df1.format(sdf.parse(sMax)
											.getTime() / 1.0e9));
							Double millionSeconds3 = Double
									.parseDouble(df1.format(sdf.parse(sMaxx)
											.getTime() / 1.0e9));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectHemoglobinefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else if (tempCheck == 3) {
					// Mode 3: the line starts fourteen days back at 00:00, a width of 14 × 0.0864
					// = 1.2096 units.
					Log.i("按2周调用", "---------------");
					if (pvList.size() > 0) {
						Calendar cal = Calendar.getInstance();
						Calendar ca2 = Calendar.getInstance();
						ca2.add(Calendar.DATE, -7);
						Calendar ca3 = Calendar.getInstance();
						ca3.add(Calendar.DATE, -14);
						int month1 = cal.get(Calendar.MONTH) + 1;
						int d = cal.get(Calendar.DAY_OF_MONTH);
						int month2 = ca2.get(Calendar.MONTH) + 1;
						int d2 = ca2.get(Calendar.DAY_OF_MONTH);
						int month3 = ca3.get(Calendar.MONTH) + 1;
						int d3 = ca3.get(Calendar.DAY_OF_MONTH);
						String m, de, m2, de2, m3, de3;
						if (month1 < 10) {
							m = "0" + month1;
						} else {
							m = month1 + "";
						}
						if (d < 10) {
							de = "0" + d;
						} else {
							de = d + "";
						}
						if (month2 < 10) {
							m2 = "0" + month2;
						} else {
							m2 = month2 + "";
						}
						if (d2 < 10) {
							de2 = "0" + d2;
						} else {
							de2 = d2 + "";
						}
						if (month3 < 10) {
							m3 = "0" + month3;
						} else {
							m3 = month3 + "";
						}
						if (d3 < 10) {
							de3 = "0" + d3;
						} else {
							de3 = d3 + "";
						}
						String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
						String sMax = ca2.get(Calendar.YEAR) + m2 + de2
								+ "000000";
						String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3
								+ "000000";
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							Double millionSeconds = Double.parseDouble(df1
									.format(sdf.parse(sMin).getTime() / 1.0e9));
							Double millionSeconds2 = Double
									.parseDouble(df1.format(sdf.parse(sMax)
											.getTime() / 1.0e9));
							Double millionSeconds3 = Double
									.parseDouble(df1.format(sdf.parse(sMaxx)
											.getTime() / 1.0e9));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectHemoglobinefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else if (tempCheck == 4) {
					// Mode 4: the start is thirty days back at 23:00, so the line covers 30 days
					// less 23 hours, 2.592 − 0.0828 = 2.5092 units.
					Log.i("按1月调用", "---------------");
					if (pvList.size() > 0) {
						Calendar cal = Calendar.getInstance();
						Calendar ca2 = Calendar.getInstance();
						ca2.add(Calendar.DATE, -25);
						Calendar ca3 = Calendar.getInstance();
						ca3.add(Calendar.DATE, -30);
						int month1 = cal.get(Calendar.MONTH) + 1;
						int d = cal.get(Calendar.DAY_OF_MONTH);
						int month2 = ca2.get(Calendar.MONTH) + 1;
						int d2 = ca2.get(Calendar.DAY_OF_MONTH);
						int month3 = ca3.get(Calendar.MONTH) + 1;
						int d3 = ca3.get(Calendar.DAY_OF_MONTH);
						String m, de, m2, de2, m3, de3;
						if (month1 < 10) {
							m = "0" + month1;
						} else {
							m = month1 + "";
						}
						if (d < 10) {
							de = "0" + d;
						} else {
							de = d + "";
						}
						if (month2 < 10) {
							m2 = "0" + month2;
						} else {
							m2 = month2 + "";
						}
						if (d2 < 10) {
							de2 = "0" + d2;
						} else {
							de2 = d2 + "";
						}
						if (month3 < 10) {
							m3 = "0" + month3;
						} else {
							m3 = month3 + "";
						}
						if (d3 < 10) {
							de3 = "0" + d3;
						} else {
							de3 = d3 + "";
						}
						String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
						String sMax = ca2.get(Calendar.YEAR) + m2 + de2
								+ "230000";
						String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3
								+ "230000";
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							Double millionSeconds = Double.parseDouble(df1
									.format(sdf.parse(sMin).getTime() / 1.0e9));
							Double millionSeconds2 = Double
									.parseDouble(df1.format(sdf.parse(sMax)
											.getTime() / 1.0e9));
							Double millionSeconds3 = Double
									.parseDouble(df1.format(sdf.parse(sMaxx)
											.getTime() / 1.0e9));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectHemoglobinefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else if (tempCheck == 5) {
					// Mode 5: the start is sixty days back at 23:00, giving 5.184 − 0.0828 =
					// 5.1012 units.
					Log.i("按2月调用", "---------------");
					if (pvList.size() > 0) {
						Calendar cal = Calendar.getInstance();
						Calendar ca2 = Calendar.getInstance();
						ca2.add(Calendar.DATE, -50);
						Calendar ca3 = Calendar.getInstance();
						ca3.add(Calendar.DATE, -60);
						int month1 = cal.get(Calendar.MONTH) + 1;
						int d = cal.get(Calendar.DAY_OF_MONTH);
						int month2 = ca2.get(Calendar.MONTH) + 1;
						int d2 = ca2.get(Calendar.DAY_OF_MONTH);
						int month3 = ca3.get(Calendar.MONTH) + 1;
						int d3 = ca3.get(Calendar.DAY_OF_MONTH);
						String m, de, m2, de2, m3, de3;
						if (month1 < 10) {
							m = "0" + month1;
						} else {
							m = month1 + "";
						}
						if (d < 10) {
							de = "0" + d;
						} else {
							de = d + "";
						}
						if (month2 < 10) {
							m2 = "0" + month2;
						} else {
							m2 = month2 + "";
						}
						if (d2 < 10) {
							de2 = "0" + d2;
						} else {
							de2 = d2 + "";
						}
						if (month3 < 10) {
							m3 = "0" + month3;
						} else {
							m3 = month3 + "";
						}
						if (d3 < 10) {
							de3 = "0" + d3;
						} else {
							de3 = d3 + "";
						}
						String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
						String sMax = ca2.get(Calendar.YEAR) + m2 + de2
								+ "230000";
						String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3
								+ "230000";
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							Double millionSeconds = Double.parseDouble(df1
									.format(sdf.parse(sMin).getTime() / 1.0e9));
							Double millionSeconds2 = Double
									.parseDouble(df1.format(sdf.parse(sMax)
											.getTime() / 1.0e9));
							Double millionSeconds3 = Double
									.parseDouble(df1.format(sdf.parse(sMaxx)
											.getTime() / 1.0e9));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectHemoglobinefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else if (tempCheck == 6) {
					// Mode 6: the start is ninety days back at 23:00, giving 7.776 − 0.0828 =
					// 7.6932 units.
					Log.i("按3月调用", "---------------");
					if (pvList.size() > 0) {
						Calendar cal = Calendar.getInstance();
						Calendar ca2 = Calendar.getInstance();
						ca2.add(Calendar.DATE, -80);
						Calendar ca3 = Calendar.getInstance();
						ca3.add(Calendar.DATE, -90);
						int month1 = cal.get(Calendar.MONTH) + 1;
						int d = cal.get(Calendar.DAY_OF_MONTH);
						int month2 = ca2.get(Calendar.MONTH) + 1;
						int d2 = ca2.get(Calendar.DAY_OF_MONTH);
						int month3 = ca3.get(Calendar.MONTH) + 1;
						int d3 = ca3.get(Calendar.DAY_OF_MONTH);
						String m, de, m2, de2, m3, de3;
						if (month1 < 10) {
							m = "0" + month1;
						} else {
							m = month1 + "";
						}
						if (d < 10) {
							de = "0" + d;
						} else {
							de = d + "";
						}
						if (month2 < 10) {
							m2 = "0" + month2;
						} else {
							m2 = month2 + "";
						}
						if (d2 < 10) {
							de2 = "0" + d2;
						} else {
							de2 = d2 + "";
						}
						if (month3 < 10) {
							m3 = "0" + month3;
						} else {
							m3 = month3 + "";
						}
						if (d3 < 10) {
							de3 = "0" + d3;
						} else {
							de3 = d3 + "";
						}
						String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
						String sMax = ca2.get(Calendar.YEAR) + m2 + de2
								+ "230000";
						String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3
								+ "230000";
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							Double millionSeconds = Double.parseDouble(df1
									.format(sdf.parse(sMin).getTime() / 1.0e9));
							Double millionSeconds2 = Double
									.parseDouble(df1.format(sdf.parse(sMax)
											.getTime() / 1.0e9));
							Double millionSeconds3 = Double
									.parseDouble(df1.format(sdf.parse(sMaxx)
											.getTime() / 1.0e9));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectHemoglobinefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Mode 0 takes its day from the first record's own time. pvList holds only
					// detect records, so the detect branch supplies date2 and the branches on the
					// last record are not reached.
					if (pvList.size() > 0) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date date2 = null;
						if (pvList.get(0).getLogType().equals("detect")) {
							try {
								date2 = sdf.parse(pvList.get(0).getDetectLog()
										.getDetectTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (pvList.get(0).getLogType()
								.equals("changeDrug")) {
							try {
								date2 = sdf.parse(pvList.get(0).getDrugLog()
										.getMedicineTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (pvList.get(0).getLogType()
								.equals("dietPoint")) {
							try {
								date2 = sdf.parse(pvList.get(0).getDietLog()
										.getEatTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (pvList.get(pvList.size() - 1).getLogType()
								.equals("detect")) {
							try {
								sdf.parse(pvList.get(pvList.size() - 1)
										.getDetectLog().getDetectTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (pvList.get(pvList.size() - 1).getLogType()
								.equals("changeDrug")) {
							try {
								date2 = sdf.parse(pvList.get(pvList.size() - 1)
										.getDrugLog().getMedicineTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (pvList.get(pvList.size() - 1).getLogType()
								.equals("dietPoint")) {
							try {
								sdf.parse(pvList.get(pvList.size() - 1)
										.getDietLog().getEatTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// The same formatter is switched to yyyyMMdd to cut the time of day off
						// date2.
						sdf.applyPattern("yyyyMMdd");
						String str = sdf.format(date2);
						String sMin = str + "000000";
						String sMax = str + "060000";
						// "240000" has hour 24, which SimpleDateFormat's lenient parsing rolls
						// over to 00:00 of the next day. The line therefore spans the whole day,
						// 0.0864 units, from millionSeconds3 back to millionSeconds.
						String sMaxx = str + "240000";
						System.out.println(sMin + "," + sMax + ",");
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							Double millionSeconds = Double.parseDouble(df1
									.format(sdf2.parse(sMin).getTime() / 1.0e9));
							Double millionSeconds2 = Double
									.parseDouble(df1.format(sdf2.parse(sMax)
											.getTime() / 1.0e9));
							Double millionSeconds3 = Double
									.parseDouble(df1.format(sdf2.parse(sMaxx)
											.getTime() / 1.0e9));
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectHemoglobinefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				// Added first, at index 0, so it pairs with the first series renderer and
				// colors[0].
				ds.addSeries(series2);
				break;

			case 1:
				// Measurement points. x is the scaled time stored by the query, and y is the
				// record's hemoglobinef (pvList holds only detect records that have one).
				for (int k = 0; k < pvList.size(); k++) {
					// x is the time string that the query stored, already in units of 1e9 ms.
					double s = Double.parseDouble(pvList.get(k).getTime());
					if (pvList.get(k).getLogType().equals("detect")) {
						// For detect records the y value is hemoglobinef. The changeDrug and
						// dietPoint branches plot glucose, but they match nothing here because
						// pvList holds detect records only.
						if (pvList.get(k).getDetectLog().getHemoglobinef() != null) {
							double s2 = Double.parseDouble(pvList.get(k)
									.getDetectLog().getHemoglobinef());
							series1.add(s, s2);
						}
					} else if (pvList.get(k).getLogType().equals("changeDrug")) {
						if (pvList.get(k).getDrugLog().getGlucose() != null) {
							double s2 = Double.parseDouble(pvList.get(k)
									.getDrugLog().getGlucose());
							series1.add(s, s2);
						}
					} else if (pvList.get(k).getLogType().equals("dietPoint")) {
						if (pvList.get(k).getDietLog().getGlucose() != null) {
							double s2 = Double.parseDouble(pvList.get(k)
									.getDietLog().getGlucose());
							series1.add(s, s2);
						}
					}
				}
				// Added second, so it pairs with the second series renderer, which in mode 0 is
				// the one with filled circles.
				ds.addSeries(series1);
				break;
			}
		}
		return ds;
	}

	/** 图表的渲染设置 */
	@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
	public XYMultipleSeriesRenderer getRenderer(ArrayList<RecureLogVos> pl) {
		// Builds the renderer for the current tempCheck. It applies shared text, margin and grid
		// settings and a y range of 0 to 30. It then sets an x range and pan limits for the mode,
		// adds x text labels for days or hours, and adds two series renderers in dataset order.
		// The result is stored in render as well as returned.
		Log.i("这里。。。。。。。", "===========");
		this.render = new XYMultipleSeriesRenderer();// 用于渲染
		this.render.setAxisTitleTextSize(40); // 设置标题文本大小
		this.render.setChartTitleTextSize(40);
		this.render.setLabelsTextSize(25);
		this.render.setLegendHeight(-300);
		this.render.setLegendTextSize(25);
		// achartengine reads margins as top, left, bottom and right, so the chart gets 50 px
		// above, 55 on the left, 85 below and none on the right.
		this.render.setMargins(new int[] {50, 55, 85, 0}); // 设置边距
		this.render.setMarginsColor(Color.WHITE);
		this.render.setBackgroundColor(Color.TRANSPARENT);
		this.render.setApplyBackgroundColor(true);
		this.render.setYLabels(10); // 设置Y轴最多可以绘制多少个标签
		this.render.setXLabelsAlign(Paint.Align.CENTER);// 设置X轴刻度相对刻度线的位置
		this.render.setYLabelsAlign(Paint.Align.RIGHT);
		this.render.setShowGrid(true);// 设置网格是否显示
		this.render.setGridColor(resources.getColor(R.color.black));
		this.render.setAxesColor(resources.getColor(R.color.black));
		this.render.setFitLegend(true); // 图例自适应
		// The y axis is fixed at 0 to 30 in every mode, and "0" is the only text label, at y 0.
		this.render.setYAxisMax(30);
		this.render.setYAxisMin(0);
		this.render.addYTextLabel(0, "0");
		Date date2 = null;
		if (tempCheck == 1) {
			Log.i("按3天调用", "---------------");
			if (pl.size() >= 0) {
				Calendar cal = Calendar.getInstance();
				Calendar ca2 = Calendar.getInstance();
				ca2.add(Calendar.DATE, 0);
				Calendar ca3 = Calendar.getInstance();
				ca3.add(Calendar.DATE, -3);
				int month1 = cal.get(Calendar.MONTH) + 1;
				int d = cal.get(Calendar.DAY_OF_MONTH);
				int month2 = ca2.get(Calendar.MONTH) + 1;
				int d2 = ca2.get(Calendar.DAY_OF_MONTH);
				int month3 = ca3.get(Calendar.MONTH) + 1;
				int d3 = ca3.get(Calendar.DAY_OF_MONTH);
				String m, de, m2, de2, m3, de3;
				if (month1 < 10) {
					m = "0" + month1;
				} else {
					m = month1 + "";
				}
				if (d < 10) {
					de = "0" + d;
				} else {
					de = d + "";
				}
				if (month2 < 10) {
					m2 = "0" + month2;
				} else {
					m2 = month2 + "";
				}
				if (d2 < 10) {
					de2 = "0" + d2;
				} else {
					de2 = d2 + "";
				}
				if (month3 < 10) {
					m3 = "0" + month3;
				} else {
					m3 = month3 + "";
				}
				if (d3 < 10) {
					de3 = "0" + d3;
				} else {
					de3 = d3 + "";
				}
				String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
				String sMax = ca2.get(Calendar.YEAR) + m2 + de2 + "000000";
				String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3 + "000000";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					DecimalFormat df1 = new DecimalFormat("0.000000000");
					Double millionSeconds = Double.parseDouble(df1.format(sdf
							.parse(sMin).getTime() / 1.0e9));
					Double millionSeconds2 = Double.parseDouble(df1.format(sdf
							.parse(sMax).getTime() / 1.0e9));
					Double millionSeconds3 = Double.parseDouble(df1.format(sdf
							.parse(sMaxx).getTime() / 1.0e9));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					// Pan limits are {minX, maxX, minY, maxY}: x may move between three days back
					// and today at 00:00, and y between 3.5 and 30. The first view, from
					// millionSeconds3 to millionSeconds2, covers the same three days, 0.2592
					// units.
					this.render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5, 30 });
					this.render.setXAxisMin(millionSeconds3);
					this.render.setXAxisMax(millionSeconds2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (tempCheck == 2) {
			Log.i("按1周调用", "---------------");
			if (pl.size() >= 0) {
				Calendar cal = Calendar.getInstance();
				Calendar ca2 = Calendar.getInstance();
				// Mode 2: ca2 is two days back, so the first view runs from seven days back to two
				// days back, 5 × 0.0864 = 0.432 units, and panning can reach today's midnight.
				ca2.add(Calendar.DATE, -2);
				Calendar ca3 = Calendar.getInstance();
				ca3.add(Calendar.DATE, -7);
				int month1 = cal.get(Calendar.MONTH) + 1;
				int d = cal.get(Calendar.DAY_OF_MONTH);
				int month2 = ca2.get(Calendar.MONTH) + 1;
				int d2 = ca2.get(Calendar.DAY_OF_MONTH);
				int month3 = ca3.get(Calendar.MONTH) + 1;
				int d3 = ca3.get(Calendar.DAY_OF_MONTH);
				String m, de, m2, de2, m3, de3;
				if (month1 < 10) {
					m = "0" + month1;
				} else {
					m = month1 + "";
				}
				if (d < 10) {
					de = "0" + d;
				} else {
					de = d + "";
				}
				if (month2 < 10) {
					m2 = "0" + month2;
				} else {
					m2 = month2 + "";
				}
				if (d2 < 10) {
					de2 = "0" + d2;
				} else {
					de2 = d2 + "";
				}
				if (month3 < 10) {
					m3 = "0" + month3;
				} else {
					m3 = month3 + "";
				}
				if (d3 < 10) {
					de3 = "0" + d3;
				} else {
					de3 = d3 + "";
				}
				String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
				String sMax = ca2.get(Calendar.YEAR) + m2 + de2 + "000000";
				String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3 + "000000";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					DecimalFormat df1 = new DecimalFormat("0.000000000");
					Double millionSeconds = Double.parseDouble(df1.format(sdf
							.parse(sMin).getTime() / 1.0e9));
					Double millionSeconds2 = Double.parseDouble(df1.format(sdf
							.parse(sMax).getTime() / 1.0e9));
					Double millionSeconds3 = Double.parseDouble(df1.format(sdf
							.parse(sMaxx).getTime() / 1.0e9));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					this.render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5, 30 });
					this.render.setXAxisMin(millionSeconds3);
					this.render.setXAxisMax(millionSeconds2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (tempCheck == 3) {
			Log.i("按2周调用", "---------------");
			if (pl.size() >= 0) {
				Calendar cal = Calendar.getInstance();
				Calendar ca2 = Calendar.getInstance();
				// Mode 3: ca2 is today, so the first view covers all fourteen days, 1.2096 units,
				// from fourteen days back to today at 00:00.
				ca2.add(Calendar.DATE, 0);
				Calendar ca3 = Calendar.getInstance();
				ca3.add(Calendar.DATE, -14);
				int month1 = cal.get(Calendar.MONTH) + 1;
				int d = cal.get(Calendar.DAY_OF_MONTH);
				int month2 = ca2.get(Calendar.MONTH) + 1;
				int d2 = ca2.get(Calendar.DAY_OF_MONTH);
				int month3 = ca3.get(Calendar.MONTH) + 1;
				int d3 = ca3.get(Calendar.DAY_OF_MONTH);
				String m, de, m2, de2, m3, de3;
				if (month1 < 10) {
					m = "0" + month1;
				} else {
					m = month1 + "";
				}
				if (d < 10) {
					de = "0" + d;
				} else {
					de = d + "";
				}
				if (month2 < 10) {
					m2 = "0" + month2;
				} else {
					m2 = month2 + "";
				}
				if (d2 < 10) {
					de2 = "0" + d2;
				} else {
					de2 = d2 + "";
				}
				if (month3 < 10) {
					m3 = "0" + month3;
				} else {
					m3 = month3 + "";
				}
				if (d3 < 10) {
					de3 = "0" + d3;
				} else {
					de3 = d3 + "";
				}
				String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
				String sMax = ca2.get(Calendar.YEAR) + m2 + de2 + "000000";
				String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3 + "000000";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					DecimalFormat df1 = new DecimalFormat("0.000000000");
					Double millionSeconds = Double.parseDouble(df1.format(sdf
							.parse(sMin).getTime() / 1.0e9));
					Double millionSeconds2 = Double.parseDouble(df1.format(sdf
							.parse(sMax).getTime() / 1.0e9));
					Double millionSeconds3 = Double.parseDouble(df1.format(sdf
							.parse(sMaxx).getTime() / 1.0e9));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					this.render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5, 30 });
					this.render.setXAxisMin(millionSeconds3);
					this.render.setXAxisMax(millionSeconds2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (tempCheck == 4) {
			Log.i("按1月调用", "---------------");
			if (pl.size() >= 0) {
				Calendar cal = Calendar.getInstance();
				Calendar ca2 = Calendar.getInstance();
				// Mode 4: ca2 is four days ahead and both ends use 23:00, so the first view spans
				// 34 days, 2.9376 units, while the pan limits stop at today's midnight. Unlike
				// modes 0 to 3, these values are not rounded through DecimalFormat.
				ca2.add(Calendar.DATE, 4);
				Calendar ca3 = Calendar.getInstance();
				ca3.add(Calendar.DATE, -30);
				int month1 = cal.get(Calendar.MONTH) + 1;
				int d = cal.get(Calendar.DAY_OF_MONTH);
				int month2 = ca2.get(Calendar.MONTH) + 1;
				int d2 = ca2.get(Calendar.DAY_OF_MONTH);
				int month3 = ca3.get(Calendar.MONTH) + 1;
				int d3 = ca3.get(Calendar.DAY_OF_MONTH);
				String m, de, m2, de2, m3, de3;
				if (month1 < 10) {
					m = "0" + month1;
				} else {
					m = month1 + "";
				}
				if (d < 10) {
					de = "0" + d;
				} else {
					de = d + "";
				}
				if (month2 < 10) {
					m2 = "0" + month2;
				} else {
					m2 = month2 + "";
				}
				if (d2 < 10) {
					de2 = "0" + d2;
				} else {
					de2 = d2 + "";
				}
				if (month3 < 10) {
					m3 = "0" + month3;
				} else {
					m3 = month3 + "";
				}
				if (d3 < 10) {
					de3 = "0" + d3;
				} else {
					de3 = d3 + "";
				}
				String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
				String sMax = ca2.get(Calendar.YEAR) + m2 + de2 + "230000";
				String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3 + "230000";
				Double millionSeconds = 0.0;
				Double millionSeconds2 = 0.0;
				Double millionSeconds3 = 0.0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					millionSeconds = sdf.parse(sMin).getTime() / 1.0e9;
					millionSeconds2 = sdf.parse(sMax).getTime() / 1.0e9;
					millionSeconds3 = sdf.parse(sMaxx).getTime() / 1.0e9;
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					this.render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5, 30 });
					this.render.setXAxisMin(millionSeconds3);
					this.render.setXAxisMax(millionSeconds2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (tempCheck == 5) {
			Log.i("按2月调用", "---------------");
			if (pl.size() >= 0) {
				Calendar cal = Calendar.getInstance();
				Calendar ca2 = Calendar.getInstance();
				// Mode 5: the view runs from sixty days back to fifteen days ahead, both at 23:00,
				// which is 75 days or 6.48 units.
				ca2.add(Calendar.DATE, 15);
				Calendar ca3 = Calendar.getInstance();
				ca3.add(Calendar.DATE, -60);
				int month1 = cal.get(Calendar.MONTH) + 1;
				int d = cal.get(Calendar.DAY_OF_MONTH);
				int month2 = ca2.get(Calendar.MONTH) + 1;
				int d2 = ca2.get(Calendar.DAY_OF_MONTH);
				int month3 = ca3.get(Calendar.MONTH) + 1;
				int d3 = ca3.get(Calendar.DAY_OF_MONTH);
				String m, de, m2, de2, m3, de3;
				if (month1 < 10) {
					m = "0" + month1;
				} else {
					m = month1 + "";
				}
				if (d < 10) {
					de = "0" + d;
				} else {
					de = d + "";
				}
				if (month2 < 10) {
					m2 = "0" + month2;
				} else {
					m2 = month2 + "";
				}
				if (d2 < 10) {
					de2 = "0" + d2;
				} else {
					de2 = d2 + "";
				}
				if (month3 < 10) {
					m3 = "0" + month3;
				} else {
					m3 = month3 + "";
				}
				if (d3 < 10) {
					de3 = "0" + d3;
				} else {
					de3 = d3 + "";
				}
				String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
				String sMax = ca2.get(Calendar.YEAR) + m2 + de2 + "230000";
				String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3 + "230000";
				Double millionSeconds = 0.0;
				Double millionSeconds2 = 0.0;
				Double millionSeconds3 = 0.0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					millionSeconds = sdf.parse(sMin).getTime() / 1.0e9;
					millionSeconds2 = sdf.parse(sMax).getTime() / 1.0e9;
					millionSeconds3 = sdf.parse(sMaxx).getTime() / 1.0e9;
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					this.render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5, 30 });
					this.render.setXAxisMin(millionSeconds3);
					this.render.setXAxisMax(millionSeconds2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (tempCheck == 6) {
			Log.i("按3月调用", "---------------");
			if (pl.size() >= 0) {
				Calendar cal = Calendar.getInstance();
				Calendar ca2 = Calendar.getInstance();
				// Mode 6: the view runs from ninety days back to twenty days ahead, both at 23:00,
				// which is 110 days or 9.504 units.
				ca2.add(Calendar.DATE, 20);
				Calendar ca3 = Calendar.getInstance();
				ca3.add(Calendar.DATE, -90);
				int month1 = cal.get(Calendar.MONTH) + 1;
				int d = cal.get(Calendar.DAY_OF_MONTH);
				int month2 = ca2.get(Calendar.MONTH) + 1;
				int d2 = ca2.get(Calendar.DAY_OF_MONTH);
				int month3 = ca3.get(Calendar.MONTH) + 1;
				int d3 = ca3.get(Calendar.DAY_OF_MONTH);
				String m, de, m2, de2, m3, de3;
				if (month1 < 10) {
					m = "0" + month1;
				} else {
					m = month1 + "";
				}
				if (d < 10) {
					de = "0" + d;
				} else {
					de = d + "";
				}
				if (month2 < 10) {
					m2 = "0" + month2;
				} else {
					m2 = month2 + "";
				}
				if (d2 < 10) {
					de2 = "0" + d2;
				} else {
					de2 = d2 + "";
				}
				if (month3 < 10) {
					m3 = "0" + month3;
				} else {
					m3 = month3 + "";
				}
				if (d3 < 10) {
					de3 = "0" + d3;
				} else {
					de3 = d3 + "";
				}
				String sMin = cal.get(Calendar.YEAR) + m + de + "000000";
				String sMax = ca2.get(Calendar.YEAR) + m2 + de2 + "230000";
				String sMaxx = ca3.get(Calendar.YEAR) + m3 + de3 + "230000";
				Double millionSeconds = 0.0;
				Double millionSeconds2 = 0.0;
				Double millionSeconds3 = 0.0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					millionSeconds = sdf.parse(sMin).getTime() / 1.0e9;
					millionSeconds2 = sdf.parse(sMax).getTime() / 1.0e9;
					millionSeconds3 = sdf.parse(sMaxx).getTime() / 1.0e9;
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					this.render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5, 30 });
					this.render.setXAxisMin(millionSeconds3);
					this.render.setXAxisMax(millionSeconds2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (pl.size() >= 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// Mode 0 uses the first record's day, or today when pvList is empty, so the axis
				// still has a day to show.
				if (pl.size() == 0) {
					date2 = new Date();
				} else {
					if (pvList.get(0).getLogType().equals("detect")) {
						try {
							date2 = sdf.parse(pvList.get(0).getDetectLog()
									.getDetectTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (pvList.get(0).getLogType().equals("changeDrug")) {
						try {
							date2 = sdf.parse(pvList.get(0).getDrugLog()
									.getMedicineTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (pvList.get(0).getLogType().equals("dietPoint")) {
						try {
							date2 = sdf.parse(pvList.get(0).getDietLog()
									.getEatTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (pvList.get(pvList.size() - 1).getLogType()
							.equals("detect")) {
						try {
							sdf.parse(pvList.get(pvList.size() - 1)
									.getDetectLog().getDetectTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (pvList.get(pvList.size() - 1).getLogType()
							.equals("changeDrug")) {
						try {
							date2 = sdf.parse(pvList.get(pvList.size() - 1)
									.getDrugLog().getMedicineTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (pvList.get(pvList.size() - 1).getLogType()
							.equals("dietPoint")) {
						try {
							sdf.parse(pvList.get(pvList.size() - 1)
									.getDietLog().getEatTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				sdf.applyPattern("yyyyMMdd");
				String str = sdf.format(date2);
				String sMin = str + "000000";
				String sMax = str + "060000";
				String sMaxx = str + "240000";
				System.out.println(sMin + "," + sMax + ",");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					DecimalFormat df2 = new DecimalFormat("0.000000000");
					Double millionSeconds = Double.parseDouble(df2.format(sdf2
							.parse(sMin).getTime() / 1.0e9));
					Double millionSeconds2 = Double.parseDouble(df2.format(sdf2
							.parse(sMax).getTime() / 1.0e9));
					Double millionSeconds3 = Double.parseDouble(df2.format(sdf2
							.parse(sMaxx).getTime() / 1.0e9));
					// x may pan over the whole day, from 00:00 to the next midnight that "240000"
					// rolls over to. The first view shows 00:00 to 06:00, 6 × 0.0036 = 0.0216
					// units. The y pan limits here are 0 to 10.
					this.render.setPanLimits(new double[] { millionSeconds,
							millionSeconds3, (double) 0, (double) 10 });
					this.render.setXAxisMin(millionSeconds);
					this.render.setXAxisMax(millionSeconds2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		this.render.setPointSize(10);
		// Panning is horizontal only and zoom is turned off below, so the x range changes only by
		// dragging inside the pan limits.
		this.render.setPanEnabled(true, false);
		this.render.setClickEnabled(true);
		// A touch within 30 px of a point counts as selecting that point.
		this.render.setSelectableBuffer(30);// 设置用户在触摸屏上的选择阈值
		this.render.setXLabelsColor(Color.BLACK);
		this.render.setYLabelsColor(0, Color.BLACK);

		// 不允许放大缩小用
		this.render.setZoomEnabled(false, false);
		// 设置 x 轴刻度标签
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sf2 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sf3 = new SimpleDateFormat("yy/MM/dd");
		SimpleDateFormat sf4 = new SimpleDateFormat("yyyyMMdd");
		String str = null;
		// date2 is worked out again for the labels; when pvList is empty it is the current time.
		date2 = null;
		if (pl.size() >= 0) {
			if (pl.size() == 0) {
				date2 = new Date();
			} else {
				if (pvList.get(0).getLogType().equals("detect")) {
					try {
						date2 = sf.parse(pvList.get(0).getDetectLog()
								.getDetectTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (pvList.get(0).getLogType().equals("changeDrug")) {
					try {
						date2 = sf.parse(pvList.get(0).getDrugLog()
								.getMedicineTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (pvList.get(0).getLogType().equals("dietPoint")) {
					try {
						date2 = sf.parse(pvList.get(0).getDietLog()
								.getEatTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			if (tempCheck == 0) {
				// Mode 0 gets 24 labels, one per hour of the record's day, each placed at that
				// hour's x value and shown as HH:mm. Hour 7 builds the day + "070000" and shows
				// "07:00".
				for (int i = 0; i < 24; i++) {
					str = sf4.format(date2);
					String s;
					if (i < 10) {
						s = str + 0 + i + "0000";
						String ss = sf2.format(date2);
					} else {
						s = str + i + "0000";
					}
					Log.i("x坐标", s);
					Date date = null;
					Double millionSeconds = 0.0;
					try {
						date = sf.parse(s);
						millionSeconds = sf.parse(s).getTime() / 1.0e9;

					} catch (ParseException e) {
						e.printStackTrace();
					}
					String sss = sf2.format(date);
					this.render.addXTextLabel(millionSeconds, sss);
				}
				// The second renderer draws filled circles and pairs with the measurement series;
				// the first keeps the default point style for the average line.
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3);
					if (i == 1) {// 显示圆点
						xyRender.setPointStyle(PointStyle.CIRCLE);
						xyRender.setFillPoints(true);
					}
					this.render.addSeriesRenderer(xyRender); // 添加到render
				}
			} else if (tempCheck == 1) {
				// Mode 1 gets four labels at 00:00 of each day from three days back to today,
				// shown as MM/dd and spaced one day, 0.0864 units, apart.
				Double millionSeconds = 0.0;
				for (int i = -3; i <= 0; i++) {
					System.out.println(i);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, i);
					int m = cal.get(Calendar.MONTH) + 1;
					int d = cal.get(Calendar.DAY_OF_MONTH);
					String de = d + "";
					String m2 = m + "";
					if (m < 10) {
						m2 = "0" + m;
					}
					if (d < 10) {
						de = "0" + d;
					}
					String str2 = cal.get(Calendar.YEAR) + m2 + de + "000000";
					System.out.println(str2);
					try {
						millionSeconds = sf.parse(str2).getTime() / 1.0e9;
					} catch (ParseException e) {
					}
					this.render.addXTextLabel(millionSeconds, m2 + "/" + de);
				}
				for (int i = 0; i < titles.length; i++) {
					// Modes 1 to 6 use two plain renderers of width 3 in colors[0] and colors[1].
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3);
					this.render.addSeriesRenderer(xyRender);
				}
			} else if (tempCheck == 2) {
				// Mode 2 gets eight labels, one per day from seven days back to today.
				Double millionSeconds = 0.0;
				for (int i = -7; i <= 0; i++) {
					System.out.println(i);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, i);
					int m = cal.get(Calendar.MONTH) + 1;
					int d = cal.get(Calendar.DAY_OF_MONTH);
					String de = d + "";
					String m2 = m + "";
					if (m < 10) {
						m2 = "0" + m;
					}
					if (d < 10) {
						de = "0" + d;
					}
					String str2 = cal.get(Calendar.YEAR) + m2 + de + "000000";
					System.out.println(str2);
					try {
						millionSeconds = sf.parse(str2).getTime() / 1.0e9;
					} catch (ParseException e) {
					}
					this.render.addXTextLabel(millionSeconds, m2 + "/" + de);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3);
					this.render.addSeriesRenderer(xyRender);
				}
			} else if (tempCheck == 3) {
				// Mode 3 gets fifteen labels, two days apart, from 28 days back to today.
				Double millionSeconds = 0.0;
				for (int i = -14; i <= 0; i++) {
					System.out.println(i);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, i * 2);
					int m = cal.get(Calendar.MONTH) + 1;
					int d = cal.get(Calendar.DAY_OF_MONTH);
					String de = d + "";
					String m2 = m + "";
					if (m < 10) {
						m2 = "0" + m;
					}
					if (d < 10) {
						de = "0" + d;
					}
					String str2 = cal.get(Calendar.YEAR) + m2 + de + "000000";
					System.out.println(str2);
					try {
						millionSeconds = sf.parse(str2).getTime() / 1.0e9;
					} catch (ParseException e) {
					}
					this.render.addXTextLabel(millionSeconds, m2 + "/" + de);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3);
					this.render.addSeriesRenderer(xyRender);
				}
			} else if (tempCheck == 4) {
				// Mode 4 gets 31 labels, five days apart, from 150 days back to today.
				Double millionSeconds = 0.0;
				for (int i = -30; i <= 0; i++) {
					System.out.println(i);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, i * 5);
					int m = cal.get(Calendar.MONTH) + 1;
					int d = cal.get(Calendar.DAY_OF_MONTH);
					String de = d + "";
					String m2 = m + "";
					if (m < 10) {
						m2 = "0" + m;
					}
					if (d < 10) {
						de = "0" + d;
					}
					String str2 = cal.get(Calendar.YEAR) + m2 + de + "000000";
					System.out.println(str2);
					try {
						millionSeconds = sf.parse(str2).getTime() / 1.0e9;
					} catch (ParseException e) {
					}
					this.render.addXTextLabel(millionSeconds, m2 + "/" + de);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3);
					this.render.addSeriesRenderer(xyRender);
				}
			} else if (tempCheck == 5) {
				// Mode 5 gets 61 labels, ten days apart, from 600 days back to today.
				Double millionSeconds = 0.0;
				for (int i = -60; i <= 0; i++) {
					System.out.println(i);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, i * 10);
					int m = cal.get(Calendar.MONTH) + 1;
					int d = cal.get(Calendar.DAY_OF_MONTH);
					String de = d + "";
					String m2 = m + "";
					if (m < 10) {
						m2 = "0" + m;
					}
					if (d < 10) {
						de = "0" + d;
					}
					String str2 = cal.get(Calendar.YEAR) + m2 + de + "000000";
					System.out.println(str2);
					try {
						millionSeconds = sf.parse(str2).getTime() / 1.0e9;
					} catch (ParseException e) {
					}
					this.render.addXTextLabel(millionSeconds, m2 + "/" + de);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3);
					this.render.addSeriesRenderer(xyRender);
				}
			} else if (tempCheck == 6) {
				// Mode 6 gets 91 labels, fifteen days apart, from 1350 days back to today.
				Double millionSeconds = 0.0;
				for (int i = -90; i <= 0; i++) {
					System.out.println(i);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, i * 15);
					int m = cal.get(Calendar.MONTH) + 1;
					int d = cal.get(Calendar.DAY_OF_MONTH);
					String de = d + "";
					String m2 = m + "";
					if (m < 10) {
						m2 = "0" + m;
					}
					if (d < 10) {
						de = "0" + d;
					}
					String str2 = cal.get(Calendar.YEAR) + m2 + de + "000000";
					System.out.println(str2);
					try {
						millionSeconds = sf.parse(str2).getTime() / 1.0e9;
					} catch (ParseException e) {
					}
					this.render.addXTextLabel(millionSeconds, m2 + "/" + de);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3);
					this.render.addSeriesRenderer(xyRender);
				}
			}
		}
		// With the numeric x label count at 0, only the text labels added above appear on the x
		// axis.
		this.render.setXLabels(0);
		return render;
	}

	/**
	 * Dismisses each of the three popup windows that is showing and clears its field, so no
	 * dismissed popup stays referenced.
	 */
	private void dismissPopupWindow() {
		if (this.mPopupWindow != null) {
			if (this.mPopupWindow.isShowing()) {
				this.mPopupWindow.dismiss();
			}
			this.mPopupWindow = null;
		}
		if (this.mPopupWindow1 != null) {
			if (this.mPopupWindow1.isShowing()) {
				this.mPopupWindow1.dismiss();
			}
			this.mPopupWindow1 = null;
		}
		if (this.popWin != null) {
			if (this.popWin.isShowing()) {
				this.popWin.dismiss();
			}
			this.popWin = null;
		}
	}

	/**
	 * Caches a table row's three text views in the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static final class ViewHolder {
		TextView date;
		TextView time;
		TextView value;
	}

	// 当显示的时候更新信息
	private void update() {
		// Setting temp to 1 makes the handler show w22 for this first result, whatever the data
		// and the checkbox state.
		temp = 1;
		UpdateTextTask1 updateTextTask = new UpdateTextTask1(
				getActivity());
		updateTextTask.execute();
	}

	/**
	 * Runs the first 30-day load off the main thread. onPreExecute runs on the main thread and
	 * shows the progress dialog only when no dialog has been made yet; queryLastDays dismisses it.
	 */
	class UpdateTextTask1 extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		UpdateTextTask1(Context context) {
			this.context = context;

		}

		@Override
		protected void onPreExecute() {
			// The field is shared with the spinner and date-picker paths, so an existing dialog is
			// left as it is and no second one is created.
			if (myProgressDialog == null) {
				myProgressDialog = MyProgressDialog
						.createDialog(getActivity());
				myProgressDialog.setMessage(resources
						.getString(R.string.data_loading));
				myProgressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Void... v) {
			// 进行网络请求,更新数据
			queryLastDays("30");
			// The result is unused; the UI is updated through hand by queryLastDays.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	// 按天数查询数据
	private void queryLastDays(String days) {
		// Loads the records of the last days days. The call blocks, so it must run off the main
		// thread. The records are collected in a new list that hand copies into pvList on the
		// main thread, and the table adapter holds pvList. countDay goes in the last argument,
		// with queryDay empty.
		ClientConfig config = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String linkmanId = config.getLinkmanId();
		String sessionId = config.getSessionId();
		String sessionToken = config.getSessionToken();
		String countDay = days;
		String queryDay = "";
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// Same signing shape as queryDays, with countDay in place of queryDay. A day count of "7"
		// signs the map {"linkManId" + id: "", "countDay": "7"}.
		dataMap.put("linkManId" + linkmanId, "");
		dataMap.put("countDay", days);
		String sign = Utils.sortString(dataMap, sessionToken);
		Log.i("Session信息", linkmanId + "");
		try {
			JSONObject ss = ServiceFactory.getPublicService()
					.queryDetectLine(sign, sessionId, linkmanId, queryDay,
							countDay);
			Log.i("查询血糖信息", ss.toString());
			myProgressDialog.dismiss();
			String code = ss.getString("ret_code"); // 返回结果
			// 表示查询成功
			SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMddHHmmss");
			Date d = null;
			// From here the parsing matches queryDays step for step, so a change to the response
			// format has to be made in both methods.
			if (code.equals("0")) {
				if (ss.has("pointList")) {
					ArrayList<RecureLogVos> loaded = new ArrayList<RecureLogVos>();
					JSONArray json = ss.getJSONArray("pointList");
					for (int j = 0; j < json.length(); j++) { // 循环解析数据
						JSONObject jo3 = (JSONObject) json.opt(j);
						RecureLogVos rlv = new RecureLogVos();
						if (!jo3.getString("id").equals("")) {
							rlv.setId(jo3.getString("id"));
						}
						if (ss.has("detectGlucosefAvg")) {
							rlv.setDetectGlucosefAvg(ss
									.getString("detectGlucosefAvg"));
						}
						if (ss.has("detectHemoglobinefAvg")) {
							rlv.setDetectHemoglobinefAvg(ss
									.getString("detectHemoglobinefAvg"));
						}
						if (!jo3.getString("logType").equals("")) {
							rlv.setLogType(jo3.getString("logType"));
						}
						// The stored time uses the same 1e9-ms unit as queryDays, which is the
						// chart's x unit.
						if (!jo3.getString("time").equals("")) {
							try {
								d = sf2.parse(jo3.getString("time"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							DecimalFormat df1 = new DecimalFormat("0.000000000");
							double s = Double.parseDouble(df1.format(d.getTime()
									/ 1.0e9));
							rlv.setTime(s + "");
						}
						if (jo3.getString("logType").equals("dietPoint")) {
							DietLog dl = new DietLog();
							JSONObject jo32 = jo3.getJSONObject("dietPoint");
							if (jo32.has("calorie")) {
								dl.setCalorie(jo32.getString("calorie"));
							}
							if (jo32.has("glucose")) {
								dl.setGlucose(jo32.getString("glucose"));
							}
							if (jo32.has("eatId")) {
								dl.setEatId(jo32.getString("eatId"));
							}
							if (jo32.has("eatPeriod")) {
								dl.setEatPeriod(jo32.getString("eatPeriod"));
							}
							if (jo32.has("eatTime")) {
								dl.setEatTime(jo32.getString("eatTime"));
							}
							if (jo32.has("foodList")) {
								JSONArray js1 = jo32.getJSONArray("foodList");
								ArrayList<FoodVo> fl = new ArrayList<FoodVo>();
								for (int i = 0; i < js1.length(); i++) {
									JSONObject jo321 = (JSONObject) js1.opt(i);
									FoodVo fv = new FoodVo();
									if (jo321.has("calorie")) {
										if (!jo321.getString("calorie").equals(
												"")) {
											fv.setCalorie(Double
													.parseDouble(jo321
															.getString("calorie")));
										}
									}
									if (jo321.has("food")) {
										fv.setFood(jo321.getString("food"));
									}
									if (jo321.has("sort")) {
										fv.setSort(jo321.getString("sort"));
									}
									if (jo321.has("unit")) {
										fv.setUnit(jo321.getString("unit"));
									}
									if (jo321.has("weight")) {
										if (!jo321.getString("weight").equals(
												"")) {
											fv.setWeight(Double
													.parseDouble(jo321
															.getString("weight")));
										}
									}
									fl.add(fv);
								}
								dl.setFoodVo(fl);
							}
							rlv.setDietLog(dl);
						} else if (jo3.getString("logType").equals("detect")) {
							DetectLog dl = new DetectLog();
							JSONObject jo33 = jo3.getJSONObject("detectLog");
							if (jo33.has("dataSource")) {
								dl.setDataSource(jo33.getString("dataSource"));
							}
							Log.i("----------111111111", "" + dl.getDataSource());
							if (jo33.has("detectId")) {
								dl.setDetectId(jo33.getString("detectId"));
							}
							if (jo33.has("detectPeriod")) {
								dl.setDetectPeriod(jo33
										.getString("detectPeriod"));
							}
							if (jo33.has("detectTime")) {
								dl.setDetectTime(jo33.getString("detectTime"));
							}
							if (jo33.has("deviceId")) {
								dl.setDeviceId(jo33.getString("deviceId"));
							}
							if (jo33.has("glucose")) {
								dl.setGlucose(jo33.getString("glucose"));
							}
							if (jo33.has("hemoglobinef")) {
								dl.setHemoglobinef(jo33
										.getString("hemoglobinef"));
							}
							if (jo33.has("insertSource")) {
								dl.setInsertSource(jo33
										.getString("insertSource"));
							}
							if (jo33.has("linkManId")) {
								dl.setLinkManId(jo33.getString("linkManId"));
							}
							if (jo33.has("mealFlag")) {
								dl.setMealFlag(jo33.getString("mealFlag"));
							}
							if (jo33.has("remar")) {
								dl.setRemar(jo33.getString("remar"));
							}
							if (jo33.has("selfSense")) {
								dl.setSelfSense(jo33.getString("selfSense"));
							}
							if (jo33.has("serialNo")) {
								dl.setSerialNo(jo33.getString("serialNo"));
							}
							if (jo33.has("updateTime")) {
								dl.setUpdateTime(jo33.getString("updateTime"));
							}
							rlv.setDetectLog(dl);
						} else if (jo3.getString("logType").equals("changeDrug")) {
							DrugLog dl = new DrugLog();
							JSONObject jo34 = jo3.getJSONObject("changeDrugPoint");
							if (jo34.has("medicineId")) {
								dl.setMedicineId(jo34.getString("medicineId"));
							}
							if (jo34.has("glucose")) {
								dl.setGlucose(jo34.getString("glucose"));
							}
							if (jo34.has("medicinePeriod")) {
								dl.setMedicinePeriod(jo34
										.getString("medicinePeriod"));
							}
							if (jo34.has("medicineTime")) {
								dl.setMedicineTime(jo34
										.getString("medicineTime"));
							}
							if (jo34.has("updateTime")) {
								dl.setUpdateTime(jo34.getString("updateTime"));
							}
							if (jo34.has("medicineList")) {
								JSONArray js2 = jo34.getJSONArray("medicineList");
								ArrayList<MedicineVo> fl = new ArrayList<MedicineVo>();
								for (int i = 0; i < js2.length(); i++) {
									JSONObject jo341 = (JSONObject) js2.opt(i);
									MedicineVo mv = new MedicineVo();
									if (jo341.has("dose")) {
										mv.setDose(jo341.getString("dose"));
									}
									if (jo341.has("drug")) {
										mv.setDrug(jo341.getString("drug"));
									}
									if (jo341.has("sort")) {
										mv.setSort(jo341.getString("sort"));
									}
									if (jo341.has("unit")) {
										mv.setUnit(jo341.getString("unit"));
									}
									if (jo341.has("usage")) {
										mv.setUsage(jo341.getString("usage"));
									}
									fl.add(mv);
								}
								dl.setMedicineVo(fl);
							}
							rlv.setDrugLog(dl);
						}
						// Only detect records with a non-empty hemoglobinef are kept, as in
						// queryDays.
						if (rlv.getLogType().equals("detect")) {
							if (!rlv.getDetectLog().getHemoglobinef()
									.equals("")) {
								loaded.add(rlv);
							}
						}
					}
					Message m = new Message(); // message
					m.what = 2; // 更新数据刷新ui
					m.obj = loaded;
					// hand must already exist here; update() is called only after onCreateView
					// assigns it.
					hand.sendMessage(m);
				}

			}else if (code.equals("-6")) {
				respCode = resources.getString(R.string.logged);
				exceptionHandle();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		} catch (InteractionException e) {
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.network_connection_timeout);
			exceptionHandle();

		} catch (JSONException e) {
			respCode = resources.getString(R.string.data_conversion_anomaly);
			exceptionHandle();
		}
	}
	//异常处理
	public void exceptionHandle(){
		// Posts what 1 with no data, and the handler toasts respCode, so callers set respCode
		// first. Worker threads can call it because sendMessage queues the message for the main
		// thread.
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}

	/**
	 * Binds each kept record to a row of date, time and hemoglobin value. It is built over pvList
	 * itself, so getCount follows that list. getItem returns null and getItemId returns 0 for
	 * every row.
	 */
	class HemoglobinTableAdapter extends BaseAdapter { // 适配器
		private LayoutInflater inflater = null;
		public Context context;
		private ArrayList<RecureLogVos> listn;

		@SuppressLint("UseSparseArrays")
		public HemoglobinTableAdapter(ArrayList<RecureLogVos> lists, Context context) {
			Log.i("appyddddddddddddddddd", lists.size() + "");
			this.context = context;
			listn = lists;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listn.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views looked up only when there is no row to reuse; a
			// recycled row brings its ViewHolder in the tag.
			if (convertView == null) {// 避免重复加载的cache
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.check_data_table_item, null);
				holder.date = (TextView) convertView
						.findViewById(R.id.data_table_date);
				holder.time = (TextView) convertView
						.findViewById(R.id.data_table_time);
				holder.value = (TextView) convertView
						.findViewById(R.id.data_table_value);
				Log.i("listCount", listn.size() + "");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The record time is parsed from yyyyMMddHHmmss and shown with the patterns
			// yyyy年MM月dd日 and HH:mm; a detectTime ending in 143005 shows 14:30.
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年MM月dd日");
			SimpleDateFormat sdf4 = new SimpleDateFormat("HH:mm");
			Date date2 = null;
			// Rows here are detect records only, so the first branch supplies date2.
			if (pvList.get(position).getLogType().equals("detect")) {
				try {
					date2 = sdf2.parse(pvList.get(position).getDetectLog()
							.getDetectTime());
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
			} else if (pvList.get(position).getLogType().equals("changeDrug")) {
				try {
					date2 = sdf2.parse(pvList.get(position).getDrugLog()
							.getMedicineTime());
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
			} else if (pvList.get(position).getLogType().equals("dietPoint")) {
				try {
					date2 = sdf2.parse(pvList.get(position).getDietLog()
							.getEatTime());
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
			}
			String str3 = sdf3.format(date2);
			String str4 = sdf4.format(date2);

			holder.date.setText(str3);
			holder.time.setText(str4);
			// The type and time come from pvList and the value from listn; these are the same list
			// when the handler builds the adapter. The value cell shows hemoglobinef followed by
			// "%".
			holder.value.setText(listn.get(position).getDetectLog()
					.getHemoglobinef()
					+ "%");
			return convertView;
		}

	}

}

/*
 * Shows one user's blood glucose points as a line chart or a table, loaded from a remote service
 * either for the last N days or for one chosen day. The spinner listener and UpdateTextTask call
 * queryLastDays, and the date picker calls queryDays, each on a worker thread. Both methods parse
 * the JSON point list into RecureLogVos entries and post the list to hand. On the main thread,
 * hand replaces the contents of pvList, chooses which of three panels to show, calls rebuildChart
 * and sets a new GlucoseTableAdapter over pvList. rebuildChart calls getDataset and getRenderer,
 * and both branch on the static tempCheck mode, so tempCheck must be set before a query's result
 * reaches hand. Every X value is epoch milliseconds divided by 10^9.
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
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blood glucose screen. It shows a line chart of readings with a flat average line, plus a table
 * of the same points. Data is loaded either by day count from the spinner or for one chosen date,
 * parsed into a new list on a worker thread, which hand copies into pvList and draws on the main thread.
 */
public class FragmentBloodSugar extends Fragment {
	/**
	 * Guards the date picker callback. A tap on the date row sets it to 1. onDateSet acts only
	 * while it is 1 and then sets it to 2, so one tap starts at most one day query. The field is
	 * static, so all instances of this fragment share it.
	 */
	private static int tempss = 0;
	/**
	 * Chart mode read by getDataset and getRenderer. 0 means one day, either a chosen date or
	 * spinner position 0. Values 1 to 6 are the spinner ranges of 3, 7, 14, 30, 60 and 90 days.
	 * The field is static and outlives the fragment instance. Its initial 4 is the one-month mode,
	 * which matches the 30-day load that update starts.
	 */
	private static int tempCheck = 4;
	/**
	 * Toast text for what=1 messages. A worker thread writes it just before exceptionHandle posts,
	 * and hand reads it when the message runs, so it shows the latest text written.
	 */
	private static String respCode;
	/**
	 * Kept across onCreateView calls, so a recreated view hierarchy reuses this inflated tree
	 * together with its listeners, handler and loaded data.
	 */
	private View rootView;
	private CheckBox tableId;
	/**
	 * The panels switched by hand and by the checkbox listener: w22 when the checkbox is on, w23
	 * when it is off and points exist, and w24 when it is off and the list is empty.
	 */
	private RelativeLayout w22, w23, w24, selectDate;

	private PopupWindow mPopupWindow, mPopupWindow1;
	private View mPopupView;

	private TextView mPopTxt1, mPopTxt2, mPopTxt3, selectDay;

	/**
	 * Pixel sizes from dip2px, recomputed at the end of every rebuildChart together with the
	 * inflated popup views.
	 */
	private int POPWIN_WIDTH;
	private int POPWIN_WIDTH1;
	private int POPWIN_HEIGHT1;

	private int POPWIN_HEIGHT;
	private int lineEndX;
	private Resources resources;
	/**
	 * Shown before each query. The query methods dismiss it once the service call returns or
	 * fails, and showTime dismisses it and builds a fresh one before each day query.
	 */
	private MyProgressDialog myProgressDialog;
	private PopupWindow popWin;
	/**
	 * Counts result messages since the last query reset. The handler shows the no-data toast only
	 * on the first one.
	 */
	private static int temp = 0;
	/**
	 * The loaded points in server order. Only main-thread code changes it: hand replaces its
	 * contents and showTime clears it. rebuildChart reads it, and each table adapter is given this
	 * same list object.
	 */
	private ArrayList<RecureLogVos> pvList = new ArrayList<RecureLogVos>();
	/**
	 * Series names. Index 0 names the readings series and index 1 names the average line. They are
	 * reloaded from resources on every onCreateView.
	 */
	private String titles[] = new String[2];
	/**
	 * Series renderer colours by dataset index. getDataset adds the average line first and the
	 * readings second, so colors[0] draws the average and colors[1] draws the readings.
	 */
	private int[] colors = new int[] { Color.rgb(13, 195, 136),
			Color.rgb(21, 173, 212) };

	private ListView sListView = null;
	private int mScreenOffsetX = 0;
	private int mEventStartX = 0;
	private int mEventEndX;
	private int mEventEndY;
	private final int CHART_X_LABELS = 9;
	private final int CHART_Y_LABELS = 6;
	private final int CHART_X_AXISMAX = 10;
	private final int CHART_Y_AXISMAX = 60;
	private final int CHART_MARGINS_LEFT = 20;
	private final int CHART_MARGINS_TOP = 30;
	private final int CHART_MARGINS_RIGHT = 20;
	private int chart_margins_bottom;

	private LinearLayout layout;
	private XYMultipleSeriesRenderer render;
	private XYMultipleSeriesDataset ds;
	private GraphicalView gv;
	private XYSeries series1, series2;
	private XYSeriesRenderer xyRender;
	private int panXLimit = 30;

	private GlucoseTableAdapter adapter;
	private int[] cishu = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

	/**
	 * Day count that getDataMsgThread sends as countDay. The spinner listener writes it before
	 * starting the thread, so the thread sees the latest choice.
	 */
	private String timeOrder = "30";
	private Spinner data_spinner;
	private ArrayAdapter dataAdapter;
	/**
	 * Spinner labels filled in onCreateView. Index i pairs with orderDays[i] and orderNums[i].
	 */
	private String[] timeOrders = new String[7];
	/**
	 * Parallel to timeOrders. For example, position 3 sends 14 days and sets tempCheck to 3.
	 * Position 0 sends 1 day and mode 0, the same mode a chosen date uses.
	 */
	private String orderDays[] = { "1", "3", "7", "14", "30", "60", "90" };
	private String orderNums[] = { "0", "1", "2", "3", "4", "5", "6" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resources and titles are refreshed on every call, including the reuse path below, so
		// series names follow the current configuration.
		resources = getResources();
		titles[0] = resources.getString(R.string.blood_glucose);
		titles[1] = resources.getString(R.string.average);

		// On later calls the saved tree is detached from its previous parent so it can be returned
		// again. All setup in the else branch runs only on the first call, so listeners, hand and
		// loaded data persist.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_blood_sugar,
					container, false);
			selectDate = (RelativeLayout) rootView
					.findViewById(R.id.select_date);
			w22 = (RelativeLayout) rootView.findViewById(R.id.w22);
			w23 = (RelativeLayout) rootView.findViewById(R.id.w23);
			w24 = (RelativeLayout) rootView.findViewById(R.id.w24);
			tableId = (CheckBox) rootView.findViewById(R.id.table_id);
			selectDay = (TextView) rootView.findViewById(R.id.select_day);
			// The dialog is built once here and shown by the spinner listener. showTime later
			// replaces it with a fresh instance.
			myProgressDialog = MyProgressDialog.createDialog(getActivity());
			myProgressDialog.setMessage(resources
					.getString(R.string.data_loading));

			// Seven labels that line up with orderDays and orderNums. Index 0 is the prompt entry,
			// which the listener still treats as a one-day range.
			timeOrders[0] = getResources().getString(R.string.choose_days);
			timeOrders[1] = getResources().getString(R.string.three_days);
			timeOrders[2] = getResources().getString(R.string.one_week);
			timeOrders[3] = getResources().getString(R.string.two_weeks);
			timeOrders[4] = getResources().getString(R.string.one_month);
			timeOrders[5] = getResources().getString(R.string.two_months);
			timeOrders[6] = getResources().getString(R.string.three_months);

			data_spinner = (Spinner) rootView.findViewById(R.id.data_spinner);

			dataAdapter = new ArrayAdapter(getActivity(),
					R.layout.my_spinner, timeOrders);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			data_spinner.setAdapter(dataAdapter);
			// Selects the one-month entry before the listener is attached.
			data_spinner.setSelection(4, true); // 默认选择1个月
			selectDay.setText(getResources().getString(R.string.select_a_date));

			data_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// A range choice puts the placeholder back on the date label, so the
							// next tap on the date row opens the picker on today.
							selectDay.setText(getResources().getString(
									R.string.select_a_date));
							data_spinner.setSelection(position, true);
							// timeOrder and tempCheck are written before the worker starts. The
							// worker reads timeOrder, and the chart code reads tempCheck when the
							// result arrives.
							timeOrder = orderDays[position];
							tempCheck = Integer.parseInt(orderNums[position]);

							myProgressDialog.show();
							// Each selection starts its own thread with the shared Runnable.
							// Several loads can be in flight at once, and whichever what=2 message
							// is handled last decides pvList and the chart.
							new Thread(getDataMsgThread).start();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			Log.i("========fff=====================", "===============");

			// Wires the date row and the table checkbox. It runs before hand exists, but neither
			// listener fires until the user taps.
			onClicks();
			// The handler runs on the main thread. Worker threads post what=2 here with the loaded
			// list, which replaces pvList, so views and pvList are changed only on the UI thread.
			hand = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// what=1 has no payload. Its text comes from the static respCode. what=2
					// carries the worker's freshly built list in msg.obj.
					switch (msg.what) {
					case 1:
						Toast.makeText(getActivity(), respCode, Toast.LENGTH_LONG).show();
						break;
					case 2:
						// pvList keeps its identity, and its contents become the worker's list.
						// The worker builds a new list per call and does not touch it after
						// posting.
						pvList.clear();
						pvList.addAll((ArrayList<RecureLogVos>) msg.obj);
						Log.i("几次",
								"------------"
										+ temp
										+ "----"
										+ tableId.isChecked());
						boolean f = tableId.isChecked();
						// The panel follows the data and the checkbox on every what=2 message, so
						// overlapping loads end on the same panel. Only the no-data toast is kept
						// to the first message after temp is reset to 0.
						if (pvList.size() < 1 && f == false) {
							temp++;
							w22.setVisibility(View.GONE);
							w23.setVisibility(View.GONE);
							w24.setVisibility(View.VISIBLE);
						} else if (pvList.size() > 0 && f == false) {
							temp++;
							w22.setVisibility(View.GONE);
							w23.setVisibility(View.VISIBLE);
							w24.setVisibility(View.GONE);
						} else if (temp < 1 && pvList.size() < 1 && f == true) {
							temp++;
							Toast.makeText(getActivity(),
									resources.getString(R.string.not_test_data),
									Toast.LENGTH_LONG).show();
						} else {
							// Reached when the checkbox is on and points exist, or when it is on
							// and empty after the toast was already used for this query.
							w22.setVisibility(View.VISIBLE);
							w23.setVisibility(View.GONE);
							w24.setVisibility(View.GONE);
						}

						// The chart is rebuilt for every result, even while w23 is hidden. A later
						// checkbox toggle, which only switches panels, then shows a chart that
						// matches pvList.
						rebuildChart();
						sListView = (ListView) rootView
								.findViewById(R.id.check_data_listview);
						// A new adapter over pvList for each result. It reads its rows straight
						// from pvList.
						adapter = new GlucoseTableAdapter(pvList,
								getActivity());
						sListView.setAdapter(adapter);
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}

			};
			// Starts the initial 30-day load on an AsyncTask. It must follow the creation of hand,
			// because the worker posts its result and any error text to hand.
			update();
		}
		return rootView;
	}

	/**
	 * Created in onCreateView on the main thread before any worker starts. The query methods and
	 * exceptionHandle post to it from worker threads, and it runs their messages on the main
	 * thread.
	 */
	private Handler hand;

	/**
	 * One Runnable shared by every spinner query. It reads timeOrder when it runs, not when it was
	 * created.
	 */
	private Runnable getDataMsgThread = new Runnable() {

		@Override
		public void run() {
			// temp is reset so the next result message may show the no-data toast again.
			temp = 0;
			queryLastDays(timeOrder);
		}
	};

	/**
	 * Loads every point of one day (yyyyMMdd) into a new list and posts it with what=2 to hand,
	 * which copies it into pvList. It runs on a worker thread.
	 */
	private void queryDays(String birthdayTemp) {
		// Mode 0 tells getDataset and getRenderer to lay the chart out as one day. It is set on
		// the worker before the result is posted, so hand sees the new mode when it rebuilds.
		tempCheck = 0;
		ClientConfig clientConfig = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String linkmanid = clientConfig.getLinkmanId();
		String sessionId = clientConfig.getSessionId();
		String sessionToken = clientConfig.getSessionToken();

		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyyMM");
		// The service call takes the day in its fourth argument and an empty fifth. queryLastDays
		// passes them the other way round: an empty day, then a day count.
		String queryMonth = "";
		String queryDay = birthdayTemp;

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("linkManId", linkmanid);
		paramMap.put("queryDay", queryDay);
		// mrt is built by Utils.sortString from exactly this request's parameters and the session
		// token, and it goes out with the session id and linkman id.
		String mrt = Utils.sortString(paramMap, sessionToken);
		Log.i("Session信息", mrt + "--" + linkmanid);
		try {
			JSONObject ss = ServiceFactory.getPublicService().queryDetectLine(
					mrt, sessionId, linkmanid, queryDay, queryMonth);
			Log.i("查询血糖信息", ss.toString());
			// Dismissed as soon as the call returns and before parsing, so the dialog is gone on
			// every ret_code, including codes that post nothing.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			// getString throws JSONException when ret_code is absent, which ends in the
			// data_conversion_anomaly toast below.
			String code = ss.getString("ret_code");
			int i, j;
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = null;
			// Only ret_code 0 with a pointList produces a what=2 message. Any other code except -6
			// posts nothing, so the panels and chart keep their previous state.
			if (code.equals("0")) {
				if (ss.has("pointList")) {
					ArrayList<RecureLogVos> loaded = new ArrayList<RecureLogVos>();
					JSONArray json = ss.getJSONArray("pointList");
					for (j = 0; j < json.length(); j++) {
						// Each element is cast to JSONObject. A non-object element throws
						// ClassCastException, and none of the catch clauses below handle it.
						JSONObject jo3 = (JSONObject) json.opt(j);
						RecureLogVos rlv = new RecureLogVos();
						// id, logType and time are read with getString, so every point must carry
						// all three keys, or the whole load stops with the conversion toast. An
						// empty id or logType leaves that field unset on the entry.
						if (!jo3.getString("id").equals("")) {
							rlv.setId(jo3.getString("id"));
						}
						// The averages sit at the top level of the response and are copied into
						// every entry. getDataset reads the one in entry 0.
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
						// The point time, in yyyyMMddHHmmss form, becomes epoch milliseconds
						// divided by 10^9 and rounded to nine decimals, which keeps every
						// millisecond. One day of 86,400,000 ms is 0.0864 on this scale and one
						// hour is 0.0036. getDataset parses this string back as the X value.
						if (!jo3.getString("time").equals("")) {
							try {
								date = sf.parse(jo3.getString("time"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							DecimalFormat df = new DecimalFormat("0.000000000");
							double s = Double.parseDouble(df.format(date
									.getTime() / 1000000000.0));
							rlv.setTime(s + "");
						}
						// Each log type keeps its details in a differently named child object:
						// dietPoint under dietPoint, detect under detectLog and changeDrug under
						// changeDrugPoint. Any other type gets only the common fields and no child
						// log.
						if (jo3.getString("logType").equals("dietPoint")) {
							DietLog dl = new DietLog();
							// getJSONObject throws when the child object is missing, so a
							// dietPoint without its child ends the load through the JSONException
							// branch.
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
							// Every element of foodList becomes one FoodVo in the same order.
							// Calorie and weight become doubles only when present and non-empty,
							// and the other fields are copied as strings.
							if (jo32.has("foodList")) {
								JSONArray js1 = jo32.getJSONArray("foodList");
								ArrayList<FoodVo> fl = new ArrayList<FoodVo>();
								for (i = 0; i < js1.length(); i++) {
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
							DetectLog dl2 = new DetectLog();
							// As with dietPoint, a detect point must carry a detectLog object, or
							// getJSONObject throws and the load stops.
							JSONObject jo33 = jo3.getJSONObject("detectLog");
							if (jo33.has("dataSource")) {
								dl2.setDataSource(jo33
										.getString("dataSource"));
							}
							Log.i("----------111111111", "" + dl2.getDataSource());
							if (jo33.has("detectId")) {
								dl2.setDetectId(jo33.getString("detectId"));
							}
							if (jo33.has("detectPeriod")) {
								dl2.setDetectPeriod(jo33
										.getString("detectPeriod"));
							}
							if (jo33.has("detectTime")) {
								dl2.setDetectTime(jo33.getString("detectTime"));
							}
							if (jo33.has("deviceId")) {
								dl2.setDeviceId(jo33.getString("deviceId"));
							}
							// glucose stays null when absent. getDataset then leaves this point
							// off the chart, but the table still lists it.
							if (jo33.has("glucose")) {
								dl2.setGlucose(jo33.getString("glucose"));
							}
							if (jo33.has("hemoglobinef")) {
								dl2.setHemoglobinef(jo33
										.getString("hemoglobinef"));
							}
							// Each optional key is copied only when present, so absent keys keep
							// the DetectLog defaults.
							if (jo33.has("insertSource")) {
								dl2.setInsertSource(jo33
										.getString("insertSource"));
							}
							if (jo33.has("linkManId")) {
								dl2.setLinkManId(jo33.getString("linkManId"));
							}
							if (jo33.has("mealFlag")) {
								dl2.setMealFlag(jo33.getString("mealFlag"));
							}
							if (jo33.has("remar")) {
								dl2.setRemar(jo33.getString("remar"));
							}
							if (jo33.has("selfSense")) {
								dl2.setSelfSense(jo33.getString("selfSense"));
							}
							if (jo33.has("serialNo")) {
								dl2.setSerialNo(jo33.getString("serialNo"));
							}
							if (jo33.has("updateTime")) {
								dl2.setUpdateTime(jo33.getString("updateTime"));
							}
							rlv.setDetectLog(dl2);
						} else if (jo3.getString("logType").equals("changeDrug")) {
							DrugLog dl3 = new DrugLog();
							// changeDrug points take their details from changeDrugPoint. Its
							// glucose is plotted in the same way as a detect reading.
							JSONObject jo34 = jo3
									.getJSONObject("changeDrugPoint");
							if (jo34.has("medicineId")) {
								dl3.setMedicineId(jo34.getString("medicineId"));
							}
							if (jo34.has("glucose")) {
								dl3.setGlucose(jo34.getString("glucose"));
							}
							if (jo34.has("medicinePeriod")) {
								dl3.setMedicinePeriod(jo34
										.getString("medicinePeriod"));
							}
							if (jo34.has("medicineTime")) {
								dl3.setMedicineTime(jo34
										.getString("medicineTime"));
							}
							if (jo34.has("updateTime")) {
								dl3.setUpdateTime(jo34.getString("updateTime"));
							}
							// Every element of medicineList becomes one MedicineVo, with each
							// field copied only when present.
							if (jo34.has("medicineList")) {
								JSONArray js2 = jo34
										.getJSONArray("medicineList");
								ArrayList<MedicineVo> fl = new ArrayList<MedicineVo>();
								for (i = 0; i < js2.length(); i++) {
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
								dl3.setMedicineVo(fl);
							}
							rlv.setDrugLog(dl3);
						}
						// Entries of every log type are kept, in server order. pvList, the chart
						// and the table all depend on this order, because entry 0 and the last
						// entry choose the day in mode 0.
						loaded.add(rlv);
					}
					Message message = new Message();
					message.what = 2;
					message.obj = loaded;
					// The list is handed over in the message and read on the main thread. The
					// worker keeps no reference to it after this point.
					hand.sendMessage(message);
				}
			} else if (code.equals("-6")) {
				respCode = resources.getString(R.string.logged);
				exceptionHandle();
				Intent it = new Intent(getActivity(), LoginActivity.class);
				startActivity(it);
				getActivity().finish();

			}
		} catch (InteractionException e) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			respCode = resources.getString(R.string.network_connection_timeout);
			exceptionHandle();
		} catch (JSONException e) {
			respCode = resources.getString(R.string.data_conversion_anomaly);
			exceptionHandle();
		}

	}

	/**
	 * Builds a new chart view from pvList and tempCheck and puts it in the chart container,
	 * replacing any earlier view. It touches views, so it runs on the main thread, and hand calls
	 * it after each result.
	 */
	private void rebuildChart() {
		Log.i("刷新", "---------------");
		// The chart fields are cleared first, so the null checks below always pass and each call
		// builds a fresh dataset, renderer and view.
		layout = null;
		ds = null;
		render = null;
		gv = null;
		if (ds == null) {
			Log.i("bu调用吗", "---------------");
			// getDataset stores its dataset in ds itself, so its return value is not needed here.
			getDataset();
		}
		if (render == null) {
			// getRenderer stores its renderer in render. It takes pvList but also reads the field
			// directly in places.
			getRenderer(pvList);
		}

		if (gv == null) {
			Log.i("bu调用吗333", "---------------");
			layout = (LinearLayout) rootView.findViewById(R.id.chart);
			// Earlier chart views are removed first, so only one chart sits in the container.
			layout.removeAllViews();
			if (ds != null && render != null) {
				// The line chart pairs dataset series with renderers by index. Both builders add
				// two, average first and readings second.
				gv = ChartFactory.getLineChartView(getActivity(), ds, render); // 获取折线图
			}

			layout.addView(gv, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			gv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			gv.repaint();
		}
		// The popup layout is inflated again on each rebuild, and its three text views are looked
		// up afresh.
		mPopupView = View.inflate(getActivity(), R.layout.pop_msg, null);
		mPopTxt1 = (TextView) mPopupView.findViewById(R.id.titile);
		mPopTxt2 = (TextView) mPopupView.findViewById(R.id.time);
		mPopTxt3 = (TextView) mPopupView.findViewById(R.id.count);
		// With a density of 2.0, 120.2 dp becomes 243 px through dip2px.
		POPWIN_WIDTH = dip2px(getActivity(), 120.2f); // 将dp转化为像素
		POPWIN_HEIGHT = dip2px(getActivity(), 60.6f);
		POPWIN_WIDTH1 = dip2px(getActivity(), 97.2f); // 将dp转化为像素
		POPWIN_HEIGHT1 = dip2px(getActivity(), 52f);
	}

	/**
	 * Wires the date row and the table checkbox. It is called once, from the first onCreateView,
	 * after their views are found.
	 */
	private void onClicks() {
		selectDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the spinner to its first entry and resets temp, so the coming day result
				// can show the no-data toast again.
				data_spinner.setSelection(0, true);
				temp = 0;
				Log.i("ddddddddddd", "ccccccccc");
				// Setting tempss to 1 arms onDateSet for exactly one callback.
				tempss = 1;
				// Passes the current label, so the picker opens on the last chosen day, or on
				// today while the label still shows the placeholder.
				showTime(selectDay.getText().toString());
			}
		});
		// A toggle only switches panels from the data already loaded. It starts no query and does
		// not rebuild the chart.
		tableId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("选中", tableId.isChecked() + "");
				boolean f = tableId.isChecked();
				if (f && pvList.size() > 0) {
					w22.setVisibility(View.VISIBLE);
					w23.setVisibility(View.GONE);
					w24.setVisibility(View.GONE);
				} else if (pvList.size() < 1 && f == false) {
					w22.setVisibility(View.GONE);
					w23.setVisibility(View.GONE);
					w24.setVisibility(View.VISIBLE);
				} else if (pvList.size() > 0 && f == false) {
					w22.setVisibility(View.GONE);
					w23.setVisibility(View.VISIBLE);
					w24.setVisibility(View.GONE);
				} else if (pvList.size() < 1 && f == true) {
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

	/**
	 * Opens a date picker. For today or an earlier day, it loads that day's points through
	 * queryDays on a new thread. dates is either the placeholder text or a yyyy/MM/dd label
	 * written by onDateSet.
	 */
	public void showTime(String dates) {
		Calendar cal = Calendar.getInstance();
		// A label that is not the placeholder is parsed back with the same yyyy/MM/dd pattern that
		// onDateSet writes, and it presets the picker.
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

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Only the first callback after a tap proceeds. Setting tempss to 2 makes
						// any further callback do nothing.
						if (tempss == 1) {
							tempss = 2;
							String d, m;
							String birthdayTemp, birthdayTemp3;
							// The picker's month is zero-based, so 1 is added and both fields are
							// padded to two digits. For monthOfYear 2 and dayOfMonth 5, m is 03
							// and d is 05, so the query key ends in 0305.
							if ((monthOfYear + 1) < 10) {
								m = "0" + (monthOfYear + 1);
							} else {
								m = (monthOfYear + 1) + "";
							}
							if (dayOfMonth < 10) {
								d = "0" + dayOfMonth;
							} else {
								d = dayOfMonth + "";
							}
							// Two forms of the chosen day: yyyy-MM-dd for the future check and
							// yyyyMMdd for the service query.
							birthdayTemp = year + "-" + m + "-" + d;
							birthdayTemp3 = year + m + d;
							Log.i("rrrrrrrrrr", birthdayTemp);
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd");

							Calendar cal = Calendar.getInstance();
							// Today is built without zero padding. The yyyy-MM-dd pattern still
							// parses it, because SimpleDateFormat reads separated numeric fields
							// of any width.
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
							// Both values are local midnights, so choosing today gives l1 == l2
							// and is allowed. Only a later day is refused, with the select_date
							// toast posted through exceptionHandle.
							long l1 = date.getTime();
							long l2 = date2.getTime();
							if (l1 > l2) {
								respCode = resources
										.getString(R.string.select_date);
								exceptionHandle();
							} else {
								// pvList is emptied here; the day query's list replaces it on the main thread.
								pvList.clear();
								// The label is written as yyyy/MM/dd, the pattern showTime parses
								// on the next tap.
								selectDay.setText(year + "/" + m + "/" + d);

								// The old dialog is dismissed and replaced, so exactly this new
								// instance is the one queryDays dismisses.
								if (myProgressDialog != null) {
									myProgressDialog.dismiss();
								}
								myProgressDialog = MyProgressDialog
										.createDialog(getActivity());
								myProgressDialog.setMessage(resources
										.getString(R.string.data_loading));
								myProgressDialog.show();
								// queryDays runs on a plain thread. It sets tempCheck to 0 and
								// posts its result to hand.
								Thread t = new Thread() {
									public void run() {

										queryDays(birthdayTemp3);

									}
								};
								t.start();
							}
						}
					}

				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));

		datePicker.show();
	}

	/**
	 * Scales density-independent pixels by the screen density, adds 3 and truncates. With a
	 * density of 2.0, 120.2 dp gives 240.4 + 3 = 243.4, returned as 243.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 3.0f);
	}

	/**
	 * Builds two series from pvList. Dataset index 0 holds a flat line at the response average
	 * across the current mode's window, and index 1 holds the glucose readings. The dataset is
	 * stored in ds and also returned. With no points, both series stay empty but are still added.
	 */
	private XYMultipleSeriesDataset getDataset() {
		ds = new XYMultipleSeriesDataset();

		lineEndX = pvList.size();
		// The loop runs twice. Both series are recreated on each pass, but only the one added in
		// that pass is filled: series2 in pass 0 and series1 in pass 1.
		for (int i = 0; i < titles.length; i++) {
			series1 = new XYSeries(titles[0]);
			series2 = new XYSeries(titles[1]);
			switch (i) {
			case 0:
				// Mode 1 draws the average from local midnight three days ago (ca3) to today's
				// midnight (cal). That is 3 × 0.0864 = 0.2592 units on the X scale.
				if (tempCheck == 1) {
					Log.i("按3天调用", "---------------");
					if (pvList.size() > 0) {

						// 分别设置最小值、最大值、超大值
						Calendar cal = Calendar.getInstance(); // 今天
						Calendar ca2 = Calendar.getInstance();
						String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
						ca2.add(Calendar.DAY_OF_MONTH, 0); // 设置开始时间加上0天
						double millionSeconds = 0.0;
						double millionSeconds2;
						double millionSeconds3;
						String sMin, sMax, sMaxx;
						Calendar ca3 = Calendar.getInstance();
						int MONTH;
						int DAY_OF_MONTH;
						int month1;
						int day1;
						int month2;
						int day2;
						ca3.add(Calendar.DAY_OF_MONTH, -3); // 设置最小时间是之前3天开始
						MONTH = cal.get(Calendar.MONTH) + 1;
						DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
						month1 = ca2.get(Calendar.MONTH) + 1;
						day1 = ca2.get(Calendar.DAY_OF_MONTH);
						month2 = ca3.get(Calendar.MONTH) + 1;
						day2 = ca3.get(Calendar.DAY_OF_MONTH);
						if (MONTH < 10) {
							month = "0" + MONTH;
						} else {
							month = "" + MONTH;
						}
						if (DAY_OF_MONTH < 10) {
							day = "0" + DAY_OF_MONTH;
						} else {
							day = "" + DAY_OF_MONTH;
						}
						if (month1 < 10) {
							monthMax = "0" + month1;
						} else {
							monthMax = "" + month1;
						}
						if (day1 < 10) {
							dayMax = "0" + day1;
						} else {
							dayMax = "" + day1;
						}
						if (month2 < 10) {
							monthMaxx = "0" + month2;
						} else {
							monthMaxx = "" + month2;
						}
						if (day2 < 10) {
							dayMaxx = "0" + day2;
						} else {
							dayMaxx = "" + day2;
						}
						// Each string is a local day at 00:00 in yyyyMMddHHmmss form. sMin holds
						// today's midnight, which is the right end of the line.
						sMin = cal.get(Calendar.YEAR) + month + day + "000000";
						sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "000000";
						sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "000000";

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df = new DecimalFormat(
									"0.000000000");
							millionSeconds = Double.parseDouble(df.format(sdf
									.parse(sMin).getTime() / 1000000000.0));
							millionSeconds2 = Double.parseDouble(df.format(sdf
									.parse(sMax).getTime() / 1000000000.0));
							millionSeconds3 = Double.parseDouble(df.format(sdf
									.parse(sMaxx).getTime() / 1000000000.0));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							// The average comes from entry 0, which holds the same response-level
							// value as every other entry.
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectGlucosefAvg());
							// Two points, start then today, draw a horizontal segment at the
							// average.
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				} else if (tempCheck == 2) {
					Log.i("按1周调用", "---------------");
					if (pvList.size() > 0) {

						// 分别设置最小值、最大值、超大值
						Calendar cal = Calendar.getInstance(); // 今天
						Calendar ca2 = Calendar.getInstance();
						String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
						ca2.add(Calendar.DAY_OF_MONTH, -2);
						double millionSeconds = 0.0;
						double millionSeconds2;
						double millionSeconds3;
						String sMin, sMax, sMaxx;
						Calendar ca3 = Calendar.getInstance();
						int MONTH;
						int DAY_OF_MONTH;
						int month1;
						int day1;
						int month2;
						int day2;
						ca3.add(Calendar.DAY_OF_MONTH, -7); // 设置最小时间是之前7天开始
						MONTH = cal.get(Calendar.MONTH) + 1;
						DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
						month1 = ca2.get(Calendar.MONTH) + 1;
						day1 = ca2.get(Calendar.DAY_OF_MONTH);
						month2 = ca3.get(Calendar.MONTH) + 1;
						day2 = ca3.get(Calendar.DAY_OF_MONTH);
						if (MONTH < 10) {
							month = "0" + MONTH;
						} else {
							month = "" + MONTH;
						}
						if (DAY_OF_MONTH < 10) {
							day = "0" + DAY_OF_MONTH;
						} else {
							day = "" + DAY_OF_MONTH;
						}
						if (month1 < 10) {
							monthMax = "0" + month1;
						} else {
							monthMax = "" + month1;
						}
						if (day1 < 10) {
							dayMax = "0" + day1;
						} else {
							dayMax = "" + day1;
						}
						if (month2 < 10) {
							monthMaxx = "0" + month2;
						} else {
							monthMaxx = "" + month2;
						}
						if (day2 < 10) {
							dayMaxx = "0" + day2;
						} else {
							dayMaxx = "" + day2;
						}
						sMin = cal.get(Calendar.YEAR) + month + day + "000000";
						sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "000000";
						sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "000000";

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df = new DecimalFormat(
									"0.000000000");
							millionSeconds = Double.parseDouble(df.format(sdf
									.parse(sMin).getTime() / 1000000000.0));
							millionSeconds2 = Double.parseDouble(df.format(sdf
									.parse(sMax).getTime() / 1000000000.0));
							millionSeconds3 = Double.parseDouble(df.format(sdf
									.parse(sMaxx).getTime() / 1000000000.0));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectGlucosefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				} else if (tempCheck == 3) {
					Log.i("按2周调用", "---------------");
					if (pvList.size() > 0) {

						// 分别设置最小值、最大值、超大值
						Calendar cal = Calendar.getInstance(); // 今天
						Calendar ca2 = Calendar.getInstance();
						String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
						ca2.add(Calendar.DAY_OF_MONTH, -7);
						double millionSeconds = 0.0;
						double millionSeconds2;
						double millionSeconds3;
						String sMin, sMax, sMaxx;
						Calendar ca3 = Calendar.getInstance();
						int MONTH;
						int DAY_OF_MONTH;
						int month1;
						int day1;
						int month2;
						int day2;
						ca3.add(Calendar.DAY_OF_MONTH, -14); // 设置最小时间是之前14天开始
						MONTH = cal.get(Calendar.MONTH) + 1;
						DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
						month1 = ca2.get(Calendar.MONTH) + 1;
						day1 = ca2.get(Calendar.DAY_OF_MONTH);
						month2 = ca3.get(Calendar.MONTH) + 1;
						day2 = ca3.get(Calendar.DAY_OF_MONTH);
						if (MONTH < 10) {
							month = "0" + MONTH;
						} else {
							month = "" + MONTH;
						}
						if (DAY_OF_MONTH < 10) {
							day = "0" + DAY_OF_MONTH;
						} else {
							day = "" + DAY_OF_MONTH;
						}
						if (month1 < 10) {
							monthMax = "0" + month1;
						} else {
							monthMax = "" + month1;
						}
						if (day1 < 10) {
							dayMax = "0" + day1;
						} else {
							dayMax = "" + day1;
						}
						if (month2 < 10) {
							monthMaxx = "0" + month2;
						} else {
							monthMaxx = "" + month2;
						}
						if (day2 < 10) {
							dayMaxx = "0" + day2;
						} else {
							dayMaxx = "" + day2;
						}
						sMin = cal.get(Calendar.YEAR) + month + day + "000000";
						sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "000000";
						sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "000000";

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df = new DecimalFormat(
									"0.000000000");
							millionSeconds = Double.parseDouble(df.format(sdf
									.parse(sMin).getTime() / 1000000000.0));
							millionSeconds2 = Double.parseDouble(df.format(sdf
									.parse(sMax).getTime() / 1000000000.0));
							millionSeconds3 = Double.parseDouble(df.format(sdf
									.parse(sMaxx).getTime() / 1000000000.0));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectGlucosefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}

				else if (tempCheck == 4) {
					Log.i("按1月调用", "---------------");
					if (pvList.size() > 0) {

						// 分别设置最小值、最大值、超大值
						Calendar cal = Calendar.getInstance(); // 今天
						Calendar ca2 = Calendar.getInstance();
						String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
						ca2.add(Calendar.DAY_OF_MONTH, -25);
						double millionSeconds = 0.0;
						double millionSeconds2;
						double millionSeconds3;
						String sMin, sMax, sMaxx;
						Calendar ca3 = Calendar.getInstance();
						int MONTH;
						int DAY_OF_MONTH;
						int month1;
						int day1;
						int month2;
						int day2;
						ca3.add(Calendar.DAY_OF_MONTH, -30); // 设置最小时间是之前30天开始
						MONTH = cal.get(Calendar.MONTH) + 1;
						DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
						month1 = ca2.get(Calendar.MONTH) + 1;
						day1 = ca2.get(Calendar.DAY_OF_MONTH);
						month2 = ca3.get(Calendar.MONTH) + 1;
						day2 = ca3.get(Calendar.DAY_OF_MONTH);
						if (MONTH < 10) {
							month = "0" + MONTH;
						} else {
							month = "" + MONTH;
						}
						if (DAY_OF_MONTH < 10) {
							day = "0" + DAY_OF_MONTH;
						} else {
							day = "" + DAY_OF_MONTH;
						}
						if (month1 < 10) {
							monthMax = "0" + month1;
						} else {
							monthMax = "" + month1;
						}
						if (day1 < 10) {
							dayMax = "0" + day1;
						} else {
							dayMax = "" + day1;
						}
						if (month2 < 10) {
							monthMaxx = "0" + month2;
						} else {
							monthMaxx = "" + month2;
						}
						if (day2 < 10) {
							dayMaxx = "0" + day2;
						} else {
							dayMaxx = "" + day2;
						}
						sMin = cal.get(Calendar.YEAR) + month + day + "000000";
						// In modes 4 to 6, the start and ca2 strings end in 230000, so they stand
						// for 23:00 of those days. Today stays at 00:00.
						sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "230000";
						sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "230000";

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df = new DecimalFormat(
									"0.000000000");

							millionSeconds = Double.parseDouble(df.format(sdf
									.parse(sMin).getTime() / 1000000000.0));
							millionSeconds2 = Double.parseDouble(df.format(sdf
									.parse(sMax).getTime() / 1000000000.0));
							millionSeconds3 = Double.parseDouble(df.format(sdf
									.parse(sMaxx).getTime() / 1000000000.0));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectGlucosefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				} else if (tempCheck == 5) {
					Log.i("按2月调用", "---------------");
					if (pvList.size() > 0) {

						// 分别设置最小值、最大值、超大值
						Calendar cal = Calendar.getInstance(); // 今天
						Calendar ca2 = Calendar.getInstance();
						String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
						ca2.add(Calendar.DAY_OF_MONTH, -50);
						double millionSeconds = 0.0;
						double millionSeconds2;
						double millionSeconds3;
						String sMin, sMax, sMaxx;
						Calendar ca3 = Calendar.getInstance();
						int MONTH;
						int DAY_OF_MONTH;
						int month1;
						int day1;
						int month2;
						int day2;
						ca3.add(Calendar.DAY_OF_MONTH, -60); // 设置最小时间是之前60天开始
						MONTH = cal.get(Calendar.MONTH) + 1;
						DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
						month1 = ca2.get(Calendar.MONTH) + 1;
						day1 = ca2.get(Calendar.DAY_OF_MONTH);
						month2 = ca3.get(Calendar.MONTH) + 1;
						day2 = ca3.get(Calendar.DAY_OF_MONTH);
						if (MONTH < 10) {
							month = "0" + MONTH;
						} else {
							month = "" + MONTH;
						}
						if (DAY_OF_MONTH < 10) {
							day = "0" + DAY_OF_MONTH;
						} else {
							day = "" + DAY_OF_MONTH;
						}
						if (month1 < 10) {
							monthMax = "0" + month1;
						} else {
							monthMax = "" + month1;
						}
						if (day1 < 10) {
							dayMax = "0" + day1;
						} else {
							dayMax = "" + day1;
						}
						if (month2 < 10) {
							monthMaxx = "0" + month2;
						} else {
							monthMaxx = "" + month2;
						}
						if (day2 < 10) {
							dayMaxx = "0" + day2;
						} else {
							dayMaxx = "" + day2;
						}
						sMin = cal.get(Calendar.YEAR) + month + day + "000000";
						sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "230000";
						sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "230000";

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df = new DecimalFormat(
									"0.000000000");

							millionSeconds = Double.parseDouble(df.format(sdf
									.parse(sMin).getTime() / 1000000000.0));
							millionSeconds2 = Double.parseDouble(df.format(sdf
									.parse(sMax).getTime() / 1000000000.0));
							millionSeconds3 = Double.parseDouble(df.format(sdf
									.parse(sMaxx).getTime() / 1000000000.0));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectGlucosefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				} else if (tempCheck == 6) {
					Log.i("按3月调用", "---------------");
					if (pvList.size() > 0) {

						// 分别设置最小值、最大值、超大值
						Calendar cal = Calendar.getInstance(); // 今天
						Calendar ca2 = Calendar.getInstance();
						String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
						ca2.add(Calendar.DAY_OF_MONTH, -80);
						double millionSeconds = 0.0;
						double millionSeconds2;
						double millionSeconds3;
						String sMin, sMax, sMaxx;
						Calendar ca3 = Calendar.getInstance();
						int MONTH;
						int DAY_OF_MONTH;
						int month1;
						int day1;
						int month2;
						int day2;
						ca3.add(Calendar.DAY_OF_MONTH, -90); // 设置最小时间是之前90天开始
						MONTH = cal.get(Calendar.MONTH) + 1;
						DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
						month1 = ca2.get(Calendar.MONTH) + 1;
						day1 = ca2.get(Calendar.DAY_OF_MONTH);
						month2 = ca3.get(Calendar.MONTH) + 1;
						day2 = ca3.get(Calendar.DAY_OF_MONTH);
						if (MONTH < 10) {
							month = "0" + MONTH;
						} else {
							month = "" + MONTH;
						}
						if (DAY_OF_MONTH < 10) {
							day = "0" + DAY_OF_MONTH;
						} else {
							day = "" + DAY_OF_MONTH;
						}
						if (month1 < 10) {
							monthMax = "0" + month1;
						} else {
							monthMax = "" + month1;
						}
						if (day1 < 10) {
							dayMax = "0" + day1;
						} else {
							dayMax = "" + day1;
						}
						if (month2 < 10) {
							monthMaxx = "0" + month2;
						} else {
							monthMaxx = "" + month2;
						}
						if (day2 < 10) {
							dayMaxx = "0" + day2;
						} else {
							dayMaxx = "" + day2;
						}
						sMin = cal.get(Calendar.YEAR) + month + day + "000000";
						sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "230000";
						sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "230000";

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df = new DecimalFormat(
									"0.000000000");

							millionSeconds = Double.parseDouble(df.format(sdf
									.parse(sMin).getTime() / 1000000000.0));
							millionSeconds2 = Double.parseDouble(df.format(sdf
									.parse(sMax).getTime() / 1000000000.0));
							millionSeconds3 = Double.parseDouble(df.format(sdf
									.parse(sMaxx).getTime() / 1000000000.0));
							Log.i("最小值", millionSeconds + "，" + sMin);
							Log.i("最大值", millionSeconds2 + "," + sMax);
							Log.i("超大值", millionSeconds3 + "," + sMaxx);
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectGlucosefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				} else {
					if (pvList.size() > 0) {
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date date2 = null;
						if (pvList.get(0).getLogType().equals("detect")) {
							try {
								date2 = sdf2.parse(pvList.get(0)
										.getDetectLog().getDetectTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (pvList.get(0).getLogType()
								.equals("changeDrug")) {
							try {
								date2 = sdf2.parse(pvList.get(0)
										.getDrugLog().getMedicineTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (pvList.get(0).getLogType()
								.equals("dietPoint")) {
							try {
								date2 = sdf2.parse(pvList.get(0).getDietLog()
										.getEatTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else {

							if (pvList.get(pvList.size() - 1).getLogType()
									.equals("detect")) {
								try {
									date2 = sdf2.parse(pvList
											.get(pvList.size() - 1)
											.getDetectLog().getDetectTime());
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else if (pvList.get(pvList.size() - 1)
									.getLogType().equals("changeDrug")) {
								try {
									date2 = sdf2.parse(pvList
											.get(pvList.size() - 1)
											.getDrugLog().getMedicineTime());
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else if (pvList.get(pvList.size() - 1)
									.getLogType().equals("dietPoint")) {
								try {
									date2 = sdf2.parse(pvList
											.get(pvList.size() - 1)
											.getDietLog().getEatTime());
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}

						String str3;
						sdf2.applyPattern("yyyyMMdd");
						str3 = sdf2.format(date2);
						// The line spans the whole day. The lenient parser reads 240000 as 00:00
						// of the next day, so the segment is 0.0864 units long.
						String today = str3 + "000000";
						String today2 = str3 + "060000";
						String today3 = str3 + "240000";
						System.out.println(today + "," + today2 + ",");
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						try {
							DecimalFormat df = new DecimalFormat(
									"0.000000000");
							double millionSeconds = Double
									.parseDouble(df.format(sdf.parse(today)
											.getTime() / 1000000000.0));
							Double.parseDouble(
									df.format(sdf.parse(today2).getTime() / 1000000000.0));
							double millionSeconds3 = Double
									.parseDouble(df.format(sdf.parse(today3)
											.getTime() / 1000000000.0));
							double s3 = Double.parseDouble(pvList.get(0)
									.getDetectGlucosefAvg());
							series2.add(millionSeconds3, s3);
							series2.add(millionSeconds, s3);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

				}
				// series2 is added even when no points were loaded. This keeps two series,
				// matching the two renderers from getRenderer.
				ds.addSeries(series2);
				break;

			case 1:
				for (int k = 0; k < pvList.size(); k++) {
					// X is the scaled time string that queryDays or queryLastDays stored for the
					// entry.
					double xValues = Double.parseDouble(pvList.get(k).getTime());
					double yValues = 0.0;

					// Only entries whose child log matches their type and carries a non-null
					// glucose are plotted. Other entries leave no point in series1 but still get a
					// table row.
					if (pvList.get(k).getLogType().equals("detect")
							&& pvList.get(k).getDetectLog().getGlucose() != null) {
						yValues = Double.parseDouble(pvList.get(k)
								.getDetectLog().getGlucose());
						series1.add(xValues, yValues);
					} else if (pvList.get(k).getLogType().equals("changeDrug")
							&& pvList.get(k).getDrugLog().getGlucose() != null) {
						yValues = Double.parseDouble(pvList.get(k)
								.getDrugLog().getGlucose());
						series1.add(xValues, yValues);
					} else if (pvList.get(k).getLogType().equals("dietPoint")
							&& pvList.get(k).getDietLog().getGlucose() != null) {
						yValues = Double.parseDouble(pvList.get(k)
								.getDietLog().getGlucose());
						series1.add(xValues, yValues);
					}
				}
				ds.addSeries(series1);
				break;

			}

		}
		return ds;

	}

	/**
	 * Builds the renderer for the current tempCheck. It sets a fixed Y range, then an initial X
	 * window and pan limits per mode, then custom X labels and two series renderers. The result is
	 * stored in render and returned. pl is pvList as passed by rebuildChart, and several branches
	 * read pvList directly.
	 */
	@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
	public XYMultipleSeriesRenderer getRenderer(ArrayList<RecureLogVos> pl) {
		Log.i("这里。。。。。。。", "===========");
		render = new XYMultipleSeriesRenderer();
		render.setAxisTitleTextSize(40);
		render.setChartTitleTextSize(40);
		render.setLabelsTextSize(25);
		render.setLegendHeight(-300);
		render.setLegendTextSize(25);
		render.setMargins(new int[] { 50, 55, 85, 0 });
		render.setMarginsColor(Color.WHITE);
		render.setBackgroundColor(Color.TRANSPARENT);
		render.setApplyBackgroundColor(true);
		render.setYLabels(10);
		render.setXLabelsAlign(Paint.Align.CENTER);
		render.setYLabelsAlign(Paint.Align.RIGHT);
		render.setShowGrid(true);
		render.setGridColor(Color.BLACK);
		render.setAxesColor(Color.BLACK);
		render.setFitLegend(true);
		// Y is fixed to 0 through 30 whatever the data, with a text label at 0.
		render.setYAxisMax(30);
		render.setYAxisMin(0);
		render.addYTextLabel(0.0, "" + 0);

		if (tempCheck == 1) {
			Log.i("按3天调用", "---------------");
			// The size test holds for any list, so the window is set even when no points were
			// loaded.
			if (pl.size() >= 0) {
				// 分别设置最小值、最大值、超大值
				Calendar cal = Calendar.getInstance(); // 今天
				Calendar ca2 = Calendar.getInstance();
				String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
				ca2.add(Calendar.DAY_OF_MONTH, 0); // 设置开始时间加上0天
				double millionSeconds = 0.0;
				double millionSeconds2;
				double millionSeconds3;
				String sMin, sMax, sMaxx;
				Calendar ca3 = Calendar.getInstance();
				int MONTH;
				int DAY_OF_MONTH;
				int month1;
				int day1;
				int month2;
				int day2;
				ca3.add(Calendar.DAY_OF_MONTH, -3); // 设置最小时间是之前3天开始
				MONTH = cal.get(Calendar.MONTH) + 1;
				DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
				month1 = ca2.get(Calendar.MONTH) + 1;
				day1 = ca2.get(Calendar.DAY_OF_MONTH);
				month2 = ca3.get(Calendar.MONTH) + 1;
				day2 = ca3.get(Calendar.DAY_OF_MONTH);
				if (MONTH < 10) {
					month = "0" + MONTH;
				} else {
					month = "" + MONTH;
				}
				if (DAY_OF_MONTH < 10) {
					day = "0" + DAY_OF_MONTH;
				} else {
					day = "" + DAY_OF_MONTH;
				}
				if (month1 < 10) {
					monthMax = "0" + month1;
				} else {
					monthMax = "" + month1;
				}
				if (day1 < 10) {
					dayMax = "0" + day1;
				} else {
					dayMax = "" + day1;
				}
				if (month2 < 10) {
					monthMaxx = "0" + month2;
				} else {
					monthMaxx = "" + month2;
				}
				if (day2 < 10) {
					dayMaxx = "0" + day2;
				} else {
					dayMaxx = "" + day2;
				}
				sMin = cal.get(Calendar.YEAR) + month + day + "000000";
				sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "000000";
				sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "000000";

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					DecimalFormat df = new DecimalFormat("0.000000000");
					millionSeconds = Double.parseDouble(df.format(sdf
							.parse(sMin).getTime() / 1000000000.0));
					millionSeconds2 = Double.parseDouble(df.format(sdf
							.parse(sMax).getTime() / 1000000000.0));
					millionSeconds3 = Double.parseDouble(df.format(sdf
							.parse(sMaxx).getTime() / 1000000000.0));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					// Pan limits are {min X, max X, min Y, max Y}. The view can slide between
					// midnight three days ago and today's midnight, and the initial view shows
					// that whole span.
					render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5d, 30d });// 设置pan的显示范围
					render.setXAxisMin(millionSeconds3); // 设置X轴最小值
					render.setXAxisMax(millionSeconds2); // 设置X轴最大值
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		} else if (tempCheck == 2) {
			Log.i("按1周调用", "---------------");
			if (pl.size() >= 0) {
				// 分别设置最小值、最大值、超大值
				Calendar cal = Calendar.getInstance(); // 今天
				Calendar ca2 = Calendar.getInstance();
				String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
				// In mode 2 the initial view ends two days before today, so it shows five of the
				// seven days. Panning right reaches today's midnight.
				ca2.add(Calendar.DAY_OF_MONTH, -2);
				double millionSeconds = 0.0;
				double millionSeconds2;
				double millionSeconds3;
				String sMin, sMax, sMaxx;
				Calendar ca3 = Calendar.getInstance();
				int MONTH;
				int DAY_OF_MONTH;
				int month1;
				int day1;
				int month2;
				int day2;
				ca3.add(Calendar.DAY_OF_MONTH, -7); // 设置最小时间是之前7天开始
				MONTH = cal.get(Calendar.MONTH) + 1;
				DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
				month1 = ca2.get(Calendar.MONTH) + 1;
				day1 = ca2.get(Calendar.DAY_OF_MONTH);
				month2 = ca3.get(Calendar.MONTH) + 1;
				day2 = ca3.get(Calendar.DAY_OF_MONTH);
				if (MONTH < 10) {
					month = "0" + MONTH;
				} else {
					month = "" + MONTH;
				}
				if (DAY_OF_MONTH < 10) {
					day = "0" + DAY_OF_MONTH;
				} else {
					day = "" + DAY_OF_MONTH;
				}
				if (month1 < 10) {
					monthMax = "0" + month1;
				} else {
					monthMax = "" + month1;
				}
				if (day1 < 10) {
					dayMax = "0" + day1;
				} else {
					dayMax = "" + day1;
				}
				if (month2 < 10) {
					monthMaxx = "0" + month2;
				} else {
					monthMaxx = "" + month2;
				}
				if (day2 < 10) {
					dayMaxx = "0" + day2;
				} else {
					dayMaxx = "" + day2;
				}
				sMin = cal.get(Calendar.YEAR) + month + day + "000000";
				sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "000000";
				sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "000000";

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					DecimalFormat df = new DecimalFormat("0.000000000");
					millionSeconds = Double.parseDouble(df.format(sdf
							.parse(sMin).getTime() / 1000000000.0));
					millionSeconds2 = Double.parseDouble(df.format(sdf
							.parse(sMax).getTime() / 1000000000.0));
					millionSeconds3 = Double.parseDouble(df.format(sdf
							.parse(sMaxx).getTime() / 1000000000.0));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5d, 30d });// 设置pan的显示范围
					render.setXAxisMin(millionSeconds3); // 设置X轴最小值
					render.setXAxisMax(millionSeconds2); // 设置X轴最大值
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		} else if (tempCheck == 3) {
			Log.i("按2周调用", "---------------");
			if (pl.size() >= 0) {
				// 分别设置最小值、最大值、超大值
				Calendar cal = Calendar.getInstance(); // 今天
				Calendar ca2 = Calendar.getInstance();
				String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
				// Mode 3 shows the full fourteen days at once, from midnight fourteen days ago to
				// today's midnight.
				ca2.add(Calendar.DAY_OF_MONTH, 0); // 设置开始时间加上0天
				double millionSeconds = 0.0;
				double millionSeconds2;
				double millionSeconds3;
				String sMin, sMax, sMaxx;
				Calendar ca3 = Calendar.getInstance();
				int MONTH;
				int DAY_OF_MONTH;
				int month1;
				int day1;
				int month2;
				int day2;
				ca3.add(Calendar.DAY_OF_MONTH, -14); // 设置最小时间是之前14天开始
				MONTH = cal.get(Calendar.MONTH) + 1;
				DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
				month1 = ca2.get(Calendar.MONTH) + 1;
				day1 = ca2.get(Calendar.DAY_OF_MONTH);
				month2 = ca3.get(Calendar.MONTH) + 1;
				day2 = ca3.get(Calendar.DAY_OF_MONTH);
				if (MONTH < 10) {
					month = "0" + MONTH;
				} else {
					month = "" + MONTH;
				}
				if (DAY_OF_MONTH < 10) {
					day = "0" + DAY_OF_MONTH;
				} else {
					day = "" + DAY_OF_MONTH;
				}
				if (month1 < 10) {
					monthMax = "0" + month1;
				} else {
					monthMax = "" + month1;
				}
				if (day1 < 10) {
					dayMax = "0" + day1;
				} else {
					dayMax = "" + day1;
				}
				if (month2 < 10) {
					monthMaxx = "0" + month2;
				} else {
					monthMaxx = "" + month2;
				}
				if (day2 < 10) {
					dayMaxx = "0" + day2;
				} else {
					dayMaxx = "" + day2;
				}
				sMin = cal.get(Calendar.YEAR) + month + day + "000000";
				sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "000000";
				sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "000000";

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					DecimalFormat df = new DecimalFormat("0.000000000");
					millionSeconds = Double.parseDouble(df.format(sdf
							.parse(sMin).getTime() / 1000000000.0));
					millionSeconds2 = Double.parseDouble(df.format(sdf
							.parse(sMax).getTime() / 1000000000.0));
					millionSeconds3 = Double.parseDouble(df.format(sdf
							.parse(sMaxx).getTime() / 1000000000.0));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5d, 30d });// 设置pan的显示范围
					render.setXAxisMin(millionSeconds3); // 设置X轴最小值
					render.setXAxisMax(millionSeconds2); // 设置X轴最大值
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}

		else if (tempCheck == 4) {
			Log.i("按1月调用", "---------------");
			if (pl.size() >= 0) {
				// 分别设置最小值、最大值、超大值
				Calendar cal = Calendar.getInstance(); // 今天
				Calendar ca2 = Calendar.getInstance();
				String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
				// Mode 4's initial view runs from 23:00 thirty days ago to 23:00 four days ahead.
				// That is 34 days, or 2.9376 units wide.
				ca2.add(Calendar.DAY_OF_MONTH, 4);
				double millionSeconds = 0.0;
				Double millionSeconds2 = 0.0;
				double millionSeconds3 = 0.0;
				String sMin, sMax, sMaxx;
				Calendar ca3 = Calendar.getInstance();
				int MONTH;
				int DAY_OF_MONTH;
				int month1;
				int day1;
				int month2;
				int day2;
				ca3.add(Calendar.DAY_OF_MONTH, -30); // 设置最小时间是之前30天开始
				MONTH = cal.get(Calendar.MONTH) + 1;
				DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
				month1 = ca2.get(Calendar.MONTH) + 1;
				day1 = ca2.get(Calendar.DAY_OF_MONTH);
				month2 = ca3.get(Calendar.MONTH) + 1;
				day2 = ca3.get(Calendar.DAY_OF_MONTH);
				if (MONTH < 10) {
					month = "0" + MONTH;
				} else {
					month = "" + MONTH;
				}
				if (DAY_OF_MONTH < 10) {
					day = "0" + DAY_OF_MONTH;
				} else {
					day = "" + DAY_OF_MONTH;
				}
				if (month1 < 10) {
					monthMax = "0" + month1;
				} else {
					monthMax = "" + month1;
				}
				if (day1 < 10) {
					dayMax = "0" + day1;
				} else {
					dayMax = "" + day1;
				}
				if (month2 < 10) {
					monthMaxx = "0" + month2;
				} else {
					monthMaxx = "" + month2;
				}
				if (day2 < 10) {
					dayMaxx = "0" + day2;
				} else {
					dayMaxx = "" + day2;
				}
				sMin = cal.get(Calendar.YEAR) + month + day + "000000";
				sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "230000";
				sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "230000";

				millionSeconds = 0.0;
				millionSeconds2 = 0.0;
				millionSeconds3 = 0.0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {

					// Here the quotient goes through string concatenation instead of the
					// nine-decimal format. Both give milliseconds divided by 10^9.
					millionSeconds = Double.parseDouble(""
							+ (sdf.parse(sMin).getTime() / 1000000000.0));
					millionSeconds2 = Double.parseDouble(""
							+ (sdf.parse(sMax).getTime() / 1000000000.0));
					millionSeconds3 = Double.parseDouble(""
							+ (sdf.parse(sMaxx).getTime() / 1000000000.0));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5d, 30d });// 设置pan的显示范围
					render.setXAxisMin(millionSeconds3); // 设置X轴最小值
					render.setXAxisMax(millionSeconds2); // 设置X轴最大值
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (tempCheck == 5) {
			Log.i("按2月调用", "---------------");
			if (pl.size() >= 0) {
				// 分别设置最小值、最大值、超大值
				Calendar cal = Calendar.getInstance(); // 今天
				Calendar ca2 = Calendar.getInstance();
				String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
				// Mode 5's initial view runs from 23:00 sixty days ago to 23:00 eight days ahead.
				// That is 68 days, or 5.8752 units.
				ca2.add(Calendar.DAY_OF_MONTH, 8);
				double millionSeconds = 0.0;
				Double millionSeconds2 = 0.0;
				double millionSeconds3 = 0.0;
				String sMin, sMax, sMaxx;
				Calendar ca3 = Calendar.getInstance();
				int MONTH;
				int DAY_OF_MONTH;
				int month1;
				int day1;
				int month2;
				int day2;
				ca3.add(Calendar.DAY_OF_MONTH, -60); // 设置最小时间是之前60天开始
				MONTH = cal.get(Calendar.MONTH) + 1;
				DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
				month1 = ca2.get(Calendar.MONTH) + 1;
				day1 = ca2.get(Calendar.DAY_OF_MONTH);
				month2 = ca3.get(Calendar.MONTH) + 1;
				day2 = ca3.get(Calendar.DAY_OF_MONTH);
				if (MONTH < 10) {
					month = "0" + MONTH;
				} else {
					month = "" + MONTH;
				}
				if (DAY_OF_MONTH < 10) {
					day = "0" + DAY_OF_MONTH;
				} else {
					day = "" + DAY_OF_MONTH;
				}
				if (month1 < 10) {
					monthMax = "0" + month1;
				} else {
					monthMax = "" + month1;
				}
				if (day1 < 10) {
					dayMax = "0" + day1;
				} else {
					dayMax = "" + day1;
				}
				if (month2 < 10) {
					monthMaxx = "0" + month2;
				} else {
					monthMaxx = "" + month2;
				}
				if (day2 < 10) {
					dayMaxx = "0" + day2;
				} else {
					dayMaxx = "" + day2;
				}
				sMin = cal.get(Calendar.YEAR) + month + day + "000000";
				sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "230000";
				sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "230000";

				millionSeconds = 0.0;
				millionSeconds2 = 0.0;
				millionSeconds3 = 0.0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {

					millionSeconds = Double.parseDouble(""
							+ (sdf.parse(sMin).getTime() / 1000000000.0));
					millionSeconds2 = Double.parseDouble(""
							+ (sdf.parse(sMax).getTime() / 1000000000.0));
					millionSeconds3 = Double.parseDouble(""
							+ (sdf.parse(sMaxx).getTime() / 1000000000.0));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5d, 30d });// 设置pan的显示范围
					render.setXAxisMin(millionSeconds3); // 设置X轴最小值
					render.setXAxisMax(millionSeconds2); // 设置X轴最大值
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		} else if (tempCheck == 6) {
			Log.i("按3月调用", "---------------");
			if (pl.size() >= 0) {
				// 分别设置最小值、最大值、超大值
				Calendar cal = Calendar.getInstance(); // 今天
				Calendar ca2 = Calendar.getInstance();
				String month, day, monthMax, dayMax, monthMaxx, dayMaxx;
				// Mode 6's initial view runs from 23:00 ninety days ago to 23:00 ten days ahead.
				// That is 100 days, or 8.64 units.
				ca2.add(Calendar.DAY_OF_MONTH, 10);
				double millionSeconds = 0.0;
				Double millionSeconds2 = 0.0;
				double millionSeconds3 = 0.0;
				String sMin, sMax, sMaxx;
				Calendar ca3 = Calendar.getInstance();
				int MONTH;
				int DAY_OF_MONTH;
				int month1;
				int day1;
				int month2;
				int day2;
				ca3.add(Calendar.DAY_OF_MONTH, -90); // 设置最小时间是之前90天开始
				MONTH = cal.get(Calendar.MONTH) + 1;
				DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
				month1 = ca2.get(Calendar.MONTH) + 1;
				day1 = ca2.get(Calendar.DAY_OF_MONTH);
				month2 = ca3.get(Calendar.MONTH) + 1;
				day2 = ca3.get(Calendar.DAY_OF_MONTH);
				if (MONTH < 10) {
					month = "0" + MONTH;
				} else {
					month = "" + MONTH;
				}
				if (DAY_OF_MONTH < 10) {
					day = "0" + DAY_OF_MONTH;
				} else {
					day = "" + DAY_OF_MONTH;
				}
				if (month1 < 10) {
					monthMax = "0" + month1;
				} else {
					monthMax = "" + month1;
				}
				if (day1 < 10) {
					dayMax = "0" + day1;
				} else {
					dayMax = "" + day1;
				}
				if (month2 < 10) {
					monthMaxx = "0" + month2;
				} else {
					monthMaxx = "" + month2;
				}
				if (day2 < 10) {
					dayMaxx = "0" + day2;
				} else {
					dayMaxx = "" + day2;
				}
				sMin = cal.get(Calendar.YEAR) + month + day + "000000";
				sMax = ca2.get(Calendar.YEAR) + monthMax + dayMax + "230000";
				sMaxx = ca3.get(Calendar.YEAR) + monthMaxx + dayMaxx + "230000";

				millionSeconds = 0.0;
				millionSeconds2 = 0.0;
				millionSeconds3 = 0.0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {

					millionSeconds = Double.parseDouble(""
							+ (sdf.parse(sMin).getTime() / 1000000000.0));
					millionSeconds2 = Double.parseDouble(""
							+ (sdf.parse(sMax).getTime() / 1000000000.0));
					millionSeconds3 = Double.parseDouble(""
							+ (sdf.parse(sMaxx).getTime() / 1000000000.0));
					Log.i("最小值", millionSeconds + "，" + sMin);
					Log.i("最大值", millionSeconds2 + "," + sMax);
					Log.i("超大值", millionSeconds3 + "," + sMaxx);
					render.setPanLimits(new double[] { millionSeconds3,
							millionSeconds, 3.5d, 30d });// 设置pan的显示范围
					render.setXAxisMin(millionSeconds3); // 设置X轴最小值
					render.setXAxisMax(millionSeconds2); // 设置X轴最大值
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		} else {
			// Mode 0. An empty list falls back to today. Otherwise the day is taken from entry 0,
			// or from the last entry when entry 0 has another type.
			if (pl.size() >= 0) {
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date2 = null;
				if (pl.size() == 0) {
					date2 = new Date();
				} else if (pvList.get(0).getLogType().equals("detect")) {
					try {
						date2 = sdf2.parse(pvList.get(0).getDetectLog()
								.getDetectTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (pvList.get(0).getLogType().equals("changeDrug")) {
					try {
						date2 = sdf2
								.parse(pvList.get(0).getDrugLog().getMedicineTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (pvList.get(0).getLogType().equals("dietPoint")) {
					try {
						date2 = sdf2.parse(pvList.get(0).getDietLog().getEatTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {

					if (pvList.get(pvList.size() - 1).getLogType()
							.equals("detect")) {
						try {
							date2 = sdf2.parse(pvList.get(pvList.size() - 1)
									.getDetectLog().getDetectTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (pvList.get(pvList.size() - 1).getLogType()
							.equals("changeDrug")) {
						try {
							date2 = sdf2.parse(pvList.get(pvList.size() - 1)
									.getDrugLog().getMedicineTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (pvList.get(pvList.size() - 1).getLogType()
							.equals("dietPoint")) {
						try {
							date2 = sdf2.parse(pvList.get(pvList.size() - 1)
									.getDietLog().getEatTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}

				String str3;
				sdf2.applyPattern("yyyyMMdd");
				str3 = sdf2.format(date2);
				String today = str3 + "000000";
				String today2 = str3 + "060000";
				String today3 = str3 + "240000";
				System.out.println(today + "," + today2 + ",");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					DecimalFormat df = new DecimalFormat("0.000000000");
					double millionSeconds = Double.parseDouble(df.format(sdf
							.parse(today).getTime() / 1000000000.0));
					double millionSeconds2 = Double.parseDouble(df.format(sdf
							.parse(today2).getTime() / 1000000000.0));
					double millionSeconds3 = Double.parseDouble(df.format(sdf
							.parse(today3).getTime() / 1000000000.0));
					// Panning is kept within the chosen day, from 00:00 to the next 00:00. The
					// initial view shows 00:00 to 06:00, which is 6 × 0.0036 = 0.0216 units, a
					// quarter of the day.
					render.setPanLimits(new double[] { millionSeconds,
							millionSeconds3, 0d, 10d });// 设置pan的显示范围
					render.setXAxisMin(millionSeconds); // 设置X轴最小值
					render.setXAxisMax(millionSeconds2); // 设置X轴最大值
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		}
		// These settings apply to every mode: horizontal pan only, no zoom, and clicks accepted
		// within 30 pixels of a point.
		render.setPointSize(10f);
		render.setPanEnabled(true, false);
		render.setClickEnabled(true);
		render.setSelectableBuffer(30);
		render.setXLabelsColor(Color.BLACK);
		render.setYLabelsColor(0, Color.BLACK);
		render.setZoomEnabled(false, false);
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sf2 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sf3 = new SimpleDateFormat("yy/MM/dd");
		SimpleDateFormat sf4 = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		Date date2 = null;
		// The day is looked up again with the same rules as the mode 0 window, because the hourly
		// labels below need it.
		if (pl.size() >= 0) {
			if (pl.size() == 0) {
				date2 = new Date();
			} else if (pvList.get(0).getLogType().equals("detect")) {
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
					date2 = sf.parse(pvList.get(0).getDietLog().getEatTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				// As in the blocks above, the last entry supplies the day when the first has
				// another log type.
				RecureLogVos last = pvList.get(pvList.size() - 1);
				try {
					if (last.getLogType().equals("detect")) {
						date2 = sf.parse(last.getDetectLog().getDetectTime());
					} else if (last.getLogType().equals("changeDrug")) {
						date2 = sf.parse(last.getDrugLog().getMedicineTime());
					} else if (last.getLogType().equals("dietPoint")) {
						date2 = sf.parse(last.getDietLog().getEatTime());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Mode 0 places 24 labels on date2's day, one at each hour at its scaled time, showing
			// HH:mm from 00:00 to 23:00.
			if (tempCheck == 0) {
				for (int i1 = 0; i1 < 24; i1++) {
					String str1, str2, str3;
					str3 = sf4.format(date2);
					if (i1 < 10) {
						str1 = str3 + "0" + i1 + "0000";
						str2 = sf2.format(date2);
					} else {
						str1 = str3 + i1 + "0000";
					}
					Log.i("x坐标", str1);
					double tt = 0.0;
					try {
						date = sf.parse(str1);
						tt = sf.parse(str1).getTime() / 1000000000.0;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String str4 = sf2.format(date);
					render.addXTextLabel(tt, str4);
				}

				// In mode 0 the readings renderer draws filled circle markers. The range modes
				// draw plain lines.
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3.0f);
					if (i == 1) {
						xyRender.setPointStyle(PointStyle.CIRCLE);
						xyRender.setFillPoints(true);
					}
					render.addSeriesRenderer(xyRender); // 放折线数据集
				}
			} else if (tempCheck == 1) {
				// Labels at midnight for each of the last four days, today included, shown as
				// MM/dd.
				double tt = 0.0;
				for (int i1 = -3; i1 <= 0; i1++) {
					String str1;
					System.out.println(i1);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, i1);
					int MONTH = cal.get(Calendar.MONTH) + 1;
					int DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
					String month, day;
					if (MONTH < 10) {
						month = "0" + MONTH;
					} else {
						month = "" + MONTH;
					}
					if (DAY_OF_MONTH < 10) {
						day = "0" + DAY_OF_MONTH;
					} else {
						day = "" + DAY_OF_MONTH;
					}
					str1 = cal.get(Calendar.YEAR) + month + day + "000000";
					System.out.println(str1);
					try {
						tt = sf.parse(str1).getTime() / 1000000000.0;

					} catch (ParseException e) {
					}

					render.addXTextLabel(tt, month + "/" + day);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3.0f);
					render.addSeriesRenderer(xyRender); // 放折线数据集
				}
			} else if (tempCheck == 2) {
				// Eight labels, one at each midnight from seven days ago through today.
				double tt = 0.0;
				for (int i1 = -7; i1 <= 0; i1++) {
					String str1;
					System.out.println(i1);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, i1);
					int MONTH = cal.get(Calendar.MONTH) + 1;
					int DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
					String month, day;
					if (MONTH < 10) {
						month = "0" + MONTH;
					} else {
						month = "" + MONTH;
					}
					if (DAY_OF_MONTH < 10) {
						day = "0" + DAY_OF_MONTH;
					} else {
						day = "" + DAY_OF_MONTH;
					}
					str1 = cal.get(Calendar.YEAR) + month + day + "000000";
					System.out.println(str1);
					try {
						tt = sf.parse(str1).getTime() / 1000000000.0;

					} catch (ParseException e) {
					}

					render.addXTextLabel(tt, month + "/" + day);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3.0f);
					render.addSeriesRenderer(xyRender); // 放折线数据集
				}
			} else if (tempCheck == 3) {
				// Fifteen labels every second day, reaching back 28 days. Those before the
				// fourteen-day window lie outside the pan limits.
				double tt = 0.0;
				for (int i1 = -14; i1 <= 0; i1++) {
					String str1;
					System.out.println(i1);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, i1 * 2);
					int MONTH = cal.get(Calendar.MONTH) + 1;
					int DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
					String month, day;
					if (MONTH < 10) {
						month = "0" + MONTH;
					} else {
						month = "" + MONTH;
					}
					if (DAY_OF_MONTH < 10) {
						day = "0" + DAY_OF_MONTH;
					} else {
						day = "" + DAY_OF_MONTH;
					}
					str1 = cal.get(Calendar.YEAR) + month + day + "000000";
					System.out.println(str1);
					try {
						tt = sf.parse(str1).getTime() / 1000000000.0;
					} catch (ParseException e) {
					}
					render.addXTextLabel(tt, month + "/" + day);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3.0f);
					render.addSeriesRenderer(xyRender); // 放折线数据集
				}
			} else if (tempCheck == 4) {
				// Thirty-one labels every fifth day, reaching back 150 days, which is far beyond
				// the thirty-day pan range.
				double tt = 0.0;
				for (int i1 = -30; i1 <= 0; i1++) {
					String str1;
					System.out.println(i1);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, i1 * 5);
					int MONTH = cal.get(Calendar.MONTH) + 1;
					int DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
					String month, day;
					if (MONTH < 10) {
						month = "0" + MONTH;
					} else {
						month = "" + MONTH;
					}
					if (DAY_OF_MONTH < 10) {
						day = "0" + DAY_OF_MONTH;
					} else {
						day = "" + DAY_OF_MONTH;
					}
					str1 = cal.get(Calendar.YEAR) + month + day + "000000";
					System.out.println(str1);
					try {
						tt = sf.parse(str1).getTime() / 1000000000.0;
					} catch (ParseException e) {
					}
					render.addXTextLabel(tt, month + "/" + day);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3.0f);
					render.addSeriesRenderer(xyRender); // 放折线数据集
				}
			} else if (tempCheck == 5) {
				// Sixty-one labels every tenth day, reaching back 600 days.
				double tt = 0.0;
				for (int i1 = -60; i1 <= 0; i1++) {
					String str1;
					System.out.println(i1);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, i1 * 10);
					int MONTH = cal.get(Calendar.MONTH) + 1;
					int DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
					String month, day;
					if (MONTH < 10) {
						month = "0" + MONTH;
					} else {
						month = "" + MONTH;
					}
					if (DAY_OF_MONTH < 10) {
						day = "0" + DAY_OF_MONTH;
					} else {
						day = "" + DAY_OF_MONTH;
					}
					str1 = cal.get(Calendar.YEAR) + month + day + "000000";
					System.out.println(str1);
					try {
						tt = sf.parse(str1).getTime() / 1000000000.0;
					} catch (ParseException e) {
					}
					render.addXTextLabel(tt, month + "/" + day);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3.0f);
					render.addSeriesRenderer(xyRender); // 放折线数据集
				}
			} else if (tempCheck == 6) {
				// Ninety-one labels every fifteenth day, reaching back 1,350 days.
				double tt = 0.0;
				for (int i1 = -90; i1 <= 0; i1++) {
					String str1;
					System.out.println(i1);
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, i1 * 15);
					int MONTH = cal.get(Calendar.MONTH) + 1;
					int DAY_OF_MONTH = cal.get(Calendar.DAY_OF_MONTH);
					String month, day;
					if (MONTH < 10) {
						month = "0" + MONTH;
					} else {
						month = "" + MONTH;
					}
					if (DAY_OF_MONTH < 10) {
						day = "0" + DAY_OF_MONTH;
					} else {
						day = "" + DAY_OF_MONTH;
					}
					str1 = cal.get(Calendar.YEAR) + month + day + "000000";
					System.out.println(str1);
					try {
						tt = sf.parse(str1).getTime() / 1000000000.0;
					} catch (ParseException e) {
					}
					render.addXTextLabel(tt, month + "/" + day);
				}
				for (int i = 0; i < titles.length; i++) {
					xyRender = new XYSeriesRenderer();
					xyRender.setColor(colors[i]);
					xyRender.setLineWidth(3.0f);
					render.addSeriesRenderer(xyRender); // 放折线数据集
				}
			}
		}

		// No automatic X labels are drawn, so only the text labels added above appear on the X
		// axis.
		render.setXLabels(0); // XY轴坐标个数

		return render;
	}

	/**
	 * Runs the startup 30-day load off the main thread. The result reaches the screen through
	 * hand, so this task's own callbacks do nothing and its return value is unused.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		/**
		 * 构造一个更新任务
		 *
		 * @param context
		 *            上下文
		 */
		UpdateTextTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// 启动task时首先调用这个方法
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 子线程，在这里执行具体的耗时逻辑
			queryLastDays("30");
			// tempCheck is left as it is, so the chart mode comes from the static field, which
			// starts at 4.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer integer) {
		}
	}

	/**
	 * Called once, from the first onCreateView, after hand is set. It does not show the progress
	 * dialog itself.
	 */
	private void update() {
		// 实例化一个UpdateTextTask，并调用她的execute()方法
		UpdateTextTask updateTextTask = new UpdateTextTask(getActivity());
		updateTextTask.execute();
	}

	/**
	 * Loads the last `days` days of points into a new list and posts it with what=2 to hand, which
	 * copies it into pvList. It runs on a worker thread, from UpdateTextTask or getDataMsgThread.
	 */
	private void queryLastDays(String days) {
		ClientConfig clientConfig = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String linkmanid = clientConfig.getLinkmanId();
		String sessionId = clientConfig.getSessionId();
		String sessionToken = clientConfig.getSessionToken();

		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyyMM");
		// The day count travels as countDay, both in the signed parameters and as the fifth
		// service argument. queryDay goes as an empty string.
		formatter.format(new Date());
		String queryDay = "";
		String countDay = days;

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("linkManId", linkmanid);
		paramMap.put("countDay", days);
		String mrt = Utils.sortString(paramMap, sessionToken);
		Log.i("Session信息", linkmanid);
		try {
			JSONObject ss = ServiceFactory.getPublicService().queryDetectLine(
					mrt, sessionId, linkmanid, queryDay, countDay);
			Log.i("查询血糖信息", ss.toString());
			// Dismissed without a null check. onCreateView creates the dialog before either caller
			// can start.
			myProgressDialog.dismiss();
			String code = ss.getString("ret_code");
			int i, j;
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = null;
			// The parsing below matches queryDays field for field, so a change to the response
			// format has to be made in both methods.
			if (code.equals("0")) {
				if (ss.has("pointList")) {
					ArrayList<RecureLogVos> loaded = new ArrayList<RecureLogVos>();
					JSONArray json = ss.getJSONArray("pointList");
					for (j = 0; j < json.length(); j++) {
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

						// Same scaling as queryDays: epoch milliseconds divided by 10^9, kept to
						// nine decimals, so one day is 0.0864 units.
						if (!jo3.getString("time").equals("")) {
							try {
								date = sf.parse(jo3.getString("time"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							DecimalFormat df = new DecimalFormat("0.000000000");
							double s1 = Double.parseDouble(df.format(date
									.getTime() / 1000000000.0));
							rlv.setTime(s1 + "");
						}
						// The child object names per log type are the same as in queryDays:
						// dietPoint, detectLog and changeDrugPoint.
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
								for (i = 0; i < js1.length(); i++) {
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
							DetectLog dl2 = new DetectLog();
							JSONObject jo33 = jo3.getJSONObject("detectLog");
							if (jo33.has("dataSource")) {
								dl2.setDataSource(jo33
										.getString("dataSource"));
							}
							Log.i("----------111111111", "" + dl2.getDataSource());
							if (jo33.has("detectId")) {
								dl2.setDetectId(jo33.getString("detectId"));
							}
							if (jo33.has("detectPeriod")) {
								dl2.setDetectPeriod(jo33
										.getString("detectPeriod"));
							}
							if (jo33.has("detectTime")) {
								dl2.setDetectTime(jo33.getString("detectTime"));
							}
							if (jo33.has("deviceId")) {
								dl2.setDeviceId(jo33.getString("deviceId"));
							}
							if (jo33.has("glucose")) {
								dl2.setGlucose(jo33.getString("glucose"));
							}
							if (jo33.has("hemoglobinef")) {
								dl2.setHemoglobinef(jo33
										.getString("hemoglobinef"));
							}
							if (jo33.has("insertSource")) {
								dl2.setInsertSource(jo33
										.getString("insertSource"));
							}
							if (jo33.has("linkManId")) {
								dl2.setLinkManId(jo33.getString("linkManId"));
							}
							if (jo33.has("mealFlag")) {
								dl2.setMealFlag(jo33.getString("mealFlag"));
							}
							if (jo33.has("remar")) {
								dl2.setRemar(jo33.getString("remar"));
							}
							if (jo33.has("selfSense")) {
								dl2.setSelfSense(jo33.getString("selfSense"));
							}
							if (jo33.has("serialNo")) {
								dl2.setSerialNo(jo33.getString("serialNo"));
							}
							if (jo33.has("updateTime")) {
								dl2.setUpdateTime(jo33.getString("updateTime"));
							}
							rlv.setDetectLog(dl2);
						} else if (jo3.getString("logType").equals("changeDrug")) {
							DrugLog dl3 = new DrugLog();
							JSONObject jo34 = jo3
									.getJSONObject("changeDrugPoint");
							if (jo34.has("medicineId")) {
								dl3.setMedicineId(jo34.getString("medicineId"));
							}
							if (jo34.has("glucose")) {
								dl3.setGlucose(jo34.getString("glucose"));
							}
							if (jo34.has("medicinePeriod")) {
								dl3.setMedicinePeriod(jo34
										.getString("medicinePeriod"));
							}
							if (jo34.has("medicineTime")) {
								dl3.setMedicineTime(jo34
										.getString("medicineTime"));
							}
							if (jo34.has("updateTime")) {
								dl3.setUpdateTime(jo34.getString("updateTime"));
							}
							if (jo34.has("medicineList")) {
								JSONArray js2 = jo34
										.getJSONArray("medicineList");
								ArrayList<MedicineVo> fl = new ArrayList<MedicineVo>();
								for (i = 0; i < js2.length(); i++) {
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
								dl3.setMedicineVo(fl);
							}
							rlv.setDrugLog(dl3);
						}

						loaded.add(rlv);
					}
					Message message = new Message();
					message.what = 2;
					message.obj = loaded;
					// The new list goes to the main thread in the message. hand clears pvList and
					// copies it in.
					hand.sendMessage(message);
				}
			} else if (code.equals("-6")) {
				respCode = resources.getString(R.string.logged);
				exceptionHandle();
				Intent it = new Intent(getActivity(), LoginActivity.class);
				startActivity(it);
				getActivity().finish();

			}
		} catch (InteractionException e) {
			// A failed call never reached the dismiss above, so the dialog is dismissed here.
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.network_connection_timeout);
			exceptionHandle();
		} catch (JSONException e) {
			// A JSON error follows a successful call, so the dialog is already gone, and only the
			// conversion text is posted.
			respCode = resources.getString(R.string.data_conversion_anomaly);
			exceptionHandle();
		}

	}

	/**
	 * Posts an empty what=1 message, which hand turns into a toast. The caller must set respCode
	 * first, because the text is read only when the message runs. It can be called from any
	 * thread.
	 */
	public void exceptionHandle() {
		Message message = new Message();
		message.what = 1;
		hand.sendMessage(message);
	}

	/**
	 * Row views cached in each row's tag, so a recycled row skips the findViewById calls.
	 */
	static final class ViewHolder {
		public TextView date;
		public TextView time;
		public TextView value;
	}

	/**
	 * Lists one row per entry, showing date, time and glucose with its unit. Entries that
	 * getDataset leaves off the chart still get a row.
	 */
	class GlucoseTableAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		public Context context;

		private ArrayList<RecureLogVos> listn;

		@SuppressLint("UseSparseArrays")
		public GlucoseTableAdapter(ArrayList<RecureLogVos> lists, Context context) {
			Log.i("appyddddddddddddddddd", lists.size() + "");
			this.context = context;

			// Keeps a reference to the caller's list, not a copy. hand passes pvList itself.
			this.listn = lists;
			this.inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// The row count follows the held list. Entries of every log type are counted.
			return listn.size();

		}

		@Override
		public Object getItem(int arg0) {
			// The table is display-only. No item objects or ids are exposed to the list view.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A new row inflates the layout and stores its holder. A recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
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
			Date date2 = null;
			String str3, str4;
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年MM月dd日");
			SimpleDateFormat sdf4 = new SimpleDateFormat("HH:mm");
			// The time is read from pvList and the value from listn, which are the same list when
			// hand built this adapter. The time comes from the child log's own field, not from the
			// scaled time.
			if (listn.size() > 0) {
				if (pvList.get(position).getLogType().equals("detect")) {
					try {
						date2 = sdf2.parse(pvList.get(position).getDetectLog()
								.getDetectTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (pvList.get(position).getLogType()
						.equals("changeDrug")) {
					try {
						date2 = sdf2.parse(pvList.get(position).getDrugLog()
								.getMedicineTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (pvList.get(position).getLogType()
						.equals("dietPoint")) {
					try {
						date2 = sdf2.parse(pvList.get(position).getDietLog()
								.getEatTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// The date is shown in the sdf3 pattern and the time as HH:mm, both taken from the
				// same parsed moment.
				str3 = sdf3.format(date2);
				str4 = sdf4.format(date2);
				holder.date.setText(str3);
				holder.time.setText(str4);
				// The value is the child log's glucose string followed by the unit mmol/L.
				if (listn.get(position).getLogType().equals("detect")) {
					holder.value.setText(listn.get(position).getDetectLog()
							.getGlucose()
							+ "mmol/L");
				} else if (listn.get(position).getLogType()
						.equals("changeDrug")) {
					holder.value.setText(listn.get(position).getDrugLog()
							.getGlucose()
							+ "mmol/L");
				} else if (listn.get(position).getLogType()
						.equals("dietPoint")) {
					holder.value.setText(listn.get(position).getDietLog()
							.getGlucose()
							+ "mmol/L");
				}
			}

			return convertView;
		}
	}

}

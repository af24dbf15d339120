/*
 * Robolectric tests for the glucose and HbA1c trend tabs of the home screen, the control-result
 * screen and the server's conclusion and line queries. Each test logs in with its own mobile
 * number and posts readings and meals through PublicService, filling the request maps as the forms
 * do. It then opens the screens and waits for their asynchronous loads. Times come from at(),
 * relative to today, so the period filters select the same readings whatever day the tests run.
 * waitForTable keeps the last adapter it saw in a static field, so each call waits for a table
 * built after the previous one.
 */
package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.AppTestCase;
import com.branoro.R;
import com.branoro.client.entity.DetectLogVo;
import com.branoro.client.entity.FoodVo;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.PublicService;
import com.branoro.client.service.ServiceFactory;
import com.branoro.main.util.Utils;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TrendsTest extends AppTestCase {

	/**
	 * Set by login and read by detect and meal for the session id, token and linkman id.
	 */
	private static ClientConfig config;

	/** Registers and logs in as LoginActivity does, keeping the session. */
	private static void login(String mobile) throws Exception {
		config = login(mobile, "u" + mobile);
	}

	/** yyyyMMddHHmm00 of the given day before today. */
	private static String at(int daysAgo, String hhmm) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		// For example, 2 days ago at "0800" gives that day's yyyyMMdd followed by 080000, fourteen
		// digits.
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + hhmm + "00";
	}

	/** A reading sent as DetectFormFragment sends it. */
	private static void detect(String time, String glucose, String hba1c) throws Exception {
		DetectLogVo dv = new DetectLogVo();
		dv.setDetectTime(time);
		dv.setGlucose(glucose);
		dv.setHemoglobinef(hba1c);
		dv.setMealFlag("0");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("linkManId", config.getLinkmanId());
		map.put("detectTime", time);
		map.put("glucose", glucose);
		map.put("hemoglobinef", hba1c);
		map.put("mealFlag", "0");
		PublicService ps = ServiceFactory.getPublicService();
		// The map mirrors the form's fields and goes to Utils.sortString with the session token;
		// the request must answer ret_code "0".
		assertEquals("0", ps.detectLogEdit(Utils.sortString(map, config.getSessionToken()), config.getSessionId(),
				config.getLinkmanId(), dv).getString("ret_code"));
	}

	/** A meal sent as DietFormFragment sends it. */
	private static void meal(String time) throws Exception {
		FoodVo f = new FoodVo();
		f.setFood("米饭");
		f.setSort("主食");
		f.setUnit("01");
		f.setWeight(100);
		f.setCalorie(116);
		ArrayList<FoodVo> foods = new ArrayList<FoodVo>();
		foods.add(f);
		// The one-item food list is written by fastjson as a JSON array string and sent both in
		// the map and as its own argument.
		String list = JSON.toJSON(foods).toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("linkManId", config.getLinkmanId());
		map.put("foodList", list);
		map.put("eatTime", time);
		map.put("calorie", "116.0");
		map.put("eatPeriod", "01");
		assertEquals("0", ServiceFactory.getPublicService().dietLogEdit(Utils.sortString(map, config.getSessionToken()),
				config.getSessionId(), config.getLinkmanId(), list, time, "116.0", "01", "").getString("ret_code"));
	}

	/** The root view of tab n (0 glucose, 1 HbA1c) in the home screen. */
	private static View tab(MainActivity main, int n) {
		// Tab roots are read by position among the children of main_tabcontent.
		return ((ViewGroup) main.findViewById(R.id.main_tabcontent)).getChildAt(n);
	}

	/**
	 * Static, so it still holds the adapter of a previous test; a new load sets a different
	 * adapter either way.
	 */
	private static Adapter lastTable;

	/** Waits for the next table a load sets up (each load sets a new adapter), with this many rows. */
	private static ListView waitForTable(View tab, int rows) throws Exception {
		final ListView list = (ListView) tab.findViewById(R.id.check_data_listview);
		// Requiring a new adapter keeps a wait from passing on the previous table when the row
		// counts happen to match.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter() != lastTable && list.getAdapter().getCount() == rows);
		lastTable = list.getAdapter();
		return list;
	}

	/** Date, time and value shown in row i. */
	private static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		return text(v, R.id.data_table_date) + " " + text(v, R.id.data_table_time) + " " + text(v, R.id.data_table_value);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean shown(View tab, int id) {
		return tab.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the date row and picks the day n days ago (negative: ahead) in the picker. */
	private static void pickDay(View tab, int daysAgo) {
		tab.findViewById(R.id.select_date).performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String day(int daysAgo) {
		// The first eight characters of at() are the day's yyyyMMdd.
		return at(daysAgo, "0000").substring(0, 8);
	}

	@Test
	public void glucoseTabLoadsPeriodsAndDaysAndSwitchesTableAndChart() throws Exception {
		login("13800000041");
		// Readings 10 and 2 days back plus a meal give 4 rows for the default period; one week
		// drops the 10-day reading (3 rows) and one day, today, has none.
		detect(at(10, "0800"), "5.0", "");
		detect(at(2, "0800"), "6.5", "");
		meal(at(2, "0900"));
		detect(at(2, "1000"), "9.0", "6.8");
		MainActivity main = openHome();
		View bs = tab(main, 0);
		ListView list = waitForTable(bs, 4);
		assertTrue(shown(bs, R.id.w23) && !shown(bs, R.id.w22)); // the 表格 box is unticked: the chart
		String d2 = day(2);
		// Row 2 is the 09:00 entry of two days ago, shown with a yyyy年MM月dd日 date and the value
		// 6.5mmol/L.
		assertEquals(d2.substring(0, 4) + "年" + d2.substring(4, 6) + "月" + d2.substring(6) + "日 09:00 6.5mmol/L", row(list, 2));
		assertTrue(((ViewGroup) bs.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
		// table_id toggles between the table (w22) and the chart (w23).
		bs.findViewById(R.id.table_id).performClick();
		assertTrue(shown(bs, R.id.w22) && !shown(bs, R.id.w23));
		bs.findViewById(R.id.table_id).performClick();
		assertTrue(shown(bs, R.id.w23) && !shown(bs, R.id.w22));

		Spinner period = (Spinner) bs.findViewById(R.id.data_spinner);
		// setSelection(int) would also call the listener directly under Robolectric: a second load
		period.setSelection(2, false); // 1 week
		waitForTable(bs, 3);
		assertTrue(shown(bs, R.id.w23) && !shown(bs, R.id.w22));
		period.setSelection(0, false); // 1 day
		waitForTable(bs, 0);
		// Picking 10 days ago under the one-day period shows that day's single reading, and the
		// date row reads yyyy/MM/dd.
		pickDay(bs, 10);
		list = waitForTable(bs, 1);
		assertTrue(row(list, 0).endsWith("08:00 5.0mmol/L"));
		String d10 = day(10);
		assertEquals(d10.substring(0, 4) + "/" + d10.substring(4, 6) + "/" + d10.substring(6), text(bs, R.id.select_day));
		// Tomorrow is refused with the select_date toast.
		pickDay(bs, -1);
		waitForToast(R.string.select_date);
		assertEquals(1, list.getAdapter().getCount()); // the refused day leaves the table as it was
	}

	@Test
	public void hemoglobinTabShowsTheHbA1cReadings() throws Exception {
		login("13800000042");
		// Only the 08:00 reading has an HbA1c value, so the HbA1c table has one row.
		detect(at(3, "0800"), "7.2", "6.9");
		detect(at(3, "1200"), "8.0", "");
		MainActivity main = openHome();
		main.findViewById(R.id.tab_hemoglobin).performClick();
		View gh = tab(main, 1);
		ListView list = waitForTable(gh, 1);
		// The chosen tab button is disabled and only its tab is shown.
		assertTrue(gh.isShown() && !tab(main, 0).isShown() && !main.findViewById(R.id.tab_hemoglobin).isEnabled());
		assertTrue(row(list, 0).endsWith("08:00 6.9%"));
		// The private dataset field of GraphicalView is read by reflection to check the plotted
		// values.
		Field dataset = GraphicalView.class.getDeclaredField("dataset"); // the chart stand-in's lines
		dataset.setAccessible(true);
		XYMultipleSeriesDataset chart = (XYMultipleSeriesDataset) dataset.get(((ViewGroup) gh.findViewById(R.id.chart)).getChildAt(0));
		assertEquals(6.9, chart.getSeriesAt(0).getY(0), 0); // the HbA1c average, not the glucose one (7.6)
		assertEquals(6.9, chart.getSeriesAt(1).getY(0), 0); // the reading's HbA1c, not its glucose
		((Spinner) gh.findViewById(R.id.data_spinner)).setSelection(0, false); // 1 day: the reading is older
		waitForTable(gh, 0);
		pickDay(gh, 3);
		assertTrue(row(list = waitForTable(gh, 1), 0).endsWith("08:00 6.9%"));
		pickDay(gh, -1);
		waitForToast(R.string.select_date);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void resultsScreenShowsEachGroupOrNothing() throws Exception {
		login("13800000043");
		// All readings lie 10 days back, so the 7-day default finds nothing and the 14-day period
		// finds them.
		detect(at(10, "0800"), "6.0", "");
		meal(at(10, "1200"));
		detect(at(10, "1300"), "11.0", "");
		detect(at(10, "1400"), "7.0", "6.5");
		MainActivity main = openHome();
		main.findViewById(R.id.sugar_control_effectiveness).performClick();
		final GlucoseControlResultActivity r = Robolectric.buildActivity(GlucoseControlResultActivity.class, waitForStart(main))
				.setup().get();
		final String none = r.getString(R.string.unable_to_get);
		assertEquals(r.getString(R.string.home_sugar_control), text(r.getWindow().getDecorView(), R.id.title_glob_text));
		waitUntil(() -> text(r.getWindow().getDecorView(), R.id.conclusion).equals(none)); // 7 days: nothing
		assertEquals("--", text(r.getWindow().getDecorView(), R.id.g1avg));
		((Spinner) r.findViewById(R.id.estimate_spinner)).setSelection(1, false); // 14 days
		waitUntil(() -> !text(r.getWindow().getDecorView(), R.id.conclusionScore).isEmpty());
		assertEquals("75分", text(r.getWindow().getDecorView(), R.id.conclusionScore));
		assertTrue(text(r.getWindow().getDecorView(), R.id.conclusion).contains("最近14天控制一般,"));
		int[] ids = { R.id.g1detectCount, R.id.g1max, R.id.g1min, R.id.g1avg, R.id.g1overtopCount, R.id.g2detectCount,
				R.id.g2overtopCount, R.id.g3detectCount, R.id.g3avg, R.id.g3overtopCount, R.id.hemoglobinDetectCount,
				R.id.hemoglobinMax, R.id.hemoglobinOvertopCount };
		StringBuilder shown = new StringBuilder();
		for (int id : ids) {
			shown.append(text(r.getWindow().getDecorView(), id)).append(' ');
		}
		// Worked from the readings: group 1 holds 6.0, 11.0 and 7.0, so max 11.0, min 6.0 and
		// average 24/3 = 8.0; the 13:00 and 14:00 readings fall in groups 2 and 3, one each; the
		// single HbA1c value is 6.5.
		assertEquals("3 11.0 6.0 8.0 1 1 1 1 7.0 0 1 6.5 0 ", shown.toString());
	}

	@Test
	public void chartErrorsAreShown() throws Exception {
		login("13800000044");
		// The saved autologin session carries an id the server will not accept, so the home
		// screen's loads fail.
		SessionInfo gone = new SessionInfo();
		gone.setSessionId("gone");
		gone.setLinkmanId(config.getLinkmanId());
		config.saveAutologinUserIdPassword(RuntimeEnvironment.getApplication(), true, "13800000044", "pass123", gone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each tab's failed load sends the user to LoginActivity, then the logged toast appears
		// and the home screen finishes.
		for (int tab = 0; tab < 2; tab++) { // both tabs load (one after the other, as AsyncTasks run)
			assertEquals(LoginActivity.class.getName(), waitForStart(main).getComponent().getClassName());
		}
		waitForToast(R.string.logged);
		assertTrue(main.isFinishing());
	}

	@Test
	public void serverGroupsReadingsByTimeAfterMealAndScoresTheShareInRange() throws Exception {
		login("13800000045");
		// Readings around the 08:00 meal probe the group edges: group 2 takes 08:30 (30 min) and
		// 09:29 (89 min) but not 08:29 or 09:30, and group 3 takes 09:30 (90 min) and 10:30 (150
		// min) but not 10:31.
		meal(at(5, "0800"));
		String[][] readings = { { "0829", "7.5" }, { "0830", "10.5" }, { "0929", "9.0" }, { "0930", "8.5" }, { "1030", "5.0" },
				{ "1031", "4.0" } };
		for (String[] r : readings) {
			detect(at(5, r[0]), r[1], r[0].equals("1031") ? "7.5" : "");
		}
		PublicService ps = ServiceFactory.getPublicService();
		JSONObject c = ps.queryConclusion("", config.getSessionId(), config.getLinkmanId(), "7");
		String groups = "";
		for (String g : new String[] { "g1", "g2", "g3", "hemoglobin" }) {
			JSONObject o = c.getJSONObject(g);
			groups += g + " " + o.getString("detectCount") + " " + o.getString("overtopCount") + " " + o.getString("min") + " "
					+ o.getString("max") + " " + o.getString("avg") + ";";
		}
		// Group 1 holds all six readings: 44.5/6 = 7.42 shows as 7.4; group 2 (9.0 + 10.5)/2 =
		// 9.75 shows as 9.8 and group 3 (8.5 + 5.0)/2 = 6.75 shows as 6.8.
		assertEquals("g1 6 4 4.0 10.5 7.4;g2 2 1 9.0 10.5 9.8;g3 2 1 5.0 8.5 6.8;hemoglobin 1 1 7.5 7.5 7.5;", groups);
		assertEquals("29", c.getString("conclusionScore"));
		assertEquals("控制较差", c.getString("conclusion"));
		assertEquals("10.0", c.getJSONObject("rateMap").getString("g2RateMax"));

		// The day's line has seven points, the six readings and the meal; the meal point comes
		// first and its dietPoint has no glucose.
		JSONObject line = ps.queryDetectLine("", config.getSessionId(), config.getLinkmanId(), day(5), "");
		assertEquals(7, line.getJSONArray("pointList").length());
		assertEquals("7.4", line.getString("detectGlucosefAvg"));
		assertEquals("7.5", line.getString("detectHemoglobinefAvg"));
		assertFalse(line.getJSONArray("pointList").getJSONObject(0).getJSONObject("dietPoint").has("glucose"));
		// The day after has no points, and a conclusion over a "4" period answers ret_code "-1".
		assertEquals(0, ps.queryDetectLine("", config.getSessionId(), config.getLinkmanId(), day(4), "").getJSONArray("pointList")
				.length());
		assertEquals("-1", ps.queryConclusion("", config.getSessionId(), config.getLinkmanId(), "4").getString("ret_code"));
	}
}

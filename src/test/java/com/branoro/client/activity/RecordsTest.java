/*
 * Tests the recovery log: four add-form tabs, for glucose, drugs, meals and exercise, saved for
 * today; the day log that lists, filters, changes day and refreshes; and the detail screens that
 * share, edit and delete one record. save fills one tab at a chosen minute so several records of a
 * day do not clash, and the log is opened from the intent each save starts, so its queryDay extra
 * is the day saved. The last tests cover the sport and food pickers, the glucose form's value and
 * time rules, and the catalogue database filled for each table suffix.
 */
package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.branoro.AppTestCase;
import com.branoro.R;
import com.branoro.client.entity.RecureLogVos;
import com.branoro.glob.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RecordsTest extends AppTestCase {

	/**
	 * Indexed by tab: tab i's button, time field and save button share position i.
	 */
	private static final int[] TABS = { R.id.add_tab0, R.id.add_tab1, R.id.add_tab2, R.id.add_tab3 };
	private static final int[] TIMES = { R.id.detect_time, R.id.detect_time2, R.id.detect_time3, R.id.detect_time4 };
	private static final int[] SAVES = { R.id.save1, R.id.save2, R.id.save3, R.id.save4 };

	private static void login(String mobile) throws Exception {
		// The password comes from the mobile's last four digits: 13800000031 signs in with u0031.
		login(mobile, "u" + mobile.substring(7));
	}

	private static String today() {
		// Formats today in yyyyMMdd, the form the queryDay extra is compared in.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Confirms the dialog on screen (the first item of a choice list stays picked). */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the choice is applied before
		// the caller reads the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View cell(Activity a, int table, int col) {
		// Row 0 of each table is passed over, so row 1 holds the first entry and col picks its
		// cell.
		return ((TableRow) ((TableLayout) a.findViewById(table)).getChildAt(1)).getChildAt(col);
	}

	private static void pick(Activity a, int table, int col) {
		cell(a, table, col).performClick();
		confirm();
	}

	/** Fills the form of one tab of the add screen for today at 00:0minute and saves it. */
	private static AddCheckDataInfoActivity save(int tab, int minute) {
		AddCheckDataInfoActivity a = open(AddCheckDataInfoActivity.class, new Intent().putExtra("tag", "0"));
		a.findViewById(TABS[tab]).performClick();
		((TextView) a.findViewById(TIMES[tab])).setText("00:0" + minute);
		if (tab == 0) {
			type(a, R.id.glucose, "6.5");
		} else if (tab == 1) {
			// Drug tab: the first insulin choice given by pump with 8 units, plus one other drug
			// with its first unit choice and an amount of 1; the pump is checked later in the
			// shared text.
			pick(a, R.id.insulin, 0);
			((TextView) cell(a, R.id.insulin, 1)).setText(R.string.insulin_pump);
			((EditText) cell(a, R.id.insulin, 2)).setText("8");
			((EditText) cell(a, R.id.other, 0)).setText("阿司匹林");
			pick(a, R.id.other, 1);
			((EditText) cell(a, R.id.other, 2)).setText("1");
		} else {
			// Tab 2 picks the first food, tab 3 the first sport.
			pick(a, tab == 2 ? R.id.food : R.id.sport, 0);
		}
		a.findViewById(SAVES[tab]).performClick();
		return a;
	}

	private static ListView list(Activity log, final int items) throws Exception {
		final ListView list = (ListView) log.findViewById(R.id.xListView);
		// the pull-to-refresh header and the load-more footer count as well
		waitUntil(() -> list.getAdapter().getCount() == items + 2);
		return list;
	}

	private static void pickDay(Activity log, Calendar day) {
		log.findViewById(R.id.select_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeOpensTodaysLogThatFiltersPicksDaysAndRefreshes() throws Exception {
		login("13800000031");
		MainActivity home = open(MainActivity.class, new Intent());
		home.findViewById(R.id.recovery_log).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The home entry passes today as queryDay; the intent is kept so the log opens as home
		// would open it.
		assertEquals(today(), intent.getStringExtra("queryDay"));
		// Glucose at 00:01 and exercise at 00:02; waiting for the screen each save starts shows
		// the save finished.
		waitForStart(save(0, 1));
		waitForStart(save(3, 2));

		RecureLogActivity log = open(RecureLogActivity.class, intent);
		list(log, 2);
		log.findViewById(R.id.project_id).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // lays the choice list out with its ticks
		// Choosing the first filter item leaves one record, which is the exercise one at position
		// 1, after the header.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		confirm();
		ListView list = list(log, 1);
		assertEquals("exercise", ((RecureLogVos) list.getItemAtPosition(1)).getLogType());

		TextView day = (TextView) log.findViewById(R.id.select_day);
		String shown = day.getText().toString();
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DATE, 1);
		// Tomorrow is refused with select_date and the day shown stays as it was.
		pickDay(log, when);
		waitForToast(R.string.select_date);
		assertEquals(shown, day.getText().toString());
		// Two days back from tomorrow is yesterday, which has no records.
		when.add(Calendar.DATE, -2);
		pickDay(log, when);
		waitForToast(R.string.not_recure_log);
		list(log, 0);

		// pulling the list down past its header reloads the day shown (yesterday, still empty), not today's two
		ShadowToast.reset();
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			// Down at y 10, a move to 400 and a lift there drag the list down by 390 pixels.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		// Two seconds on the test clock let the refresh's delayed work run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitForToast(R.string.not_recure_log);
		list(log, 0);
	}

	@Test
	public void eachFormSavesToTheLogOfItsDayAndTheSameMinuteTwiceIsRefused() throws Exception {
		login("13800000032");
		Intent next = null;
		for (int tab = 0; tab < 4; tab++) {
			// Each tab saved at 00:05 lands on today's log; the same tab again at that minute is
			// refused with time_repeat, while other tabs at 00:05 are accepted, so the clash is
			// per record type.
			next = waitForStart(save(tab, 5));
			assertEquals(RecureLogActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(today(), next.getStringExtra("queryDay"));
			save(tab, 5);
			waitForToast(R.string.time_repeat);
			ShadowToast.reset();
		}
		list(open(RecureLogActivity.class, next), 4);
	}

	@Test
	public void eachRecordOpensItsDetailsThatShareEditAndDelete() throws Exception {
		login("13800000033");
		Intent next = null;
		for (int tab = 0; tab < 4; tab++) {
			// Minutes 1 to 4 make the log's time order match the tab order.
			next = waitForStart(save(tab, tab + 1));
		}
		RecureLogActivity log = open(RecureLogActivity.class, next);
		list(log, 4);
		log.findViewById(R.id.check_data_share_buttonr).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(log).getNextStartedActivity().getAction());

		// in time order: glucose, drug, meal, exercise
		Class<?>[] screens = { DetectionDetailsActivity.class, PharmacyDetailsActivity.class, DietDetailsActivity.class,
				SportsDetailsActivity.class };
		int[] shares = { R.id.dete_share_button, R.id.drug_share_button, R.id.diet_share_button, R.id.sport_share_button };
		for (int i = 0; i < 4; i++) {
			log = open(RecureLogActivity.class, next);
			// Position i + 1 skips the list's header.
			shadowOf(list(log, 4)).performItemClick(i + 1);
			Intent detail = shadowOf(log).getNextStartedActivity();
			assertEquals(screens[i].getName(), detail.getComponent().getClassName());
			Activity screen = open(screens[i].asSubclass(Activity.class), detail);
			screen.findViewById(shares[i]).performClick();
			Intent share = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, share.getAction());
			if (i == 0) {
				// a value that is not a number is refused with a message
				type(screen, R.id.glucose, ".");
				screen.findViewById(R.id.edit_button).performClick();
				waitForToast(R.string.number_is);
				ShadowToast.reset();
				type(screen, R.id.glucose, "7.2");
			} else if (i == 1) {
				// the "other" drug added on the drug form shows in the detail's "other" table
				assertEquals(2, ((TableLayout) screen.findViewById(R.id.other)).getChildCount());
				// the insulin saved as given by pump is shared as such
				String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
				assertTrue(text, text.contains(screen.getString(R.string.insulin_pump)));
			} else if (i == 2) {
				// a meal with no meal period keeps the period picker in sight
				assertTrue(screen.findViewById(R.id.situation).getWidth() > 0);
			} else if (i == 3) {
				type(screen, R.id.sport_time, "20");
			}
			screen.findViewById(R.id.edit_button).performClick();
			// Saving an edit starts today's log again, as the record's day did not change.
			next = waitForStart(screen);
			assertEquals(today(), next.getStringExtra("queryDay"));
			waitForToast(R.string.main_success);
			ShadowToast.reset();
		}
		ListView list = list(open(RecureLogActivity.class, next), 4);
		RecureLogVos detect = (RecureLogVos) list.getItemAtPosition(1);
		RecureLogVos sport = (RecureLogVos) list.getItemAtPosition(4);
		assertEquals("7.2", detect.getDetectLog().getGlucose());
		// rope skipping is 110 kcal for 10 minutes: 20 minutes burn 220
		assertEquals("220", sport.getExerciseLog().getCalorie());

		// The first record is always tapped; each delete reopens a log with one item fewer, down
		// to none.
		for (int left = 4; left > 0; left--) {
			log = open(RecureLogActivity.class, next);
			shadowOf(list(log, left)).performItemClick(1);
			Intent detail = shadowOf(log).getNextStartedActivity();
			Activity screen = open(Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail);
			screen.findViewById(R.id.delete_button).performClick();
			next = waitForStart(screen);
			waitForToast(R.string.delete_success);
			ShadowToast.reset();
		}
		open(RecureLogActivity.class, next);
		// With all four deleted, the log toasts that it has no records.
		waitForToast(R.string.not_recure_log);

		// a glucose record moved to yesterday returns to yesterday's log, as the other records do
		log = open(RecureLogActivity.class, waitForStart(save(0, 1)));
		shadowOf(list(log, 1)).performItemClick(1);
		Activity screen = open(DetectionDetailsActivity.class, shadowOf(log).getNextStartedActivity());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		((TextView) screen.findViewById(R.id.detect_date)).setText(new SimpleDateFormat("yyyy/MM/dd").format(day.getTime()));
		screen.findViewById(R.id.edit_button).performClick();
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(day.getTime()), waitForStart(screen).getStringExtra("queryDay"));
	}

	@Test
	public void pickersMarkTheChosenSportAndListTheChosenFoodCategory() throws Exception {
		SelectSportsActivity1 sports = open(SelectSportsActivity1.class, new Intent());
		int[] grids = { R.id.the_test_gridview, R.id.medition_gridview };
		// Tapping item 1 in the two grids toasts ids 102 and 002.
		String[] ids = { "102", "002" };
		for (int i = 0; i < 2; i++) {
			android.widget.GridView grid = (android.widget.GridView) sports.findViewById(grids[i]);
			shadowOf(grid).performItemClick(1);
			assertEquals("选取的值：" + ids[i], ShadowToast.getTextOfLatestToast());
			// The tapped item gets drawable b024 and the untapped first item keeps b025.
			assertEquals(R.drawable.b024, ((Map<?, ?>) grid.getItemAtPosition(1)).get("itemRadioImg"));
			assertEquals(R.drawable.b025, ((Map<?, ?>) grid.getItemAtPosition(0)).get("itemRadioImg"));
		}
		SelectFoodActivity food = open(SelectFoodActivity.class, new Intent());
		// This radio button lists its food category, whose first entry is checked.
		food.findViewById(R.id.radiobutton_222).performClick();
		assertEquals("青椒0", ((ListView) food.findViewById(R.id.lv_contact22)).getItemAtPosition(0));
	}

	@Test
	public void glucoseFormChecksValuesAndRefusesFutureTimes() throws Exception {
		login("13800000034");
		AddCheckDataInfoActivity add = open(AddCheckDataInfoActivity.class, new Intent().putExtra("tag", "0"));
		// Pairs are glucose and haemoglobin: a blank glucose gets the glucose prompt, while 3.4, a
		// haemoglobin of 30.1 with blank glucose, and a lone dot each get number_is.
		String[][] values = { { "", "" }, { "3.4", "" }, { "", "30.1" }, { ".", "" } };
		int[] messages = { R.string.glucose, R.string.number_is, R.string.number_is, R.string.number_is };
		for (int i = 0; i < values.length; i++) {
			ShadowToast.reset();
			type(add, R.id.glucose, values[i][0]);
			type(add, R.id.hemoglobinef, values[i][1]);
			add.findViewById(R.id.save1).performClick();
			waitForToast(messages[i]);
		}
		// a time later than now today is refused; 12:xx is read on the 24-hour clock
		TextView time = (TextView) add.findViewById(R.id.detect_time);
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		for (String picked : new String[] { "11:00", "12:30", "23:59" }) {
			// Resetting to 00:00 before each pick lets a refusal show as text left unchanged.
			time.setText("00:00");
			// Now is sampled before and after the dialog so the check holds across a minute
			// change: a refused time must be later than the earlier sample, an accepted one no
			// later than the later sample; HH:mm strings compare as text in time order.
			String before = hhmm.format(new Date());
			time.performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(Integer.parseInt(picked.substring(0, 2)), Integer.parseInt(picked.substring(3)));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			String after = hhmm.format(new Date());
			boolean refused = time.getText().toString().equals("00:00");
			assertTrue(picked, refused ? picked.compareTo(before) > 0 : picked.compareTo(after) <= 0);
		}
	}

	@Test
	public void everyCatalogueIsSeededFromItsAssetWithEveryFoodCategory() {
		// Builds the catalogue database under its own name and reads counts directly from it.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "seed").getWritableDatabase();
		// Each table name takes a suffix, empty, HK or EN, as in insulinHK; the food table is
		// checked for every category code 00 to 04 so no category is missing.
		for (String set : new String[] { "", "HK", "EN" }) {
			for (String table : new String[] { "hypoglycemicDrugs", "insulin", "sport" }) {
				assertTrue(table + set, DatabaseUtils.queryNumEntries(db, table + set) > 0);
			}
			for (String category : new String[] { "00", "01", "02", "03", "04" }) {
				assertTrue(set + category, DatabaseUtils.queryNumEntries(db, "food" + set, "category=?", new String[] { category }) > 0);
			}
		}
		db.close();
	}
}

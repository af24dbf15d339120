/*
 * Robolectric tests drive the medication-reminder and monitoring-plan screens as a user would.
 * They then check the rows stored in the per-user warning and warning2 tables, the alarms
 * registered with the shadowed AlarmManager, and the screens, services and toasts that follow. The
 * @Before method logs in a new user for every test, so database rows do not carry over. The
 * helpers build on each other: pickFirst and pickTime confirm dialogs, fillRow and addReminder go
 * through the add screen, armed checks the one reminder alarm against the stored longTime, and
 * fire and reboot simulate an alarm going off and a device restart. Most UI steps are followed by
 * idle so that work posted to the main looper has run before anything is asserted.
 */
package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branoro.AppTestCase;
import com.branoro.R;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class RemindersTest extends AppTestCase {

	/**
	 * Static so it keeps counting across test methods, giving each login a distinct mobile number.
	 */
	private static int accounts;
	private Application app;
	private String userId;

	@Before
	public void login() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The post-increment in format runs first, so the first test logs in as 13950000000 with
		// password remind1, the next as 13950000001 with remind2.
		String mobile = String.format("1395000%04d", accounts++);
		userId = login(mobile, "remind" + accounts).getUserId();
	}

	private static void idle() {
		// Runs main-looper tasks due within the next 100 ms, such as dialog callbacks and posted
		// handlers, before the test goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static String action(ScheduledAlarm alarm) {
		// The action of the intent saved in the alarm's PendingIntent is what the tests use as the
		// alarm's key: the trigger time for reminders, a warning2 _id for plan times.
		return shadowOf(alarm.operation).getSavedIntent().getAction();
	}

	/** The first column of the first row, or null. */
	private String query(String sql) {
		// A new helper keyed by userId opens that user's database; closing it after each read
		// means the next query sees what the app has written since.
		DatabaseHelper helper = new DatabaseHelper(app, userId);
		Cursor c = helper.getReadableDatabase().rawQuery(sql, null);
		String value = c.moveToFirst() ? c.getString(0) : null;
		helper.close();
		return value;
	}

	/** Makes the stored trigger times stale, as when time has passed since the alarms were set. */
	private void stale() {
		DatabaseHelper helper = new DatabaseHelper(app, userId);
		// With every longTime set to '0', a later armed() call can only pass if the code wrote a
		// new longTime when it re-armed.
		helper.getWritableDatabase().execSQL("UPDATE warning SET longTime='0'");
		helper.close();
	}

	/** Opens a choice dialog and confirms its first entry. */
	private static void pickFirst(View view) {
		view.performClick();
		// Confirming without touching the list takes the entry the dialog starts with.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void pickTime(Activity screen, int id, int hour, int minute) {
		screen.findViewById(id).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is set before the positive button, so the screen's time listener receives
		// these hour and minute values.
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Fills the first row of a drug table: the first drug of the list (or a typed name), oral, the dose. */
	private static void fillRow(Activity screen, int table, String typedName) {
		// Child 0 of the table is taken as its header, so child 1 is the first data row, with the
		// name in column 0, the route in column 1 and the dose in column 2.
		TableRow row = (TableRow) ((TableLayout) screen.findViewById(table)).getChildAt(1);
		if (typedName == null) {
			// With no typed name the drug is chosen from the list dialog the name cell opens.
			pickFirst(row.getChildAt(0));
		} else {
			((EditText) row.getChildAt(0)).setText(typedName);
		}
		pickFirst(row.getChildAt(1));
		((EditText) row.getChildAt(2)).setText("8");
	}

	/** Adds a reminder at hour:minute through the add screen, as from the reminders list. */
	private void addReminder(int hour, int minute) throws Exception {
		// An empty intent, as the add button of the list sends.
		PharmacyRemindActivity add = open(PharmacyRemindActivity.class, new Intent());
		pickTime(add, R.id.remind_time, hour, minute);
		fillRow(add, R.id.insulin, null);
		// The typed name in the other table is what later tests look for in the stored information
		// and on the ringing screen.
		fillRow(add, R.id.other, "鱼油");
		add.findViewById(R.id.save2).performClick();
		// Saving must return to the list with monit "0", the reminders tab.
		Intent back = waitForStart(add);
		assertEquals(MyRemindActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("0", back.getStringExtra("monit"));
	}

	/** Exactly one medication alarm, under the action the longTime column holds (which every cancel uses). */
	private ScheduledAlarm armed() {
		// Requires exactly one alarm; the enabled row's longTime must equal its action, and the
		// action must equal the trigger time written as a decimal string.
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(query("SELECT longTime FROM warning WHERE flag='t'"), action(alarm));
		assertEquals(action(alarm), "" + alarm.triggerAtTime);
		return alarm;
	}

	private static String hhmm(ScheduledAlarm alarm) {
		// Formats in the default time zone, so a reminder picked at 7 and 5 reads "07:05".
		return new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(alarm.triggerAtTime));
	}

	/** Fires the alarm as AlarmManager would and returns the screen its receiver starts. */
	private Intent fire(ScheduledAlarm alarm) {
		// fireAlarm sends the alarm's PendingIntent as the system would; the receiver's started
		// activity is then read from the application shadow.
		shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).fireAlarm(alarm);
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** A reboot: the alarms are gone, the process is new, then BOOT_COMPLETED arrives. */
	private void reboot() {
		// A restart loses every registered alarm, so all are cancelled first.
		for (ScheduledAlarm alarm : alarms()) {
			((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).cancel(alarm.operation);
		}
		// Clearing this static field makes the boot receiver build a new service factory, as in a
		// new process.
		ReflectionHelpers.setStaticField(ServiceFactory.class, "SingleServiceFactory", null);
		// The idle that follows lets the boot receiver re-arm from the database before counts are
		// checked.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
	}

	private static ToggleButton toggle(View view) {
		return (ToggleButton) view.findViewById(R.id.slip_button);
	}

	/** The plan page with a scheme chosen as the user does. */
	private static MyRemindActivity plan(int scheme) {
		// monit "1" opens on the plan tab; idle lets the spinner's selection listener load the
		// chosen scheme.
		MyRemindActivity screen = open(MyRemindActivity.class, remind("1"));
		((Spinner) screen.findViewById(R.id.monitoring_scheme)).setSelection(scheme);
		idle();
		return screen;
	}

	private static Intent remind(String monit) {
		return new Intent(RuntimeEnvironment.getApplication(), MyRemindActivity.class).putExtra("monit", monit);
	}

	/** The row view of the reminders list at the position. */
	private static View row(MyRemindActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.my_account_listview);
		// A fresh row from the adapter, with no view to reuse, so its toggle acts on the item at
		// that position.
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the first reminder of the list on the edit screen, as a tap on its row does. */
	private static PharmacyRemindEditActivity openEdit() {
		MyRemindActivity list = open(MyRemindActivity.class, remind("0"));
		((ListView) list.findViewById(R.id.my_account_listview)).performItemClick(row(list, 0), 0, 0);
		return open(PharmacyRemindEditActivity.class, shadowOf(list).getNextStartedActivity());
	}

	private static void saveEdit(PharmacyRemindEditActivity edit, int hour, int minute) throws Exception {
		pickTime(edit, R.id.remind_time, hour, minute);
		edit.findViewById(R.id.save2).performClick();
		// A saved edit returns to the reminders tab.
		assertEquals("0", waitForStart(edit).getStringExtra("monit"));
	}

	@Test
	public void homeOpensTheRemindersOnTheTabTheExtraNames() throws Exception {
		MainActivity home = open(MainActivity.class, new Intent());
		home.findViewById(R.id.i_remind).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(MyRemindActivity.class.getName(), started.getComponent().getClassName());
		MyRemindActivity remind = open(MyRemindActivity.class, started);
		assertNotNull(remind.findViewById(R.id.my_account_listview));
		assertNull(remind.findViewById(R.id.monitoring_scheme));
		remind.findViewById(R.id.tab_plan).performClick();
		idle();
		assertNotNull(remind.findViewById(R.id.monitoring_scheme));
		assertNotNull(open(MyRemindActivity.class, remind("1")).findViewById(R.id.monitoring_scheme));
	}

	@Test
	public void addAReminderStoresListsAndArmsIt() throws Exception {
		// The stored time and the alarm's hour:minute both read 07:05, and the trigger lies in the
		// future, so the next occurrence is armed.
		addReminder(7, 5);
		assertEquals("07:05", query("SELECT time FROM warning WHERE flag='t'"));
		ScheduledAlarm alarm = armed();
		assertEquals("07:05", hhmm(alarm));
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		View row = row(open(MyRemindActivity.class, remind("0")), 0);
		assertEquals("07:05", ((TextView) row.findViewById(R.id.warning_time)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.warning_medicine)).getText().toString().contains(app.getString(R.string.insulin)));
	}

	@Test
	public void editSwitchAndDeleteMoveTheAlarm() throws Exception {
		addReminder(7, 5);
		PharmacyRemindEditActivity edit = openEdit();
		// The typed name comes back in the first row of the other table on the edit screen.
		assertEquals("鱼油", ((TextView) ((TableRow) ((TableLayout) edit.findViewById(R.id.other)).getChildAt(1)).getChildAt(0)).getText().toString());
		// confirming the days with none ticked keeps the days set before
		TextView days = (TextView) edit.findViewById(R.id.remind_read);
		String shown = days.getText().toString();
		days.performClick();
		idle();
		for (int i = 0; i < 7; i++) {
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(shown, days.getText().toString());
		// The edited time replaces the alarm instead of adding one, since armed still finds
		// exactly one, now at 21:30.
		saveEdit(edit, 21, 30);
		assertEquals("21:30", hhmm(armed()));
		assertTrue(query("SELECT information FROM warning").contains("鱼油"));

		ToggleButton toggle = toggle(row(open(MyRemindActivity.class, remind("0")), 0));
		// Off sets flag 'f' and cancels the alarm; on re-arms at the stored time. Two full cycles
		// still leave a single alarm.
		toggle.performClick();
		assertEquals("f", query("SELECT flag FROM warning"));
		assertTrue(alarms().isEmpty());
		toggle.performClick();
		assertEquals("21:30", hhmm(armed()));
		toggle.performClick();
		assertTrue(alarms().isEmpty());
		toggle.performClick();
		armed();

		edit = openEdit();
		// Delete goes back to the list and removes both the row and its alarm.
		edit.findViewById(R.id.delete_button).performClick();
		assertEquals(MyRemindActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertNull(query("SELECT _id FROM warning"));
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void aFiredReminderRingsShowsTheDrugsAndArmsTheNextOneWhichTheListSwitchesOff() throws Exception {
		// The reminder is switched off before the edit, and saving an off reminder arms nothing
		// (checked next); only switching it on arms it.
		addReminder(7, 5);
		toggle(row(open(MyRemindActivity.class, remind("0")), 0)).performClick();
		saveEdit(openEdit(), 21, 30);
		assertTrue(alarms().isEmpty());
		toggle(row(open(MyRemindActivity.class, remind("0")), 0)).performClick();
		ScheduledAlarm first = armed();
		// Made stale so that the armed() check after firing shows the receiver stored a new
		// longTime.
		stale();
		Intent fired = fire(first);
		// Firing starts MyService for the ringing and opens Alarm with the reminder's time and
		// drugs, then the next occurrence is armed again at 21:30.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Alarm alarm = open(Alarm.class, fired);
		assertEquals("21:30", ((TextView) alarm.findViewById(R.id.time)).getText().toString());
		assertTrue(((TextView) alarm.findViewById(R.id.count)).getText().toString().contains("鱼油"));
		assertEquals("21:30", hhmm(armed()));

		// Switching off from the list cancels the alarm the receiver armed, while the ringing
		// screen stays open.
		toggle(row(open(MyRemindActivity.class, remind("0")), 0)).performClick();
		assertTrue(alarms().isEmpty());
		// The acknowledge button stops MyService and finishes the screen.
		alarm.findViewById(R.id.kown).performClick();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(alarm.isFinishing());
		// the back key stops the ringing too
		alarm = open(Alarm.class, fired);
		pressBack(alarm);
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void aPresetPlanIsArmedFiresAndIsDisarmedWhenTheSchemeChanges() throws Exception {
		// Scheme 1 switched on stores seven enabled warning2 rows tagged 1 and arms one alarm for
		// each.
		MyRemindActivity screen = plan(1);
		toggle(screen.findViewById(R.id.remind_content)).performClick();
		waitForToast(R.string.open_reminder);
		assertEquals("7", query("SELECT count(*) FROM warning2 WHERE flag='t' AND tag='1'"));
		assertEquals(7, alarms().size());
		ScheduledAlarm first = alarms().get(0);
		// A plan alarm's action is the _id of its warning2 row, which gives the time the ringing
		// screen must show.
		String time = query("SELECT time FROM warning2 WHERE _id=" + action(first));
		Intent fired = fire(first);
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Alarm2 alarm = open(Alarm2.class, fired);
		assertEquals(time, ((TextView) alarm.findViewById(R.id.time)).getText().toString());
		// Still seven after firing, so the fired plan time was armed again.
		assertEquals(7, alarms().size());
		pressBack(alarm);
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		((Spinner) screen.findViewById(R.id.monitoring_scheme)).setSelection(2);
		idle();
		waitForToast(R.string.close_reminder);
		assertTrue(alarms().isEmpty());
		assertEquals("0", query("SELECT count(*) FROM warning2"));
	}

	@Test
	public void afterABootExactlyTheRemindersAndPlanTimesThatAreOnAreArmedAgain() throws Exception {
		// Two reminders plus seven plan times, with the reminder in row 1 switched off: 1 + 7 = 8
		// alarms come back after the reboot.
		addReminder(7, 5);
		addReminder(8, 0);
		toggle(row(open(MyRemindActivity.class, remind("0")), 1)).performClick();
		toggle(plan(1).findViewById(R.id.remind_content)).performClick();
		waitForToast(R.string.open_reminder);
		stale();
		reboot();
		assertEquals(8, alarms().size());
		initClient();
		// Switching off the other reminder leaves the seven plan alarms, each aimed at
		// AlamrReceiver2.
		toggle(row(open(MyRemindActivity.class, remind("0")), 0)).performClick();
		assertEquals(7, alarms().size());
		for (ScheduledAlarm alarm : alarms()) {
			assertEquals(AlamrReceiver2.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
	}

	@Test
	public void theAddScreenWantsADrugAFreeTimeAndAllowsFourAddedRowsEachVisit() throws Exception {
		// Saving an empty form is refused with the drug_information_number toast.
		PharmacyRemindActivity add = open(PharmacyRemindActivity.class, new Intent());
		add.findViewById(R.id.save2).performClick();
		waitForToast(R.string.drug_information_number);
		addReminder(7, 5);
		add = open(PharmacyRemindActivity.class, new Intent());
		// A second reminder at the same 07:05 is refused with a toast, and only one row stays
		// stored.
		pickTime(add, R.id.remind_time, 7, 5);
		fillRow(add, R.id.medicine, null);
		add.findViewById(R.id.save2).performClick();
		waitUntil(() -> "时间不能与已有提醒相同".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", query("SELECT count(*) FROM warning"));
		for (int visit = 0; visit < 2; visit++) {
			add = open(PharmacyRemindActivity.class, new Intent());
			for (int i = 0; i < 5; i++) {
				add.findViewById(R.id.insulin_add).performClick();
			}
			// Five clicks give six children, a header, the first row and four added ones, so the
			// fifth click is refused; the second visit shows the count starts again on each
			// opening.
			assertEquals(6, ((TableLayout) add.findViewById(R.id.insulin)).getChildCount());
		}
	}

	@Test
	public void aUserPlanSavedOffStaysOffAtBootAndSchemeChangesAfterASaveDisarm() throws Exception {
		// Scheme 6 is the one whose days are ticked per row; ticking Monday in row 2 shows the
		// save button.
		MyRemindActivity screen = plan(6);
		View content = screen.findViewById(R.id.remind_content);
		ListView list = (ListView) content.findViewById(R.id.monitoring_plan_list);
		list.getAdapter().getView(2, null, list).findViewById(R.id.monday).performClick();
		View save = content.findViewById(R.id.save_remind_button);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		waitForToast(R.string.main_success);
		// group_concat returns a single "f", so exactly one matching row was stored, and it is
		// off; saving an off plan arms nothing, before or after a reboot.
		assertEquals("f", query("SELECT group_concat(flag) FROM warning2 WHERE tag='6' AND tagId='2' AND point LIKE '1,%'"));
		assertTrue(alarms().isEmpty());
		reboot();
		assertTrue(alarms().isEmpty());

		initClient();
		screen = plan(6);
		content = screen.findViewById(R.id.remind_content);
		// Switching the plan on arms the one saved time; ticking Sunday in row 3 and saving adds a
		// second alarm.
		toggle(content).performClick();
		waitForToast(R.string.open_reminder);
		assertEquals(1, alarms().size());
		list = (ListView) content.findViewById(R.id.monitoring_plan_list);
		list.getAdapter().getView(3, null, list).findViewById(R.id.sunday).performClick();
		content.findViewById(R.id.save_remind_button).performClick();
		waitForToast(R.string.main_success);
		assertEquals(2, alarms().size());
		((Spinner) content.findViewById(R.id.monitoring_scheme)).setSelection(0);
		idle();
		waitForToast(R.string.close_reminder);
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void monitoringTimesAreSetBetweenTheirNeighbours() throws Exception {
		MyRemindActivity screen = plan(0);
		ListView list = (ListView) screen.findViewById(R.id.monitoring_plan_list);
		// Tapping a row's time finishes the plan screen and opens the time editor for that row,
		// here showing 07:30.
		list.getAdapter().getView(1, null, list).findViewById(R.id.monitoring_time).performClick();
		assertTrue(screen.isFinishing());
		MonitoringTimeActivity times = open(MonitoringTimeActivity.class, shadowOf(screen).getNextStartedActivity());
		assertEquals("07:30", ((TextView) times.findViewById(R.id.set_time2)).getText().toString());
		// 2:00 lies before the previous row's time and 8:00 after the next one's, so both are
		// refused with a toast; 6:45 lies between them and is kept.
		pickTime(times, R.id.set_time2, 2, 0);
		assertEquals("不能早于上一个时间", ShadowToast.getTextOfLatestToast());
		pickTime(times, R.id.set_time2, 8, 0);
		assertEquals("不能晚于下一个时间", ShadowToast.getTextOfLatestToast());
		pickTime(times, R.id.set_time2, 6, 45);
		times.findViewById(R.id.edit_button).performClick();
		Intent back = shadowOf(times).getNextStartedActivity();
		// Back on the plan tab, row 1 now ends with 06:45.
		assertEquals("1", back.getStringExtra("monit"));
		list = (ListView) open(MyRemindActivity.class, back).findViewById(R.id.monitoring_plan_list);
		assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.monitoring_time)).getText().toString().endsWith("06:45"));
	}
}

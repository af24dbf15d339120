/*
 * Tests the personal centre and the screens reached from it, in the Chinese locale, against
 * StubServer. It covers the profile display, editing personal information, push badge counts,
 * logout with its alarms and IM, about and feedback. It also covers password change, phone
 * rebinding, the customer-service conversation with paging and caching, and refusals of bad input
 * or an unknown session. Most tests log in through AppTestCase.login, open screens with the intent
 * the previous one started, and wait on toasts or view text. Each test uses its own mobile number,
 * because the server runs once for the whole run.
 */
package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.branoro.AppTestCase;
import com.branoro.R;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.MD5;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** In Chinese, as the app's users see it (the centre puts age and 岁 in the language's order). */
@Config(qualifiers = "zh")
public class CentreTest extends AppTestCase {

	/**
	 * Long enough to pass the length check in feedback and customer service, which the short text
	 * "太短了" fails.
	 */
	private static final String LONG_TEXT = "请问我的血糖偏高应该怎么办";

	private static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Works like waitForToast but compares a literal string instead of a resource's text.
	 */
	private static void waitForText(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Registers and logs in as LoginActivity does (the session saved with auto-login). */
	/** Opens the centre and waits for the profile getPersonalInfo brings (it stores it in table linkManInfo). */
	private static IndividualCenterActivity centre(Intent intent, final String name) throws Exception {
		final IndividualCenterActivity centre = open(IndividualCenterActivity.class, intent);
		// Waits until the name field shows the expected name, meaning the profile fetch has
		// answered.
		waitUntil(() -> name.equals(text(centre, R.id.user_name)));
		return centre;
	}

	private static String sexAge(String sex, int y, int m, int d) {
		// Expected sex-and-age text: the sex, three spaces, the whole years from the birth date to
		// today, then 岁. A birth date 30 years and 2 months back gives 30.
		return sex + "   " + Period.between(LocalDate.of(y, m, d), LocalDate.now()).getYears() + "岁";
	}

	private static List<ScheduledAlarm> alarms() {
		// Returns the alarms the shadow AlarmManager currently holds, so tests can see reminders
		// armed and later cleared.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static boolean loginWorks(String name, String password) throws Exception {
		// True when the server's login answer has ret_code "0".
		return "0".equals(ServiceFactory.getPublicService().login(name, MD5.MD5Encode(password)).getString("ret_code"));
	}

	@Test
	public void homeOpensTheCentreWithProfileAndAvatarAndItsRowsAndBack() throws Exception {
		ClientConfig c = login("13810000010", "张三");
		MainActivity home = openHome();
		click(home, R.id.individual_center);
		// The centre is opened with the intent home started, then the test waits for the profile
		// to arrive.
		final IndividualCenterActivity centre = centre(waitForStart(home), "张三");
		assertEquals(sexAge("男", 1980, 1, 1), text(centre, R.id.user_sex));
		// the avatar is downloaded into the cache the centre shows it from, under the name its address ends with
		final File avatar = new File(Environment.getExternalStorageDirectory(), "laiFuKang/image/person/avatar-" + c.getUserId() + ".png");
		// Polled, because the download finishes on a worker thread.
		waitUntil(avatar::exists);
		// and its address is the one the IM shows for the user's own messages
		assertTrue(MainActivity.headImageUrl.endsWith("/" + avatar.getName()));
		// rows and screens are paired by index: clicking rows[i] must start screens[i].
		int[] rows = { R.id.about_us, R.id.my_customer_service, R.id.the_terms_of_service, R.id.anamnesis, R.id.basic_settings, R.id.feedback_button };
		Class<?>[] screens = { AboutSugarActivity.class, MyCustomerServiceActivity.class, TermOfServiceActivity.class, AnamnesisActivity.class,
				BasicSettingsActivity.class, FeedbackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(centre, rows[i]);
			assertEquals(screens[i].getName(), started(waitForStart(centre)));
		}
		// Back starts home again and finishes the centre.
		click(centre, R.id.back_btn);
		assertEquals(MainActivity.class.getName(), started(waitForStart(centre)));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void personalInformationIsShownSavedAndShownInTheCentre() throws Exception {
		login("13810000011", "李四");
		// Opening the centre with a bare intent also loads the saved login's profile.
		IndividualCenterActivity centre = centre(new Intent(), "李四");
		click(centre, R.id.personal_information);
		// The centre finishes as soon as it opens personal information.
		assertTrue(centre.isFinishing());
		PersonalInformationActivity info = open(PersonalInformationActivity.class, waitForStart(centre));
		// The fields are prefilled from the registration: the name, birth date 1980-01-01 and
		// male.
		assertEquals("李四", text(info, R.id.add_nick_name));
		assertEquals("1980-01-01", text(info, R.id.add_birthday));
		assertEquals(R.id.sex_male, ((RadioGroup) info.findViewById(R.id.add_sex)).getCheckedRadioButtonId());
		type(info, R.id.add_nick_name, "李小四");
		((RadioGroup) info.findViewById(R.id.add_sex)).check(R.id.sex_female);
		type(info, R.id.add_birthday, "1990-06-15");
		type(info, R.id.add_height, "165");
		// Saving shows submit_success and starts the centre again, which then shows the new name,
		// sex and age.
		click(info, R.id.save_personal_info);
		waitForToast(R.string.submit_success);
		centre = centre(waitForStart(info), "李小四");
		assertEquals(sexAge("女", 1990, 6, 15), text(centre, R.id.user_sex));
		click(centre, R.id.personal_information);
		// The height is read on a newly opened screen, so this proves it was stored and loaded
		// back.
		assertEquals("165", text(open(PersonalInformationActivity.class, waitForStart(centre)), R.id.add_height));
	}

	@Test
	public void pushCountsShowOnTheCustomerServiceBadgeUntilItIsOpened() throws Exception {
		login("13810000012", "王五");
		UMessage push = new UMessage();
		// Push extra key1 holds JSON with agentMsg 3 and suggest 1; the badge later shows the
		// agentMsg count.
		push.extra.put("key1", "{\"agentMsg\":\"3\",\"suggest\":\"1\"}");
		// a push that comes before the home screen is open is taken without its counts
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).onMessage(push);
		openHome();
		// The push is delivered again once home is open, and the looper then runs so the counts
		// reach the badge.
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).onMessage(push);
		shadowOf(Looper.getMainLooper()).idle();
		IndividualCenterActivity centre = centre(new Intent(), "王五");
		assertEquals(View.VISIBLE, centre.badgeView.getVisibility());
		assertEquals("3", centre.badgeView.getText().toString());
		click(centre, R.id.my_customer_service);
		// Opening customer service hides the badge at once, and a centre opened afterwards does
		// not show it again.
		assertEquals(View.GONE, centre.badgeView.getVisibility());
		open(MyCustomerServiceActivity.class, waitForStart(centre));
		assertEquals(View.GONE, centre(new Intent(), "王五").badgeView.getVisibility());
	}

	@Test
	public void logoutClearsTheLoginAlarmsAndImAndOpensLogin() throws Exception {
		ClientConfig c = login("13810000013", "赵六");
		openHome();
		// Opening home has logged into IM.
		assertTrue(MainActivity.isAliLogin);
		MyRemindActivity plan = open(MyRemindActivity.class, new Intent().putExtra("monit", "1"));
		((Spinner) plan.findViewById(R.id.monitoring_scheme)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		plan.findViewById(R.id.remind_content).findViewById(R.id.slip_button).performClick();
		waitForToast(R.string.open_reminder);
		// a medication reminder, armed as after a boot
		new DatabaseHelper(plan, c.getUserId()).getWritableDatabase().execSQL("INSERT INTO warning(information, time, flag) VALUES(?, ?, 't')",
				new Object[] { "{\"time\":\"07:05\",\"repeat\":\"1,2,3,4,5,6,7\"}", "07:05" });
		// The boot broadcast makes the app arm its stored reminders again.
		plan.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The plan switch and the boot broadcast together leave eight alarms scheduled.
		assertEquals(8, alarms().size());

		IndividualCenterActivity centre = centre(new Intent(), "赵六");
		click(centre, R.id.logout);
		// Confirms the logout dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), started(waitForStart(centre)));
		// Logout cancels every alarm, shows the IM logout toast and clears isAliLogin. It also
		// saves a config with auto-login off and an empty user id.
		assertTrue(alarms().isEmpty());
		assertTrue(ShadowToast.showedToast("IM退出成功"));
		assertFalse(MainActivity.isAliLogin);
		waitForToast(R.string.log_out);
		ClientConfig saved = ClientConfig.loadConfig(centre);
		assertFalse(saved.isAutologin());
		assertEquals("", saved.getUserId());
	}

	@Test
	public void termsOfServiceShowTheirText() {
		TermOfServiceActivity terms = open(TermOfServiceActivity.class);
		// The terms screen shows the centre_terms_text string.
		assertEquals(terms.getString(R.string.centre_terms_text), text(terms, R.id.terms_text));
	}

	@Test
	public void aboutShowsTheVersionAndFindsNoUpdate() throws Exception {
		login("13810000001", "ab01");
		AboutSugarActivity about = open(AboutSugarActivity.class);
		// The version label as shown in the zh locale.
		assertEquals("版本：1.0", text(about, R.id.version));
		click(about, R.id.check_update_btn);
		// The update check against the server ends in the literal toast 没有更新.
		waitForText("没有更新");
	}

	@Test
	public void feedbackIsCheckedThenSent() throws Exception {
		login("13810000002", "fb01");
		final FeedbackActivity feedback = open(FeedbackActivity.class);
		// The checks come in order: empty content, content that is too short, then LONG_TEXT,
		// which is accepted.
		click(feedback, R.id.submit_feed);
		waitForToast(R.string.fill_in_the_content);
		type(feedback, R.id.feed_content, "太短了");
		click(feedback, R.id.submit_feed);
		waitForToast(R.string.the_content_is_too_small);
		type(feedback, R.id.feed_content, LONG_TEXT);
		click(feedback, R.id.submit_feed);
		waitForToast(R.string.submit_success);
		// On success the field is cleared and the screen then finishes.
		assertEquals("", text(feedback, R.id.feed_content));
		waitUntil(feedback::isFinishing);
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		String mobile = "13810000003";
		login(mobile, "pw01");
		// Opening the centre first stores the profile. refusalsAndUnknownSessions shows that the
		// phone check refuses the account's own number without it.
		centre(new Intent(), "pw01");
		BasicSettingsActivity settings = open(BasicSettingsActivity.class);
		click(settings, R.id.edit_password);
		// the zone as the zone picker hands it on
		FoundPasswordValidateActivity validate = open(FoundPasswordValidateActivity.class, waitForStart(settings).putExtra("zoneNum", "86"));
		// A number other than the account's is refused as not_your_phone.
		type(validate, R.id.get_validate_numbers, "13810000099");
		click(validate, R.id.f_get_validate);
		waitForToast(R.string.not_your_phone);
		type(validate, R.id.get_validate_numbers, mobile);
		click(validate, R.id.f_get_validate);
		FoundPasswordActivity reset = open(FoundPasswordActivity.class, waitForStart(validate));
		type(reset, R.id.reg_identifying_code, StubServer.lastCaptcha(mobile));
		type(reset, R.id.reg_password, "newpass");
		click(reset, R.id.reset_password);
		waitForToast(R.string.password_success);
		leave(reset);
		// The new password now logs in at the server.
		assertTrue(loginWorks(mobile, "newpass"));
	}

	@Test
	public void rebindPhoneFromSettings() throws Exception {
		String mobile = "13810000004", newMobile = "13810000005";
		ClientConfig config = login(mobile, "rb01");
		// The IM account is kept here to check that it is unchanged after the validation step.
		String im = config.getOpenIMAccount();
		centre(new Intent(), "rb01");
		BasicSettingsActivity settings = open(BasicSettingsActivity.class);
		click(settings, R.id.bind_phone1);
		PhoneRebindValidateActivity validate = open(PhoneRebindValidateActivity.class, waitForStart(settings));
		// The validation step wants the account's own mobile and its password.
		type(validate, R.id.rs_validate_phones, "13810000099");
		click(validate, R.id.r_get_validate);
		waitForToast(R.string.not_your_account);
		type(validate, R.id.rs_validate_phones, mobile);
		type(validate, R.id.p_words, "pass123");
		click(validate, R.id.r_get_validate);
		// The zone is added to the intent as the zone picker hands it on.
		PhoneRebindSuccesActivity step1 = open(PhoneRebindSuccesActivity.class, waitForStart(validate).putExtra("zoneNum", "86"));
		assertEquals(im, config.getOpenIMAccount());
		type(step1, R.id.get_validate_numbers, newMobile);
		click(step1, R.id.rs_get_validate);
		PhoneRebindActivity bind = open(PhoneRebindActivity.class, waitForStart(step1));
		// A wrong code is refused with identifying_code before the right code binds the number.
		type(bind, R.id.rss_bind_code, "000000x");
		click(bind, R.id.rss_get_validate);
		waitForToast(R.string.identifying_code);
		type(bind, R.id.rss_bind_code, StubServer.lastCaptcha(newMobile));
		click(bind, R.id.rss_get_validate);
		// Rebinding returns the user to login, and the same password then works with the new
		// number.
		assertEquals(LoginActivity.class.getName(), started(waitForStart(bind)));
		waitForToast(R.string.reband_success);
		leave(bind);
		assertTrue(loginWorks(newMobile, "pass123"));
	}

	@Test
	public void customerServiceSendsAndPagesTheConversation() throws Exception {
		ClientConfig c = login("13810000006", "cs01");
		// ten earlier messages, sent from another device: none cached here yet
		for (int i = 0; i < 10; i++) {
			ServiceFactory.getPublicService().sendAgentMessage("", c.getSessionId(), null, LONG_TEXT + i, "01", c.getUserId());
		}
		// opening fetches them: a full page, so more is offered (and there is none)
		MyCustomerServiceActivity service = open(MyCustomerServiceActivity.class);
		final ListView list = (ListView) service.findViewById(R.id.my_customer_listview);
		waitUntil(() -> list.getAdapter().getCount() == 12); // header, page 1 (the newest 10), footer
		// customer01 is visible while the conversation has messages, and GONE for the empty
		// account at the end of this test.
		assertEquals(View.VISIBLE, service.findViewById(R.id.customer01).getVisibility());
		// Tapping the footer asks for the next page. The looper is idled two seconds of clock time
		// before no_more is awaited.
		click(service, R.id.xlistview_footer_hint_textview);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitForToast(R.string.no_more);
		// Uses the same length check as feedback: the short text is refused and LONG_TEXT is sent.
		type(service, R.id.words, "太短了");
		click(service, R.id.submit);
		waitForToast(R.string.the_content_is_too_small);
		Thread.sleep(1000); // sent a second after the others
		type(service, R.id.words, LONG_TEXT);
		click(service, R.id.submit);
		waitForToast(R.string.submit_success);
		// The sent message adds one row. Row 1, just after the header, is that message, credited
		// to "me".
		waitUntil(() -> list.getAdapter().getCount() == 13);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(service.getString(R.string.me), ((TextView) row.findViewById(R.id.suggest_user)).getText().toString());
		assertEquals(LONG_TEXT, ((TextView) row.findViewById(R.id.suggest)).getText().toString());

		// opened again: the newest cached page until the fetch brings page 1, then the rest on demand
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on, AsyncTasks are queued in held instead of run, so the cached rows can be
		// checked before any fetch answers.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MyCustomerServiceActivity again = open(MyCustomerServiceActivity.class);
		final ListView list2 = (ListView) again.findViewById(R.id.my_customer_listview);
		final ListAdapter cached = list2.getAdapter();
		// There are 12 rows straight from the cache: header, the newest ten and footer, with the
		// last sent message first.
		assertEquals(12, cached.getCount());
		assertEquals(LONG_TEXT, ((TextView) cached.getView(1, null, list2).findViewById(R.id.suggest)).getText().toString());
		// Running the first held task delivers the fetch of page 1, which replaces the adapter.
		held.get(0).run();
		waitUntil(() -> list2.getAdapter() != cached);
		// Load-more brings the remaining message, giving 13 rows: header, 11 messages and footer.
		click(again, R.id.xlistview_footer_hint_textview);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitUntil(() -> list2.getAdapter().getCount() == 13);

		// a new account: its fetched page is empty, so the empty view stays
		login("13810000014", "cs02");
		MyCustomerServiceActivity none = open(MyCustomerServiceActivity.class);
		final ListView empty = (ListView) none.findViewById(R.id.my_customer_listview);
		final ListAdapter unfetched = empty.getAdapter();
		// overrideExecutor still holds tasks, and the newest held task is this screen's fetch.
		held.get(held.size() - 1).run();
		waitUntil(() -> empty.getAdapter() != unfetched);
		assertEquals(View.VISIBLE, none.findViewById(R.id.customer02).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.customer01).getVisibility());
	}

	@Test
	public void refusalsAndUnknownSessions() throws Exception {
		ClientConfig c = login("13810000007", "rf01");
		// no stored profile yet: changing the password is refused, not a crash
		BasicSettingsActivity settings = open(BasicSettingsActivity.class);
		click(settings, R.id.edit_password);
		FoundPasswordValidateActivity validate = open(FoundPasswordValidateActivity.class, waitForStart(settings).putExtra("zoneNum", "86"));
		type(validate, R.id.get_validate_numbers, "13810000007");
		click(validate, R.id.f_get_validate);
		waitForToast(R.string.not_your_phone);

		// personal information wants a name and a real date
		PersonalInformationActivity info = open(PersonalInformationActivity.class);
		click(info, R.id.save_personal_info);
		waitForToast(R.string.user_name_not_null);
		type(info, R.id.add_nick_name, "rf01");
		// 30 February is not a real date, so date_not_null is shown even though the field is
		// filled.
		type(info, R.id.add_birthday, "1990-02-30");
		click(info, R.id.save_personal_info);
		waitForToast(R.string.date_not_null);

		// a session the server doesn't know
		SessionInfo s = new SessionInfo();
		// Replaces the saved session with one whose id is "gone" while keeping the real user id.
		s.setSessionId("gone");
		s.setUserId(c.getUserId());
		c.saveAutologinUserIdPassword(RuntimeEnvironment.getApplication(), true, "13810000007", "pass123", s);
		FeedbackActivity feedback = open(FeedbackActivity.class);
		type(feedback, R.id.feed_content, LONG_TEXT);
		click(feedback, R.id.submit_feed);
		// A rejected session sends feedback to login with the logged toast, and the centre does
		// the same as soon as it opens.
		assertEquals(LoginActivity.class.getName(), started(waitForStart(feedback)));
		waitForToast(R.string.logged);
		assertEquals(LoginActivity.class.getName(), started(waitForStart(open(IndividualCenterActivity.class))));
		// Rebinding with this session ends in exception_handle instead of returning to login.
		PhoneRebindActivity bind = open(PhoneRebindActivity.class, new Intent().putExtra("mobileNumber", "13810000008").putExtra("zone", "86"));
		type(bind, R.id.rss_bind_code, "123456");
		click(bind, R.id.rss_get_validate);
		waitForToast(R.string.exception_handle);
		leave(bind);
	}
}

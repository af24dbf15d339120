package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.AppTestCase;
import com.branoro.R;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

public class CentreTest extends AppTestCase {

	private static final String LONG_TEXT = "请问我的血糖偏高应该怎么办";

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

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

	private static void waitForText(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Registers and logs in as LoginActivity does (the session saved with auto-login). */
	private static ClientConfig login(String mobile, String name) throws Exception {
		ClientConfig config = initClient();
		register(mobile, name, "pass123");
		JSONObject ss = ServiceFactory.getPublicService().login(mobile, MD5.MD5Encode("pass123"));
		SessionInfo s = new SessionInfo();
		s.setLinkmanId(ss.getString("linkManId"));
		s.setSessionId(ss.getString("sessionId"));
		s.setSessionToken(ss.getString("sessionToken"));
		s.setUserId(ss.getString("userId"));
		s.setOpenIMAccount(ss.getString("openIMAccount"));
		s.setOpenIMPwd(ss.getString("openIMPwd"));
		config.saveAutologinUserIdPassword(RuntimeEnvironment.getApplication(), true, mobile, "pass123", s);
		return config;
	}

	/** Until the centre is in the build: keeps getPersonalInfo's linkManInfo in the user's table, as the centre does. */
	private static void centre(ClientConfig c) throws Exception {
		JSONObject info = ServiceFactory.getPublicService().getPersonalInfo("", c.getSessionId(), c.getLinkmanId())
				.getJSONObject("linkManInfo");
		ContentValues cv = new ContentValues();
		for (String k : new String[] { "linkManId", "userName", "sex", "birthday", "mobilePhone", "email", "identifyCard" }) {
			cv.put(k, info.getString(k));
		}
		new DatabaseHelper(RuntimeEnvironment.getApplication(), c.getUserId()).getWritableDatabase().insert("linkManInfo", null, cv);
	}

	private static boolean loginWorks(String name, String password) throws Exception {
		return "0".equals(ServiceFactory.getPublicService().login(name, MD5.MD5Encode(password)).getString("ret_code"));
	}

	@Test
	public void termsOfServiceShowTheirText() {
		TermOfServiceActivity terms = open(TermOfServiceActivity.class);
		assertEquals(terms.getString(R.string.centre_terms_text), text(terms, R.id.terms_text));
	}

	@Test
	public void aboutShowsTheVersionAndFindsNoUpdate() throws Exception {
		login("13810000001", "ab01");
		AboutSugarActivity about = open(AboutSugarActivity.class);
		assertEquals("版本：1.0", text(about, R.id.version));
		click(about, R.id.check_update_btn);
		waitForText("没有更新");
	}

	@Test
	public void feedbackIsCheckedThenSent() throws Exception {
		login("13810000002", "fb01");
		final FeedbackActivity feedback = open(FeedbackActivity.class);
		click(feedback, R.id.submit_feed);
		waitForToast(R.string.fill_in_the_content);
		type(feedback, R.id.feed_content, "太短了");
		click(feedback, R.id.submit_feed);
		waitForToast(R.string.the_content_is_too_small);
		type(feedback, R.id.feed_content, LONG_TEXT);
		click(feedback, R.id.submit_feed);
		waitForToast(R.string.submit_success);
		assertEquals("", text(feedback, R.id.feed_content));
		waitUntil(feedback::isFinishing);
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		String mobile = "13810000003";
		centre(login(mobile, "pw01"));
		BasicSettingsActivity settings = open(BasicSettingsActivity.class);
		click(settings, R.id.edit_password);
		// the zone as the zone picker hands it on
		FoundPasswordValidateActivity validate = open(FoundPasswordValidateActivity.class, waitForStart(settings).putExtra("zoneNum", "86"));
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
		assertTrue(loginWorks(mobile, "newpass"));
	}

	@Test
	public void rebindPhoneFromSettings() throws Exception {
		String mobile = "13810000004", newMobile = "13810000005";
		ClientConfig config = login(mobile, "rb01");
		String im = config.getOpenIMAccount();
		centre(config);
		BasicSettingsActivity settings = open(BasicSettingsActivity.class);
		click(settings, R.id.bind_phone1);
		PhoneRebindValidateActivity validate = open(PhoneRebindValidateActivity.class, waitForStart(settings));
		type(validate, R.id.rs_validate_phones, "13810000099");
		click(validate, R.id.r_get_validate);
		waitForToast(R.string.not_your_account);
		type(validate, R.id.rs_validate_phones, mobile);
		type(validate, R.id.p_words, "pass123");
		click(validate, R.id.r_get_validate);
		PhoneRebindSuccesActivity step1 = open(PhoneRebindSuccesActivity.class, waitForStart(validate).putExtra("zoneNum", "86"));
		assertEquals(im, config.getOpenIMAccount());
		type(step1, R.id.get_validate_numbers, newMobile);
		click(step1, R.id.rs_get_validate);
		PhoneRebindActivity bind = open(PhoneRebindActivity.class, waitForStart(step1));
		type(bind, R.id.rss_bind_code, "000000x");
		click(bind, R.id.rss_get_validate);
		waitForToast(R.string.identifying_code);
		type(bind, R.id.rss_bind_code, StubServer.lastCaptcha(newMobile));
		click(bind, R.id.rss_get_validate);
		assertEquals(LoginActivity.class.getName(), started(waitForStart(bind)));
		waitForToast(R.string.reband_success);
		assertTrue(loginWorks(newMobile, "pass123"));
	}

	@Test
	public void customerServiceSendsAndPagesTheConversation() throws Exception {
		ClientConfig c = login("13810000006", "cs01");
		// ten earlier messages, sent from another device: none cached here yet
		for (int i = 0; i < 10; i++) {
			ServiceFactory.getPublicService().sendAgentMessage("", c.getSessionId(), null, LONG_TEXT + i, "01", c.getUserId());
		}
		MyCustomerServiceActivity service = open(MyCustomerServiceActivity.class);
		assertEquals(View.VISIBLE, service.findViewById(R.id.customer02).getVisibility());
		type(service, R.id.words, "太短了");
		click(service, R.id.submit);
		waitForToast(R.string.the_content_is_too_small);
		type(service, R.id.words, LONG_TEXT);
		click(service, R.id.submit);
		waitForToast(R.string.submit_success);
		final ListView list = (ListView) service.findViewById(R.id.my_customer_listview);
		waitUntil(() -> list.getAdapter().getCount() == 12); // header, page 1 (the newest 10), footer
		assertEquals(View.VISIBLE, service.findViewById(R.id.customer01).getVisibility());
		View row = list.getAdapter().getView(10, null, list);
		assertEquals(service.getString(R.string.me), ((TextView) row.findViewById(R.id.suggest_user)).getText().toString());
		assertEquals(LONG_TEXT, ((TextView) row.findViewById(R.id.suggest)).getText().toString());

		// opened again: the cached page, then the rest on demand
		MyCustomerServiceActivity again = open(MyCustomerServiceActivity.class);
		final ListView list2 = (ListView) again.findViewById(R.id.my_customer_listview);
		assertEquals(12, list2.getAdapter().getCount());
		list2.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitUntil(() -> list2.getAdapter().getCount() == 13);
		list2.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitForToast(R.string.no_more);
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

		// a session the server doesn't know
		SessionInfo s = new SessionInfo();
		s.setSessionId("gone");
		s.setUserId(c.getUserId());
		c.saveAutologinUserIdPassword(RuntimeEnvironment.getApplication(), true, "13810000007", "pass123", s);
		FeedbackActivity feedback = open(FeedbackActivity.class);
		type(feedback, R.id.feed_content, LONG_TEXT);
		click(feedback, R.id.submit_feed);
		assertEquals(LoginActivity.class.getName(), started(waitForStart(feedback)));
		waitForToast(R.string.logged);
		PhoneRebindActivity bind = open(PhoneRebindActivity.class, new Intent().putExtra("mobileNumber", "13810000008").putExtra("zone", "86"));
		type(bind, R.id.rss_bind_code, "123456");
		click(bind, R.id.rss_get_validate);
		waitForToast(R.string.exception_handle);
	}
}

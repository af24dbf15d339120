/*
 * Drives the account screens under Robolectric against StubServer. It covers start-up routing from
 * WelcomeActivity, registration and its input checks, login refusals, the server-settings menu and
 * password reset. Each step opens an activity with the intent the previous screen started, types
 * into fields and clicks. It then waits for a toast, a tip text or the next started activity.
 * Captchas come from StubServer.lastCaptcha. Each test uses its own mobile numbers, because the
 * server is started once for all tests and keeps registrations.
 */
package com.branoro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.AppTestCase;
import com.branoro.R;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

public class AccountTest extends AppTestCase {

	/**
	 * Builds an intent with the zone extras the validate screens read, set to zone 86.
	 */
	private static Intent zone86() {
		return new Intent().putExtra("zoneName", "").putExtra("zoneNum", "86").putExtra("tagTemp", "w");
	}

	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Opens the welcome screen and advances the main looper by two seconds of clock time. It then
	 * returns the intent of the screen that welcome starts.
	 */
	private static Intent startFromWelcome() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return waitForStart(welcome);
	}

	@Test
	public void startOpensLoginAndASavedLoginOpensHome() throws Exception {
		// With no saved login, start-up goes to the login screen.
		assertEquals(LoginActivity.class.getName(), started(startFromWelcome()));

		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		SessionInfo session = new SessionInfo();
		session.setOpenIMAccount("im1");
		// Once an auto-login session is saved, the next start goes to home, and the config then
		// reports the IM account saved with that session.
		config.saveAutologinUserIdPassword(RuntimeEnvironment.getApplication(), true, "13800000009", "pass123", session);
		assertEquals(MainActivity.class.getName(), started(startFromWelcome()));
		assertEquals("im1", ServiceFactory.getServiceFactory().getClientConfig().getOpenIMAccount());
	}

	@Test
	public void registerThroughItsScreensWithItsChecks() throws Exception {
		initClient();
		String mobile = "13800000001";
		GetValidateActivity validate = open(GetValidateActivity.class, zone86());
		// The number checks are hit in order: an empty number, a seven-digit number, then a valid
		// one that opens RegisterActivity.
		validate.findViewById(R.id.get_validate).performClick();
		waitForToast(R.string.mobile_not_null);
		type(validate, R.id.get_validate_numbers, "1380000");
		validate.findViewById(R.id.get_validate).performClick();
		waitForToast(R.string.invalid_mobile2);
		type(validate, R.id.get_validate_numbers, mobile);
		validate.findViewById(R.id.get_validate).performClick();
		Intent next = waitForStart(validate);
		assertEquals(RegisterActivity.class.getName(), started(next));

		RegisterActivity register = open(RegisterActivity.class, next);
		type(register, R.id.reg_password, "secret1");
		type(register, R.id.reg_userName, "tom");
		type(register, R.id.dates_times, "1980-01-01");
		// Each click fixes what the previous toast refused, which shows the screen's check order.
		// That order is: captcha present, password format (the '!' is refused), captcha value,
		// then a date that parses. After that the registration succeeds.
		register.findViewById(R.id.r_register).performClick();
		waitForToast(R.string.verification_code);
		type(register, R.id.reg_identifying_code, "x");
		type(register, R.id.reg_password, "abc!123");
		register.findViewById(R.id.r_register).performClick();
		waitForToast(R.string.login_password);
		type(register, R.id.reg_password, "secret1");
		register.findViewById(R.id.r_register).performClick();
		waitForToast(R.string.identifying_code);
		type(register, R.id.reg_identifying_code, StubServer.lastCaptcha(mobile));
		type(register, R.id.dates_times, "x");
		register.findViewById(R.id.r_register).performClick();
		waitForToast(R.string.data_conversion_anomaly);
		type(register, R.id.dates_times, "1980-01-01");
		register.findViewById(R.id.r_register).performClick();
		assertEquals(RegisterSuccesActivity.class.getName(), started(waitForStart(register)));
		// Destroys the register screen as the system would once RegisterSuccesActivity has opened.
		leave(register);

		// the number is looked up without the space typed after it
		GetValidateActivity again = open(GetValidateActivity.class, zone86());
		type(again, R.id.get_validate_numbers, mobile + " ");
		again.findViewById(R.id.get_validate).performClick();
		// The number just registered is now refused as already a member.
		waitForToast(R.string.is_menber);
	}

	@Test
	public void loginAndItsRefusals() throws Exception {
		initClient();
		register("13800000002", "amy", "pass123");
		final LoginActivity login = open(LoginActivity.class, new Intent());
		final TextView tip = (TextView) login.findViewById(R.id.tip_login);
		// Each row holds a mobile, a password, and the name of the string resource expected in the
		// tip. The two rows cover a wrong password and an unregistered number.
		final String[][] cases = { { "13800000002", "wrong1", "name_or_password" }, { "13899999999", "pass123", "user_not_register" } };
		for (final String[] c : cases) {
			type(login, R.id.phoneNumber, c[0]);
			type(login, R.id.password, c[1]);
			login.findViewById(R.id.login).performClick();
			// Resolves the resource name to its id at run time in package com.branoro.
			final String expected = login.getString(login.getResources().getIdentifier(c[2], "string", "com.branoro"));
			waitUntil(() -> expected.equals(tip.getText().toString()));
		}
		type(login, R.id.phoneNumber, "13800000002");
		type(login, R.id.password, "pass123");
		login.findViewById(R.id.login).performClick();
		// Correct credentials go straight to home.
		assertEquals(MainActivity.class.getName(), started(waitForStart(login)));
	}

	@Test
	public void loginMenuSetsTheServerAndExits() throws Exception {
		ClientConfig config = initClient();
		LoginActivity login = open(LoginActivity.class, new Intent());
		Menu menu = new RoboMenu(login);
		// Builds the options menu into a RoboMenu so items can be selected without a real action
		// bar.
		login.onCreateOptionsMenu(menu);
		login.onOptionsItemSelected(menu.findItem(R.id.main_home_settings));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("localhost");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's handling finish on the main looper before the config is read.
		ShadowLooper.idleMainLooper();
		// The config object returned by initClient now reports the IP saved from the dialog.
		assertEquals("localhost", config.getIp());
		login.onOptionsItemSelected(menu.findItem(R.id.main_home_exit));
		// The exit item finishes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		initClient();
		String mobile = "13800000003";
		register(mobile, "bob", "oldpass");
		FoundPasswordValidateActivity validate = open(FoundPasswordValidateActivity.class, zone86());
		// A number that was never registered is refused as not_register.
		type(validate, R.id.get_validate_numbers, "13800000004");
		validate.findViewById(R.id.f_get_validate).performClick();
		waitForToast(R.string.not_register);
		type(validate, R.id.get_validate_numbers, mobile);
		validate.findViewById(R.id.f_get_validate).performClick();
		Intent next = waitForStart(validate);
		assertEquals(FoundPasswordActivity.class.getName(), started(next));

		FoundPasswordActivity reset = open(FoundPasswordActivity.class, next);
		type(reset, R.id.reg_identifying_code, StubServer.lastCaptcha(mobile));
		type(reset, R.id.reg_password, "newpass");
		reset.findViewById(R.id.reset_password).performClick();
		waitForToast(R.string.password_success);
		// On success the reset screen finishes itself.
		assertTrue(reset.isFinishing());
		leave(reset);
		// The check is made at the server: the new password gets ret_code 0 and the old one now
		// gets -44.
		assertEquals("0", ServiceFactory.getPublicService().login(mobile, MD5.MD5Encode("newpass")).getString("ret_code"));
		assertEquals("-44", ServiceFactory.getPublicService().login(mobile, MD5.MD5Encode("oldpass")).getString("ret_code"));
	}
}

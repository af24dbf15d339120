package com.branoro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.branoro.client.activity.MainActivity;
import com.branoro.client.entity.SessionInfo;
import com.branoro.client.entity.User;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.MD5;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs the app under Robolectric against the server stand-in, started once on the port client.properties names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream("src/main/assets/client.properties")) {
				p.load(in);
			}
			server = StubServer.start(Integer.parseInt(p.getProperty("DefaultServerPort").substring(1)));
		}
	}

	/** Loads the config and the URIs as WelcomeActivity does. */
	protected static ClientConfig initClient() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ServiceFactory.getServiceFactory().initClient(context);
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		ServiceFactory.getServiceFactory().initUri(config.getIp(), config.getPort(), context);
		return config;
	}

	/** Runs the main looper until the condition holds, while worker threads talk to the server. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(30);
		}
		fail("timed out");
	}

	/** Waits for the toast with the given text. */
	protected static void waitForToast(final int resId) throws Exception {
		final String text = RuntimeEnvironment.getApplication().getString(resId);
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next screen the activity starts. */
	protected static Intent waitForStart(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The back key, down and up, as the device sends it. */
	protected static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Destroys the screen as the system does once it is left, so the countdown it runs ends with the test. */
	protected static void leave(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Registers an account (password pass123) and saves its login as LoginActivity does. */
	protected static ClientConfig login(String mobile, String userName) throws Exception {
		ClientConfig config = initClient();
		register(mobile, userName, "pass123");
		JSONObject answer = ServiceFactory.getPublicService().login(mobile, MD5.MD5Encode("pass123"));
		SessionInfo session = new SessionInfo();
		session.setLinkmanId(answer.getString("linkManId"));
		session.setSessionId(answer.getString("sessionId"));
		session.setSessionToken(answer.getString("sessionToken"));
		session.setUserId(answer.getString("userId"));
		session.setOpenIMAccount(answer.getString("openIMAccount"));
		session.setOpenIMPwd(answer.getString("openIMPwd"));
		config.saveAutologinUserIdPassword(RuntimeEnvironment.getApplication(), true, mobile, "pass123", session);
		return config;
	}

	/** Registers an account with the server through the app's service, as the register screens do. */
	protected static void register(String mobile, String userName, String password) throws Exception {
		ServiceFactory.getPublicService().getCaptcha(mobile, "86");
		User user = new User();
		user.setMobile(mobile);
		user.setZone("86");
		user.setUserName(userName);
		user.setPassword(MD5.MD5Encode(password));
		user.setSex("01");
		user.setBirthday("19800101");
		user.setCaptcha(StubServer.lastCaptcha(mobile));
		user.setAppType(3);
		ServiceFactory.getPublicService().register(user);
	}

	/**
	 * Opens the home screen (logged in) and waits until both chart tabs have loaded, so that no
	 * load of theirs answers into a later test. The HbA1c tab loads last (AsyncTasks run one by one).
	 */
	protected static MainActivity openHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabcontent);
		waitUntil(() -> ((ListView) tabs.getChildAt(1).findViewById(R.id.check_data_listview)).getAdapter() != null);
		return main;
	}
}

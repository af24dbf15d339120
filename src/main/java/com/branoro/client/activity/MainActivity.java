/*
 * Sets up the home screen: it wires each entry button to its screen, builds two switchable trend
 * tabs, starts the IM login and installs a handler for pushed message counts. The IM login runs
 * asynchronously and writes the static isAliLogin and openIMAccount only from its callback, so
 * other screens that read them see false or null until the login has succeeded.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.branoro.R;
import com.branoro.client.helper.LoginSampleHelper;
import com.branoro.client.helper.NotificationInitSampleHelper;
import com.branoro.client.helper.UserProfileSampleHelper;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 主页：各功能入口
 */
public class MainActivity extends BaseActivity {

	/** 是否已登录IM */
	public static boolean isAliLogin = false;
	/** 当前用户的IM账号 */
	public static String openIMAccount;
	/** 当前用户的头像地址 */
	public static String headImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every activity shown in this package registers itself here in the same way.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.main);
		// This must run after setContentView, because it looks up the tab buttons and the
		// main_tabcontent container.
		initTrends();
		open(R.id.sugar_control_effectiveness, GlucoseControlResultActivity.class);
		open(R.id.the_doctor_advised, TheDoctorAdvisedActivity.class);
		open(R.id.im_doctor_list, ExpertListActivity.class);
		open(R.id.individual_center, IndividualCenterActivity.class);
		findViewById(R.id.recovery_log).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// queryDay is today's date as eight digits (year, month, day). SportFormFragment
				// passes the same key in the same format.
				startActivity(new Intent(MainActivity.this, RecureLogActivity.class).putExtra("queryDay",
						new SimpleDateFormat("yyyyMMdd").format(new Date())));
			}
		});
		findViewById(R.id.i_remind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MyRemindActivity opens the monitoring page only for "1", so "0" opens the
				// medication reminder page.
				startActivity(new Intent(MainActivity.this, MyRemindActivity.class).putExtra("monit", "0"));
			}
		});
		// The call returns at once; the result arrives later in the IWxCallback.
		loginIM();
		// 推送带来的各类新消息条数（what=100）存入表newNum，个人中心据此显示角标
		ExitApplication.getInstance().setMyHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					// The cast is unchecked. msg.obj must be a String map, and its "userId" entry
					// chooses which per-user database receives the counts.
					HashMap<String, String> num = (HashMap<String, String>) msg.obj;
					new DatabaseHelper(getApplicationContext(), num.get("userId")).insertAllNewMsgNum("newNum", num);
				}
			}
		});
	}

	/** 点击入口打开对应页面 */
	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts a new instance of the target screen, and MainActivity stays
				// underneath it.
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}

	/** 用登录时保存的IM账号和密码登录IM */
	private void loginIM() {
		final ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		LoginSampleHelper.getInstance().loginIM(config.getOpenIMAccount(), config.getOpenIMPwd(), config.getAppKey(), new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// The notification and profile helpers are initialised only after a successful
				// login.
				isAliLogin = true;
				openIMAccount = config.getOpenIMAccount();
				NotificationInitSampleHelper.init();
				UserProfileSampleHelper.initProfileCallback();
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
				// Because the flag is static, a failed login also clears the result of any earlier
				// success.
				isAliLogin = false;
			}
		});
	}

	/** 两个标签（血糖、糖化血红蛋白趋势图）在 main_tabcontent 里切换 */
	private void initTrends() {
		// Looking the fragments up by tag lets a recreated activity reuse the fragments the
		// fragment manager restored, instead of creating new ones.
		Fragment sugar = getSupportFragmentManager().findFragmentByTag("tab_blood_sugar");
		Fragment hemoglobin = getSupportFragmentManager().findFragmentByTag("tab_hemoglobin");
		final Fragment[] tabs = { sugar != null ? sugar : new FragmentBloodSugar(),
				hemoglobin != null ? hemoglobin : new FragmentGlycosylatedHemoglobin() };
		final View[] buttons = { findViewById(R.id.tab_blood_sugar), findViewById(R.id.tab_hemoglobin) };
		// On first creation neither tag exists, so both fragments are added, with blood sugar
		// visible and hemoglobin hidden.
		if (sugar == null || hemoglobin == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.main_tabcontent, tabs[0], "tab_blood_sugar")
					.add(R.id.main_tabcontent, tabs[1], "tab_hemoglobin").hide(tabs[1]).commit();
		} else {
			getSupportFragmentManager().beginTransaction().show(tabs[0]).hide(tabs[1]).commit();
		}
		// The disabled button marks the visible tab and cannot be clicked again.
		buttons[0].setEnabled(false);
		for (int i = 0; i < 2; i++) {
			// n is a final copy of i for the listener. 1 - n picks the other tab: n = 0 shows tab
			// 0 and hides tab 1, and n = 1 does the reverse.
			final int n = i;
			buttons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getSupportFragmentManager().beginTransaction().show(tabs[n]).hide(tabs[1 - n]).commit();
					buttons[n].setEnabled(false);
					buttons[1 - n].setEnabled(true);
				}
			});
		}
	}
}

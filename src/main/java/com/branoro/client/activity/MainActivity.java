package com.branoro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.branoro.R;
import com.branoro.glob.util.ExitApplication;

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
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.main);
		initTrends();
	}

	/** 两个标签（血糖、糖化血红蛋白趋势图）在 main_tabcontent 里切换；控糖成效入口 */
	private void initTrends() {
		final Fragment[] tabs = { new FragmentBloodSugar(), new FragmentGlycosylatedHemoglobin() };
		final View[] buttons = { findViewById(R.id.tab_blood_sugar), findViewById(R.id.tab_hemoglobin) };
		getSupportFragmentManager().beginTransaction().add(R.id.main_tabcontent, tabs[0])
				.add(R.id.main_tabcontent, tabs[1]).hide(tabs[1]).commit();
		buttons[0].setEnabled(false);
		for (int i = 0; i < 2; i++) {
			final int n = i;
			buttons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getSupportFragmentManager().beginTransaction().show(tabs[n]).hide(tabs[1 - n]).commit();
					buttons[n].setEnabled(false);
					buttons[1 - n].setEnabled(true);
				}
			});
		}
		findViewById(R.id.sugar_control_effectiveness).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, GlucoseControlResultActivity.class));
			}
		});
	}
}

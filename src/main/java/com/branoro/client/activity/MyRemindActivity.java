/*
 * Every tab click and the initial page choice go through show, which builds a new fragment each
 * time and replaces whatever sits in remind_content. A page therefore keeps no state when the user
 * switches tabs.
 */
package com.branoro.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.glob.util.ExitApplication;

/**
 * 我的提醒：服药提醒和监测方案两页。extra "monit" 为 "1" 时打开监测方案页，否则打开服药提醒页。
 */
public class MyRemindActivity extends BaseActivity {

	private View medicationTab, planTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.my_remind);
		((TextView) findViewById(R.id.title_glob_text)).setText(R.string.home_remind);
		medicationTab = findViewById(R.id.tab_medication);
		planTab = findViewById(R.id.tab_plan);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		medicationTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(new FragmentMedicationReminder(), medicationTab);
			}
		});
		planTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(new FragmentTheTestPlan(), planTab);
			}
		});
		// "1".equals also copes with a missing extra, and that case opens the medication page.
		if ("1".equals(getIntent().getStringExtra("monit"))) {
			show(new FragmentTheTestPlan(), planTab);
		} else {
			show(new FragmentMedicationReminder(), medicationTab);
		}
	}

	/** 显示一页，当前页的标签不可再点 */
	private void show(Fragment page, View tab) {
		// Exactly one tab is disabled at a time, the one passed in, so the current page's tab
		// cannot be clicked again.
		medicationTab.setEnabled(tab != medicationTab);
		planTab.setEnabled(tab != planTab);
		// replace removes the previous page, so only one fragment ever occupies remind_content.
		getSupportFragmentManager().beginTransaction().replace(R.id.remind_content, page).commit();
	}
}

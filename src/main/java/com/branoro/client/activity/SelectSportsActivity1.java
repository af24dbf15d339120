/*
 * Shows the manual sport-adding screen with a fixed title and a back control that finishes it, and
 * hosts FragmentInCommonUseSports in sports_common and FragmentMySports in sports_mine.
 */
package com.branoro.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.glob.util.ExitApplication;

/**
 * 手动添加运动
 * 
 */
public class SelectSportsActivity1 extends BaseActivity {
	private TextView titileText;
	private RelativeLayout backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.select_sports2);
		titileText = (TextView) findViewById(R.id.title_glob_text);
		titileText.setText("手动添加运动");
		// Fragments are added only on a fresh start, because after recreation the fragment manager
		// restores the ones already attached, and adding them again would create duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.sports_common, new FragmentInCommonUseSports())
					.add(R.id.sports_mine, new FragmentMySports()).commit();
		}
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectSportsActivity1.this.finish();
			}
		});
	}
}

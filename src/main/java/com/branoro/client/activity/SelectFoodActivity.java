/*
 * Hosts the two food lists in separate containers, with a back button that closes the screen.
 */
package com.branoro.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.glob.util.ExitApplication;

/**
 * 选择食物：上面是常用食物（FragmentCommonFood），下面是我的食物（FragmentMyFood）
 */
public class SelectFoodActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.select_food);
		((TextView) findViewById(R.id.title_glob_text)).setText(R.string.select_food_title);
		// The fragments are added only on first creation. After a recreation the fragment manager
		// restores both, and adding them again would stack duplicates in each container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.food_common, new FragmentCommonFood())
					.add(R.id.food_mine, new FragmentMyFood()).commit();
		}
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

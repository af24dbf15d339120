/*
 * Shows the fixed terms-of-service layout with its title set and closes when the back button is
 * pressed.
 */
package com.branoro.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.glob.util.ExitApplication;

/**
 * 服务条款
 */
public class TermOfServiceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.term_of_service);
		((TextView) findViewById(R.id.title_glob_text)).setText(R.string.the_terms_of_service);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen opened this one.
				finish();
			}
		});
	}
}

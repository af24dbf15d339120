/*
 * Shows the registration-complete screen, whose single button opens the login screen.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.branoro.R;
import com.branoro.glob.util.ExitApplication;

/**
 * 注册成功：去登录
 */
public class RegisterSuccesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.register_succes);
		findViewById(R.id.go_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterSuccesActivity.this, LoginActivity.class));
				// Finishing here removes this screen, so pressing back on the login screen does
				// not return to it.
				finish();
			}
		});
	}
}

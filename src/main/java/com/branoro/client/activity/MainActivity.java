package com.branoro.client.activity;

import android.content.Intent;
import android.os.Bundle;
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
		findViewById(R.id.i_remind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyRemindActivity.class).putExtra("monit", "0"));
			}
		});
	}
}

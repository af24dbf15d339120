/*
 * Shows the basic settings screen, with entries to rebind the phone number or change the password.
 * onCreate opens a database for the current user id. The password entry reads that database to
 * find the phone number of the session's linkman, and onDestroy closes it.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.TestArrayAdapter;

/**
 * 基本设置
 */
public class BasicSettingsActivity extends BaseActivity
{
	private RelativeLayout backBtn;

	private RelativeLayout bindPhone;// 重新绑定手机
	private RelativeLayout editPassword;// 修改密码
	private TextView titileText;
	private Resources resources;
	/**
	 * Opened writable in onCreate and kept open until onDestroy, so every password-button click
	 * reuses it.
	 */
	private SQLiteDatabase db = null;

	private TestArrayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.basic_settings);
		resources = getResources();
		ClientConfig clientConfig = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String uId = clientConfig.getUserId();
		DatabaseHelper mDatabaseHelper = new DatabaseHelper(this, uId);
		db = mDatabaseHelper.getWritableDatabase();
		titileText = (TextView) findViewById(R.id.title_glob_text);
		titileText.setText(resources.getString(R.string.basic_settings));
		//返回按钮
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		bindPhone = (RelativeLayout) findViewById(R.id.bind_phone1);
		editPassword = (RelativeLayout) findViewById(R.id.edit_password);
		bindPhone.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(BasicSettingsActivity.this,
						PhoneRebindValidateActivity.class);
				startActivity(intent);
			}
		});
		editPassword.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String mobilePhone = null;

				// 查询联系人表，取当前联系人的手机号码
				Cursor c = db.query("linkManInfo", null, null, null, null,null, null);
				while (c.moveToNext())
				{
					// 获取session
					ClientConfig clientConfig = ServiceFactory
							.getServiceFactory().getClientConfig();
					String linkManId = clientConfig.getLinkmanId();

					if(linkManId.equals(c.getString(c
							.getColumnIndex("linkManId"))))
					{
						mobilePhone = c.getString(c.getColumnIndex("mobilePhone"));	
					}
				}
				c.close();

				Intent intent = new Intent(BasicSettingsActivity.this,
						FoundPasswordValidateActivity.class);

				// The zone name and number go as empty strings, and the phone number is passed
				// under tagTemp.
				intent.putExtra("zoneName", "");
				intent.putExtra("zoneNum", "");
				Log.i("haoma",mobilePhone + "");
				intent.putExtra("tagTemp", mobilePhone);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// db is set in onCreate, so this check only matters if onCreate did not reach
		// getWritableDatabase.
		if (db != null)
		{
			Log.i("数据库关闭", "----------------");
			db.close();
		}
	}
}

/*
 * Shows the About screen: the running app version from the client configuration, and a button that
 * runs an update check through the Umeng update agent and reports the result. onCreate opens the
 * per-user database and lets init read the locally stored version row into a VersionVo. It then
 * closes the database and wires the back and check buttons. Toasts are shown on the UI thread
 * through a Handler that reads the shared respCode field.
 */
package com.branoro.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.VersionVo;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.UpdateService;
import com.branoro.glob.util.VersionUpdateAdapter;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

public class AboutSugarActivity extends BaseActivity{
private TextView titileText,version;
private RelativeLayout backBtn;
private Button checkBtn;
/**
 * Writable handle to the per-user database opened in onCreate; init reads from it before the
 * DatabaseHelper is closed.
 */
private SQLiteDatabase db = null;
/**
 * versionS is the version reported by ClientConfig and shown on screen; versionD is the version
 * column of the last row read from the local version table, and stays null when that table is
 * empty.
 */
private String versionS,versionD;
/**
 * Text for the toast posted with message 1; it is static, so every instance of this activity
 * shares it.
 */
private  static String respCode;
private Resources resources;
private Handler hand;
private VersionVo vv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    ExitApplication.getInstance().addActivity(this);
		    setContentView(R.layout.about_us);
			resources = getResources();
		    ClientConfig config = ServiceFactory.getServiceFactory()
					.getClientConfig();
			versionS = config.getVersion();
			String uId = config.getUserId();
			// The database is opened per user id, so each user reads their own version table.
			DatabaseHelper database = new DatabaseHelper(AboutSugarActivity.this, uId);
			db = database.getWritableDatabase();
		    // init must run after resources is set, because it reads strings, and before
		    // database.close(), because it queries db; onClicks comes after init because it needs
		    // backBtn and checkBtn, which init looks up.
		    init();
		    database.close();
		    onClicks();
		    // The handler is created on the UI thread, so message 1 is handled there and the toast
		    // can show respCode whatever thread sent it.
		    hand = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						Toast.makeText(AboutSugarActivity.this, respCode, Toast.LENGTH_LONG).show();
						break;
					}
					super.handleMessage(msg);
				} 
			};
			
	}
	private void onClicks() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		checkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Allows the check on any network and turns off the agent's own popup, so the
				// listener below decides what to show for each status, and the update dialog
				// appears only for status 0.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(AboutSugarActivity.this, updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(AboutSugarActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
							break;
						case 2: // none wifi
							Toast.makeText(AboutSugarActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
							break;
						case 3: // time out
							Toast.makeText(AboutSugarActivity.this, "超时", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
				// Starts the check; the outcome is delivered to the listener set just above, and a
				// status outside 0 to 3 shows nothing.
				UmengUpdateAgent.update(AboutSugarActivity.this);
			}
		});
	}
	/**
	 * Binds the views and fills the version and title labels, then reads every row of the version
	 * table into the single vv object. When there are several rows, each one overwrites the last,
	 * so the last row read wins; with no rows, vv keeps its unset fields.
	 */
	private void init() {
		titileText = (TextView) this.findViewById(R.id.title_glob_text);
		version = (TextView) this.findViewById(R.id.version);
		checkBtn = (Button) this.findViewById(R.id.check_update_btn);
		version.setText(resources.getString(R.string.edition)+ versionS);
		titileText.setText(resources.getString(R.string.on_sugar));
		backBtn = (RelativeLayout) this.findViewById(R.id.back_btn);
		Cursor cursor = db.query("version", null, null, null, null, null, null);
		vv = new VersionVo();
		while (cursor.moveToNext()) {
			 versionD = cursor.getString(cursor.getColumnIndex("version"));
			 String title = cursor.getString(cursor.getColumnIndex("title"));
			 String verDesc = cursor.getString(cursor.getColumnIndex("verDesc"));
			 String verUrl = cursor.getString(cursor.getColumnIndex("verUrl"));
			Log.i("版本号.........",versionD);
			vv.setTitle(title);
			vv.setVerDesc(verDesc);
			vv.setVersion(versionD);
			vv.setVerUrl(verUrl);
		}
		cursor.close();
	}
	private void checkVersion() {
		Log.i("版本号.....ddddd..",versionD+"-------"+versionS+"-----");
		if (versionD != null && !versionD.equals(versionS)) {
				Log.i("更新....",versionD+"-------"+versionS);
			String[] content = vv.getVerDesc().split(";");
			AlertDialog.Builder builder = new AlertDialog.Builder(AboutSugarActivity.this);
			builder.setTitle(vv.getTitle());
			LayoutInflater inflater = ((LayoutInflater) AboutSugarActivity.this.getSystemService("layout_inflater"));
			View layout = inflater.inflate(R.layout.version_update,null);
			List<String> versionList = new ArrayList<String>(); 
			for (int i = 0; i < content.length; i++) {
				versionList.add((i+1) + "、" + content[i]); 
			}
			Log.i("versionList大小", versionList.size()+"");
			ListView Versionlist = (ListView) layout.findViewById(R.id.version_update_content);
			Versionlist.setAdapter(new VersionUpdateAdapter(AboutSugarActivity.this, versionList));
			builder.setView(layout);
			builder.setPositiveButton(resources.getString(R.string.download_now), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.i("立即下载啊....", "cdddd");
					
					 Intent updateIntent = new Intent(AboutSugarActivity.this,							 
					 UpdateService.class);
					 updateIntent.putExtra("url", vv.getVerUrl());
					 startService(updateIntent);
				}
			});
			builder.setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ServiceFactory.getServiceFactory().getClientConfig().saveVersion(AboutSugarActivity.this,false);
				}
			});
			builder.create().show();
		} else {
			respCode = resources.getString(R.string.latest_version);
			Message m = new Message();
			m.what = 1;
			hand.sendMessage(m);
		}
	}
}

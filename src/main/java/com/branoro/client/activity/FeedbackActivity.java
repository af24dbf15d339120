/*
 * Collects free-text feedback and submits it to the public service on a worker thread. saveFeed
 * checks the text locally first. The worker then signs the request, reads ret_code and stores a
 * message in the static respCode, and asks hand to show it as a toast, either through the Utils
 * helpers or with a direct what 2 message. init must run before onClicks because the listeners are
 * attached to the views that init looks up.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private RelativeLayout backBtn;
	private Button submitFeed;
	private EditText context;
	/**
	 * Static message slot, written before each message is sent to hand and read when hand handles
	 * it; shared by every instance.
	 */
	private static String respCode;
	private Resources resources;
	private Handler hand;
	private TextView titileText;
	private MyProgressDialog myProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.feedback);
		resources = getResources();
		init();
		onClicks();
		// Created on the main thread, so its toasts and the text reset run there. what 2 also
		// clears the input after a successful submit.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(FeedbackActivity.this, respCode, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(FeedbackActivity.this, respCode, Toast.LENGTH_LONG).show();
					context.setText("");
					break;

				}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * 监听事件
	 */
	private void onClicks(){
		//关闭
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFeed();
			}
		});
	}
	/**
	 * 初始化
	 */
	private void init(){
		titileText = (TextView) findViewById(R.id.title_glob_text);
		context = (EditText) findViewById(R.id.feed_content);
		submitFeed = (Button) findViewById(R.id.submit_feed);
		titileText.setText(resources.getString(R.string.feedback));
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
	}

	/**
	 * 提交意见保存
	 */
	private void saveFeed() {

		final String sContext = context.getText().toString();
		// The local checks run first: empty text, or a weighted length under 20, is reported
		// through hand without any network call.
		if(sContext.equals("")){
			respCode =resources.getString(R.string.fill_in_the_content);
			Utils.exceptionHandle2(hand);
		}else if(getWordCount(sContext)<20){
			respCode =resources.getString(R.string.the_content_is_too_small);
			Utils.exceptionHandle2(hand);
		}else{
			this.myProgressDialog = MyProgressDialog.createDialog(this);
			this.myProgressDialog.setMessage(resources.getString(R.string.data_loading));
			this.myProgressDialog.show();
			new Thread() {
				public void run() {
					// The worker reads the session from ClientConfig, signs sendUser and content
					// with the session token, and sends both together with sessionId.
					ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
					String userId = config.getUserId();
					String sessionId = config.getSessionId();
					String sessionToken = config.getSessionToken();
					String sendUser = userId;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("sendUser", sendUser);
					if (!sContext.equals("")) {
						params.put("content", sContext);
					}
					Log.i("Session信息", userId + "");
					String sign = Utils.sortString(params, sessionToken);
					try {	
						JSONObject ss =ServiceFactory.getPublicService().sendfeedBack(sign, sessionId, sendUser, sContext);
						if (ss.has("ret_code")) {
							String code = ss.getString("ret_code");
							// On success it shows the message and clears the input through what 2,
							// sleeps 2000 ms on this worker, then finishes the activity.
							if (code.equals("0")) {	
								myProgressDialog.dismiss();
								respCode =resources.getString(R.string.submit_success);
								Message m = new Message();
								m.what = 2;
								hand.sendMessage(m);
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {

								}
								finish();
							}else{
								// ret_code -6 opens LoginActivity and finishes this activity. Any
								// other code, or a response without ret_code, reports the generic
								// exception message.
								if (code.equals("-6")) {
									respCode =resources.getString(R.string.logged);
									myProgressDialog.dismiss();
									Utils.exceptionHandle1(hand);
									Intent intent = new Intent(FeedbackActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
								}else{
									respCode =resources.getString(R.string.exception_handle);
									myProgressDialog.dismiss();
									Utils.exceptionHandle1(hand);
								}
							}
						}else{
							respCode =resources.getString(R.string.exception_handle);
							myProgressDialog.dismiss();
							Utils.exceptionHandle1(hand);
						}
					} catch (InteractionException e) {
						respCode =resources.getString(R.string.network_connection_timeout);
						myProgressDialog.dismiss();
						Utils.exceptionHandle2(hand);
					}catch (JSONException e) {
						respCode =resources.getString(R.string.data_conversion_anomaly);
						myProgressDialog.dismiss();
						Utils.exceptionHandle2(hand);
					}
				}
			}.start();
		}
	}

	/**
	 * 判断中英混排字符串的长度
	 */
	public int getWordCount(String s){
		// Each character outside 0x00 to 0xff is replaced by two asterisks, so it counts twice.
		// Two Chinese characters followed by ab become six characters, so 10 Chinese characters or
		// 20 Latin ones reach the minimum of 20 that saveFeed requires.
		int length = 0;
		length = s.replaceAll("[^\\x00-\\xff]", "**").length();
		return length;
	}	
}

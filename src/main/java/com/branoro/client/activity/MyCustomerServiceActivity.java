/*
 * Shows the signed-in user's customer-service message thread and sends new messages to it. On
 * creation, up to 10 rows from a per-user SQLite cache are loaded into AgentList and bound to an
 * XListView. UpdateTextTask then fetches the first page from the public service on a background
 * thread. Refresh, load-more and the send button each run their network calls on worker threads,
 * store any message whose messageId is not yet in the agentMsg table, and change AgentList. Every
 * screen change goes through the Handler hand by message code, with the static respCode carrying
 * toast text, so hand must exist before update() starts the first fetch.
 */
package com.branoro.client.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.AgentMsgVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.GetScreenImg;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.glob.util.XListView;
import com.branoro.main.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer service message screen. It shows up to 10 cached messages from the local "agentMsg"
 * table first, then fetches pages of 10 from the server on opening, refresh, load-more and after
 * sending.
 */
public class MyCustomerServiceActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Each switch in this class sets one of these two layouts visible and the other gone;
	 * customer02 is the one shown while AgentList is empty.
	 */
	private RelativeLayout customer01,customer02;
	private XListView listview = null;
	private Button submit;
	private RelativeLayout backBtn;
	private TextView titileText;
	/**
	 * Text for the next code-1 toast. Callers write it and then call exceptionHandle(). The
	 * handler reads it only when the message is handled, so the toast shows whatever value was
	 * last written by then.
	 */
	private static String respCode;
	private Resources resources;
	private MyProgressDialog myProgressDialog;
	private EditText words;
	private MessageAdapter adapter;
	private ImageButton  share;
	/**
	 * The list the adapter shows. operationDB(), UpdateTextTask and onLoadMoreData("1") each
	 * replace it with a new list, while later pages and a send add to it. A replaced list reaches
	 * the screen only when code 3 builds a new adapter around it.
	 */
	private ArrayList<AgentMsgVo> AgentList;
	/**
	 * Writable database opened in onCreate from a helper built for linkId. Every fetch path looks
	 * up and inserts agentMsg rows through it.
	 */
	private SQLiteDatabase db = null;
	/**
	 * User id read once at creation. It names the helper's database, and in getView it marks a
	 * message as the user's own when it equals the sender.
	 */
	private String linkId;
	private Handler hand;
	
	/**
	 * Order matters here: db must be open before operationDB() reads the cache, and the views must
	 * be found before OnClicks() attaches listeners and before the adapter is bound to the cached
	 * list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.my_customer_service);
		resources = getResources();
		ClientConfig clientConfig = ServiceFactory.getServiceFactory()
				.getClientConfig();
		linkId = clientConfig.getUserId();
		DatabaseHelper helper = new DatabaseHelper(this, linkId);// 创建数据库
		// Before the table is read, the value "0" is written under the key "agentMsg" through the
		// helper's updateNewMsgNum for this user.
		HashMap<String, String> mapNum = new HashMap<String, String>();
		mapNum.put("agentMsg", "0");
		helper.updateNewMsgNum("newNum", linkId, mapNum);
		db = helper.getWritableDatabase();
		share = (ImageButton)findViewById(R.id.check_data_share_buttonc);
		// The share button captures the current screen through GetScreenImg, saving it under a
		// fixed directory with a fixed title string.
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetScreenImg shareImg = new GetScreenImg();
				shareImg.GetandSaveCurrentImage(MyCustomerServiceActivity.this,"/sdcard/BloodGlucoseMeter","我的客服");
			}
		});
		// Reading the cache here fills AgentList, which must be non-null before the adapter and
		// the size check below use it.
		operationDB();
		titileText = (TextView) findViewById(R.id.title_glob_text);
		words = (EditText)findViewById(R.id.words);
		submit = (Button) findViewById(R.id.submit);
		titileText.setText(resources.getString(R.string.my_customer_service));
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		customer01 = (RelativeLayout)findViewById(R.id.customer01);
		customer02 = (RelativeLayout)findViewById(R.id.customer02);
		OnClicks();
		// The list is bound to the cached messages (also when there are none, so that a first
		// send can refresh it). With no cached rows the empty layout customer02 is shown.
		listview = (XListView) findViewById(R.id.my_customer_listview);
		listview.setXListViewListener(this);
		adapter = new MessageAdapter(AgentList,
				MyCustomerServiceActivity.this);
		listview.setAdapter(adapter);
		// Load-more is enabled at this point only when at least one cached row exists; otherwise
		// it waits until code 3 finds a full page.
		if(AgentList.size()<1){
			customer02.setVisibility(View.VISIBLE);
			customer01.setVisibility(View.GONE);
		}else{
			customer01.setVisibility(View.VISIBLE);
			customer02.setVisibility(View.GONE);
			listview.setPullLoadEnable(true);
		}
			
		// hand is assigned before update() starts the first fetch; every other caller of
		// exceptionHandle() and every refresh callback runs only after user input. Codes: 1 shows
		// respCode as a toast, 2 follows a sent message, 3 follows a page fetch, 4 stamps the
		// refresh time.
		hand = new Handler() {
			// The handler is created on the main thread, so every case runs there and may touch
			// views; worker threads only send it codes.
			public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MyCustomerServiceActivity.this,respCode, Toast.LENGTH_LONG).show();		
				break;
			case 2:
				customer01.setVisibility(View.VISIBLE);
				customer02.setVisibility(View.GONE);
				// A sent message clears the input box. The new items were put at the front of
				// AgentList just before this message, on the main thread.
				words.setText("");
				adapter.notifyDataSetChanged();
				break;
			case 3:
				// An empty page keeps the empty layout customer02.
				customer01.setVisibility(AgentList.size()<1 ? View.GONE : View.VISIBLE);
				customer02.setVisibility(AgentList.size()<1 ? View.VISIBLE : View.GONE);
				// The adapter keeps the list reference it was given, and page-1 fetches swap
				// AgentList for a new list. So instead of notifying the old adapter, a fresh one
				// is built here around the current list.
				listview = (XListView) findViewById(R.id.my_customer_listview);
				listview.setXListViewListener(MyCustomerServiceActivity.this);
				adapter = new MessageAdapter(AgentList,
						MyCustomerServiceActivity.this);
				listview.setAdapter(adapter);
				// Load-more is enabled once a full page of 10 is held, and the list then jumps to
				// the last item.
				if(AgentList.size()>=10){
					listview.setPullLoadEnable(true);
					listview.setSelection(AgentList.size()-1);
				}
				break;
			case 4:
				Date date = new Date();
        		// The time is built from hour, minute and second without zero padding, so 9:05:03
        		// shows as "9:5:3".
        		String time=date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
        		listview.setRefreshTime(time);
        		adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// The message is passed on to the base Handler after the switch.
			super.handleMessage(msg);
			};
		};
		update();
	}
	
	// 停止刷新和加载，并更新刷新时间
	private void onLoad() {
		// Both stop calls are made whatever gesture started the load, so this one helper ends
		// either animation. The refresh time uses the same unpadded H:M:S form as code 4.
		listview.stopRefresh();
		listview.stopLoadMore();
		Date date = new Date();
		String time=date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
		listview.setRefreshTime(time);
	}
	/**
	 * After a 2000 ms delay on the main thread, page 1 is fetched on a new thread. onLoad() runs
	 * as soon as that thread starts, so the spinner stops before the fetch ends, and the list
	 * changes later when code 3 arrives.
	 */
	@Override
	public void onRefresh() {
		hand.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.i("dddddddddddddd", "上拉数据加载...........");
				new Thread(){
					public void run() {
						onLoadMoreData("1");
					};
				}.start();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * The next page starts one past the current count because start is 1-based. With 10 messages
	 * held, start is "11", and with size "10" the request covers messages 11 to 20. The delay and
	 * the early onLoad() work as in onRefresh.
	 */
	@Override
	public void onLoadMore() {
		hand.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.i("dddddddddddddd", "下拉数据加载...........");
				new Thread(){
					public void run() {
						// AgentList.size() is read inside the new thread, at the moment it runs,
						// not when the gesture happened.
						onLoadMoreData(AgentList.size()+1+"");
					};
				}.start();
				onLoad();
			}
		}, 2000);
		
	}
	
	/**
	 * Runs on a worker thread and fetches one page of 10 beginning at start. For "1" it first
	 * swaps AgentList for an empty list, so the page replaces the old contents; for any other
	 * start the page is appended. Results reach the screen through code 3, while failures and an
	 * empty page produce a code-1 toast.
	 */
	private void onLoadMoreData(String start){
		if (start.equals("1")) {
			AgentList = new ArrayList<AgentMsgVo>();
		}
		ClientConfig clientConfig = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String recvUser = clientConfig.getUserId();
		String sessionId = clientConfig.getSessionId();
		String sessionToken = clientConfig.getSessionToken();
		String centerId = clientConfig.getCenterId();
		String size = "10";
		Log.i("服务中心", clientConfig.getCenterId());
		HashMap<String, String> mapInfo = new HashMap<String, String>();
		mapInfo.put("centerId", centerId);
		mapInfo.put("recvUser", recvUser);
		mapInfo.put("start", start);
		mapInfo.put("size", size);
		// The request is signed from the same four parameters it sends, together with the session
		// token. Every list fetch in this class builds this same map.
		String sign = Utils.sortString(mapInfo, sessionToken);

		Log.i("Session2信息", recvUser + ",---" + start);

		try {
			JSONObject jsonObject = ServiceFactory.getPublicService()
					.getAgentMessageList(sign, sessionId, centerId, recvUser,
							size, start);

			// A ret_code of "0" is handled as success and "-6" opens the login screen. Any other
			// code has no branch, so the call ends without a toast or a list change.
			String result_code = jsonObject.getString("ret_code");
			if (result_code.equals("0")) {
				// The size arrives as a string and is compared with "0". Only a non-zero size
				// leads to reading the agentMsgList array.
				if (!jsonObject.getString("agentMsgListSize").equals("0")) {
					JSONArray dataJson = jsonObject
							.getJSONArray("agentMsgList");
					for (int i = 0; i < dataJson.length(); i++) {
						JSONObject contextBasic = (JSONObject) dataJson
								.opt(i);
						AgentMsgVo agentMsg = new AgentMsgVo();
						agentMsg.setCenterId(contextBasic
								.getString("centerId"));
						agentMsg.setContent(contextBasic.getString("content"));
						agentMsg.setContentLen(contextBasic
								.getString("contentLen"));
						agentMsg.setContentType(contextBasic
								.getString("contentType"));
						agentMsg.setDealTime(contextBasic.getString("dealTime"));
						agentMsg.setDealUser(contextBasic.getString("dealUser"));
						agentMsg.setDirect(contextBasic.getString("direct"));
						agentMsg.setMessageId(contextBasic
								.getString("messageId"));
						agentMsg.setMessageType(contextBasic
								.getString("messageType"));
						agentMsg.setSendUser(contextBasic.getString("sendUser"));
						agentMsg.setStat(contextBasic.getString("stat"));
						// sendTime arrives as yyyyMMddHHmmss. The same formatter, after
						// applyPattern, turns it into yyyy-MM-dd HH:mm:ss, the form stored in
						// sendTim and shown in each row. Because that form is fixed-width and
						// zero-padded, sorting the text column also sorts by time.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date date = null;
						try {
							date = formatter.parse(contextBasic.getString("sendTime"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
						String strDate = formatter.format(date);
						agentMsg.setSendTime(strDate);

						// 数据库
						ContentValues values = new ContentValues();
						values.put("centerId", agentMsg.getCenterId());
						values.put("content", agentMsg.getContent());
						values.put("contentLen", agentMsg.getContentLen());
						values.put("contentType", agentMsg.getContentType());
						values.put("dealTime", agentMsg.getDealTime());
						values.put("dealUser", agentMsg.getDealUser());
						values.put("direct", agentMsg.getDirect());
						values.put("messageId", agentMsg.getMessageId());
						values.put("messageType", agentMsg.getMessageType());
						values.put("sendUser", agentMsg.getSendUser());
						values.put("stat", agentMsg.getStat());
						values.put("sendTim", agentMsg.getSendTime());
						// The messageId lookup keeps one cache row per id: a row is inserted only
						// when none with that id exists. The message is added to AgentList either
						// way, so the screen shows the whole page.
						String number = "select * from agentMsg where messageId=?";
						Cursor c = db.rawQuery(number,
								new String[] { agentMsg.getMessageId() });
						if (!c.moveToFirst()) {
							Log.i("插入我的客服消息..........", "--------");
							db.insert("agentMsg", null, values);
						}
						c.close();
						AgentList.add(agentMsg);
					}
					Message msgMain = new Message();
					msgMain.what = 3;
					hand.sendMessage(msgMain);
				} else {
					// With start "1" the list was already cleared, so code 3 is sent to show the
					// empty layout. For later pages the held list stays as it is and only the
					// no-more toast appears.
					if (start.equals("1")) {
						Message msgMain = new Message();
						msgMain.what = 3;
						hand.sendMessage(msgMain);
					}
					respCode = resources.getString(R.string.no_more);
					exceptionHandle();
				}

			} else if (jsonObject.getString("ret_code").equals("-6")) {
				// A "-6" code here opens LoginActivity but leaves this screen open, whereas
				// UpdateTextTask also finishes it.
				Intent intent = new Intent(MyCustomerServiceActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		} catch (InteractionException e) {
			// InteractionException from the service call maps to the timeout text. JSONException,
			// raised when a key is missing or has the wrong type, maps to the data-conversion
			// text.
			respCode = resources.getString(R.string.network_connection_timeout);
			exceptionHandle();
		} catch (JSONException e) {
			respCode = resources.getString(R.string.data_conversion_anomaly);
			exceptionHandle();
		}
	}
	
	/**
	 * 数据库里面获取数据
	 */
	private void operationDB(){
		// Only the newest 10 rows are read, newest first, as the server sends page 1.
		AgentList = new ArrayList<AgentMsgVo>();
		// The whole table is sorted by sendTim descending. Since that column holds yyyy-MM-dd
		// HH:mm:ss text, the first rows are the newest messages.
		Cursor cursor = db.query("agentMsg", null, null, null, null, null, "sendTim desc");
		boolean cursorTag = cursor.moveToFirst();
		Log.i("游标", cursorTag + "");
		// 回到第一行之前，使下面的循环从第一行开始读取
		cursor.moveToPosition(-1);
		int i = 0;
		// The counter is tested after moveToNext(), so the loop stops once row 10 has been read.
		// With 3 rows, all 3 are read and the loop ends when moveToNext() returns false.
		while (cursor.moveToNext() && i < 10) {
			i++;
			// Columns are looked up by name on each row. The stored column sendTim becomes the
			// message's send time.
			String centerId = cursor.getString(cursor.getColumnIndex("centerId"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String contentLen = cursor.getString(cursor.getColumnIndex("contentLen"));
			String contentType = cursor.getString(cursor.getColumnIndex("contentType"));
			String dealTime = cursor.getString(cursor.getColumnIndex("dealTime"));
			String dealUser = cursor.getString(cursor.getColumnIndex("dealUser"));
			String direct = cursor.getString(cursor.getColumnIndex("direct"));
			String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
			String messageType = cursor.getString(cursor.getColumnIndex("messageType"));
			String sendUser = cursor.getString(cursor.getColumnIndex("sendUser"));
			String stat = cursor.getString(cursor.getColumnIndex("stat"));
			String sendTim = cursor.getString(cursor.getColumnIndex("sendTim"));

			AgentMsgVo agentMsg = new AgentMsgVo();
			agentMsg.setCenterId(centerId);
			agentMsg.setContent(content);
			agentMsg.setContentLen(contentLen);
			agentMsg.setContentType(contentType);
			agentMsg.setDealTime(dealTime);
			agentMsg.setDealUser(dealUser);
			agentMsg.setDirect(direct);
			agentMsg.setMessageId(messageId);
			agentMsg.setMessageType(messageType);
			agentMsg.setSendUser(sendUser);
			agentMsg.setStat(stat);
			agentMsg.setSendTime(sendTim);
			AgentList.add(agentMsg);
			Log.i("iiiiiiii", i+"");
		}
		cursor.close();
		Log.i("SIZE-----iiiiiiii", AgentList.size()+"");
	}
	
	private void refurbish() {
		
	}
	/**
	 * Counts width rather than characters: each char outside 0x00–0xFF becomes two asterisks and
	 * so counts as 2. "hello" gives 5, and a five-character CJK string gives 10.
	 */
	public int getWordCount(String s) {     
	    s = s.replaceAll("[^\\x00-\\xff]", "**");     
	    return s.length();
	}  
	
	/**
	 * Back simply finishes the screen. Submit checks the text on the main thread, then sends it
	 * and refetches page 1 on a worker thread.
	 */
	private void OnClicks() {

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCustomerServiceActivity.this.finish();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String  content = words.getText().toString();
				// Empty input, and input whose weighted count is under 20, each show a toast and
				// send nothing. Ten CJK characters (count 20) pass, as do 20 ASCII characters; 19
				// ASCII characters do not.
				if(content.equals("")){
					respCode = resources.getString(R.string.fill_in_the_content);
					exceptionHandle();
				}else if(getWordCount(content)<20){
					respCode = resources.getString(R.string.the_content_is_too_small);
					exceptionHandle();
				}else{
				myProgressDialog = MyProgressDialog.createDialog(MyCustomerServiceActivity.this);
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
				// The send and the follow-up fetch run on a new thread. The progress dialog shown
				// above stays up until one of the dismiss() calls below.
				new Thread() {
					public void run() {
							ClientConfig clientConfig = ServiceFactory.getServiceFactory()
									.getClientConfig();
							String sendUser = clientConfig.getUserId();
							String sessionId = clientConfig.getSessionId();
							String sessionToken = clientConfig.getSessionToken();
							String centerId = clientConfig.getCenterId();
							// Every message is sent with contentType "01". Content was checked
							// non-empty and contentType is a constant, so both checks below pass
							// and all four keys are signed.
							String contentType = "01";

							HashMap<String, String> mapInfo = new HashMap<String, String>();
							mapInfo.put("sendUser", sendUser);
							mapInfo.put("centerId", centerId);
							if (!content.equals(""))
								mapInfo.put("content", content);
							if (!contentType.equals(""))
								mapInfo.put("contentType", contentType);
							Log.i("Session信息", sendUser);
							String sign = Utils.sortString(mapInfo, sessionToken);
							try {
								JSONObject jsonObject = ServiceFactory.getPublicService().
										sendAgentMessage(sign, sessionId, centerId, content, contentType,
												sendUser);
								Log.i("留言", jsonObject.toString());
								// After a successful send, page 1 is fetched again. Rows from it
								// that are new to the cache are added to the front of the list.
								if (jsonObject.getString("ret_code").equals("0")) {
									respCode = resources.getString(R.string.submit_success);
									ClientConfig clientConfig1 = ServiceFactory.getServiceFactory()
											.getClientConfig();
									String recvUser = clientConfig1.getUserId();
									String sessionId1 = clientConfig1.getSessionId();
									String sessionToken1 = clientConfig1.getSessionToken();
									String centerId1 = clientConfig1.getCenterId();
									String start = "1";
									String size = "10";
									Log.i("服务中心", clientConfig1.getCenterId());
									HashMap<String, String> mapInfo1 = new HashMap<String, String>();
									mapInfo1.put("centerId", centerId1);
									mapInfo1.put("recvUser", recvUser);
									mapInfo1.put("start", start);
									mapInfo1.put("size", size);
									String sign1 = Utils.sortString(mapInfo1, sessionToken1);

									Log.i("Session2信息", recvUser + ",---" + start);

									try {
										JSONObject jsonObject1 = ServiceFactory.getPublicService()
												.getAgentMessageList(sign1, sessionId1, centerId1, recvUser,
														size, start);

										String result_code = jsonObject1.getString("ret_code");
										if (result_code.equals("0")) {
											respCode = resources.getString(R.string.submit_success);
											// newMsgs collects only rows that were not yet in the
											// table, so messages already held are not added twice.
											// Placing them at index 0 keeps the list newest first,
											// like page 1.
											final ArrayList<AgentMsgVo> newMsgs = new ArrayList<AgentMsgVo>();
											JSONArray dataJson = jsonObject1
													.getJSONArray("agentMsgList");
											for (int i = 0; i < dataJson.length(); i++) {
												JSONObject contextBasic = (JSONObject) dataJson
														.opt(i);
												AgentMsgVo agentMsg = new AgentMsgVo();
												agentMsg.setCenterId(contextBasic
														.getString("centerId"));
												agentMsg.setContent(contextBasic.getString("content"));
												agentMsg.setContentLen(contextBasic
														.getString("contentLen"));
												agentMsg.setContentType(contextBasic
														.getString("contentType"));
												agentMsg.setDealTime(contextBasic.getString("dealTime"));
												agentMsg.setDealUser(contextBasic.getString("dealUser"));
												agentMsg.setDirect(contextBasic.getString("direct"));
												agentMsg.setMessageId(contextBasic
														.getString("messageId"));
												agentMsg.setMessageType(contextBasic
														.getString("messageType"));
												agentMsg.setSendUser(contextBasic.getString("sendUser"));
												agentMsg.setStat(contextBasic.getString("stat"));
												SimpleDateFormat formatter = new SimpleDateFormat(
														"yyyyMMddHHmmss");
												Date date = null;
												try {
													date = formatter.parse(contextBasic.getString("sendTime"));
												} catch (ParseException e) {
													e.printStackTrace();
												}
												formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
												String strDate = formatter.format(date);
												agentMsg.setSendTime(strDate);

												// 数据库
												ContentValues values = new ContentValues();
												values.put("centerId", agentMsg.getCenterId());
												values.put("content", agentMsg.getContent());
												values.put("contentLen", agentMsg.getContentLen());
												values.put("contentType", agentMsg.getContentType());
												values.put("dealTime", agentMsg.getDealTime());
												values.put("dealUser", agentMsg.getDealUser());
												values.put("direct", agentMsg.getDirect());
												values.put("messageId", agentMsg.getMessageId());
												values.put("messageType", agentMsg.getMessageType());
												values.put("sendUser", agentMsg.getSendUser());
												values.put("stat", agentMsg.getStat());
												values.put("sendTim", agentMsg.getSendTime());
												String number = "select * from agentMsg where messageId=?";
												Cursor c = db.rawQuery(number,
														new String[] { agentMsg.getMessageId() });
												if (!c.moveToFirst()) {
													Log.i("插入我的客服消息..........", "--------");
													db.insert("agentMsg", null, values);
													newMsgs.add(agentMsg);
												}
												c.close();
											}
											// AgentList is changed through a posted Runnable
											// rather than from this worker thread, so the change
											// happens on the main thread, where the adapter reads
											// the list.
											hand.post(new Runnable() {
												@Override
												public void run() {
													AgentList.addAll(0, newMsgs);
												}
											});
											Message msgMain = new Message();
											msgMain.what = 2;
											hand.sendMessage(msgMain);
										} else if (jsonObject1.getString("ret_code").equals(
												"-6")) {
											Intent intent = new Intent(MyCustomerServiceActivity.this,
													LoginActivity.class);
											startActivity(intent);
										}
									} catch (InteractionException e) {
										respCode = resources.getString(R.string.network_connection_timeout);
										exceptionHandle();
									} catch (JSONException e) {
										respCode = resources.getString(R.string.data_conversion_anomaly);
										exceptionHandle();
									}
									// After the follow-up fetch, whether it succeeded, failed or
									// returned another code, code 2 is sent once more. So any
									// successful send clears the input box and shows the list
									// layout.
									Message msgMain = new Message();
									msgMain.what = 2;
									hand.sendMessage(msgMain);
								}else{
									// A send that returns any code but "0" sets the generic error
									// text, and no list fetch is made.
									respCode = resources.getString(R.string.exception_handle);
								}
								// The toast below shows respCode: the success text, unless the
								// follow-up fetch replaced it with an error text.
								myProgressDialog.dismiss();
								exceptionHandle();
							} catch (InteractionException e) {
								respCode = resources.getString(R.string.network_connection_timeout);
								myProgressDialog.dismiss();
								exceptionHandle();
							} catch (JSONException e) {
								respCode = resources.getString(R.string.data_conversion_anomaly);
								myProgressDialog.dismiss();
								exceptionHandle();
							}
						}
				}.start();
			 }
			}
		});
	}
	
	/**
	 * Lets worker threads show a toast: it only queues code 1, and the text comes from respCode
	 * when the main thread handles the message. It is also called from the main thread by the
	 * submit checks.
	 */
	public void exceptionHandle() {// 异常处理
		Message msg = new Message();
		msg.what = 1;
		hand.sendMessage(msg);
	}
	
	/**
	 * Starts the first page fetch when the screen opens. It runs after the cached rows are already
	 * on screen.
	 */
	private void update() {

		UpdateTextTask updateTextTask = new UpdateTextTask(this);
		updateTextTask.execute();
	}

	/**
	 * 异步获取客服消息列表
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;

		UpdateTextTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			
		}

		/**
		 * Works like onLoadMoreData("1") for the opening fetch. AgentList is replaced by an empty
		 * list, the page is parsed and cached the same way, and code 3 rebinds the list. An empty
		 * agentMsgList gives the empty layout with no no-more toast. For "-6" it toasts the logged
		 * text, opens LoginActivity and finishes this screen. It returns null, and all UI work
		 * goes through hand.
		 */
		@Override
		protected Integer doInBackground(Void... voids) {

			AgentList = new ArrayList<AgentMsgVo>();
			ClientConfig clientConfig = ServiceFactory.getServiceFactory()
					.getClientConfig();
			String recvUser = clientConfig.getUserId();
			String sessionId = clientConfig.getSessionId();
			String sessionToken = clientConfig.getSessionToken();
			String centerId = clientConfig.getCenterId();
			String start = "1";
			String size = "10";
			Log.i("服务中心", clientConfig.getCenterId());
			HashMap<String, String> mapInfo = new HashMap<String, String>();
			mapInfo.put("centerId", centerId);
			mapInfo.put("recvUser", recvUser);
			mapInfo.put("start", start);
			mapInfo.put("size", size);
			String sign = Utils.sortString(mapInfo, sessionToken);

			Log.i("Session信息", recvUser + ",---" + start);

			try {
				JSONObject jsonObject = ServiceFactory.getPublicService()
						.getAgentMessageList(sign, sessionId, centerId, recvUser,
								size, start);

				String result_code = jsonObject.getString("ret_code");
				if (result_code.equals("0")) {
					JSONArray dataJson = jsonObject
							.getJSONArray("agentMsgList");
					for (int i = 0; i < dataJson.length(); i++) {
						JSONObject contextBasic = (JSONObject) dataJson
								.opt(i);
						AgentMsgVo agentMsg = new AgentMsgVo();
						agentMsg.setCenterId(contextBasic
								.getString("centerId"));
						agentMsg.setContent(contextBasic.getString("content"));
						agentMsg.setContentLen(contextBasic
								.getString("contentLen"));
						agentMsg.setContentType(contextBasic
								.getString("contentType"));
						agentMsg.setDealTime(contextBasic.getString("dealTime"));
						agentMsg.setDealUser(contextBasic.getString("dealUser"));
						agentMsg.setDirect(contextBasic.getString("direct"));
						agentMsg.setMessageId(contextBasic
								.getString("messageId"));
						agentMsg.setMessageType(contextBasic
								.getString("messageType"));
						agentMsg.setSendUser(contextBasic.getString("sendUser"));
						agentMsg.setStat(contextBasic.getString("stat"));
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date date = null;
						try {
							date = formatter.parse(contextBasic.getString("sendTime"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
						String strDate = formatter.format(date);
						agentMsg.setSendTime(strDate);

						// 数据库
						ContentValues values = new ContentValues();
						values.put("centerId", agentMsg.getCenterId());
						values.put("content", agentMsg.getContent());
						values.put("contentLen", agentMsg.getContentLen());
						values.put("contentType", agentMsg.getContentType());
						values.put("dealTime", agentMsg.getDealTime());
						values.put("dealUser", agentMsg.getDealUser());
						values.put("direct", agentMsg.getDirect());
						values.put("messageId", agentMsg.getMessageId());
						values.put("messageType", agentMsg.getMessageType());
						values.put("sendUser", agentMsg.getSendUser());
						values.put("stat", agentMsg.getStat());
						values.put("sendTim", agentMsg.getSendTime());
						String number = "select * from agentMsg where messageId=?";
						Cursor c = db.rawQuery(number,
								new String[] { agentMsg.getMessageId() });
						if (!c.moveToFirst()) {
							Log.i("插入我的客服消息..........", "--------");
							db.insert("agentMsg", null, values);
						}
						c.close();
						AgentList.add(agentMsg);
					}
					Message msgMain = new Message();
					msgMain.what = 3;
					hand.sendMessage(msgMain);
					Log.i("dddddddddd","89djdskjskd");
				} else if (jsonObject.getString("ret_code").equals("-6")) {
					respCode = resources.getString(R.string.logged);
					exceptionHandle();
					Intent intent = new Intent(MyCustomerServiceActivity.this,
							LoginActivity.class);
					startActivity(intent);
					MyCustomerServiceActivity.this.finish();
				}
			} catch (InteractionException e) {
				respCode = resources.getString(R.string.network_connection_timeout);
				exceptionHandle();
			} catch (JSONException e) {
				respCode = resources.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {

		}

	}
	
	/**
	 * 适配器
	 *
	 */
	class MessageAdapter extends BaseAdapter{
		/**
		 * Shows a list held by reference, not a copy. Additions to that same list appear after
		 * notifyDataSetChanged(), while a list that replaces AgentList needs a new adapter.
		 * getCount follows the held list's size.
		 */
		public Context context;
		private ArrayList<AgentMsgVo> listn;
		private LayoutInflater inflater = null;

		@SuppressLint("UseSparseArrays")
		public MessageAdapter(ArrayList<AgentMsgVo>list,Context _context){
			Log.i("appyddddddddddddddddd", list.size()+"");
			this.context = _context;
			this.listn = list;
			inflater = LayoutInflater.from(_context);
		}
		public int getCount() {
			
			return listn.size();
		}

		public Object getItem(int position) {
			
			return null;
		}

		public long getItemId(int position) {
			
			return 0;
		}

		/**
		 * A supplied row view is reused, and the three text views are looked up only when a row is
		 * inflated, then kept in a ViewHolder tag. Content goes through Html.fromHtml, so HTML
		 * markup in a message is displayed formatted rather than as raw tags.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			 if(convertView == null) {
				 holder = new ViewHolder();
				 convertView = inflater.inflate(R.layout.my_customer_item, null);
				 holder.suggest = (TextView)convertView.findViewById(R.id.suggest);
				 holder.suggest_user = (TextView)convertView.findViewById(R.id.suggest_user);
				 holder.suggest_date = (TextView)convertView.findViewById(R.id.suggest_date);
				 Log.i("listCount", listn.size()+"");
				 convertView.setTag(holder);
			 }else{
				 holder = (ViewHolder)convertView.getTag();
			 }
			holder.suggest.setText(Html.fromHtml(listn.get(position).getContent().replaceAll(" ", " ")));
			// A message whose sendUser equals linkId is labelled as the user's own; every other
			// message is labelled as customer service.
			if(linkId.equals(listn.get(position).getSendUser())){
				holder.suggest_user.setText(resources.getString(R.string.me));
			}else{
				holder.suggest_user.setText(resources.getString(R.string.customer_service));
				
			}
			
			// The date is the sendTime string set during parsing or read from the cache, already
			// in yyyy-MM-dd HH:mm:ss form.
			holder.suggest_date.setText(listn.get(position).getSendTime());
			return convertView;
		}
	}

	/**
	 * Holds the content, sender and date views of one row, so getView does not search the row
	 * again when it is reused.
	 */
	private class ViewHolder{
		TextView suggest,suggest_user,suggest_date;
	}

}

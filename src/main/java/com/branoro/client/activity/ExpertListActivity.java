/*
 * Shows a pull-to-refresh list of experts fetched from the public service, and opens an
 * instant-messaging chat when an expert is tapped. onCreate and onRefresh both run
 * selectExpertThread on a new thread. That thread signs the request, fetches the list and posts to
 * handler either what 1 with the JSON or what 2 on any exception; handler runs on the main thread.
 * handler turns the doctors array into the shared list through getData1, binds a fresh
 * ExpertListAdapter and calls onLoad to stop the refresh indicators. The adapter holds the same
 * list object the activity fills, not a copy.
 */
package com.branoro.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.branoro.R;
import com.branoro.client.helper.LoginSampleHelper;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.glob.util.XListView;
import com.branoro.main.util.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Replaced by a new instance on every successful load, and null until the first one arrives.
	 */
	private ExpertListAdapter adapter;
	/**
	 * Static and overwritten for every record getData1 reads, so after a load these hold values
	 * from the last record read, shared by all instances.
	 */
	public static String expertImgUrl;
	public static String expertName;
	/**
	 * Holds one map of string fields per expert. getData1 appends to this object and handler
	 * clears it first, so a refresh replaces the rows instead of doubling them.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private XListView sListView;
	private MyProgressDialog myProgressDialog;// 等待对话框
	private LinearLayout lay_cancle;
	private Handler sHandler;
	private YWIMKit mIMKit;
	/**
	 * The dialog is shown before the worker thread starts, and handler dismisses it on either
	 * outcome; the list stays empty until handler binds an adapter.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_activity);
		sListView = (XListView) findViewById(R.id.list_doctor_listview);
		sListView.setXListViewListener(this);
		lay_cancle = (LinearLayout) findViewById(R.id.lay_cancle);
		lay_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				onBackPressed();
			}
		});
		myProgressDialog = MyProgressDialog.createDialog(this);
		myProgressDialog.setMessage(getResources().getString(R.string.data_loading));
		myProgressDialog.show();
		new Thread(selectExpertThread).start();		
	}
	/**
	 * Called after each response to end both XListView indicators and stamp the refresh label with
	 * the current time in HH:mm:ss form, e.g. 14:05:09.
	 */
	private void onLoad() {
		sListView.stopRefresh();
		sListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String dateTime = sdf.format(new Date());
		sListView.setRefreshTime(dateTime);
	}
	/**
	 * Appends one map per record to the list field and returns that same list. A record missing a
	 * required key, or with an empty otherMapping array (index 0 throws), raises JSONException and
	 * is skipped while the loop goes on; the fields already put into its map are dropped.
	 */
	public List getData1(JSONArray records) {
		HashMap expertListItemMap = new HashMap();
		for (int i = 0; i < records.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("headimageUrl", records.getJSONObject(i).getString("headimageUrl"));
				expertImgUrl=records.getJSONObject(i).getString("headimageUrl");
				map.put("exptName", records.getJSONObject(i).getString("exptName"));
				expertName = records.getJSONObject(i).getString("exptName");
				map.put("hospital", records.getJSONObject(i).getString("hospital"));
				map.put("expertLevel", records.getJSONObject(i).getString("expertLevel"));
				// Only the first otherMapping entry is used; its otherAccount becomes the chat
				// user id when the row is tapped.
				JSONArray otherMappingInfoArray =records.getJSONObject(i).getJSONArray("otherMapping");
				map.put("otherAccount", otherMappingInfoArray.getJSONObject(0).getString("otherAccount"));
				map.put("otherName", otherMappingInfoArray.getJSONObject(0).getString("otherName"));
				map.put("otherPwd", otherMappingInfoArray.getJSONObject(0).getString("otherPwd"));
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Binds each map to an expert_list_item row. The list passed in is the activity's own list, so
	 * getCount tracks whatever getData1 filled.
	 */
	private class ExpertListAdapter extends BaseAdapter {
		private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		private LayoutInflater inflater = null;
		public Context context;
		@SuppressLint("UseSparseArrays")
		public ExpertListAdapter(Context context, List<HashMap<String, String>> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: views are looked up once per inflated row and cached in a
			// ViewHolder stored as the row's tag, and later calls only rebind the data below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.expert_list_item, null);
				holder.expert_personal_information = (RelativeLayout) convertView.findViewById(R.id.expert_personal_information);
				holder.expert_user_name = (TextView) convertView.findViewById(R.id.expert_user_name);
				holder.expert_user_Level = (TextView) convertView.findViewById(R.id.expert_user_Level);
				holder.expert_user_hospital = (TextView) convertView.findViewById(R.id.expert_user_hospital);
				holder.expert_default_img = (ImageView)convertView.findViewById(R.id.expert_default_img);	
				Log.i("listCount", list.size() + "");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Level codes map to a title in parentheses: 00 gives physician, 01 director, 02
			// professor. Any other value leaves the label blank, so a recycled row does not keep
			// an earlier title.
			String expt_expertLevel = list.get(position).get("expertLevel");
			if ("00".equals(expt_expertLevel)) {
				holder.expert_user_Level.setText("(" + getResources().getString(R.string.physician) + ")");
			} else if ("01".equals(expt_expertLevel)) {
				holder.expert_user_Level.setText("(" + getResources().getString(R.string.director) + ")");
			} else if ("02".equals(expt_expertLevel)) {
				holder.expert_user_Level.setText("(" + getResources().getString(R.string.professor) + ")");
			} else {
				holder.expert_user_Level.setText("");
			}
			holder.expert_user_name.setText(list.get(position).get("exptName"));
			holder.expert_user_hospital.setText(list.get(position).get("hospital"));
			// An empty URL skips the Picasso load; otherwise drawable b103 is shown while the
			// image downloads.
			if (!list.get(position).get("headimageUrl").isEmpty()) {
				Picasso.with(context).load(list.get(position).get("headimageUrl")).placeholder(R.drawable.b103).into(holder.expert_default_img);				
			}
			// A new listener is set on every bind so that the captured position matches the row
			// now shown.
			holder.expert_personal_information.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The chat opens only when MainActivity.isAliLogin is set, using the IM kit
					// from LoginSampleHelper and the expert app key from ClientConfig; otherwise a
					// toast asks the user to log in again.
					String expertId = list.get(position).get("otherAccount");
					if (MainActivity.isAliLogin) {
						String userId = expertId;
						ClientConfig clientConfig = ServiceFactory.getServiceFactory().getClientConfig();
						String AppKey = clientConfig.getExpertAppKey();
						mIMKit = LoginSampleHelper.getInstance().getIMKit();
						// 启动聊天页面
						Intent intent = mIMKit.getChattingActivityIntent(userId,AppKey);		
						startActivity(intent);	
					} else {
						Toast.makeText(ExpertListActivity.this, "即使通讯登陆失败，请重新登录！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}

	}

	 /**
	  * Runs on a worker thread started by onCreate and onRefresh. It touches no views and reports
	  * only through handler messages: what 1 carries the JSON, and what 2 is sent on any
	  * exception.
	  */
	 private Runnable selectExpertThread =new Runnable() {
		@Override
		public void run() {

			try {
				ClientConfig clientConfig = ServiceFactory.getServiceFactory().getClientConfig();
				String linkManId = clientConfig.getLinkmanId();
				String sessionId = clientConfig.getSessionId();
				String sessionToken = clientConfig.getSessionToken();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("linkManId", linkManId);
				// Utils.sortString builds the signature from the request parameters (here only
				// linkManId) and the session token; it is sent along with sessionId and linkManId.
				String sign = Utils.sortString(map, sessionToken);

				JSONObject jsonObject = ServiceFactory.getPublicService().getExpertList(sign, sessionId, linkManId);
				Message msg = new Message();
				msg.obj = jsonObject;
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}; 
	
	// 处理返回的数据
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 正确取到数据
			case 1:
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				JSONObject json = (JSONObject) msg.obj;
				try {

					// The list is rebuilt only when ret_code is 0 and doctorsSize is not 0; with
					// zero doctors the previous rows stay on screen.
					if ("0".equals(json.getString("ret_code")) && !"0".equals(json.getString("doctorsSize"))) {
						// Clearing is required because getData1 appends to this same list; without
						// it, each refresh would repeat every expert.
						if (list != null) {
							list.clear();
						}
						list = getData1(json.getJSONArray("doctors"));
						adapter = new ExpertListAdapter(ExpertListActivity.this, list);
						sListView.setAdapter(adapter);
					}
					
					else {

						// ret_code -6 shows the logged message, then a background thread waits
						// 2000 ms before starting LoginActivity; this activity is not finished.
						// Any other non-zero ret_code does nothing beyond onLoad.
						if ("-6".equals(json.getString("ret_code"))) {
							Toast.makeText(ExpertListActivity.this, getResources().getString(R.string.logged),
									2000).show();
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										Thread.sleep(2000);
										Intent intent = new Intent(ExpertListActivity.this, LoginActivity.class);
										startActivity(intent);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						} 
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs only on the what 1 path. The what 2 path dismisses the dialog and stops the
				// refresh indicators itself.
				onLoad();
				break;
			// 网络链接错误
			case 2:
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				Toast.makeText(ExpertListActivity.this,
						getResources().getString(R.string.network_connection_timeout), Toast.LENGTH_LONG).show();
				// Any exception in the worker ends here: a timeout toast is shown, and the refresh
				// indicators are stopped so the user can pull again.
				onLoad();
				break;

			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Pull-to-refresh reruns the same fetch. The progress dialog is not shown again, so only the
	 * XListView header shows that loading is under way.
	 */
	@Override
	public void onRefresh() {
		new Thread(selectExpertThread).start();
	}
	/**
	 * No further page is ever requested; the list holds only what one fetch returns.
	 */
	@Override
	public void onLoadMore() {
		
	}
	// 用于缓存对象的ViewHolder类
	private class ViewHolder {
		/**
		 * Views of one row, looked up once when the row is inflated.
		 */
		public RelativeLayout expert_personal_information;
		public TextView expert_user_name;
		public TextView expert_user_hospital;
		public TextView expert_user_Level;
		public ImageView expert_default_img;
	}
}

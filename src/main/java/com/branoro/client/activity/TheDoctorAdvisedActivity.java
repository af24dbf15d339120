/*
 * Shows a user's doctor advice as a list, first from a local SQLite table and then from a paged
 * server call. onCreate reads up to ten stored rows, picks the list layout or the empty layout,
 * and starts UpdateTextTask. That task fetches the first page off the main thread, stores rows
 * whose adviceId is not yet in the table, and posts the new list to sHandler. Pull-to-refresh and
 * load-more run onLoadMoreData on a plain thread with the same request and storage steps. All view
 * changes go through sHandler on the main thread: what 2 swaps in a new list and adapter, and what
 * 1 shows respCode as a toast.
 */
package com.branoro.client.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import com.branoro.R;
import com.branoro.client.entity.DiabetesSuggestionsVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.XListView;
import com.branoro.main.util.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheDoctorAdvisedActivity extends BaseActivity implements XListView.IXListViewListener  {
	private XListView sListView = null;
	/**
	 * Writable database opened in onCreate with the user id from the client config; it is used
	 * both on the main thread (operationDB) and from worker threads.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Rows the adapter shows. Handler case 2 replaces the whole field rather than editing it, and
	 * MyPicDialog reads attachments from it by row position.
	 */
	private ArrayList<DiabetesSuggestionsVo> list;
	private AdviceAdapter adapter;
	private Handler sHandler;
	/**
	 * Text for handler case 1. Background code writes it right before exceptionHandle, and the
	 * toast reads it only when the message is handled.
	 */
	private static String respCode;
	private TextView titileText;
	/**
	 * customer01 wraps the list and customer02 the empty state; the code always shows one and
	 * hides the other.
	 */
	private RelativeLayout backBtn,customer01,customer02;
	private Resources resources;
	private MyPicDialog myPicDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在Activity中使用
		ExitApplication.getInstance().addActivity(this); 
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		String uId = config.getUserId();
		DatabaseHelper database = new DatabaseHelper(this,uId);
		db = database.getWritableDatabase();
		list = new ArrayList<DiabetesSuggestionsVo>();
		resources = this.getResources();
		
		this.setContentView(R.layout.the_doctor_advised);
		//非主线程做不了其他修改,Android不允许子线程修改主线程UI(否则抛出异常)
				sHandler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							Toast.makeText(TheDoctorAdvisedActivity.this, respCode, Toast.LENGTH_LONG).show(); 
							break;
						case 2:
							// msg.obj is always a list built fresh by onLoadMoreData or
							// UpdateTextTask, so the adapter built below owns a list no worker is
							// still filling.
							list = (ArrayList<DiabetesSuggestionsVo>) msg.obj;
							// An empty result leaves the current layout as it is; only a non-empty
							// one switches to the list.
							if(list.size()>0){
								customer01.setVisibility(View.VISIBLE);
								customer02.setVisibility(View.GONE);
							}
							// Looked up again because onCreate sets sListView only when stored
							// rows existed.
							sListView = (XListView)findViewById(R.id.the_doctor_listview);
							adapter = new AdviceAdapter(list, TheDoctorAdvisedActivity.this);
							sListView.setXListViewListener(TheDoctorAdvisedActivity.this);
							sListView.setAdapter(adapter);
							// Paging turns on once a full page of 10 is held, and the view jumps to
							// the last row.
							if(list.size()>=10){
								sListView.setPullLoadEnable(true);
								sListView.setSelection(list.size() -1);
							}
							break;
						default:
							break;
						}
						super.handleMessage(msg);
					}
				};
		
		titileText = (TextView)findViewById(R.id.title_glob_text);
		titileText.setText(resources.getString(R.string.the_doctor_advised));
		backBtn  = (RelativeLayout) findViewById(R.id.back_btn);
		customer01 = (RelativeLayout)findViewById(R.id.customer01);
		customer02 = (RelativeLayout)findViewById(R.id.customer02);
		
		operationDB();
	   // The layout choice rests on the rows operationDB just added; with none, the empty view
	   // stays until a server reply arrives through case 2.
	   if(list.size()<1){
		   customer02.setVisibility(View.VISIBLE);
		   customer01.setVisibility(View.GONE);
	   }else{
		customer01.setVisibility(View.VISIBLE);
		customer02.setVisibility(View.GONE);
		// The listener is set here only for a non-empty cache; otherwise handler case 2 sets it.
		sListView = (XListView)findViewById(R.id.the_doctor_listview);
		sListView.setXListViewListener(this);
		sListView.setXListViewListener(this);
		// operationDB caps the cache at 10, so paging turns on only when that cap is reached.
		if(list.size()>=10){
			sListView.setPullLoadEnable(true);
		}
	    adapter = new AdviceAdapter(list, this);
		sListView.setAdapter(adapter);
	   }
		
		onClicks();
		// The server reload starts after the stored rows are already on screen.
		update();
	}
	/**
	 * Stops both the refresh header and the load-more footer, then stamps the time without zero
	 * padding, so 9:05:03 shows as "9:5:3".
	 */
	private void onLoad() {
		sListView.stopRefresh();
		sListView.stopLoadMore();
		//方法最后一次更新时间  
		Date date = new Date();
		String time =new StringBuilder().append(date.getHours()).append(":")  
        .append(date.getMinutes()).append(":").append(date.getSeconds())  
        .toString();  
		sListView.setRefreshTime(time);
	}
	@Override
	public void onRefresh() {
		// After a 2000 ms delay on the main thread, starts the fetch with start "1" and calls
		// onLoad at once. The indicator therefore stops before the reply comes back through case
		// 2.
		sHandler.postDelayed(new Runnable() {
			public void run() {
				Log.i("dddddddddddddd", "上拉数据加载...........");

				new Thread() {
					public void run() {
						onLoadMoreData("1");
					}
				}.start();

				onLoad();

			}

		}, 2000);
	}
	@Override
	public void onLoadMore() {
// start is the shown row count plus one: with 10 rows it asks for "11", the page of 10 after them.
// The worker reads list when it runs, not when the gesture happened.
sHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.i("dddddddddddddd", "下拉数据加载...........");
						
						new Thread(){
							public void run(){
								onLoadMoreData(list.size()+1+"");
							}
						}.start();
						
						onLoad();
						
			}
			
		}, 2000);
	}
	/**
	 * Runs on a worker thread and reports only through sHandler. Refresh and load-more differ only
	 * in start and in whether the shown rows are kept in front.
	 */
	private void onLoadMoreData(String start) {
		// A start of "1" means a refresh, so the rows go into a fresh list instead of a copy of the
		// shown one; the handler's case 2 takes that list and builds a new adapter from it on the
		// main thread, so the list the view shows is never changed here.
		ArrayList<DiabetesSuggestionsVo> list = start.equals("1") ? new ArrayList<DiabetesSuggestionsVo>() : new ArrayList<DiabetesSuggestionsVo>(this.list);
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		String linkManId = config.getLinkmanId();
		String sessionId = config.getSessionId();
		String sessionToken = config.getSessionToken();
		String size = "10";
		String afterTime="";
		String beforeTime="";
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("linkManId", linkManId);
		map.put("start", start);
		map.put("size", size);
		map.put("order", "desc");
		// The signature covers the four map entries and the session token; afterTime and
		// beforeTime are sent empty and are not part of the map.
		String sign = Utils.sortString(map, sessionToken);
		Log.i("Session信息",linkManId);
		
		try {
		JSONObject ss = ServiceFactory.getPublicService().getDoctorSuggests(sign, sessionId, linkManId, start, size, afterTime, beforeTime);
		String code = ss.getString("ret_code");
		if(code.equals("0")){
		// A page with no rows is reported by suggestListSize "0"; it shows the no_more text and
		// leaves the list unchanged.
		if(ss.getString("suggestListSize").equals("0")){
			Log.i("mmmmmmmm", "pppppppppp");
			respCode = this.resources.getString(R.string.no_more);
			exceptionHandle();
		}else{
		JSONArray json = ss.getJSONArray("suggestList");
		Log.i("lfff.........", json.toString());
		for (int j = 0; j < json.length(); j++) {
			JSONObject jo3 = (JSONObject) json.opt(j);
			DiabetesSuggestionsVo diabetes = new DiabetesSuggestionsVo();
			diabetes.setAdviceId(jo3.getString("adviceId"));
			// The 14-digit stamp is reformatted to the dashed pattern without seconds; if parsing
			// fails, date stays null and the row gets an empty time.
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = null;
			try {
				date = sf.parse(jo3.getString("adviceTime"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			sf.applyPattern("yyyy-MM-dd HH:mm");
			String str2 = date != null ? sf.format(date) : "";
			diabetes.setAdviceTime(str2);
			diabetes.setContent(jo3.getString("content"));
			diabetes.setExptId(jo3.getString("exptId"));
			diabetes.setAttach(jo3.getString("attach"));
			ContentValues cv = new ContentValues();
			cv.put("adviceId", diabetes.getAdviceId());
			cv.put("adviceTime",diabetes.getAdviceTime());
			cv.put("content",diabetes.getContent());
			cv.put("exptId",diabetes.getExptId());
			cv.put("attach",diabetes.getAttach());
			// A row is inserted only when no stored row has the same adviceId, so repeated loads
			// add no duplicates. The advice still goes into the list whether it was new or not.
			Cursor c = db.rawQuery(
					"select * from suggested where adviceId=?",
					new String[] { diabetes.getAdviceId() });
			if(!c.moveToFirst()){
				Log.i("插入医生建议..........", "--------");
				db.insert("suggested", null, cv);
			}
			c.close();
			list.add(diabetes);
		}
		
		// Sent once after the whole page has been processed, so the view swaps in every row at the
		// same moment.
		Message m = new Message();
		m.what = 2;
		m.obj = list;
		sHandler.sendMessage(m);}
		}else if(code.equals("-6")){
			respCode = this.resources.getString(R.string.logged);
			exceptionHandle();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			TheDoctorAdvisedActivity.this.finish();
		}
		} catch (InteractionException e) {
			respCode = this.resources.getString(R.string.network_connection_timeout);
			exceptionHandle();
		} catch (JSONException e) {
			respCode = this.resources.getString(R.string.data_conversion_anomaly);
			exceptionHandle();
		}
	}
	private void onClicks(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TheDoctorAdvisedActivity.this.finish();
			}
		});
	}
	//给listview赋值
	private void operationDB(){
				// No selection or order is passed, so rows come back in the table's own order.
				Cursor c = db.query("suggested", null,null,
						null, null, null, null);
				Log.i("游标", c.getCount()+"");
				int i=0;
				// The counter caps the read at ten rows, the same page size the server calls use.
				while (c.moveToNext() && i < 10) {
					i++;
					String  adviceId = c.getString(c.getColumnIndex("adviceId"));
					String  adviceTime = c.getString(c.getColumnIndex("adviceTime"));
					String content = c.getString(c.getColumnIndex("content"));
					String exptId = c.getString(c.getColumnIndex("exptId"));
					String attach = c.getString(c.getColumnIndex("attach"));
					DiabetesSuggestionsVo dsv = new DiabetesSuggestionsVo();
					dsv.setAdviceId(adviceId);
					dsv.setAdviceTime(adviceTime);
					dsv.setContent(content);
					dsv.setExptId(exptId);
					dsv.setAttach(attach);
					list.add(dsv);
					Log.i("iiiiiiii", i+"");
				}
				c.close();
				Log.i("SIZE-----iiiiiiii", list.size()+"");
			}
	private void loadMoreDate(){
	
		update();
		adapter.notifyDataSetChanged();
	
	}
	
	/**
	 * Each call builds a new task, since one AsyncTask instance can only be executed once.
	 */
	private void update()
	{		
		UpdateTextTask updateTextTask = new UpdateTextTask( TheDoctorAdvisedActivity.this);		
		updateTextTask.execute();
	}	
	/**
	 * Always reloads the first page of 10 into a new list, which the handler's case 2 puts in place
	 * of the rows read from the local table in onCreate.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer>
	{
		
		UpdateTextTask( Context context)
		{		
		}
		
		@Override
		protected void onPreExecute()
		{
			
		}
		
		@Override
		protected Integer doInBackground(Void... params)
		{
			ArrayList<DiabetesSuggestionsVo> list = new ArrayList<DiabetesSuggestionsVo>();
			ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
			String linkManId = config.getLinkmanId();
			String sessionId = config.getSessionId();
			String sessionToken = config.getSessionToken();
			String start = "1";
			String size = "10";
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("linkManId", linkManId);
			map.put("start", start);
			map.put("size", size);
			map.put("order", "desc");
			String sign = Utils.sortString(map, sessionToken);
			Log.i("Session信息",linkManId);
			
			try {
			JSONObject ss = ServiceFactory.getPublicService().getDoctorSuggests(sign, sessionId, linkManId, start, size, "", "");
			// A reply without ret_code is treated the same as a network timeout.
			if(ss.has("ret_code")){
			String code = ss.getString("ret_code");
			// Both formats are built once per reply and reused for every row, instead of switching
			// one format's pattern for each row.
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if(code.equals("0")){
			JSONArray json = ss.getJSONArray("suggestList");
			Log.i("lfff.........", json.toString());
			for (int j = 0; j < json.length(); j++) {
				JSONObject jo3 = (JSONObject) json.opt(j);
				DiabetesSuggestionsVo diabetes = new DiabetesSuggestionsVo();
				diabetes.setAdviceId(jo3.getString("adviceId"));
	
				Date date = null;
				try {
					date = sf.parse(jo3.getString("adviceTime"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String str2 = date != null ? sf2.format(date) : "";
				diabetes.setAdviceTime(str2);
				diabetes.setContent(jo3.getString("content"));
				diabetes.setExptId(jo3.getString("exptId"));
				diabetes.setAttach(jo3.getString("attach"));
				ContentValues cv = new ContentValues();
				cv.put("adviceId", diabetes.getAdviceId());
				cv.put("adviceTime",diabetes.getAdviceTime());
				cv.put("content",diabetes.getContent());
				cv.put("exptId",diabetes.getExptId());
				cv.put("attach",diabetes.getAttach());
				Cursor c = db.rawQuery(
						"select * from suggested where adviceId=?",
						new String[] { diabetes.getAdviceId() });
				if(!c.moveToFirst()){
					Log.i("插入医生建议..........", "--------");
					db.insert("suggested", null, cv);
				}
				c.close();
				list.add(diabetes);
			}
			
			Message m = new Message();
			m.what = 2;
			m.obj = list;
			sHandler.sendMessage(m);
			 }else if(code.equals("-6")){
					respCode = TheDoctorAdvisedActivity.this.resources.getString(R.string.logged);
					exceptionHandle();
					Intent intent = new Intent(TheDoctorAdvisedActivity.this,LoginActivity.class);
					TheDoctorAdvisedActivity.this.startActivity(intent);
					TheDoctorAdvisedActivity.this.finish();
				}else{
						respCode = TheDoctorAdvisedActivity.this.resources.getString(R.string.network_connection_timeout);
						exceptionHandle();
				}
			}else{
				respCode = TheDoctorAdvisedActivity.this.resources.getString(R.string.network_connection_timeout);
				exceptionHandle();
			}
			} catch (InteractionException e) {
				respCode = TheDoctorAdvisedActivity.this.resources.getString(R.string.network_connection_timeout);
				exceptionHandle();
			} catch (JSONException e) {
				respCode = TheDoctorAdvisedActivity.this.resources.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
			}
			
			// The result is unused, and onPostExecute is empty; every screen update goes through
			// sHandler.
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Integer dtbr)
		{					
			
		}
		
	}
	/**
	 * Builds rows straight from listn by position. getItem returns null and getItemId returns 0,
	 * so row data is reachable only through listn.
	 */
	private class AdviceAdapter extends BaseAdapter {
		 public Context context;
		@SuppressLint("UseSparseArrays")
		public AdviceAdapter(ArrayList<DiabetesSuggestionsVo> lists,Context context) {
			super();
			Log.i("appyddddddddddddddddd", lists.size()+"");
			this.context = context;
			this.listn = lists;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listn.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		private LayoutInflater inflater = null;
		private ArrayList<DiabetesSuggestionsVo> listn;
		/**
		 * Shared across rows and rebuilt on each getView call for a row that has attachments.
		 */
		private List<String> pathlist;
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled views keep the visibility and images of their previous row, so each call
			// below sets history_bottom again for every row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.the_doctor_item,
						null);
				holder.suggest = (TextView) convertView.findViewById(R.id.suggest);
				holder.suggest_date = (TextView) convertView
						.findViewById(R.id.suggest_date);
				holder.history_bottom = (LinearLayout)convertView.findViewById(R.id.history_bottom);
				holder.pic_1 = (ImageView)convertView.findViewById(R.id.pic_1);
				holder.pic_2 = (ImageView)convertView.findViewById(R.id.pic_2);
				holder.pic_3 = (ImageView)convertView.findViewById(R.id.pic_3);
				Log.i("listCount", listn.size()+"");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.suggest.setText(listn.get(position).getContent());
			holder.suggest_date.setText(listn.get(position).getAdviceTime());
			String attach = listn.get(position).getAttach();
			// A null or empty attach hides the picture row.
			if(attach==null||attach.equals("")){
				holder.history_bottom.setVisibility(View.GONE);
			}else{
				holder.history_bottom.setVisibility(View.VISIBLE);
				pathlist = new ArrayList<String>();
				try {
					// attach is a JSON array of objects, each with an attachPath. A parse error
					// keeps the paths read before it.
					JSONArray myJsonArray =new JSONArray(attach);
			        for(int i=0;i<myJsonArray.length();i++){
			             JSONObject myjObject =myJsonArray.getJSONObject(i);
			             myjObject.getString("attachName");
			             String attachPath=myjObject.getString("attachPath");
			             pathlist.add(attachPath);
			        }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// One to three paths fill pic_1 to pic_3 in order and unused slots are hidden; when
				// no path was parsed, the row is hidden again.
				if(pathlist!=null&&pathlist.size()!=0){
					System.out.println("pathlist.get(0)=="+pathlist.get(0));
					holder.pic_2.setVisibility(pathlist.size()>1?View.VISIBLE:View.GONE);
					holder.pic_3.setVisibility(pathlist.size()>2?View.VISIBLE:View.GONE);
					if(pathlist.size()==1){
						Picasso.with(context)
				  		.load(pathlist.get(0))
				  		.placeholder(R.drawable.empty_photo)
		                .into(holder.pic_1);
					}else if(pathlist.size()==2){
						Picasso.with(context)
				  		.load(pathlist.get(0))
				  		.placeholder(R.drawable.empty_photo)
		                .into(holder.pic_1);
						Picasso.with(context)
				  		.load(pathlist.get(1))
				  		.placeholder(R.drawable.empty_photo)
		                .into(holder.pic_2);
					}else if(pathlist.size()==3){
						Picasso.with(context)
				  		.load(pathlist.get(0))
				  		.placeholder(R.drawable.empty_photo)
		                .into(holder.pic_1);
						Picasso.with(context)
				  		.load(pathlist.get(1))
				  		.placeholder(R.drawable.empty_photo)
		                .into(holder.pic_2);
						Picasso.with(context)
				  		.load(pathlist.get(2))
				  		.placeholder(R.drawable.empty_photo)
		                .into(holder.pic_3);
					}
				}else{
					holder.history_bottom.setVisibility(View.GONE);
				}
			}
			// Listeners are set on every call so a recycled view opens the dialog for the row it
			// now shows. Slot numbers 1 to 3 match path indexes 0 to 2.
			holder.pic_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					myPicDialog = new MyPicDialog(context);
					myPicDialog.getUrl(position,1);
					myPicDialog.show();
					
				}
			});
			holder.pic_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					myPicDialog = new MyPicDialog(context);
					myPicDialog.getUrl(position,2);
					myPicDialog.show();
				}
			});
			holder.pic_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					myPicDialog = new MyPicDialog(context);
					myPicDialog.getUrl(position,3);
					myPicDialog.show();
				}
			});
			
			return convertView;
		}

		private class ViewHolder {
			public TextView suggest,suggest_date;
			public LinearLayout history_bottom;
			public ImageView pic_1,pic_2,pic_3;
		}
	}
	/**
	 * Only queues message 1; the toast text comes from respCode, so callers set it first.
	 * Handler.sendMessage may be called from any thread.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		sHandler.sendMessage(m);
	}
	/**
	 * A ProgressDialog whose content is replaced by a layout showing one attachment image. getUrl
	 * must be called before show(), because onCreate runs on the first show and reads the stored
	 * row and slot.
	 */
	public class MyPicDialog extends ProgressDialog{
		private Context context;
		private int listpos;
		private int pos;
		private ArrayList<String> pathlist2;
		private ImageView list_item_label;
		public MyPicDialog(Context context) {
			super(context);
			this.context = context;
		}
		public void getUrl(int listpos,int pos){
			this.listpos = listpos;
			this.pos = pos;
		}
				@Override
				   protected void onCreate(Bundle savedInstanceState) {
				      super.onCreate(savedInstanceState);
				      setContentView(R.layout.mypic_progressdialog);
				      list_item_label = (ImageView) findViewById(R.id.list_item_label);
				      // Reads the activity's list rather than the adapter's listn. Both are the
				      // same object, because every adapter here is built from list right after it
				      // is assigned.
				      String attach = list.get(listpos).getAttach();
						try {
							JSONArray myJsonArray =new JSONArray(attach);
							pathlist2 = new ArrayList<String>();
					        for(int i=0;i<myJsonArray.length();i++){
					             JSONObject myjObject =myJsonArray.getJSONObject(i);
					             myjObject.getString("attachName");
					             String attachPath=myjObject.getString("attachPath");
					             pathlist2.add(attachPath);
					        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Slot pos loads the path at index pos minus one; slots 2 and 3 load only
						// when enough paths were parsed.
						if(pos==1){
							 Picasso.with(context)
						  		.load(pathlist2.get(0))
						  		.placeholder(R.drawable.empty_photo)
				                .into(list_item_label);
						}else if(pos==2&&pathlist2.size()>1){
							 Picasso.with(context)
						  		.load(pathlist2.get(1))
						  		.placeholder(R.drawable.empty_photo)
				                .into(list_item_label);
						}else if(pos==3&&pathlist2.size()>2){
							 Picasso.with(context)
						  		.load(pathlist2.get(2))
						  		.placeholder(R.drawable.empty_photo)
				                .into(list_item_label);
						}
				   }
				}
}

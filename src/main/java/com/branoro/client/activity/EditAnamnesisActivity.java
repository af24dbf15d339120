/*
 * Lets the user edit one medical-record entry passed in under the "mediRecord" intent extra,
 * showing its fields in text views and limiting the diagnosis date to today or earlier through a
 * date picker. On creation an AsyncTask loads the record's attachment list into imgUrl, which
 * saveData later serializes into the record's attachment field before sending the record to the
 * remote service. Background work reports results by storing text in the static respCode and
 * calling exceptionHandle, which posts to a main-thread handler that shows it as a toast. The back
 * key, the back button and a successful save all go to AnamnesisActivity and finish, while server
 * code "-6" sends the user to LoginActivity.
 */
package com.branoro.client.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.branoro.R;
import com.branoro.client.entity.ImageVo;
import com.branoro.client.entity.MediRecordVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class EditAnamnesisActivity extends BaseActivity {

	private TextView mediName;
	private TextView mediRecord ;
	private TextView diagTime;
	private TextView treatMent ;
	private TextView diagHosp ;
	private TextView treatPlan ;
	
	private RelativeLayout backBtn;
	private ImageButton add;
	private ImageButton save;
	private Handler hand;
	private Resources resources;
	/**
	 * Static, so it is shared by every instance; worker threads write it just before
	 * exceptionHandle, and the handler reads whatever value it holds when message 1 is handled.
	 */
	private static String respCode;
	private String mediRecords;
	private int requestCode;
	
	 /**
	  * The record from the intent; the details click and saveData change it in place before
	  * forwarding or sending it.
	  */
	 private MediRecordVo mrv;
	 /**
	  * Replaced with a fresh list in doInBackground and filled with the fetched attachments;
	  * saveData reads it to build mediAttach.
	  */
	 private ArrayList<ImageVo> imgUrl; 
	 /**
	  * The load task and saveData both assign this, so each dismiss call acts on the most recently
	  * created dialog.
	  */
	 private MyProgressDialog myProgressDialog;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		ExitApplication.getInstance().addActivity(this);// 管理Activity
		setContentView(R.layout.edit_anamnesis);
		this.resources = this.getResources();
		Intent i = getIntent();
		// init reads every field from mrv, so the record must be unpacked before init() runs.
		mrv  = (MediRecordVo) i.getExtras().getSerializable("mediRecord");
		init();
		onClicks();
		// Created while onCreate runs on the main thread, so handleMessage runs there too; that
		// makes it the route for toasts requested from background threads.
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(EditAnamnesisActivity.this, EditAnamnesisActivity.respCode,
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Called after the handler exists, because the task's error paths call exceptionHandle,
		// which sends to hand.
		update();
		
	}

	private void init(){
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		add = (ImageButton) findViewById(R.id.add_anamnesis);
		save = (ImageButton) findViewById(R.id.save_anamnesise);
		mediName   = (TextView) findViewById(R.id.e_mediName);
		mediRecord  = (TextView) findViewById(R.id.set_mediRecord);
		diagTime = (TextView) findViewById(R.id.e_diagTime);
		treatMent = (TextView) findViewById(R.id.e_treatMent);
		diagHosp = (TextView) findViewById(R.id.e_diagHosp);
		treatPlan = (TextView) findViewById(R.id.e_treatPlan);
		mediName.setText(mrv.getMediName());
	
		// Shown exactly as stored; showTime can only use text in yyyy-MM-dd form, and other text
		// opens the picker at today.
		diagTime.setText(mrv.getDiagTime());
		treatMent.setText(mrv.getTreatMent());
		diagHosp.setText(mrv.getDiagHosp());
		treatPlan.setText(mrv.getTreatPlan());
			
	}
	
	private void onClicks(){
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveData();
			}
		});
		
		
		// 返回按钮事件
		backBtn
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditAnamnesisActivity.this,
								AnamnesisActivity.class);
						startActivity(intent);
						finish();
					}
				});
		
		mediRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EditAnamnesisActivity.this,
						EditCasesDetailsActivity.class);
				// Copies the on-screen text into mrv before it is handed to
				// EditCasesDetailsActivity, because this activity finishes and its views are lost.
				mrv.setMediName(mediName.getText().toString().trim());
				mrv.setDiagTime(diagTime.getText().toString().trim());
				mrv.setTreatMent(treatMent.getText().toString().trim());
				mrv.setDiagHosp(diagHosp.getText().toString().trim());
				mrv.setTreatPlan(treatPlan.getText().toString().trim());
			    i.putExtra("mediRecord", mrv );
		        startActivity(i);
		        finish();
			}
		});
		//时间选择
		diagTime.setOnClickListener( new  View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Log.i("ddddddddddd","ccccccccc");
				showTime( diagTime.getText().toString()  );
			}
			
		});
		
		// Focus opens the picker as well as a click, so a focus change that comes from a tap can
		// open it from both listeners.
		diagTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
				@Override
			    public void onFocusChange(View v, boolean hasFocus) {
			        if( hasFocus  ){
			        	Log.i("ddddddddddd222222222","cc----------ccccccc");
			        	showTime( diagTime.getText().toString()  );
			        	
			        }
			        
			    }
		});
	}
	/**
	 * Parses the given text as yyyy-MM-dd to choose the picker's first date; if parsing fails it
	 * prints the stack trace and the calendar stays at the current date. The picked value is
	 * checked against today before it is written back to diagTime.
	 */
	public void showTime( String dates){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		Date date = null ;
		try {
			date =sdf.parse(dates);
		} catch (ParseException e3) {
				e3.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		// 无法解析时以当前日期为准
		if (date != null) {
			cal.setTime(date);
		}
		
		
		DatePickerDialog datePicker = new DatePickerDialog(
				EditAnamnesisActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String m;
						String d;
						// The picker's months count from 0, so one is added and values below 10
						// get a leading zero; monthOfYear 2 and dayOfMonth 5 give m "03" and d
						// "05", so the result is the year followed by "-03-05".
						int month_of_year = monthOfYear + 1;
						if (month_of_year < 10) {
							m = "0" + month_of_year;
						} else {
							m = month_of_year + "";
						}

						if (dayOfMonth < 10) {
							d = "0" + dayOfMonth;
						} else {
							d = dayOfMonth + "";
						}

						String birthdayTemp = year + "-" + m + "-" + d;

						// 判断用户选择的日期是否大于当前日期
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd");
						Calendar cal = Calendar.getInstance();
						// Today's text has no zero padding (for example the year + "-3-5"), which
						// yyyy-MM-dd parsing still accepts, so both values parse to midnight of
						// their day and can be compared.
						String birthdayTemp2 = cal.get(Calendar.YEAR) + "-"
								+ (cal.get(Calendar.MONTH) + 1) + "-"
								+ cal.get(Calendar.DAY_OF_MONTH);

						Date date = null;
						Date date2 = null;
						try {
							date = format.parse(birthdayTemp);
							date2 = format.parse(birthdayTemp2);
						} catch (ParseException e) {

						}
						long l1 = date.getTime();
						long l2 = date2.getTime();
						// Only a date strictly after today is rejected with the select_date toast;
						// choosing today passes because both times are equal.
						if (l1 > l2) {
							respCode = resources.getString(R.string.select_date);
							exceptionHandle();

						} else {
							diagTime.setText(birthdayTemp);

						}
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
						.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}
	
	private void saveData(){
		
		// Shown on the UI thread before the worker starts; each outcome branch below dismisses it.
		myProgressDialog = MyProgressDialog.createDialog(this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
					String sMediName  = EditAnamnesisActivity.this.mediName.getText().toString().trim();
					String sDiagTime = EditAnamnesisActivity.this.diagTime.getText().toString().trim();
					String sTreatMent  = EditAnamnesisActivity.this.treatMent.getText().toString().trim();
					String sDiagHosp = EditAnamnesisActivity.this.diagHosp.getText().toString().trim();
					String sTreatPlan = EditAnamnesisActivity.this.treatPlan.getText().toString().trim();
					
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");  
		       	 	Date date =  null;
					try {
						date = sf.parse(sDiagTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}  
					// The service gets the compact form: text ending "-03-05" is sent ending
					// "0305", and text that cannot be parsed is sent as typed.
					sf.applyPattern("yyyyMMdd");  
					String str2 = date != null ? sf.format(date) : sDiagTime;
			    	System.out.println(str2);
					
	        	    MediRecordVo mv = EditAnamnesisActivity.this.mrv;
	        	    mv.setMediName(sMediName);
					mv.setDiagHosp(sDiagHosp);
					mv.setDiagTime(str2);
					mv.setTreatMent(sTreatMent);
					mv.setTreatPlan(sTreatPlan);
					if(EditAnamnesisActivity.this.mrv.getMediRecord() != null){
						mv.setMediRecord(EditAnamnesisActivity.this.mrv.getMediRecord());
					}
					// fastjson turns the ImageVo list into a JSON array; an empty list gives "",
					// which keeps mediAttach out of the signed map below.
					Object  jsonarray= JSONObject.toJSON(imgUrl);
					if(imgUrl.size() > 0){
						mv.setMediAttach( jsonarray.toString());
					}else{
						mv.setMediAttach("");
					}
					
					ClientConfig config = ServiceFactory.getServiceFactory()
			 				 .getClientConfig();
			   		 String linkManId =  config.getLinkmanId();
			   		mv.setLinkManId(linkManId);
			   		 String sessionId =config.getSessionId();
			   		 String sessionToken = config.getSessionToken();
			   		 
			   		// Holds linkManId plus only the non-empty fields, and Utils.sortString
			   		// combines it with sessionToken to make sign. Each getter checked here must
			   		// return non-null, because equals is called on its result.
			   		HashMap<String, String>map = new HashMap<String,String>();
					map.put("linkManId",linkManId);
					if(!mv.getMediName().equals("") ){
						 map.put("mediName", mv.getMediName());
					}
					if(!mv.getDiagTime().equals("") ){
						 map.put("diagTime", mv.getDiagTime());
					}
					if(!mv.getTreatMent().equals("") ){
						map.put("treatMent",mv.getTreatMent());
					}
					if(!mv.getDiagHosp().equals("") ){
						map.put("diagHosp",mv.getDiagHosp());
					}
					if(!mv.getTreatPlan().equals("") ){
						map.put("treatPlan", mv.getTreatPlan());
					}
					if(!mv.getMediRecord().equals("") ){
						map.put("mediRecord",mv.getMediRecord());
					}
					if(!mv.getMediAttach().equals("") ){
						map.put("mediAttach",mv.getMediAttach());
					}
					if(!mv.getMediHistId().equals("") ){
						map.put("mediHistId", mv.getMediHistId());
					}
						
					String sign = Utils.sortString(map, sessionToken);
					Log.i("Session信息", String.valueOf(linkManId));
					
					try {
						    // Sends the whole record; ret_code "0" returns to the list, "-6" goes
						    // to login, and any other code or a missing ret_code shows the generic
						    // exception_handle message.
						    org.json.JSONObject ss = ServiceFactory.getPublicService().mediRecordEdit(sign,sessionId,mv);
							if(ss.has("ret_code")){
				            	String code = ss.getString("ret_code");
				            	if(code.equals("0")){
				            		// respCode is set before exceptionHandle so the toast shows
				            		// this message and not an earlier one.
				            		respCode = resources.getString(R.string.main_success);
				            		
				            		myProgressDialog.dismiss();
									exceptionHandle();
									Intent i = new Intent(EditAnamnesisActivity.this,
											AnamnesisActivity.class);
								    startActivity(i);
								    EditAnamnesisActivity.this.finish();
								    
				            	}else if(code.equals("-6")){
				            		respCode = resources.getString(R.string.logged);
				            		
				            		myProgressDialog.dismiss();
									exceptionHandle();
									Intent i = new Intent(EditAnamnesisActivity.this,
											LoginActivity.class);
								    startActivity(i);
								    EditAnamnesisActivity.this.finish();
				            	}else{
				            		respCode = resources.getString(R.string.exception_handle);
				            		
				            		myProgressDialog.dismiss();
									exceptionHandle();
				            	}
				            }else{
				            	respCode = resources.getString(R.string.exception_handle);
				            	
				            	myProgressDialog.dismiss();
								exceptionHandle();
				            }
					} catch (InteractionException e) {
						 // InteractionException is reported as a connection timeout, while a
						 // JSONException from reading the reply gets the data-conversion message.
						 respCode = resources.getString(R.string.network_connection_timeout);
						 
						 myProgressDialog.dismiss();
						exceptionHandle();
					} catch (JSONException e) {
						respCode = resources.getString(R.string.data_conversion_anomaly);
						
						myProgressDialog.dismiss();
						exceptionHandle();
					}
		            
					
			}
		}).start();
	}
	
	
	private void update(){
		// A new task is made on each call, because an AsyncTask instance can be executed only
		// once.
		final UpdateTextTask  updateTextTask = new UpdateTextTask (this);
		updateTextTask.execute();
	}
	
	
	
	//加载病历附件
	class  UpdateTextTask extends AsyncTask<Void,Integer,Integer> {
		private Context context;
		UpdateTextTask(Context c){
			this.context = c;
		}
		@Override
		protected void onPreExecute() {
		  super.onPreExecute();
		  // onPreExecute runs on the UI thread, so the dialog is shown before the request starts.
		  myProgressDialog = MyProgressDialog.createDialog(EditAnamnesisActivity.this);
		  myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		  myProgressDialog.show();
		}


		@Override
		protected Integer doInBackground(Void... arg0) {
			
			ClientConfig config = ServiceFactory.getServiceFactory()
					.getClientConfig();

			String linkManId = config.getLinkmanId();
			String sessionId = config.getSessionId();
			String sessionToken = config.getSessionToken();
			HashMap<String, String> map = new HashMap<String, String>();
			// The signature covers only mediHistId, the single value this request sends.
			map.put("mediHistId", mrv.getMediHistId());
			 
			String sign = Utils.sortString(map, sessionToken);
	
		    Log.i("Session信息", String.valueOf(linkManId));
		    // The list is created before the request, so a failed fetch leaves it empty rather
		    // than null.
		    imgUrl = new ArrayList<ImageVo> ();
			try { 
				 org.json.JSONObject ss = ServiceFactory.getPublicService().getMediRecordAttach(sign, sessionId,mrv.getMediHistId());
				 if(ss.has("ret_code")){
					  String code = ss.getString("ret_code");
					  
					  if(code.equals("0")){
						   if(ss.has("mediAttach")){
							   JSONArray  json = ss.getJSONArray("mediAttach"); //获取值      
					 
						       Log.i("casedetail......",json.toString());
					           for(int j = 0;j < json.length();j++){
					        	   
					        	   // Entries missing attachName or attachPath get "", so the
					        	   // ImageVo fields filled by this loop are never null.
					        	   org.json.JSONObject  jo3  = (org.json.JSONObject) json.opt(j);
					        	   ImageVo	 iv =new ImageVo();
					        	   if(jo3.has("attachName")){
					        		   iv.setAttachName(jo3.getString("attachName"));
					        	   }else{
					        		   iv.setAttachName("");
					        	   }
					        	   
					        	   if(jo3.has("attachPath")){  
					        		   iv.setAttachPath(jo3.getString("attachPath"));
					        	   }else{
					        		   iv.setAttachPath("");
					        	   }
					        	   
					        	  imgUrl.add(iv);
					           }
					           
					       }
						   
					  }else if (code.equals("-6")){
						respCode = resources.getString(R.string.logged);  
						
						exceptionHandle();
						
						Intent i = new Intent(EditAnamnesisActivity.this,
								LoginActivity.class);
						startActivity(i);
						finish();
					}else{
						respCode = resources.getString(R.string.network_connection_timeout);
						exceptionHandle();
					}
					 
				}else{
					respCode = resources.getString(R.string.network_connection_timeout);
					exceptionHandle();
				}
					 
			} catch (InteractionException e) {
				respCode = resources.getString(R.string.network_connection_timeout);
				exceptionHandle();
			} catch (JSONException e) {
				respCode = resources.getString(R.string.data_conversion_anomaly);
				exceptionHandle();
			}
			
			
			// The result is not read; onPostExecute works only from imgUrl.
			return null;
		}
		
		 
		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread after the fetch, logs each attachment path and then closes the
			// loading dialog.
			for(int i=0;i<imgUrl.size();i++) {
				   Log.i("路径........",imgUrl.get(i).getAttachPath());
				 }
			myProgressDialog.dismiss();
		}
        @Override
	    protected void onProgressUpdate(Integer... values)  {
		  super.onProgressUpdate(values);
	    }	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 means the launched activity was canceled; otherwise request 5 stores
		// the returned "mediRecord" extra.
		if (0 != resultCode) {
			switch (requestCode) {
			case 5:
				mediRecords = data.getStringExtra("mediRecord");

				break;

			default:
				break;
			}
		}
		Log.i("reCode", requestCode + "-----");
	}
	/**
	 * Can be called from any thread; it only sends what = 1 to hand, and the toast text is read
	 * later, on the main thread.
	 */
	public void exceptionHandle() {
		Message m =new Message();
		m.what = 1 ;
		hand.sendMessage(m);
	}
	
	/**
	 * Back opens AnamnesisActivity and finishes this screen; false is returned for every key, back
	 * included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(EditAnamnesisActivity.this,
					AnamnesisActivity.class);
			startActivity(i);
			finish();
		}
		return false;
	}
}

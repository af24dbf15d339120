/*
 * Lets the user edit eighteen ordered "HH:mm" times stored in the "setTime" table of a database
 * opened for the current user, then save them back. onCreate opens the database, init loads the
 * rows into eighteen text fields, and onClicks attaches to each field a handler that calls
 * showTime2 with the neighbouring fields' current text as lower and upper bounds. A picked time
 * reaches a field only when it lies strictly between those bounds, which keeps the list in
 * ascending order. Saving writes every field to its row and opens MyRemindActivity with "monit"
 * set to "1"; both back paths open it with "0" and save nothing.
 */
package com.branoro.client.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MonitoringTimeActivity extends Activity{
	
	/**
	 * The fields form a chain: field n is bounded below by field n-1 and above by field n+1, with
	 * the fixed strings "00:00" before the first field and "23:59" after the last.
	 */
	private TextView setTime1,setTime2,setTime3,setTime4,setTime5,setTime6,setTime7,setTime8,setTime9,setTime10;
	private TextView setTime11,setTime12,setTime13,setTime14,setTime15,setTime16,setTime17,setTime18;
	/**
	 * Static, so every instance of this activity shares it. Each click handler sets it to 1 before
	 * opening the picker, and the first onTimeSet call moves it to 2. Any later onTimeSet call
	 * from the same dialog is then ignored until another click sets it back to 1.
	 */
	private static int tempss2 = 0;
	private ImageButton saveTime;
	private TextView titileText;
	private RelativeLayout backBtn;
	/**
	 * Opened in onCreate, read by init, written by the save handler, and closed in onDestroy.
	 */
	private SQLiteDatabase db = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.monitoring_time_setting);
		ClientConfig config=ServiceFactory.getServiceFactory().getClientConfig();
		String uId=config.getUserId();
		// The helper is built with the user id taken from the client config, so the table read
		// here depends on who is logged in.
		DatabaseHelper database = new DatabaseHelper(this,uId);
		db = database.getWritableDatabase();
		// init must come after the database is opened because it queries it, and before onClicks
		// because the listeners are attached to the views that init looks up.
		init();
		onClicks();
		
		
	}
	private void onClicks(){
		setTime1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				// The first field has no field before it, so "00:00" is its lower bound; because a
				// time equal to a bound is rejected, 00:00 itself can never be chosen here.
				showTime2(setTime1, setTime1.getText().toString(), 
						"00:00",setTime2.getText().toString());
				
			}
		});
		setTime2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				// Bounds are read when the field is clicked, so they reflect any earlier unsaved
				// edits. For example, with setTime1 at "08:00" and setTime3 at "10:00", only 08:01
				// through 09:59 are accepted for setTime2.
				showTime2(setTime2, setTime2.getText().toString(),
						setTime1.getText().toString(),setTime3.getText().toString());
				
			}
		});
		setTime3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime3, setTime3.getText().toString(), 
						setTime2.getText().toString(),setTime4.getText().toString());
				
			}
		});
		setTime4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime4, setTime4.getText().toString(), 
						setTime3.getText().toString(),setTime5.getText().toString());
				
			}
		});
		setTime5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime5, setTime5.getText().toString(),
						setTime4.getText().toString(),setTime6.getText().toString());
				
			}
		});
		setTime6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime6, setTime6.getText().toString(),
						setTime5.getText().toString(),setTime7.getText().toString());
				
			}
		});
		setTime7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime7, setTime7.getText().toString(), 
						setTime6.getText().toString(),setTime8.getText().toString());
				
			}
		});
		setTime8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime8, setTime8.getText().toString(), 
						setTime7.getText().toString(),setTime9.getText().toString());
				
			}
		});
		setTime9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime9, setTime9.getText().toString(), 
						setTime8.getText().toString(),setTime10.getText().toString());
				
			}
		});
		setTime10.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime10, setTime10.getText().toString(), 
						setTime9.getText().toString(),setTime11.getText().toString());
				
			}
		});
		setTime11.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime11, setTime11.getText().toString(), 
						setTime10.getText().toString(),setTime12.getText().toString());
				
			}
		});
		setTime12.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime12, setTime12.getText().toString(), 
						setTime11.getText().toString(),setTime13.getText().toString());
				
			}
		});
		setTime13.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime13, setTime13.getText().toString(), 
						setTime12.getText().toString(),setTime14.getText().toString());
				
			}
		});
		setTime14.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime14, setTime14.getText().toString(), 
						setTime13.getText().toString(),setTime15.getText().toString());
				
			}
		});
		setTime15.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime15, setTime15.getText().toString(), 
						setTime14.getText().toString(),setTime16.getText().toString());
				
			}
		});
		setTime16.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime16, setTime16.getText().toString(), 
						setTime15.getText().toString(),setTime17.getText().toString());
				
			}
		});
		setTime17.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime2(setTime17, setTime17.getText().toString(), 
						setTime16.getText().toString(),setTime18.getText().toString());
				
			}
		});
		setTime18.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss2=1;
				// The last field uses "23:59" as its upper bound, so the latest time it can hold
				// is 23:58.
				showTime2(setTime18, setTime18.getText().toString(),
						setTime17.getText().toString(),"23:59");
				
			}
		});
		
		saveTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Field n is written to the row whose _id is n, for n from 1 to 18. An update
				// whose _id matches no row changes nothing, and the returned row counts are not
				// checked.
				ContentValues cv = new ContentValues();
				cv.put("time", setTime1.getText().toString());
				db.update("setTime", cv, "_id=?", new String[] { "1" });
				
				ContentValues cv2 = new ContentValues();
				cv2.put("time", setTime2.getText().toString());
				db.update("setTime", cv2, "_id=?", new String[] { "2" });
				
				ContentValues cv3 = new ContentValues();
				cv3.put("time", setTime3.getText().toString());
				db.update("setTime", cv3, "_id=?", new String[] { "3" });
				
				ContentValues cv4 = new ContentValues();
				cv4.put("time", setTime4.getText().toString());
				db.update("setTime", cv4, "_id=?", new String[] { "4" });
				
				ContentValues cv5 = new ContentValues();
				cv5.put("time", setTime5.getText().toString());
				db.update("setTime", cv5, "_id=?", new String[] { "5" });
				
				ContentValues cv6 = new ContentValues();
				cv6.put("time", setTime6.getText().toString());
				db.update("setTime", cv6, "_id=?", new String[] { "6" });
				
				ContentValues cv7 = new ContentValues();
				cv7.put("time", setTime7.getText().toString());
				db.update("setTime", cv7, "_id=?", new String[] { "7" });
				
				ContentValues cv8 = new ContentValues();
				cv8.put("time", setTime8.getText().toString());
				db.update("setTime", cv8, "_id=?", new String[] { "8" });
				
				ContentValues cv9 = new ContentValues();
				cv9.put("time", setTime9.getText().toString());
				db.update("setTime", cv9, "_id=?", new String[] { "9" });
				
				ContentValues cv10 = new ContentValues();
				cv10.put("time", setTime10.getText().toString());
				db.update("setTime", cv10, "_id=?", new String[] { "10" });
				
				ContentValues cv11 = new ContentValues();
				cv11.put("time", setTime11.getText().toString());
				db.update("setTime", cv11, "_id=?", new String[] { "11" });
				
				ContentValues cv12 = new ContentValues();
				cv12.put("time", setTime12.getText().toString());
				db.update("setTime", cv12, "_id=?", new String[] { "12" });
				
				ContentValues cv13 = new ContentValues();
				cv13.put("time", setTime13.getText().toString());
				db.update("setTime", cv13, "_id=?", new String[] { "13" });
				
				ContentValues cv14 = new ContentValues();
				cv14.put("time", setTime14.getText().toString());
				db.update("setTime", cv14, "_id=?", new String[] { "14" });
				
				ContentValues cv15 = new ContentValues();
				cv15.put("time", setTime15.getText().toString());
				db.update("setTime", cv15, "_id=?", new String[] { "15" });
				
				ContentValues cv16 = new ContentValues();
				cv16.put("time", setTime16.getText().toString());
				db.update("setTime", cv16, "_id=?", new String[] { "16" });
				
				ContentValues cv17 = new ContentValues();
				cv17.put("time", setTime17.getText().toString());
				db.update("setTime", cv17, "_id=?", new String[] { "17" });
				
				ContentValues cv18 = new ContentValues();
				cv18.put("time", setTime18.getText().toString());
				db.update("setTime", cv18, "_id=?", new String[] { "18" });
				
				Intent intent = new Intent(MonitoringTimeActivity.this,MyRemindActivity.class);
				// "1" marks this exit as a save; the back button and the back key send "0"
				// instead.
				intent.putExtra("monit", "1");
				startActivity(intent);
				// finish removes this screen, so returning from MyRemindActivity does not land on
				// it again.
				finish();
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MonitoringTimeActivity.this,MyRemindActivity.class);
				intent.putExtra("monit", "0");
				startActivity(intent);
				finish();
			}
		});
		
	}
	/**
	 * Collects the time column of every row in the order the cursor returns them. The table needs
	 * at least 18 rows, or tTime.get throws IndexOutOfBoundsException. List entry k fills setTime
	 * k+1, and save writes setTime k+1 to _id k+1, so loading and saving refer to the same rows
	 * only when the query returns rows in _id order.
	 */
	private void init() {
		ArrayList<String> tTime = new ArrayList<String>();
		String time;
		Cursor c2 = db.query("setTime", null, null, null, null,
				null, null);
	
		while (c2.moveToNext()) {
			time = c2.getString(c2.getColumnIndex("time"));
			tTime.add(time);
		}
		// The values are already copied into tTime, so the cursor can be closed before the views
		// are filled.
		c2.close();
		titileText=(TextView)findViewById(R.id.title_glob_text);
		titileText.setText(getResources().getString(R.string.set_time));
		backBtn=(RelativeLayout)findViewById(R.id.back_btn);
		saveTime = (ImageButton)findViewById(R.id.edit_button);
		setTime1 = (TextView)findViewById(R.id.set_time1);
		setTime2 = (TextView)findViewById(R.id.set_time2);
		setTime3 = (TextView)findViewById(R.id.set_time3);
		setTime4 = (TextView)findViewById(R.id.set_time4);
		setTime5 = (TextView)findViewById(R.id.set_time5);
		setTime6 = (TextView)findViewById(R.id.set_time6);
		setTime7 = (TextView)findViewById(R.id.set_time7);
		setTime8 = (TextView)findViewById(R.id.set_time8);
		setTime9 = (TextView)findViewById(R.id.set_time9);
		setTime10 = (TextView)findViewById(R.id.set_time10);
		setTime11 = (TextView)findViewById(R.id.set_time11);
		setTime12 = (TextView)findViewById(R.id.set_time12);
		setTime13 = (TextView)findViewById(R.id.set_time13);
		setTime14 = (TextView)findViewById(R.id.set_time14);
		setTime15 = (TextView)findViewById(R.id.set_time15);
		setTime16 = (TextView)findViewById(R.id.set_time16);
		setTime17 = (TextView)findViewById(R.id.set_time17);
		setTime18 = (TextView)findViewById(R.id.set_time18);
		setTime1.setText(tTime.get(0));
		setTime2.setText(tTime.get(1));
		setTime3.setText(tTime.get(2));
		setTime4.setText(tTime.get(3));
		setTime5.setText(tTime.get(4));
		setTime6.setText(tTime.get(5));
		setTime7.setText(tTime.get(6));
		setTime8.setText(tTime.get(7));
		setTime9.setText(tTime.get(8));
		setTime10.setText(tTime.get(9));
		setTime11.setText(tTime.get(10));
		setTime12.setText(tTime.get(11));
		setTime13.setText(tTime.get(12));
		setTime14.setText(tTime.get(13));
		setTime15.setText(tTime.get(14));
		setTime16.setText(tTime.get(15));
		setTime17.setText(tTime.get(16));
		setTime18.setText(tTime.get(17));
	}
	public void showTime2(final TextView text,String dateTime,final String dateTime11,final String dateTime22) {
		// Parses the field's current text so that the picker opens on the hour and minute it
		// already shows.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date2 = null;
		try {
			date2 = format.parse(dateTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
        Calendar cal = Calendar.getInstance();
        cal.setTime(date2);
		// The final true argument puts the picker in 24-hour mode, which matches the HH:mm strings
		// it builds.
		TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// apply the picked time only once per click
						if (tempss2 == 1) {
							tempss2 = 2;
							String hourDay,minuteTemp;
							// Pads single digits so the result matches the stored format. For
							// example, hour 9 and minute 5 give "09:05" rather than "9:5".
							if(hourOfDay<10){
								hourDay = "0"+hourOfDay;
							}else{
								hourDay = hourOfDay+"";
							}
							if(minute<10){
								minuteTemp = "0"+minute;
							}else{
								minuteTemp = minute+"";
							}
							String birthdayTemp = hourDay+":"+minuteTemp;
							// The lower bound, the picked time and the upper bound are all parsed
							// with the same "HH:mm" pattern. They therefore fall on the same date,
							// and comparing their millisecond values compares only the time of
							// day.
							SimpleDateFormat format11 = new SimpleDateFormat("HH:mm");  
					        Calendar cal11=Calendar.getInstance(); 
					        Calendar cal12=Calendar.getInstance(); 
					        Calendar cal13=Calendar.getInstance();
					        try {
								Date date1=format11.parse(dateTime11);  
								cal11.setTime(date1);
							
								Date date2=format11.parse(birthdayTemp);  
								cal12.setTime(date2);
							
								Date date3=format11.parse(dateTime22);  
								cal13.setTime(date3);
							
								System.out.println(dateTime11+"-"+birthdayTemp+"-"+dateTime22);
					        } catch (ParseException e) {
							}	
					        long l1=cal11.getTimeInMillis(); 
					        long l2=cal12.getTimeInMillis();
					        long l3=cal13.getTimeInMillis();
					        
					        System.out.println(l1+","+l2+","+l3);
					        // Both checks are strict. With a lower bound of "08:00", picking 08:00
					        // gives l2 == l1 and is rejected, and a pick equal to the upper bound
					        // is rejected by the next branch.
					        if(l2<=l1){
					        	Toast.makeText(MonitoringTimeActivity.this, "不能早于上一个时间", Toast.LENGTH_LONG).show();
					        }else if(l2>=l3){
					        	Toast.makeText(MonitoringTimeActivity.this, "不能晚于下一个时间", Toast.LENGTH_LONG).show();
					        }else{
					        	// Only a pick strictly between its neighbours changes the field. A
					        	// rejected pick leaves the old text in place, and the user must
					        	// click again to retry.
					        	text.setText(hourDay+":"+minuteTemp);
					        	// A valid edit makes the save button visible; nothing in this
					        	// class hides it again.
					        	saveTime.setVisibility(View.VISIBLE);
					        }
					        	
						}
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key leaves the screen the same way as the back button, without saving and with
	    // "monit" set to "0".
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	Intent intent = new Intent(MonitoringTimeActivity.this,MyRemindActivity.class);
				intent.putExtra("monit", "0");
				startActivity(intent);
				finish();
	    }
	    // Returns false for every key, including the back key after the intent has been started
	    // and finish has been called.
	    return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; the save handler cannot run after this point,
		// since the activity is being destroyed.
		db.close();
	}
}

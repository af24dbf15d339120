package com.branoro.client.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.branoro.R;
import com.branoro.client.entity.MonitoringPointsInfo;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.glob.util.TestArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FragmentTheTestPlan extends Fragment{
	/**
	 * One map per setTime row, in query order; a row's index here is the tagId stored in warning2
	 * and the row index of the list adapter.
	 */
	private List<HashMap<String, String>> monitoring_plan_list = new ArrayList<HashMap<String, String>>();		// 检测方案数据集合
	private MonitoringPointsInfo monitoringPointsInfo = new MonitoringPointsInfo();
	private Spinner schemeSpinner;					// 下拉选项(检测方案方式)
	private ToggleButton slipButton;			// 滑动按钮（提醒开关）
	private ListView listView;					// 提醒列表
	private SimpleDateFormat format; 				// 时间格式化
	private List<String> timeList = new ArrayList<String>();	
	/**
	 * Written by the worker threads just before they post a message, and read by the handler as
	 * the toast text.
	 */
	private static String respCode;				//响应码
	private MyProgressDialog myProgressDialog;	//进度提示条
	private Resources resources;
	private SQLiteDatabase db=null;
	private Context context;
	private TextView tx_reminder;		// 健康提醒
	private TextView tx_monitoring_programme;		//检测方案
	private int mHour;
	private int mMinutes;
	/**
	 * Static so the adapters built in the spinner listener can be given it; the handler hides it
	 * after a save.
	 */
	public static Button save2;		// 保存并提醒
	/**
	 * -99 means the next spinner selection came from the user; any other value marks the next
	 * selection as programmatic. init sets it to the saved scheme and a save sets it to 6.
	 */
	private int tags=-99;
	/**
	 * Restored by init from the last warning2 row: "t" starts the toggle checked, anything else
	 * unchecked.
	 */
	private String flag="f";
	private TestArrayAdapter schemeAdapter;
	private Handler hand;

	private int mId;
	public static final int ALARM_STREAM_TYPE_BIT = 16;
	
	private boolean mTimePickerCancelled;
	private MenuItem mTestAlarmItem;
	
	public static final String PREFERENCES = "AlarmClock";
	public static final String KEY_VOLUME_BEHAVIOR = "volume_button_setting";
	public static final String KEY_ALARM_SNOOZE = "snooze_duration";
	public static final String KEY_ALARM_IN_SILENT_MODE = "alarm_in_silent_mode";
	/**
	 * Weekday marks for the user-defined scheme, indexed row*7+day with day 1..7, so index 0 is
	 * never set and 127 entries cover rows 0 to 17.
	 */
	public int[] point1=new int[127];
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		resources = getResources();
		context = getActivity();
		String[] schemeNames = {getResources().getString(R.string.seventeen_daily),getResources().getString(R.string.seven_daily),getResources().getString(R.string.five_daily),getResources().getString(R.string.fasting_monitoring),getResources().getString(R.string.meals_monitoring),getResources().getString(R.string.asymptomatic_monitoring),getResources().getString(R.string.user_defined)};
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		String uId = config.getUserId();
		// The database is per user, opened with the configured user id.
		DatabaseHelper database=new DatabaseHelper(getActivity(), uId);
		 db=database.getWritableDatabase();
		// Must run before init, which walks this list to decide which saved rows it can restore
		// into point1.
		getDataList();
		init();
		View parentView = inflater.inflate(R.layout.fragment_the_test_plan, container, false);
		schemeSpinner = (Spinner) parentView.findViewById(R.id.monitoring_scheme);
		slipButton = (ToggleButton) parentView.findViewById(R.id.slip_button);
		save2 = (Button) parentView.findViewById(R.id.save_remind_button);
		tx_reminder = (TextView) parentView.findViewById(R.id.tx_reminder);
		tx_monitoring_programme = (TextView) parentView.findViewById(R.id.tx_monitoring_programme);
		// English labels get a smaller text size so they fit.
		if(getActivity().getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("en")){
			tx_reminder.setTextSize(14);
			tx_monitoring_programme.setTextSize(14);
		}
		
		schemeAdapter = new TestArrayAdapter(getActivity() , schemeNames);
		schemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		schemeSpinner.setAdapter(schemeAdapter);
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listView = (ListView) parentView.findViewById(R.id.monitoring_plan_list);
		// Selecting the saved scheme before the listener exists; because tags is not -99 when the
		// first selection event arrives, the listener only resets it and leaves the toggle alone.
		schemeSpinner.setSelection(tags);
		// The toggle is set before onClicks registers its listener, so restoring the saved state
		// does not rebuild or cancel any alarm.
		if(flag.equals("t")){
			slipButton.setChecked(true);
		}else{
			slipButton.setChecked(false);
		}
		// The listeners only read hand when they fire, after this method has assigned it below.
		onClicks();
		hand=new Handler() {  
            public void handleMessage(Message msg) {  
         
				switch (msg.what) { // what是定义消息的标志  
               
				// Sent by exceptionHandle after a user picks a scheme; if the toggle was checked,
				// unchecking it fires its listener, which cancels every alarm.
				case 1:
					slipButton.setChecked(false);
					Log.i("silpButton.....", slipButton.isChecked()+"--");
					break;
				// Toast after the toggle worker has finished opening or closing reminders.
				case 2:
					Toast.makeText(context, respCode, Toast.LENGTH_LONG).show();
					break;
				case 3:
					// Already on item 6 no selection event comes to reset the sentinel, so reset it here.
					if(schemeSpinner.getSelectedItemPosition()==6){
						tags=-99;
					}else{
						// The save set tags to 6, so this programmatic selection is swallowed by
						// the listener instead of unchecking the toggle, and the list is rebuilt
						// from point1.
						schemeSpinner.setSelection(6);
					}
					Toast.makeText(context, respCode, Toast.LENGTH_LONG).show();
					// The save button stays hidden until something else makes it visible again.
					save2.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}            
					super.handleMessage(msg);  
				}  
		};  
		  
		return parentView;
	}
	
	private void onClicks() {
		save2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myProgressDialog = MyProgressDialog.createDialog(getActivity());
				myProgressDialog.show();
				// The database and alarm work runs off the UI thread; only the message posted at
				// the end touches the spinner and toasts.
				new Thread() {
					public void run() {
						
							// The user-defined marks come from the adapter so the list rebuilt
							// with scheme 6 after saving shows what was saved.
							point1 = MonitoringPlanAdapter.getPoint();
							// Every old warning2 row and alarm is removed first, so saving twice
							// does not leave duplicate rows or stale alarms.
							closeAll();
							// Marks the selection that the handler will make as programmatic.
							tags = 6;
							// getView is called with no convertView, so each call builds a fresh
							// row view whose day-image visibility reflects the adapter's data for
							// row i.
							for(int i=0;i<listView.getAdapter().getCount();i++){
							
							//遍历星期
							ImageView mondayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.monday_img);
							ImageView tuesdayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.tuesday_img);
							ImageView wednesdayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.wednesday_img);
							ImageView thursdayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.thursday_img);
							ImageView fridayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.friday_img);
							ImageView saturdayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.saturday_img);
							ImageView sundayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.sunday_img);
							
							// temp3 collects the numbers of the marked days (1 = Monday .. 7 =
							// Sunday); point holds a 0/1 flag for all seven days in the same
							// order.
							ArrayList<String> temp3 = new ArrayList<String>();
							ArrayList<String> point = new ArrayList<String>();
							
							System.out.println((mondayImg.getVisibility())+"----------");
							// 每个IMG都有一个 temp3 集合 （如果这个IMG不是隐藏的 则加入到 集合中）
							if(mondayImg.getVisibility()!=View.GONE){
								// 如果选中 星期几    集合末尾 加入一个 星期几
								temp3.add("1");
								point.add("1");
							}else{
								point.add("0");
							}
							if(tuesdayImg.getVisibility()!=View.GONE){
								temp3.add("2");
								point.add("1");
							}else{
								point.add("0");
							}
							if(wednesdayImg.getVisibility()!=View.GONE){
								temp3.add("3");
								point.add("1");
							}else{
								point.add("0");
							}
							if(thursdayImg.getVisibility()!=View.GONE){
								temp3.add("4");
								point.add("1");
							}else{
								point.add("0");
							}
							if(fridayImg.getVisibility()!=View.GONE){
								temp3.add("5");
								point.add("1");
							}else{
								point.add("0");
							}
							if(saturdayImg.getVisibility()!=View.GONE){
								temp3.add("6");
								point.add("1");
							}else{
								point.add("0");
							}
							if(sundayImg.getVisibility()!=View.GONE){
								temp3.add("7");
								point.add("1");
							}else{
								point.add("0");
							}
							
							Log.i("--------1111", "======="+schemeSpinner.getSelectedItemId());
							
							// 去掉列表字符串两端的方括号
							String sb = temp3.toString().substring(1, temp3.toString().length()-1);
							// List.toString gives "[1, 0, 1, 0, 0, 0, 0]", so cutting the brackets
							// yields "1, 0, 1, 0, 0, 0, 0", which init later splits on commas and
							// trims; likewise sb becomes for example "1, 3".
							String sbPoint = point.toString().substring(1, point.toString().length()-1);
							// A time with no marked weekday gets neither a row nor an alarm; its
							// sb would be the empty string.
							if (temp3.size() >= 1) {
								Log.i("测试......", sb+","+monitoring_plan_list.get(i).get("detial_msg_time"));
								// Mode 0 is ignored by getNextAlarmTime; sb with its spaces is
								// accepted because parseDateWeeks trims each item.
								long time = getNextAlarmTime(0,sb,monitoring_plan_list.get(i).get("detial_msg_time"));
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date date = new Date(time);
								System.out.println(sdf.format(date));
								ContentValues cv = new ContentValues();
								cv.put("repeat", sb);
								cv.put("point", sbPoint);
								// The list position, which init uses to place this row's marks
								// back into point1.
								cv.put("tagId", i);
								cv.put("time", monitoring_plan_list.get(i).get("detial_msg_time"));
								cv.put("longTime", time+"");
								// Rows saved here always belong to the user-defined scheme at
								// spinner position 6.
								cv.put("tag", "6");
								// The toggle state is stored so onCreateView can restore it, but
								// an alarm is only scheduled while it is checked.
								if(slipButton.isChecked()){
									cv.put("flag", "t");
								}else{
									cv.put("flag", "f");
								}
								Log.i("插2..........", "--------");
								db.insert("warning2", null, cv);
								
								if(slipButton.isChecked()){
									Intent intent2 = new Intent(context,AlamrReceiver2.class);
									int id = 0;
									// After the insert, the first row ordered by _id descending is
									// taken as the new row, and its _id becomes the alarm's
									// request code.
									Cursor cursor=db.query("warning2",null,null,null,null,null,"_id DESC");
									if(cursor.moveToNext()){
										
										 id=cursor.getInt(cursor.getColumnIndex("_id"));
									}
									cursor.close();
									Log.i("最大值",id+"");
									// The action carries the id as well, so closeAll can rebuild
									// an Intent that matches this PendingIntent and cancel it.
									intent2.setAction(""+id);
									// Extra in the form time-days-id, for example "08:00-1, 3-42"
									// for 08:00 on Monday and Wednesday in row 42.
									intent2.putExtra("flags2",monitoring_plan_list.get(i).get("detial_msg_time")+"-"+sb+"-"+id);
									PendingIntent pi = PendingIntent.getBroadcast(context, id, intent2, 0);
									AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
									// The time is wall-clock milliseconds and the device is woken.
									am.set(AlarmManager.RTC_WAKEUP, time, pi);
								}
								
							}
						}
							//发送消息
							respCode = resources.getString(R.string.main_success);
							// what=3 makes the handler select scheme 6, show the success toast and
							// hide the save button.
							Message m=new Message();
							m.what=3;
							hand.sendMessage(m);
							myProgressDialog.dismiss();
					};
				}.start();
			}
		});

		slipButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, final boolean CheckState) {
				
				myProgressDialog = MyProgressDialog.createDialog(getActivity());
				myProgressDialog.show();
				new Thread() {
					public void run() {
						// Turning on rebuilds every row and alarm from the list as currently
						// shown; turning off only cancels them.
						if(CheckState){
							// Same deletion and cancellation as closeAll, done inline before the
							// rebuild.
							Cursor c=db.query("warning2",null,null,null,null,null,null);
							while(c.moveToNext()){
								String id=c.getString(c.getColumnIndex("_id"));
								final String longTime=c.getString(c.getColumnIndex("longTime"));
								db.delete("warning2", "_id=?", new String[]{id});
								Intent intent = new Intent(context,
										AlamrReceiver2.class);
								
								intent.setAction(id);
								PendingIntent sender = PendingIntent
										.getBroadcast(context, Integer.parseInt(id), intent,
												0);

								AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
								am.cancel(sender);
								Log.i("怎么没有了22",longTime+","+id);
							}
							c.close();
							
							// Same per-row weekday scan as the save button, but rows are stored
							// with flag "t" and always get an alarm.
							for(int i=0;i<listView.getAdapter().getCount();i++){
								
								//遍历星期
								ImageView mondayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.monday_img);
								ImageView tuesdayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.tuesday_img);
								ImageView wednesdayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.wednesday_img);
								ImageView thursdayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.thursday_img);
								ImageView fridayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.friday_img);
								ImageView saturdayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.saturday_img);
								ImageView sundayImg = (ImageView) listView.getAdapter().getView(i, null, null).findViewById(R.id.sunday_img);
								
								ArrayList<String> temp3 = new ArrayList<String>();
								ArrayList<String> point = new ArrayList<String>();
								
								// 每个IMG都有一个 temp3 集合 （如果这个IMG不是隐藏的 则加入到 集合中）
								if(mondayImg.getVisibility()!=View.GONE){
									// 如果选中 星期几    集合末尾 加入一个 星期几
									temp3.add("1");
									point.add("1");
								}else{
									point.add("0");
								}
								if(tuesdayImg.getVisibility()!=View.GONE){
									temp3.add("2");
									point.add("1");
								}else{
									point.add("0");
								}
								if(wednesdayImg.getVisibility()!=View.GONE){
									temp3.add("3");
									point.add("1");
								}else{
									point.add("0");
								}
								if(thursdayImg.getVisibility()!=View.GONE){
									temp3.add("4");
									point.add("1");
								}else{
									point.add("0");
								}
								if(fridayImg.getVisibility()!=View.GONE){
									temp3.add("5");
									point.add("1");
								}else{
									point.add("0");
								}
								if(saturdayImg.getVisibility()!=View.GONE){
									temp3.add("6");
									point.add("1");
								}else{
									point.add("0");
								}
								if(sundayImg.getVisibility()!=View.GONE){
									temp3.add("7");
									point.add("1");
								}else{
									point.add("0");
								}
								
								Log.i("--------1111", "======="+schemeSpinner.getSelectedItemId());
								
								// 去掉列表字符串两端的方括号
								String sb = temp3.toString().substring(1, temp3.toString().length()-1);
								String sbPoint = point.toString().substring(1, point.toString().length()-1);
								if (temp3.size() >= 1) {
									Log.i("测试......", sb+","+monitoring_plan_list.get(i).get("detial_msg_time"));
									long time = getNextAlarmTime(0,sb,monitoring_plan_list.get(i).get("detial_msg_time"));
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date date = new Date(time);
									System.out.println(sdf.format(date));
									ContentValues cv = new ContentValues();
									cv.put("repeat", sb);
									cv.put("point", sbPoint);
									cv.put("tagId", i);
									cv.put("time", monitoring_plan_list.get(i).get("detial_msg_time"));
									cv.put("longTime", time+"");
									cv.put("flag", "t");
									// Stores the spinner's selected item id rather than a fixed 6,
									// so init later restores whatever scheme was shown.
									cv.put("tag", schemeSpinner.getSelectedItemId()+"");
									Log.i("插入提醒22..........", "--------");
									db.insert("warning2", null, cv);
									
									
									
										// Request code and action are again the newest _id,
										// matching what closeAll rebuilds when cancelling.
										Intent intent2 = new Intent(context,AlamrReceiver2.class);
										int id = 0;
										Cursor cursor=db.query("warning2",null,null,null,null,null,"_id DESC");
										if(cursor.moveToNext()){
											
											 id=cursor.getInt(cursor.getColumnIndex("_id"));
										}
										cursor.close();
										Log.i("最大值",id+"");
										intent2.setAction(""+id);
										intent2.putExtra("flags2",monitoring_plan_list.get(i).get("detial_msg_time")+"-"+sb+"-"+id);
										PendingIntent pi = PendingIntent.getBroadcast(context, id, intent2, 0);
										AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
										am.set(AlarmManager.RTC_WAKEUP, time, pi);
									
									
								}
							}
							
							
							// what=2 only shows this text as a toast.
							respCode = resources.getString(R.string.open_reminder);
							Message m=new Message();
							m.what=2;
							hand.sendMessage(m);
							myProgressDialog.dismiss();
						}else{
							// Deletes the rows as well as the alarms, so nothing is restored on
							// the next start until reminders are switched on or saved again.
							closeAll();
							respCode = resources.getString(R.string.close_reminder);
							Message m=new Message();
							m.what=2;
							hand.sendMessage(m);
							myProgressDialog.dismiss();
						}
					};
				}.start();
			}
		});

		// 检测方案下拉事件监听
		schemeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
						
						// 根据下拉选择的检测方案 显示对应的提醒时间和星期
						// arg2 =  下拉列表的位置 0-6
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {							
							// A non-sentinel value means this selection was made in code; the
							// toggle is left alone and the sentinel is cleared for the next event.
							if(tags!=-99){
								tags=-99;
							}else{
								exceptionHandle();
							}
							// Positions 0 to 5 use the fixed mark arrays point1..point6 of
							// MonitoringPointsInfo; position 6 uses this fragment's point1
							// restored from the database.
							switch(arg2){
							case 0:
								listView.setAdapter(new MonitoringPlanAdapter(getActivity(), monitoring_plan_list,MonitoringPointsInfo.point1,save2));
								break;
							case 1:
								listView.setAdapter(new MonitoringPlanAdapter(getActivity(), monitoring_plan_list,MonitoringPointsInfo.point2,save2));
								break;
							case 2:
								listView.setAdapter(new MonitoringPlanAdapter(getActivity(), monitoring_plan_list,MonitoringPointsInfo.point3,save2));
								break;
							case 3:
								listView.setAdapter(new MonitoringPlanAdapter(getActivity(), monitoring_plan_list ,MonitoringPointsInfo.point4,save2));
								break;
							case 4:
								listView.setAdapter(new MonitoringPlanAdapter(getActivity(), monitoring_plan_list ,MonitoringPointsInfo.point5,save2));
								break;
							case 5:
								listView.setAdapter(new MonitoringPlanAdapter(getActivity(), monitoring_plan_list ,MonitoringPointsInfo.point6,save2));
									break;
							case 6:
								listView.setAdapter(new MonitoringPlanAdapter(getActivity(), monitoring_plan_list ,point1,save2));
								break;
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
			
		});
	}
		
	//删除闹钟
	private void closeAll() {
		// For each stored row, deletes it and cancels the alarm created with the same request code
		// and action, since a PendingIntent only matches when both agree.
		Cursor c=db.query("warning2",null,null,null,null,null,null);
		while(c.moveToNext()){
			String id=c.getString(c.getColumnIndex("_id"));
			final String longTime=c.getString(c.getColumnIndex("longTime"));
			db.delete("warning2", "_id=?", new String[]{id});
				Intent intent = new Intent(context,
						AlamrReceiver2.class);
				// The action must be the id string used when the alarm was set, or the rebuilt
				// PendingIntent would not match.
				intent.setAction(id+"");
				PendingIntent sender = PendingIntent
						.getBroadcast(context, Integer.parseInt(id), intent,
								0);
				

				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
				Log.i("怎么没有了22",longTime+","+id);
			
		}
		c.close();
	}

	/**
	 * Posts what=1 so the handler unchecks the toggle on the UI thread, which cancels the alarms
	 * if it was checked.
	 */
	public void exceptionHandle(){

		Message m=new Message();
		m.what=1;
		hand.sendMessage(m);

	}
		
		/**
		 * Restores the saved scheme, toggle flag and user-defined weekday marks from warning2;
		 * tags and flag end up with the values of the last row read.
		 */
		private void init(){
			Cursor c=db.query("warning2",null,null,null,null,null,null);
			while(c.moveToNext()){
				
				tags=Integer.parseInt(c.getString(c.getColumnIndex("tag")));
				flag=c.getString(c.getColumnIndex("flag"));
				
				// tagId is the list row the saved marks belong to; rows whose tagId is not below
				// the list size are skipped by the loop below.
				int tagid=Integer.parseInt(c.getString(c.getColumnIndex("tagId")));
				String tags2=c.getString(c.getColumnIndex("point"));
				System.out.println(tagid+"---"+tags2+"---"+tags+flag);
				//weekday
				String tagsTemp[]=tags2.split(",");
				for(int i=0;i<monitoring_plan_list.size();i++){
					if(i==tagid){
					for(int j=1;j<=7;j++){
						if(Integer.parseInt(tagsTemp[j-1].trim())==1){
							// For example tagId 2 with point "1, 0, 1, 0, 0, 0, 0" sets point1[15]
							// and point1[17].
							point1[i*7+j]=1;
						}
					}
				}
			}
			
		}
			c.close();
			
	};
		
	  /**
		 * 获取  检测明细的    列表数据...
		 * 
		 * @return
		 */
	  
	  public List getDataList() {		  
			    // Cleared first so a repeated call does not append the rows twice; the same list
			    // instance is returned.
			    monitoring_plan_list.clear();
			    Cursor c2=db.query("setTime",null,null,null,null,null,null);
			     
				while(c2.moveToNext()){
					String time=c2.getString(c2.getColumnIndex("time"));
					String time2=c2.getString(c2.getColumnIndex("time2"));
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// The display text puts time2 before time; the bare time, in HH:mm, is what
					// the alarm code parses.
					hashMap.put("monitoring_time", time2+" "+time);		// 检测时间...
					hashMap.put("detial_msg_time",time);
					monitoring_plan_list.add(hashMap);
				} 
				c2.close();
			return monitoring_plan_list;
		}
	  
	  /**
	   * Returns the earliest future moment at the given HH:mm on any of the given weekdays, or 0
	   * when the weekday string cannot be split; dateMode is not read.
	   */
	  public long getNextAlarmTime(int dateMode, String dateValue,
				String startTime) {
			SimpleDateFormat fmt = new SimpleDateFormat(); // 日期时间格式化工具
			Calendar c = Calendar.getInstance(); // 日历对象
			long now = System.currentTimeMillis(); // 当前系统时间（时间戳）
			long nextTime = 0; // 下次触发时间
			try {
				fmt.applyPattern("HH:mm"); // 格式化时间部分
				// If parsing fails the calendar keeps the current time of day and the exception is
				// only printed.
				Date d = fmt.parse(startTime); // 将时间字符串解析为日期时间对象
				c.set(Calendar.HOUR_OF_DAY, d.getHours()); // 设定小时为解析出的小时
				c.set(Calendar.MINUTE, d.getMinutes()); // 设定分钟为解析出的分钟
				c.set(Calendar.SECOND, 0); // 秒 和 毫秒值 都设定为0
				c.set(Calendar.MILLISECOND, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			long time = 0;
			// A non-numeric item still yields an array, with 0 in the unfilled slots.
			long[] checkedWeeks = parseDateWeeks(dateValue);
			if (checkedWeeks != null) {
				for (long week : checkedWeeks) {

					// The +1 turns the Monday-first numbering used by the save code into
					// Calendar's Sunday-first constants, so 1 becomes Calendar.MONDAY (2); the
					// date moves within the calendar's current week.
					c.set(Calendar.DAY_OF_WEEK, (int) week + 1);
					time = c.getTimeInMillis();
					// A slot already past this week is pushed one week on, so every candidate is
					// in the future.
					if (time > now) {
						time = c.getTimeInMillis();
					} else {
						// 加上间隔的毫秒数（7天 的毫秒 24 * 3600 * 1000 * 7 = 604800000）
						time = c.getTimeInMillis() + 24 * 3600 * 1000 * 7;
					}
					// 0 marks "no candidate yet", so the first weekday always seeds nextTime and
					// later ones can only lower it.
					if (0 == nextTime) {
						nextTime = time;
					} else {
						nextTime = Math.min(time, nextTime);
					}
					Log.i("最近时间", nextTime + "");
				}
			} else {
				// Reached only when value was null, so splitting it threw and weeks stayed null.
				return nextTime;
			}

			return nextTime;
		}

		// 解析数据选择的星期几
		public long[] parseDateWeeks(String value) {
			// Splits on commas and trims each item, so "1, 3" gives {1, 3}; if value is null the
			// result is null.
			long[] weeks = null;
			try {
				String[] items = value.split(","); // 按逗号解析出星期字符串数组
				weeks = new long[items.length]; // 按数组长度创建星期long数组
				int weekIndex = 0;
				for (String s : items)
					// 遍历字符串星期数组
					weeks[weekIndex++] = Long.valueOf(s.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return weeks;
		}

		// 解析每月数据
		public long[][] parseDateMonthsAndDays(String value) {
			// Parses "months|days", for example "1,2|15" gives {{1, 2}, {15}}; items are not
			// trimmed.
			long values[][] = new long[2][];
			try {
				// Without a "|" the read of items[1] throws before either row is set, so both rows
				// of the result stay null.
				String items[] = value.split("\\|");
				String[] monthStrs = items[0].split(",");
				String[] dayStrs = items[1].split(",");
				// Both rows are allocated before parsing, so a bad number leaves the rows partly
				// filled with zeros.
				values[0] = new long[monthStrs.length];
				values[1] = new long[dayStrs.length];

				int monthIndex = 0;
				for (String s : monthStrs) {
					values[0][monthIndex++] = Long.valueOf(s);
				}
				int dayValueIndex = 0;
				for (String s : dayStrs) {
					values[1][dayValueIndex++] = Long.valueOf(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return values;
		}
}

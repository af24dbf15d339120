/*
 * Shows one saved meal log taken from the launching intent and lets the user change its meal
 * period, date, time and food rows, then sends an edit or delete request to the public service.
 * onCreate opens the user's local database, fills the views through init, which builds one table
 * row per saved food with appendNewRow2, wires the listeners in onClicks, and then creates the
 * share controller from the date, time and food text that init produced. Edit and delete run on
 * worker threads and report back through exceptionHandle, which posts to a main-thread Handler
 * that toasts the static respCode. Category and food-name dialogs fill a row from the "food" or
 * "foodHK" table depending on the locale country. Leaving through the back button, the back key,
 * or a successful save or delete opens RecureLogActivity for the day of the log.
 */
package com.branoro.client.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.FoodVo;
import com.branoro.client.entity.RecureLogVos;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.glob.util.InitSSOHandler;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;
import com.umeng.socialize.controller.UMSocialService;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DietDetailsActivity extends BaseActivity {
	
	/**
	 * Message text written by the worker threads and by the pickers just before exceptionHandle;
	 * the Handler reads it when the message is processed, not when it is sent, so a later write
	 * before then changes what is shown.
	 */
	private static String respCode;
	private ImageButton deleteButton;
	private ImageButton editButton;//编辑按钮
	private ImageButton shareButton;//分享按钮
	private RelativeLayout backBtn;//返回按钮
	private TextView situation;//就餐情况
	private TextView detectDate3;//就餐日期
	private TextView detectTime3;//就餐的时间
	private TableLayout food;
	private LinearLayout foodAdd;
	private RecureLogVos diet;
	private MyProgressDialog myProgressDialog;
	private ArrayList<String> nameList ;//name值
	private ArrayList<FoodVo> foodvo ;
	private	SQLiteDatabase db = null;
	/**
	 * Count of food rows in the table, shared by every instance because it is static;
	 * appendNewRow2 uses it as the row id and stops adding at 10, a row's delete label lowers it,
	 * and onDestroy resets it to 0.
	 */
	private static int orders = 0;
	/**
	 * Category codes compared with the category column of the food tables; position i in the
	 * category dialog selects arr2[i], and the dialog lists six categories against these six
	 * codes.
	 */
	String arr2[] ={"00","01","02","03","04","05"};
	/**
	 * Position chosen in whichever dialog is open; each dialog resets it to 0 because item 0 is
	 * preselected and the choice listener fires only when the user taps an item.
	 */
	private int whichItem;
	private Button save;
	/**
	 * The time listener acts only while this is 1 and sets it to 2 first, so a repeated onTimeSet
	 * from the same opening of the picker is ignored.
	 */
	private static int timeSetFlag = 0;//设置标识 0:无 1:开始 2:结束
	/**
	 * Works like timeSetFlag for the date picker, so only the first onDateSet after each opening
	 * is applied.
	 */
	private static int dateSetFlag = 0;//设置标识 0:无 1:开始 2:结束
	private int tag = 0;//记录食物名称是否手选的，默认为0，非手选
	private Resources resources;
	/**
	 * These four hold the texts of the most recently added row; init reads orderText and operText
	 * after each row to build the share text.
	 */
	private String dictText = "";
	private String orderText = "";
	private String dictNameText = "";
	private String operText = "";
    /**
     * Built by init before the share controller is created in onCreate, so the controller gets the
     * full food summary.
     */
    private String shareContent = "";//分享内容
    //分享
    private UMSocialService mController;

	/**
	 * Created on the main thread in onCreate, so messages posted from worker threads are handled,
	 * and their toasts shown, on the UI thread.
	 */
	private Handler hand;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.diet_details);
		Intent intent = this.getIntent();
		// Every later method reads this object for the log time, eat id, period and foods; it must
		// be present under the "diet" key.
		diet = (RecureLogVos) intent.getExtras().getSerializable("diet");
		resources = getResources();
		
		// 获取配置实例
		ClientConfig config =ServiceFactory.getServiceFactory().getClientConfig();
		// The user id selects which per-user database DatabaseHelper opens.
		final String uId = config.getUserId();
		String linkManIds = config.getLinkmanId();
		//创建数据库对象
		DatabaseHelper database = new DatabaseHelper(DietDetailsActivity.this,uId);
		// Kept open for the life of the activity so the category dialog can query it, and closed
		// in onDestroy.
		db = database.getWritableDatabase();
		// init must come before onClicks, which attaches listeners to the views init looks up, and
		// before the share title below, which reads the date and time fields init fills.
		init();
		onClicks();
		Log.i("值.....",diet.getDietLog().getCalorie());
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					  Toast.makeText(DietDetailsActivity.this, respCode,Toast.LENGTH_LONG).show();
				    break;
				}
				super.handleMessage(msg);
			}
		};
		
		// The date field has the form "yyyy/MM/dd", so characters 5 to 9 are "MM/dd", turned into
		// "MM-dd"; with time "08:30" the title starts "MM-dd 08:30".
		String titleStr = new StringBuilder().append(detectDate3.getText().toString().substring(5, 10).replace("/", "-")).append(" ")
												.append(detectTime3.getText().toString()).append("的进餐记录").toString();
		
		// The share link carries the log id and the linkman id, and the share text is the food
		// summary from init with a fixed suffix.
		mController= 
	        InitSSOHandler.initSSOHandler(this,titleStr,
	        		"http://203.0.113.10:8083/web/user/getLogDetail?logtype=diet&id=" + diet.getId() + "&linkManId=" + linkManIds,
	        		new StringBuilder().append(shareContent).append("【糖无忌】").toString(),null);

		shareButton = (ImageButton) findViewById (R.id.diet_share_button);
		shareButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The mail subject is set on each click, just before the share panel
						// opens.
						mController.getConfig().setMailSubject("我的进餐记录【糖无忌】");
				        mController.openShare(DietDetailsActivity.this,false);
					}
				});
	}
	
	/**
	 * 点击事件
	 */
    private void onClicks(){
    	// delete shows its own progress dialog, so the listener only forwards the click.
    	deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
    	// The progress dialog is shown here on the UI thread before saveData starts on a worker
    	// thread; each branch of saveData's response and exception handling dismisses it.
    	editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myProgressDialog =MyProgressDialog.createDialog(DietDetailsActivity.this);
				myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						saveData();
					}
				}).start();
			}
		});
    	// The row views passed to simpleDialog2 are null; simpleDialog2 recognizes this title and
    	// writes the choice to the situation field instead of a food row.
    	situation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   String title = resources.getString(R.string.meals_situation);
				   String arr[] = {resources.getString(R.string.breakfast),
						           resources.getString(R.string.lunch),
						           resources.getString(R.string.dinner),
						           resources.getString(R.string.add_meal)
						           
             	   };
				   simpleDialog2(title,arr,null,null,null,null);
			}
		});
    	detectTime3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set to 1 before opening so the picker's listener accepts the first choice.
				timeSetFlag=1;
				showTime2(detectTime3.getText().toString());
			}
		});
    	detectDate3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set to 1 before opening so the picker's listener accepts the first choice.
				dateSetFlag=1;
				showTime1(detectDate3.getText().toString());
			}
		});
    	// Returns to the log list for the day of the unedited log: diet.getTime() in "yyyy-MM-dd
    	// HH:mm" is reformatted to "yyyyMMdd" as queryDay.
    	backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent(DietDetailsActivity.this,RecureLogActivity.class);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				SimpleDateFormat sf2  = new SimpleDateFormat("yyyyMMdd");
				Date date = null;
				try {
					date = sf.parse(diet.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String date2 = sf2.format(date);
				intent.putExtra("queryDay", date2);
				startActivity(intent);
				DietDetailsActivity.this.finish();
			}
		});
    	// Adds an empty row; appendNewRow2 does nothing once 10 rows exist.
    	foodAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				appendNewRow2(food,null);
			}
		});
    }
    
    /**
     * Deletes the log on a worker thread. ret_code "0" toasts success and returns to the log list
     * for the original day, "-6" toasts the not-logged-in text and opens LoginActivity, any other
     * code or a missing ret_code shows the generic error; InteractionException and JSONException
     * show the timeout and data-conversion messages.
     */
    private void delete(){
    	myProgressDialog =MyProgressDialog.createDialog(DietDetailsActivity.this);
		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
		myProgressDialog.show();
    	new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取配置实例
				ClientConfig config =ServiceFactory.getServiceFactory().getClientConfig();
				String linkManId =config.getLinkmanId();
				String sessionId =config.getSessionId();
				String sessionToken = config.getSessionToken();
				 //签名参数
				HashMap<String, String>map2 = new HashMap<String, String>();
				map2.put("linkManId",linkManId);
				map2.put("eatId",diet.getDietLog().getEatId());
				String sign = Utils.sortString(map2,sessionToken);
				Log.i("Session信息", String.valueOf(linkManId));
				try {
					JSONObject object = ServiceFactory.getPublicService().dietLogDelete(sign,sessionId,linkManId,diet.getDietLog().getEatId());
					if(object.has("ret_code")){
						String ret_code = object.getString("ret_code");
						if(ret_code.equals("0")){ //删除成功
							myProgressDialog.dismiss();
						    respCode = resources.getString(R.string.delete_success);
							exceptionHandle();
							Intent intent =new Intent(DietDetailsActivity.this,RecureLogActivity.class);
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							SimpleDateFormat sf2  = new SimpleDateFormat("yyyyMMdd");
							Date date = null;
							try {
								date = sf.parse(diet.getTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							String date2 = sf2.format(date);
							intent.putExtra("queryDay", date2);
							startActivity(intent);
							DietDetailsActivity.this.finish();
					    }else if(ret_code.equals("-6")){  //未登录
							myProgressDialog.dismiss();
						    respCode = resources.getString(R.string.logged);
							exceptionHandle();
							Intent intent =new Intent(DietDetailsActivity.this,LoginActivity.class);
							startActivity(intent);
							DietDetailsActivity.this.finish();
						}else{
							myProgressDialog.dismiss();
							respCode = resources.getString(R.string.exception_handle);
							exceptionHandle();
						}
					}else{
						myProgressDialog.dismiss();
						respCode = resources.getString(R.string.exception_handle);
						exceptionHandle();
					}
				}catch (InteractionException e) {
				        myProgressDialog.dismiss();
						respCode = resources.getString(R.string.network_connection_timeout);
						exceptionHandle();
			    } catch (JSONException e) {
			    	    myProgressDialog.dismiss();
					    respCode = resources.getString(R.string.data_conversion_anomaly);
					    exceptionHandle();
			    }
			}
		}).start();
    }
    
    /**
     * Runs on the worker thread started by the edit button; it turns the form into a food list,
     * total calories, period code and eat time, signs them, and calls dietLogEdit.
     */
    private void saveData(){
		 //处理日期
		String tempDate = new StringBuilder().append(detectDate3.getText().toString()).append(" ").append(detectTime3.getText().toString()).append(":00").toString();
		Log.i("日期", tempDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date dDate = null;
		try {
			dDate = format.parse(tempDate);
		} catch (ParseException e1) {
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String reTime = sdf.format(dDate);
		//获取控件内的值
		ArrayList<FoodVo> MedicineList = new ArrayList<FoodVo>();
    	// Starts at index 1, so the table's first child is left out of the food list. Columns read
    	// by position: 0 category, 1 food name, 2 weight, 4 calorie; position 3 is the weight
    	// label, so the column order in appendNewRow2 must stay as it is.
    	for (int i = 1; i < food.getChildCount(); i++) {
			TableRow tableRow1 = (TableRow) food.getChildAt(i);
			String sort = ((TextView) tableRow1.getChildAt(0)).getText().toString(); // 类别
			String foods = ((TextView) tableRow1.getChildAt(1)).getText().toString();//食物
			String weights = ((EditText)tableRow1.getChildAt(2)).getText().toString();// 数量
			// The unit is fixed at "01" for every row.
			String units ="01";// 单位
			String calories = ((TextView)tableRow1.getChildAt(4)).getText().toString();// 卡
			// A row is sent only when category, name, weight and calorie are non-empty and weight
			// and calorie are not the text "0", so a fresh row showing only hints is dropped.
			if( !sort.equals("") && !foods.equals("") &&  !weights.equals("") && !weights.equals("0") && !calories.equals("") && !calories.equals("0")) {
				FoodVo mv = new FoodVo();
				mv.setFood(foods);
				mv.setSort(sort);
				mv.setUnit(units);
				if (!calories.equals("")) {
					mv.setCalorie(Double.parseDouble(calories));
				}
				if(!weights.equals("")){
					mv.setWeight(Double.parseDouble(weights));
				}
				MedicineList.add(mv);
			}
		}
		 //计算总卡路里
    	double calories=0;
    	for (int i = 0; i < MedicineList.size(); i++) {                                   
			calories+=MedicineList.get(i).getCalorie();
			System.out.println(MedicineList.get(i).getSort()+","+MedicineList.get(i).getFood()+","+MedicineList.get(i).getWeight()+","+MedicineList.get(i).getCalorie()+","+MedicineList.get(i).getUnit());	                                  
		}
    	// Reverses the code-to-label mapping in init: breakfast "01", lunch "02", dinner "03",
    	// extra meal "04"; any other text leaves eatPeriod null, so it is left out of the signed
    	// map and passed as null.
    	String situationS=situation.getText().toString();
    	String eatPeriod=null;
    	if(situationS.equals(resources.getString(R.string.breakfast))){
    		eatPeriod="01";
    	}else if(situationS.equals(resources.getString(R.string.lunch))){
    		eatPeriod="02";
    	}else if(situationS.equals(resources.getString(R.string.dinner))){
    		eatPeriod="03";
    	}else if(situationS.equals(resources.getString(R.string.add_meal))){
    		eatPeriod="04";
    	}
        //alibaba 声明的json
    	Object jsonarray = com.alibaba.fastjson.JSONObject.toJSON(MedicineList);
    	Log.i(new StringBuilder().append(calories).append("-----------").toString(), jsonarray.toString());
		//获取配置实例
		ClientConfig config =ServiceFactory.getServiceFactory().getClientConfig();
		String linkManId =config.getLinkmanId();
		String sessionId =config.getSessionId();
		String sessionToken = config.getSessionToken();
		//签名参数
		HashMap<String, String>map2 = new HashMap<String, String>();
		map2.put("linkManId",linkManId);
		map2.put("foodList",jsonarray.toString());
		map2.put("eatTime",reTime);
		map2.put("calorie",new StringBuilder().append(calories).toString());
		if(eatPeriod != null && !eatPeriod.equals("")){
			map2.put("eatPeriod",eatPeriod);
		}
		// The eat id tells the service which existing log to replace.
		map2.put("eatId",diet.getDietLog().getEatId());
		String sign = Utils.sortString(map2,sessionToken);
		Log.i("Session信息", String.valueOf(linkManId));
		try {
			//服务器处理
			JSONObject object = ServiceFactory.getPublicService().dietLogEdit(sign,sessionId,linkManId,jsonarray.toString(),reTime,new StringBuilder().append(calories).toString(),eatPeriod,diet.getDietLog().getEatId());
			//调用回调
			if(object.has("ret_code")){  //判断Key值
				String ret_code = object.getString("ret_code");
				// On success the list opens for the day of the new eat time (reTime reformatted to
				// "yyyyMMdd"), so a log moved to another date is shown on that date.
				if(ret_code.equals("0")){ //保存成功
					myProgressDialog.dismiss();
				     respCode = resources.getString(R.string.main_success);
					exceptionHandle();
					Intent intent =new Intent(DietDetailsActivity.this,RecureLogActivity.class);
					SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
					SimpleDateFormat sf2  = new SimpleDateFormat("yyyyMMdd");
					Date date = null;
					try {
						date = sf.parse(reTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String date2 = sf2.format(date);
					intent.putExtra("queryDay", date2);
					startActivity(intent);
					DietDetailsActivity.this.finish();
			    }else if(ret_code.equals("-86")){
			    	myProgressDialog.dismiss();
				    respCode = resources.getString(R.string.time_repeat);
					exceptionHandle();
			    }else if(ret_code.equals("-6")){  //未登录
					myProgressDialog.dismiss();
				    respCode = resources.getString(R.string.logged);
					exceptionHandle();
					Intent intent =new Intent(DietDetailsActivity.this,LoginActivity.class);
					startActivity(intent);
					DietDetailsActivity.this.finish();
				}else{
					myProgressDialog.dismiss();
					respCode = resources.getString(R.string.exception_handle);
					exceptionHandle();
				}
			}else{
				myProgressDialog.dismiss();
				respCode = resources.getString(R.string.exception_handle);
				exceptionHandle();
			}
		}catch (InteractionException e) {
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.network_connection_timeout);
			exceptionHandle();
		} catch (JSONException e) {
			myProgressDialog.dismiss();
			respCode = resources.getString(R.string.data_conversion_anomaly);
			exceptionHandle();
		}
    }
    
    /**
     *  选出实际的时间
     * @param dateTime
     */
    public void showTime2(String dateTime)  { 
		// Opens a 24-hour time picker preset from the "HH:mm" text. A picked time is kept only if
		// the date field plus that time is not later than Utils.nowSlashedMinute().
		SimpleDateFormat format = new SimpleDateFormat("HH:mm"); 
		Date date = null;
		try {
			date = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
        int mHour; 
        int mMinute; 
        Calendar cal = Calendar.getInstance(); 
        cal.setTime(date);
        mHour = cal.get(Calendar.HOUR_OF_DAY); 
        mMinute = cal.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(DietDetailsActivity.this, 
                new TimePickerDialog.OnTimeSetListener() { 
                public void onTimeSet(TimePicker view, int hourOfDay, 
                        int minute) { 
        			    // Hour and minute are padded to two digits, e.g. 8 and 5 become "08" and
        			    // "05", matching the "HH:mm" form the other methods parse.
        			    if(timeSetFlag==1){ // 时间选 择器是否关闭
        			    	String hourDay = "";
        			    	String minuteTemp = "";
        			    	timeSetFlag=2;
        			    	if(hourOfDay<10){
        			    		hourDay="0"+hourOfDay;
        			    	}else{
        			    		hourDay=""+hourOfDay;
        			    	}
        			    	if(minute<10){
        			    		minuteTemp="0"+minute;
        			    	}else{
        			    		minuteTemp=""+minute;
        			    	}
        			    	String temps = detectDate3.getText().toString().trim();
        			    	String birthdayTemp = new StringBuilder().append(temps).append(" ").append(hourDay).append(":")
        			    	       .append(minuteTemp).toString();
        			    	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        			    	// Must come back in the "yyyy/MM/dd HH:mm" shape for the parse below.
        			    	String birthdayTemp2=Utils.nowSlashedMinute();
        			    	Date date = null;
        			    	Date date2 = null;
        			    	try {
        						date = format.parse(birthdayTemp); 
        						date2 = format.parse(birthdayTemp2); 
        					} catch (ParseException e) {

        					}
        					// Times are compared in milliseconds; a pick equal to the current
        					// minute is accepted, a later one is rejected with a toast and the
        					// field keeps its old text.
        					long l1 = date.getTime();
        			        long l2 = date2.getTime();
        			        if(l1>l2){
        			        	respCode = resources.getString(R.string.select_date);
        			    		exceptionHandle();
        			        }else{
        			        	 detectTime3.setText(new StringBuilder().append(hourDay).append(":").append(minuteTemp).toString()); 
        			        }
        			   }
                }      
        }, mHour, mMinute, true); 
        dialog.show(); 
    } 
    
    /**
     *  选出实际的日期
     * @param dates
     */
    public void showTime1(String dates)  {
    	// Opens a date picker preset from the "yyyy/MM/dd" text. A picked date is kept only if
    	// that date plus the current time field is not later than Utils.nowSlashedMinute().
    	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd"); 
		Date date = null;
		try {
			date = format.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
        int mHour; 
        int mMinute; 
        Calendar cal = Calendar.getInstance(); 
        cal.setTime(date);
        // Despite their names, mHour holds the year and mMinute the zero-based month from
        // Calendar, which is the month form DatePickerDialog takes.
        mHour = cal.get(Calendar.YEAR);//年 
        mMinute =cal.get(Calendar.MONTH);//月 
        int mDay = cal.get(Calendar.DATE);//日
        DatePickerDialog datePicker = new DatePickerDialog(DietDetailsActivity.this, new DatePickerDialog.OnDateSetListener() { 
			@Override 
			public void onDateSet(DatePicker view, int year, 
			        int monthOfYear, int dayOfMonth) { 
				if(dateSetFlag==1){ // 时间选 择器是否关闭
    		    	String mo="";
    		    	String da="";
    		    	String temps = detectTime3.getText().toString().trim();
    		    	dateSetFlag=2;
    		    	// monthOfYear is zero-based, so it gets 1 added before padding; index 2 and
    		    	// day 7 give "03" and "07".
    		    	int i=monthOfYear+1;
    		    	if(i<10){
    		    		mo="0"+i;
    		    	}else{
    		    		mo=""+i;
    		    	}
    		    	if(dayOfMonth<10){
    		    		da="0"+dayOfMonth;
    		    	}else{
    		    		da=""+dayOfMonth;
    		    	}
			    	String birthdayTemp = new StringBuilder().append(year).append("/").append(mo).append("/").append(da).append(" ").append(temps).toString();
			    	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			    	String birthdayTemp2 =Utils.nowSlashedMinute();
			    	Date date = null;
			    	Date date2 = null;
			    	try {
						date = format.parse(birthdayTemp); 
						date2 = format.parse(birthdayTemp2); 
					} catch (ParseException e) {}
					long l1 = date.getTime();
			        long l2 = date2.getTime();
			        // The picked date with the current time field is compared to the present
			        // minute; a later value is rejected and the date field stays unchanged.
			        if(l1>l2){
			        	respCode = resources.getString(R.string.select_date);
			    		exceptionHandle();
			        }else{
			        	detectDate3.setText(new StringBuilder().append(year).toString()+"/"+mo+"/"+da); 
			        }
				}
			} 
        }, mHour, mMinute, mDay); 
        datePicker.show(); 
    }
    
    /**
     * Can be called from any thread because it only posts what=1 to the Handler, which toasts
     * respCode on the main thread.
     */
    public void exceptionHandle(){
		 Message m = new Message();
		 m.what= 1;
		 hand.sendMessage(m);	 
	}
    
    /**
     * Looks up the views and fills them from diet; the date and time are written as "yyyy/MM/dd"
     * and "HH:mm" because showTime1, showTime2 and saveData parse exactly those forms.
     */
    private void init(){
		deleteButton =(ImageButton)findViewById(R.id.delete_button);
		editButton =(ImageButton)findViewById(R.id.edit_button);	
	    backBtn = (RelativeLayout)findViewById(R.id.back_btn);
		situation = (TextView)findViewById(R.id.situation);
		detectDate3 = (TextView)findViewById(R.id.detect_date3);
		detectTime3 = (TextView)findViewById(R.id.detect_time3);
		food = (TableLayout)findViewById(R.id.food);
		foodAdd = (LinearLayout)findViewById(R.id.food_add);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sf2  = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat sf3  = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = sf.parse(diet.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String date2 = sf2.format(date);
		String time2 = sf3.format(date);
		
		detectDate3.setText(date2);
		detectTime3.setText(time2);
		// A period code outside "01" to "04" leaves the label null and the situation field is
		// given null text.
		String eatPeriod =diet.getDietLog().getEatPeriod();
		String eatPerionTemp = null;
		if(eatPeriod.equals("01")){
			eatPerionTemp = resources.getString(R.string.breakfast);
		}else if(eatPeriod.equals("02")){
			eatPerionTemp = resources.getString(R.string.lunch);
		}else if(eatPeriod.equals("03")){
			eatPerionTemp = resources.getString(R.string.dinner);
		}else if(eatPeriod.equals("04")){
			eatPerionTemp = resources.getString(R.string.add_meal);
		}
		situation.setText(eatPerionTemp);
		ArrayList<FoodVo>foodVoList = diet.getDietLog().getFoodVo();
		// After each row is added, orderText and operText hold that row's name and calorie text,
		// which become one summary line in shareContent; lines are separated by a newline, with
		// none after the last.
		for (int i = 0; i < foodVoList.size(); i++) {
			appendNewRow2( food,foodVoList.get(i));
			  if(i == foodVoList.size()-1){
		        	  if("".equals(orderText)){
		        		  String shareContent = this.shareContent;
		      		      this.shareContent = new StringBuilder().append(shareContent).toString();
		        	  }else{
		        		  String shareContent = this.shareContent;
		      		      this.shareContent = new StringBuilder().append(shareContent).append("吃了").append(orderText)
		                          .append("，共摄入").append(operText).append("大卡").toString();
		        	  }
		          }else{
		        	  if("".equals(orderText)){
			        	   String shareContent = this.shareContent;
		      		       this.shareContent = new StringBuilder().append(shareContent).append("\n").toString();
		        	  }else{
		        		  String shareContent = this.shareContent;
		      		      this.shareContent = new StringBuilder().append(shareContent).append("吃了").append(orderText)
				                  .append("，共摄入").append(operText).append("大卡\n").toString();
		        	  }
		         
		          }
		}
	
    }
  
    /**
     * 添加新的行
     * @param food
     */
    private void appendNewRow2(TableLayout food,FoodVo fv){
		// The id is assigned from orders before the cap check; once 10 rows exist the new row is
		// never added to the table.
		final TableRow row = new TableRow(this);
		row.setId(orders);
		if(orders<10){
			orders++;
			final TextView dictItemId = new TextView(this);
			final EditText order = new EditText(this);
			final EditText dictName = new EditText(this);
			TextView dictName2= new TextView(this);
			final EditText oper = new EditText(this);
			TextView oper2 = new TextView(this);
			TextView delete = new TextView(this);
			final TextView coefficient = new TextView(this);
			 // Hidden column holding calories per unit of weight; for a saved food of 200 calories
			 // and 100 weight it is "2.0". A new row starts with it empty.
			 coefficient.setVisibility(View.GONE);
			 coefficient.setWidth(0);
			if(fv!=null)coefficient.setText(new StringBuilder().append(fv.getCalorie()/fv.getWeight()).toString());
			dictItemId.setText(resources.getString(R.string.category));
			if(fv!=null)dictItemId.setText(fv.getSort());
			dictItemId.setGravity(Gravity.LEFT);
			dictItemId.setTextColor(getResources().getColor(R.color.a3d8cd3));
			dictItemId.setTextSize(15);
			dictItemId.setWidth(60);
			dictItemId.setSingleLine(true);
			dictItemId.setMaxEms(2);
			dictItemId.setEllipsize(TextUtils.TruncateAt.valueOf("END")); 
			
			order.setText(resources.getString(R.string.name));
			if(fv!=null)order.setText(fv.getFood());
			// The name field starts disabled, so it ignores clicks until simpleDialog enables it
			// after a category is confirmed and the row's name and food lists have been stored in
			// the tags.
			order.setFocusable(false);
			order.setSingleLine(true);
			order.setEnabled(false);
			order.setClickable(true);
			order.setTextSize(14);
			order.setMaxEms(3);
			order.setGravity(Gravity.CENTER);
			order.setTextColor(getResources().getColor(R.color.a3d8cd3));

			dictName.setHint("0");
			// DecimalFormat("0") shows whole numbers, e.g. a weight of 150.6 shows as "151".
			if(fv!=null)dictName.setText(new DecimalFormat("0").format(fv.getWeight()));
			dictName.setTextSize(14);
			dictName.setMaxEms(3);
			dictName.setEllipsize(TextUtils.TruncateAt.valueOf("END")); 
			// Only digits can be typed in the weight field.
			dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
			dictName.setGravity(Gravity.CENTER);
			dictName.setTextColor(getResources().getColor(R.color.main_text_init));
			
			dictName2.setText(resources.getString(R.string.g11));
			dictName2.setTextSize(14);
			dictName2.setTextColor(getResources().getColor(R.color.main_text_init));
			dictName2.setGravity(Gravity.CENTER);
			
			oper.setHint("0");
			if(fv!=null)oper.setText(new DecimalFormat("0").format(fv.getCalorie()));
			oper.setGravity(Gravity.CENTER);
			oper.setTextSize(14);
			oper.setSingleLine(true);
			// Not focusable, so calories come from the weight watcher; simpleDialog makes it
			// focusable only when the last category, manual entry, is chosen.
			oper.setFocusable(false);
			oper.setMaxEms(3);
			oper.setEllipsize(TextUtils.TruncateAt.valueOf("END")); 
			oper.setInputType(InputType.TYPE_CLASS_NUMBER);
			oper.setTextColor(getResources().getColor(R.color.main_text_init));
			
			oper2.setText(resources.getString(R.string.calories));
			oper2.setTextSize(14);
			oper2.setTextColor(getResources().getColor(R.color.main_text_init));
			oper2.setGravity(Gravity.CENTER);
			
			delete.setText(resources.getString(R.string.delete));
			delete.setGravity(Gravity.RIGHT);
			delete.setWidth(40);
			delete.setTextColor(getResources().getColor(R.color.main_text_init));
			
			// On each weight change, calories become coefficient times weight rounded to a whole
			// number: coefficient 2.0 and weight 150 give "300". A product that rounds to "0",
			// such as 0.3, shows "1" so saveData does not drop the row; an empty or "0" weight
			// clears the calories, and with no coefficient the calories are left as typed.
			final TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					String estimate = dictName.getText().toString();
					String coefficients =coefficient.getText().toString();
					Log.i("estimate----------","," + estimate + "," + coefficient.getText().toString());
					if(!coefficients.equals("") && !estimate.equals("") && !estimate.equals("0")){
						Log.i("estimate----------",new StringBuilder().append(Double.parseDouble(coefficient.getText().toString())*Double.parseDouble(estimate)).toString());
						String temps = new DecimalFormat("0").format(Double.parseDouble(coefficient.getText().toString())*Double.parseDouble(estimate));
						if(!temps.equals("0"))
						    oper.setText(temps);
						else
							oper.setText("1");
					}else if(estimate.equals("") || estimate.equals("0")){
						oper.setText("");
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					 System.out.println("-3-afterTextChanged-->"+dictName.getText().toString()+"<--");
				}
			};
			
			dictName.addTextChangedListener(textWatcher);
			
			// Add order fixes the column positions saveData reads: category, name, weight, weight
			// label, calories, calorie label, coefficient, delete.
			row.addView(dictItemId);
			row.addView(order);
			row.addView(dictName);
			
			row.addView(dictName2);
			row.addView(oper);
			row.addView(oper2);
			row.addView(coefficient);
			row.addView(delete);
			
			dictItemId.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			    	      String title = resources.getString(R.string.select_food);
						  String arr[] = {
								       resources.getString(R.string.food1),
								       resources.getString(R.string.food2),
								       resources.getString(R.string.food3),
								       resources.getString(R.string.food4),
								       resources.getString(R.string.food5),
								       resources.getString(R.string.food6)
			              };
			        
					 // The row's own views are handed to the dialog so the choice fills this row
					 // only.
					 simpleDialog(dictItemId,title,arr,order,dictName,oper,coefficient);
				}
			});
			
			//选择 食物名称的方法
			order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(order.isClickable()){
						// The tags were set by simpleDialog; both lists were filled in the same
						// order, so a position in the name list is also the position of that food
						// in the FoodVo list that simpleDialog2 reads through the foodvo field.
						nameList = (ArrayList<String>) order.getTag();
						foodvo = (ArrayList<FoodVo>) dictItemId.getTag();
						String title = resources.getString(R.string.select_food_name);
						int size =nameList.size();
						String arr[] = nameList.toArray(new String[size]);
				        
						simpleDialog2(title,arr,order,dictName,oper,coefficient);
					}
				}
			});
			
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Lowering the count frees a slot under the 10-row cap; the row removed is the
					// parent of the clicked delete label.
					orders = orders -1;
					TableRow tableRow = (TableRow) v.getParent();
					food.removeView(tableRow);
					Log.i("增加的个数",new StringBuilder().append(orders).append(",").append(food.getChildCount()-1).toString());
				}
			});
			// Saved for init, which turns them into the share summary after each row.
			dictText = dictItemId.getText().toString();
			orderText = order.getText().toString();
			dictNameText = dictName.getText().toString();
			operText = oper.getText().toString();
			food.addView(row);
			}
	}
    
	/**
	 * 类别选择方法
	 * @param views 按钮本身
	 * @param title 标题
	 * @param item 值
	 */
	private void simpleDialog(final TextView views,String title,final String[] item,final EditText eName,final EditText eWeight,final EditText eCalorie,final TextView coefficient){
		    // Opens the category dialog for one row. Confirming any category except the last loads
		    // its foods into the row's name list; the last category switches the row to manual
		    // entry.
		    whichItem = 0;
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(title);
		    builder.setSingleChoiceItems(item,0,new DialogInterface.OnClickListener(){
	    	   
				@Override
				public void onClick(DialogInterface dialog, int which) {
				        whichItem = which;
				}
		    });
		    builder.setPositiveButton(resources.getString(R.string.confirm),
					  new DialogInterface.OnClickListener()
			          {
						public void onClick(DialogInterface dialog,int which)
			             {
						  // Only the country code is used: "hk" reads the foodHK table, any other
						  // country reads the food table.
						  Locale l = Locale.getDefault();
						  final String language = l.getLanguage();
						  final String country = l.getCountry().toLowerCase();
						    Log.i("语言.....",new StringBuilder().append(language).append(",").append(country).toString());
							if(item.length>0)
							{
								nameList = new ArrayList<String>();
								if(whichItem != item.length-1){
									eCalorie.setFocusable(false);
									eCalorie.setFocusableInTouchMode(false);
									eName.setFocusableInTouchMode(false);
									eName.setFocusable(false);
									eName.setClickable(true);
									// The new food list is stored on the category view and the
									// name list on the name field, so a later name click on this
									// row reads the lists built here.
									foodvo = new ArrayList<FoodVo>();
									views.setTag(foodvo);
									eName.setTag(nameList);
									if(!country.equals("hk")){
										 // 创建游标对象          
										Cursor c = db.query("food", null, null, null, null, null, null);            
										while(c.moveToNext()){               
											String category = c.getString(c.getColumnIndex("category"));    
												Log.i("食物..........",new StringBuilder().append(category).append("--------").append(arr2[whichItem]).toString());
												// Rows whose category equals arr2 at the chosen
												// position are collected, adding to foodvo and
												// nameList together so their positions match.
												if(category.equals(arr2[whichItem])){
													 FoodVo fv = new FoodVo();
													 String foodName = c.getString(c.getColumnIndex("foodName"));  
													 String weight = c.getString(c.getColumnIndex("weight"));              
													 String quantity = c.getString(c.getColumnIndex("quantity"));   
											    	 fv.setSort(category);
											    	 fv.setFood(foodName);
											    	 if(!weight.equals(""))fv.setWeight(Double.parseDouble(weight));
											    	 if(!quantity.equals(""))fv.setCalorie(Double.parseDouble(quantity));
											    	 foodvo.add(fv);
											    	 nameList.add(foodName);
											    	 views.setText(item[whichItem]);
												}
										 } 
										 // The first matching food fills the row. The calorie text
										 // is set after the weight because setting the weight runs
										 // the text watcher with the previous coefficient, and the
										 // stored calorie value must replace that result; the
										 // coefficient becomes calorie over weight, e.g. 50 and
										 // 100 give "0.5".
										 eName.setText(foodvo.get(0).getFood());
										 eWeight.setText(new DecimalFormat("0").format(foodvo.get(0).getWeight()));
										 eCalorie.setText(new DecimalFormat("0").format(foodvo.get(0).getCalorie()));
										 coefficient.setText(new StringBuilder().append(foodvo.get(0).getCalorie()/ foodvo.get(0).getWeight()).toString());
										 c.close();
									}else if(country.equals("hk")){
										   // 创建游标对象          
										Cursor c = db.query("foodHK", null, null, null, null, null, null);            
										while(c.moveToNext()){               
											String category = c.getString(c.getColumnIndex("category"));    
												Log.i("食物..........",new StringBuilder().append(category).append("--------").append(arr2[whichItem]).toString());
												if(category.equals(arr2[whichItem])){
													 FoodVo fv = new FoodVo();
													 String foodName = c.getString(c.getColumnIndex("foodName"));  
													 String weight = c.getString(c.getColumnIndex("weight"));              
													 String quantity = c.getString(c.getColumnIndex("quantity"));   
											    	 fv.setSort(category);
											    	 fv.setFood(foodName);
											    	 if(!weight.equals(""))fv.setWeight(Double.parseDouble(weight));
											    	 if(!quantity.equals(""))fv.setCalorie(Double.parseDouble(quantity));
											    	 foodvo.add(fv);
											    	 nameList.add(foodName);
											    	 views.setText(item[whichItem]);
												}
										 } 
										 eName.setText(foodvo.get(0).getFood());
										 eWeight.setText(new DecimalFormat("0").format(foodvo.get(0).getWeight()));
										 eCalorie.setText(new DecimalFormat("0").format(foodvo.get(0).getCalorie()));
										 coefficient.setText(new StringBuilder().append(foodvo.get(0).getCalorie()/foodvo.get(0).getWeight()).toString());
										 c.close();
									}
								}else{
									  // Manual entry: calories and name become editable, the name
									  // stops opening the list, and the coefficient is cleared
									  // before the weight so the watcher cannot overwrite typed
									  // calories.
									  tag = 0;
									  eCalorie.setFocusable(true);
									  eCalorie.setFocusableInTouchMode(true);
									  eCalorie.requestFocus();
									  eCalorie.requestFocusFromTouch();
									  eName.setClickable(false);
									  eName.setFocusable(true);
									  eName.setFocusableInTouchMode(true);
									  eName.requestFocus();//获取焦点
									  eName.requestFocusFromTouch();//获取焦点
									  eName.setText(resources.getString(R.string.name));
									  coefficient.setText("");
									  eCalorie.setText("");
									  eWeight.setText("");
									  Log.i("======", "z");
									  views.setText(item[whichItem]);
								}
								
								// Enabling the name field in both branches is what lets clicks
								// reach its listener from now on.
								eName.setEnabled(true);
								
							}
			             }
					});
					builder.setNegativeButton(resources.getString(R.string.main_cancel),new DialogInterface.OnClickListener()
					{
					    public void onClick(DialogInterface dialog, int which)
					    {
						 // 点击取消按钮，不做处理
					    }
					});
		   builder.show();//显示对话框

	}
	
	 /**
	 * 选择食物名称方法
	 * @param title
	 * @param item
	 */
	private void simpleDialog2(final String title,final String[] item,final EditText name,final EditText weight,final EditText calorie,final TextView coefficient){
		    // Serves two purposes: with the meal-period title it writes the choice to the
		    // situation field; otherwise it fills the given row from the foodvo entry at the
		    // chosen position.
		    whichItem = 0;
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(title);
		    builder.setSingleChoiceItems(item,0,new DialogInterface.OnClickListener(){
	    	   
				@Override
				public void onClick(DialogInterface dialog, int which) {
				        // 如果点击了数组中某个元素
				        whichItem = which;
				}
		    });
		    builder.setPositiveButton(resources.getString(R.string.confirm),
					  new DialogInterface.OnClickListener()
			          {
						public void onClick(DialogInterface dialog,int which)
			             {
 		     					  if(item.length>0 && !title.equals(resources.getString(R.string.meals_situation))){
									 name.setText(item[whichItem]);
									 // Setting the weight runs the watcher with the old
									 // coefficient; the calorie and coefficient set right after
									 // replace that result with the stored values.
									 weight.setText(new DecimalFormat("0").format(foodvo.get(whichItem).getWeight()));
									 calorie.setText(new DecimalFormat("0").format(foodvo.get(whichItem).getCalorie()));
									 coefficient.setText(new StringBuilder().append(foodvo.get(whichItem).getCalorie()/foodvo.get(whichItem).getWeight()).toString());
									 tag = 1;
		     					  }else{
		     						 situation.setText(item[whichItem]);
		     					  }
					   }
					});
					builder.setNegativeButton(resources.getString(R.string.main_cancel),new DialogInterface.OnClickListener()
					 {
					   public void onClick(DialogInterface dialog, int which)
					   {
					    // 点击取消按钮，不做处理
					   }
					});
		   builder.show();//显示对话框

	}
 
	/**
	 * The back key returns to the log list for the day of the unedited log, the same way the back
	 * button does; every key, back included, gets false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
		     Intent intent =new Intent(DietDetailsActivity.this,RecureLogActivity.class);
		     SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			 SimpleDateFormat sf2  = new SimpleDateFormat("yyyyMMdd");
			 Date date = null;
			 try {
				date = sf.parse(diet.getTime());
			 } catch (ParseException e) {
				e.printStackTrace();
			 }
			 String date2 = sf2.format(date);
			 intent.putExtra("queryDay",date2);
			 startActivity(intent);
			 DietDetailsActivity.this.finish();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Closing the database also resets the static row count, so the next instance starts its
		// rows from 0; both happen only when a database was opened.
		super.onDestroy();
		if (db != null) {
    	    Log.i("数据库关闭", "----------------");
			db.close();
			orders = 0;
		}
	}

}

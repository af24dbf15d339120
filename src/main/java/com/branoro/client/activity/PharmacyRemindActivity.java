/*
 * Builds a medication reminder screen: three tables (insulin, hypoglycemic drugs, other) hold rows
 * of drug name, usage, dose and unit, a time label holds the reminder time and a repeat label
 * holds the chosen weekdays. Names, usages and units are picked through single-choice dialogs;
 * name lists come from locale-specific SQLite tables, and a custom name the user types is added to
 * that table. Save runs saveData on a worker thread, which turns valid rows into MedicineVo
 * objects, stores one JSON record in the local warning table and schedules an AlarmManager
 * broadcast at the next matching weekday and time. Results reach the user as toasts posted through
 * a Handler, and both save and back return to MyRemindActivity.
 */
package com.branoro.client.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.branoro.R;
import com.branoro.client.entity.MedicineVo;
import com.branoro.client.entity.MyWarningVo;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.ExitApplication;
import com.branoro.main.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服药提醒
 */
public class PharmacyRemindActivity extends Activity{
	
    /**
     * Writable database opened in onCreate for the current user. The name pickers read from it,
     * simpleDialog3 inserts custom names into it, and saveData reads and writes the warning table.
     */
    private SQLiteDatabase db = null;
	private Resources resources;
	/**
	 * Text of the next toast. saveData sets it on the worker thread and the Handler reads it on
	 * the main thread when message 1 arrives, so the toast shows whatever value it holds at that
	 * moment.
	 */
	private static String respCode;
	private Handler hand;
	private TextView titileText;
    private RelativeLayout backBtn;
	private TextView detectTime2;
	private TextView remindRead;
	private Button save;
	private TableLayout insulin,medicine,other;
	private LinearLayout insulinAdd,medicineAdd,otherAdd;
	/**
	 * Rebuilt on every tap of an insulin name label: newest database row first, with the custom
	 * entry last.
	 */
	private ArrayList<String> items;//胰岛素
	private ArrayList<String> medicineList;//
	/**
	 * Index of the checked entry in the open single-choice dialog. simpleDialog resets it to 0 to
	 * match the preselected first entry, so confirming without tapping picks item 0.
	 */
	private int whichItem;//存放被点击的单选条目
	/**
	 * These count the rows added through appendNewRow for each table: orders for insulin, orders2
	 * for medicine and orders3 for other. Being static, they are reset in init for each new screen.
	 */
	private static int orders = 0;
	private static int orders2 = 0;
	private static int orders3 = 0;
	/**
	 * A tap on the time label sets this to 1, and the first onTimeSet after that sets it to 2, so
	 * only one time-set callback per tap changes the label.
	 */
	private static int tempss1=0;
	private static int tempss2=0;
	/**
	 * Comma-separated weekday numbers taken from weekNumbers, 1 for Monday through 7 for Sunday,
	 * such as "1,3,5". It is saved in the reminder JSON and passed to getNextAlarmTime.
	 */
	private static String repeatDays;
	/**
	 * weekNames, selected and weekNumbers are parallel arrays indexed 0 for Monday to 6 for
	 * Sunday. selected starts all true to agree with the default repeatDays of every day.
	 */
	String[] weekNames;
	/**
	 * Id passed to showDialog; onCreateDialog builds the weekday dialog only for this id.
	 */
	private final int MUTI_CHOICE_DIALOG = 1;
	boolean[] selected = new boolean[] { true,true,true,true,true,true,true};
	String[] weekNumbers = new String[]{"1","2","3","4","5","6","7"};

	private Alarm mOriginalAlarm;
	private int mHour, mMinutes;
	private int mId;
	private boolean mTimePickerCancelled;

	/**
	 * The user's database is opened before init because the pickers rely on db. init must run
	 * before onClicks, since onClicks attaches listeners to the views that init looks up. The
	 * Handler is created last, which is still before any click can start saveData.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.add_pharmacy_remind);
		resources = this.getResources();
		// The user id from the client config is passed to DatabaseHelper together with this
		// activity.
		ClientConfig cg = ServiceFactory.getServiceFactory().getClientConfig();
		String uId = cg.getUserId();
		DatabaseHelper databaseHelper = new DatabaseHelper(PharmacyRemindActivity.this,uId);
		db = databaseHelper.getWritableDatabase();		
		init();
		onClicks();
		// Toasts are shown here on the main thread while saveData runs on a worker thread.
		// exceptionHandle sends what=1; any other code only goes to the superclass.
		hand = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(PharmacyRemindActivity.this, respCode,
							Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};		
	}
	/**
	 * Puts the screen in its starting state: all seven days repeat, row counters are zeroed, views
	 * are bound, the time label shows the current time, and one starting row is added to each
	 * table.
	 */
	private void init(){	
		
		updatePrefs(mOriginalAlarm);
		// Matches selected being all true, so a reminder saved without opening the repeat dialog
		// uses every weekday.
		repeatDays ="1,2,3,4,5,6,7";
		// The counters are static and so outlive an instance. Zeroing them here lets each new
		// screen add up to four rows per table again.
		orders = orders2 = orders3 = 0;
		
		weekNames = new String[]{resources.getString(R.string.monday), resources.getString(R.string.tuesday),
    			resources.getString(R.string.wednesday), resources.getString(R.string.thursday), 
    			resources.getString(R.string.friday), resources.getString(R.string.saturday), resources.getString(R.string.sunday)};
		
		//绑定控件
	    titileText = (TextView) findViewById(R.id.title_glob_text);
	    titileText.setText(resources.getString(R.string.insert_remind));
	    
	    backBtn = (RelativeLayout) findViewById(R.id.back_btn);
	    
	    Calendar cal=Calendar.getInstance();
    	// Hour and minute are not padded here; 9:05, for example, gives "9:5". Parsing with HH:mm
    	// and formatting again yields "09:05", the same form the time picker writes and saveData
    	// compares.
    	String time = cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);  

        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");            
        Date date = null;
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		String time2 = sf.format(date);
	    detectTime2 = (TextView) findViewById(R.id.remind_time);
	    detectTime2.setText(time2);//取当前时间
	    remindRead = (TextView) findViewById(R.id.remind_read);
	    save=(Button)findViewById(R.id.save2);
	    insulin=(TableLayout) findViewById(R.id.insulin);
	    insulinAdd=(LinearLayout) findViewById(R.id.insulin_add);
	    medicine=(TableLayout) findViewById(R.id.medicine);
	    medicineAdd=(LinearLayout) findViewById(R.id.medicine_add);
	    other=(TableLayout) findViewById(R.id.other);
	    otherAdd=(LinearLayout) findViewById(R.id.other_add);
	    
	    // Each table gets one row from appendNewRow2, which does not touch the row counters, so
	    // that row does not count toward the four-row limit in appendNewRow.
	    appendNewRow2(insulin,"insulin");   
	    appendNewRow2(medicine,"medicine");   
	    appendNewRow2(other,"other");   
	    
	}
	
	private void updatePrefs(Alarm alarm){
		
	}
	
	//初始药品行
	private void appendNewRow2(TableLayout table,String tag) {         
        // The row's children, in order, are name, usage, dose, unit and delete. saveData reads
        // positions 0 to 3 by index, so the addView order must not change. For "other" the name is
        // a free-text EditText; for insulin and medicine it is a label that opens a picker. Every
        // row gets id 0.
        TableRow row = new TableRow(this);  
        row.setId(0);
        if(tag.equals("other")){
        	EditText otherName = new EditText(this);
        	otherName.setHint(resources.getString(R.string.the_name_drug));
        	otherName.setGravity(Gravity.LEFT);        
        	otherName.setTextSize(14);   
        	otherName.setWidth(100);
        	otherName.setSingleLine(true);
        	otherName.setTextColor(getResources().getColor(R.color.main_text_init));
            row.addView(otherName);
        }else{
        	final TextView dictItemId = new TextView(this);
            dictItemId.setText(resources.getString(R.string.the_name_drug));
            dictItemId.setGravity(Gravity.LEFT);    
            dictItemId.setTextColor(getResources().getColor(R.color.a3d8cd3));
            dictItemId.setTextSize(15);   
            dictItemId.setMaxEms(4);
            dictItemId.setSingleLine(true);
            dictItemId.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            dictItemId.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {   
                	// On each tap, the default locale's country picks the table: "hk" uses the HK
                	// table, "us" the EN table, and any other country the base table, for insulin
                	// and hypoglycemic drugs alike.
                	Locale l = Locale.getDefault();     
                	String language = l.getLanguage();  
                	String country = l.getCountry().toLowerCase(); 
                	Log.i("语言.....",language+","+country);
                	String title = resources.getString(R.string.select_drug);//提示框的标题
                	if(tag.equals("insulin") && !country.equals("hk") && !country.equals("us")){
                		items = new ArrayList<String>();//生成数组填数据
                		Cursor c = db.query("insulin", null, null, null, null, null, null); 
                		while(c.moveToNext()){ 
                			String insulinName=c.getString(c.getColumnIndex("insulinName")); 
                			Log.i("怎么没有了",insulinName);
                			// Inserting at index 0 reverses the cursor order, so rows A, B, C
                			// become the list C, B, A. The custom entry is then appended, so it
                			// always sits at the bottom.
                			items.add(0, insulinName);
                		} 
                		c.close();
                		// simpleDialog compares the confirmed item with this same string to open
                		// the custom-name dialog, so the label used here and there must match.
                		items.add(resources.getString(R.string.custom));
                		int size = items.size(); 
                	    String []arr = items.toArray(new String[size]);
                		simpleDialog(dictItemId,title,arr,"insulin"); 
                	}else if(tag.equals("insulin") && country.equals("hk")){
                		items = new ArrayList<String>();//生成数组填数据
                		Cursor c = db.query("insulinHK", null, null, null, null, null, null); 
                		while(c.moveToNext()){ 
                			String insulinName=c.getString(c.getColumnIndex("insulinName")); 
                			Log.i("怎么没有了",insulinName);
                			items.add(0, insulinName);
                		} 
                		c.close();
                		items.add(resources.getString(R.string.custom));
                		int size = items.size(); 
                	    String []arr = items.toArray(new String[size]);
                		simpleDialog(dictItemId,title,arr,"insulin"); 
                	}else if(tag.equals("insulin") && country.equals("us")){
                		items = new ArrayList<String>();//生成数组填数据
                		Cursor c = db.query("insulinEN", null, null, null, null, null, null); 
                		while(c.moveToNext()){ 
                			String insulinName=c.getString(c.getColumnIndex("insulinName")); 
                			Log.i("怎么没有了",insulinName);
                			items.add(0, insulinName);
                		} 
                		c.close();
                		items.add(resources.getString(R.string.custom));
                		int size = items.size(); 
                	    String []arr = items.toArray(new String[size]);
                		simpleDialog(dictItemId,title,arr,"insulin"); 
                	}else if(tag.equals("medicine") && !country.equals("hk") && !country.equals("us")){
                		medicineList = new ArrayList<String>();//生成数组填数据
                		Cursor c2 = db.query("hypoglycemicDrugs", null, null, null, null, null, null); 
                		while(c2.moveToNext()){ 
                			String medicineName=c2.getString(c2.getColumnIndex("medicineName")); 
                			medicineList.add(0, medicineName);
                		} 
                		c2.close();
                		medicineList.add(resources.getString(R.string.custom));
                		int size = medicineList.size(); 
                	    String []arr = medicineList.toArray(new String[size]);
                		simpleDialog(dictItemId,title,arr,"medicine"); 
                	}else if(tag.equals("medicine") && country.equals("hk")){
                		medicineList = new ArrayList<String>();//生成数组填数据
                		Cursor c2 = db.query("hypoglycemicDrugsHK", null, null, null, null, null, null); 
                		while(c2.moveToNext()){ 
                			String medicineName=c2.getString(c2.getColumnIndex("medicineName")); 
                			medicineList.add(0, medicineName);
                		} 
                		c2.close();
                		medicineList.add(resources.getString(R.string.custom));
                		int size = medicineList.size(); 
                	    String []arr = medicineList.toArray(new String[size]);
                		simpleDialog(dictItemId,title,arr,"medicine"); 
                	}else if(tag.equals("medicine") && country.equals("us")){
                		medicineList = new ArrayList<String>();//生成数组填数据
                		Cursor c2 = db.query("hypoglycemicDrugsEN", null, null, null, null, null, null); 
                		while(c2.moveToNext()){ 
                			String medicineName=c2.getString(c2.getColumnIndex("medicineName")); 
                			medicineList.add(0, medicineName);
                		} 
                		c2.close();
                		medicineList.add(resources.getString(R.string.custom));
                		int size = medicineList.size(); 
                	    String []arr = medicineList.toArray(new String[size]);
                		simpleDialog(dictItemId,title,arr,"medicine"); 
                	}
                	
			   }
            });
            row.addView(dictItemId);  
        }
        final TextView order = new TextView(this);
        order.setText(resources.getString(R.string.usage));
        order.setGravity(Gravity.CENTER);
        order.setTextColor(getResources().getColor(R.color.a3d8cd3));
        order.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v) {  
	        	String title = resources.getString(R.string.select_drug);//提示框的标题
	        	// Three fixed usage labels, which saveData maps to codes 01, 02 and 03. The list
	        	// holds no custom entry, so the empty tag never reaches simpleDialog3.
	        	String []arr =new String[]{resources.getString(R.string.oral),resources.getString(R.string.insulin_pump),resources.getString(R.string.injection)};//生成数组填数据
	        	simpleDialog(order,title,arr,""); 
		   }
	    });
        // The dose field takes digits only and starts empty with hint 0. An empty dose makes
        // saveData skip the row.
        EditText dictName = new EditText(this);
        dictName.setText("");
		dictName.setHint("0");
       	dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
       	dictName.setGravity(Gravity.CENTER);
       	dictName.setTextColor(getResources().getColor(R.color.main_text_init));
       final TextView oper = new TextView(this);
       oper.setText(resources.getString(R.string.company2));
    	oper.setPadding(0, 0, 10, 0); 
    	oper.setGravity(Gravity.CENTER);
    	oper.setTextColor(getResources().getColor(R.color.a3d8cd3)); 
    	oper.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v) {  
	        	String title = resources.getString(R.string.select_drug);//提示框的标题
	        	// The order of this unit list differs from the codes in saveData, where g12 maps
	        	// to 01 and g11 to 02. A change on either side needs the other checked.
	        	String []arr =new String[]{resources.getString(R.string.g11),resources.getString(R.string.g12),resources.getString(R.string.g13),resources.getString(R.string.g14),resources.getString(R.string.company2)
	        			,resources.getString(R.string.g15),resources.getString(R.string.g16),resources.getString(R.string.g17)};//生成数组填数据
	        	simpleDialog(oper,title,arr,""); 
		   }
	    });
    	final TextView delete = new TextView(this);
    	delete.setText(resources.getString(R.string.delete));
    	delete.setGravity(Gravity.RIGHT);
    	delete.setWidth(40);
    	delete.setTextColor(getResources().getColor(R.color.main_text_init));
	    delete.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v) {  
		    	table.removeView(table.findViewById(0));
		    	if(tag.equals("insulin")){
		    		orders=orders-1;
		    	}else if(tag.equals("medicine")){
		    		orders2=orders2-1;
		    	}else if(tag.equals("other")){
		    		orders3=orders3-1;
		    	}
		    	Log.i("增加的个数",orders+"");
			}
	    });
	    row.addView(order);
        row.addView(dictName);
        row.addView(oper); 
        row.addView(delete); 
	    table.addView(row);
    }
	
	//单选弹出菜单
    private void simpleDialog(final TextView views,String title,final String[] item,final String tag) {
    	whichItem = 0;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(PharmacyRemindActivity.this);
        builder.setTitle(title);
        
        builder.setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	whichItem = which;                
            }
        }); 
        builder.setPositiveButton(resources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Log.i("which",whichItem+","+item.length);
            	// The length check keeps item[whichItem] in range for an empty array; otherwise
            	// whichItem comes from this list's own indices or from the reset to 0.
            	if(item.length>0){
            		if(item[whichItem].equals(resources.getString(R.string.custom))){
            			simpleDialog3(views,tag);
            		}else{
            			views.setText(item[whichItem]);//设置选中条目的文字
            		}
            	}
            }
        });
        builder.setNegativeButton(resources.getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        }
        });
        builder.show();
    }
    
  //自定义药品名称输入框
    private void simpleDialog3(final TextView views,final String tag) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(PharmacyRemindActivity.this);
        builder.setTitle(resources.getString(R.string.fill_name_drug));
        final EditText dictName = new EditText(this);
        dictName.setText(""); 
        dictName.setHint(resources.getString(R.string.custom));   
        dictName.setGravity(Gravity.CENTER); 
        dictName.setTextColor(getResources().getColor(R.color.main_text_init));
        builder.setView(dictName);
        builder.setPositiveButton(resources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	String country = Locale.getDefault().getCountry().toLowerCase();
            	// A device in Hong Kong, for example, gives "hk" and the suffix "HK", so the
            	// queries and inserts below use insulinHK or hypoglycemicDrugsHK, the same tables
            	// the name picker loads.
            	String suffix = country.equals("hk") ? "HK" : country.equals("us") ? "EN" : "";
            	if(tag.equals("insulin")){
            		// Custom names go into the table the list reads: HK or EN by country.
            		ContentValues cv = new ContentValues();  
                	cv.put("insulinName", dictName.getText().toString());  
                	// The name is passed as a bound argument; only the table name is concatenated,
                	// and its suffix is one of three fixed values.
                	Cursor c = db.rawQuery("select * from insulin" + suffix + " where insulinName=?",new String[]{dictName.getText().toString()});			
	                if (c.moveToFirst()) {
	                	Log.i("已存在..........",dictName.getText().toString()+"--------");   
	                }else{
	                	Log.i("插入药品..........","--------");
	                	db.insert("insulin" + suffix, null, cv);
	                }
                	c.close();
            	}else if(tag.equals("medicine")){
            		ContentValues cv = new ContentValues();  
                	cv.put("medicineName", dictName.getText().toString());  
                	Cursor c = db.rawQuery("select * from hypoglycemicDrugs" + suffix + " where medicineName=?",new String[]{dictName.getText().toString()});		
	                if (c.moveToFirst()) {
	                	Log.i("已存在..........",dictName.getText().toString()+"--------");   
	                }else{
	                	Log.i("插入药品..........","--------");
	                	db.insert("hypoglycemicDrugs" + suffix, null, cv);
	                }
                	c.close();
            	}
            	// The label is set for every tag, including one without a table, so the row shows
            	// the typed name.
            	views.setText(dictName.getText().toString()); 
            }
        });
        builder.setNegativeButton(resources.getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        }
        });
        builder.show();
    }
    
    /**
     * Wires the back button, the repeat label, the time label, the three add buttons and save.
     * Save starts a new thread for saveData, so its database work and alarm setup run off the main
     * thread, and its messages come back through exceptionHandle.
     */
    private void onClicks() {
		backBtn.setOnClickListener(new View.OnClickListener() {// 右上角回退
			@Override
			public void onClick(View v) {
				// Back opens MyRemindActivity with the extra monit set to "0" and finishes this
				// screen. onKeyDown and a successful save do the same.
				Intent intent = new Intent(PharmacyRemindActivity.this,MyRemindActivity.class);
				intent.putExtra("monit", "0");//监测
				startActivity(intent);
				finish();	
			}
		});
		remindRead.setOnClickListener(new View.OnClickListener() {// 重复
			@Override
			public void onClick(View v) {
				showDialog(MUTI_CHOICE_DIALOG);			
			}
		});
		detectTime2.setOnClickListener(new View.OnClickListener() {  //时间
			@Override
			public void onClick(View v) {
				// Arms the time picker so that its next onTimeSet call updates the label.
				tempss1 = 1;
				showTime2(detectTime2.getText().toString());			
			}
		});
		insulinAdd.setOnClickListener(new View.OnClickListener() {  //胰岛素添加
			@Override
			public void onClick(View v) {				
				appendNewRow(insulin,"insulin");	
			}
		});
		medicineAdd.setOnClickListener(new View.OnClickListener() {//降糖药品添加
			@Override
			public void onClick(View v) {				
				appendNewRow(medicine,"medicine");	
			}
		});
		otherAdd.setOnClickListener(new View.OnClickListener() {//其他药品添加
			@Override
			public void onClick(View v) {				
				appendNewRow(other,"other");	
			}
		});
		save.setOnClickListener(new View.OnClickListener() {//保存
			@Override
			public void onClick(final View v) {
				new Thread(new Runnable(){
		           	public void run() {
		           		saveData();
		           	}
		       }).start();				
			}
		});
	}
    
    /**
     * Reads the three tables row by row. Each filled row becomes a MedicineVo with usage and unit
     * codes and a sort label from its table; then one reminder is stored and its alarm scheduled.
     * If no row is valid, ten reminders are already stored, or a reminder exists at the same time,
     * it only posts a toast and stores nothing.
     */
    private void saveData(){
    	int i;
		ArrayList<MedicineVo> MedicineList = new ArrayList<MedicineVo>();	
		// Starts at child 1, so child 0 of each table is never read. Each row is cast to TableRow,
		// and its children are read at the fixed positions used by appendNewRow and appendNewRow2.
		for(i=1;i<insulin.getChildCount();i++){
			TableRow myRow = (TableRow) insulin.getChildAt(i);
			String drug = ((TextView) myRow.getChildAt(0)).getText().toString();
			String usage = ((TextView) myRow.getChildAt(1)).getText().toString();
			String dose = ((EditText) myRow.getChildAt(2)).getText().toString();
			String sort = resources.getString(R.string.insulin);
	   		String unit = ((TextView) myRow.getChildAt(3)).getText().toString();
	   		// A row counts only when its name is set and not the placeholder, its dose is not
	   		// empty, and its usage is no longer the placeholder. The unit label always has a
	   		// value, since it starts as company2.
	   		if(!drug.equals("") && !drug.equals(resources.getString(R.string.the_name_drug)) && !dose.equals("") && !usage.equals(resources.getString(R.string.usage))){
	   			MedicineVo mv = new MedicineVo();
	   			mv.setDrug(drug);
	   			mv.setDose(dose);
	   			// Usage codes: oral 01, insulin pump 02, injection 03.
	   			if(usage.equals(resources.getString(R.string.oral))){
	   				mv.setUsage("01");//服用方式
				}else if(usage.equals(resources.getString(R.string.insulin_pump))){
		   			mv.setUsage("02");
				}else if(usage.equals(resources.getString(R.string.injection))){
		   			mv.setUsage("03");
				}
	   			// Unit codes follow this mapping, not the picker order: g12 01, g11 02, g13 03,
	   			// g14 04, company2 05, g15 06, g16 07, g17 08. The default company2 label
	   			// therefore yields 05.
	   			if(unit.equals(resources.getString(R.string.g12))){
	   				mv.setUnit("01");//剂量单位
				}else if(unit.equals(resources.getString(R.string.g11))){
		   			mv.setUnit("02");
				}else if(unit.equals(resources.getString(R.string.g13))){
		   			mv.setUnit("03");
				}else if(unit.equals(resources.getString(R.string.g14))){
		   			mv.setUnit("04");
				}else if(unit.equals(resources.getString(R.string.company2))){
		   			mv.setUnit("05");
				}else if(unit.equals(resources.getString(R.string.g15))){
		   			mv.setUnit("06");
				}else if(unit.equals(resources.getString(R.string.g16))){
		   			mv.setUnit("07");
				}else if(unit.equals(resources.getString(R.string.g17))){
		   			mv.setUnit("08");
				}
	   			mv.setSort(sort);//药品分类
	   			MedicineList.add(mv);
	   		}
		}
		// Reads rows the same way as the insulin loop, with the hypoglycemic drugs sort label.
		// Here a usage matching none of the three labels gets an empty code.
		for(i=1;i<medicine.getChildCount();i++){
			TableRow myRow = (TableRow) medicine.getChildAt(i);
			String drug = ((TextView) myRow.getChildAt(0)).getText().toString();
			String usage = ((TextView) myRow.getChildAt(1)).getText().toString();
			String dose = ((EditText) myRow.getChildAt(2)).getText().toString();
			String sort = resources.getString(R.string.hypoglycemic_drugs);
	   		String unit = ((TextView) myRow.getChildAt(3)).getText().toString();
	   		if(!drug.equals("") && !drug.equals(resources.getString(R.string.the_name_drug)) && !dose.equals("") && !usage.equals(resources.getString(R.string.usage))){
	   			MedicineVo mv = new MedicineVo();
	   			mv.setDrug(drug);
	   			mv.setDose(dose);
	   			if(usage.equals(resources.getString(R.string.oral))){
	   				mv.setUsage("01");//服用方式
				}else if(usage.equals(resources.getString(R.string.insulin_pump))){
		   			mv.setUsage("02");
				}else if(usage.equals(resources.getString(R.string.injection))){
		   			mv.setUsage("03");
				}else{
		   			mv.setUsage("");
				}
	   			if(unit.equals(resources.getString(R.string.g12))){
	   				mv.setUnit("01");//剂量单位
				}else if(unit.equals(resources.getString(R.string.g11))){
		   			mv.setUnit("02");
				}else if(unit.equals(resources.getString(R.string.g13))){
		   			mv.setUnit("03");
				}else if(unit.equals(resources.getString(R.string.g14))){
		   			mv.setUnit("04");
				}else if(unit.equals(resources.getString(R.string.company2))){
		   			mv.setUnit("05");
				}else if(unit.equals(resources.getString(R.string.g15))){
		   			mv.setUnit("06");
				}else if(unit.equals(resources.getString(R.string.g16))){
		   			mv.setUnit("07");
				}else if(unit.equals(resources.getString(R.string.g17))){
		   			mv.setUnit("08");
				}
	   			mv.setSort(sort);//药品分类
	   			MedicineList.add(mv);
	   		}
		}
		// Reads rows the same way again for the other table, whose name cell is the EditText the
		// user types into and whose sort label is the other string.
		for(i=1;i<other.getChildCount();i++){
			TableRow myRow = (TableRow) other.getChildAt(i);
			String drug = ((TextView) myRow.getChildAt(0)).getText().toString();
			String usage = ((TextView) myRow.getChildAt(1)).getText().toString();
			String dose = ((EditText) myRow.getChildAt(2)).getText().toString();
			String sort =resources.getString(R.string.other);
	   		String unit = ((TextView) myRow.getChildAt(3)).getText().toString();
	   		if(!drug.equals("") && !drug.equals(resources.getString(R.string.the_name_drug)) && !dose.equals("") && !usage.equals(resources.getString(R.string.usage))){
	   			MedicineVo mv = new MedicineVo();
	   			mv.setDrug(drug);
	   			mv.setDose(dose);
	   			if(usage.equals(resources.getString(R.string.oral))){
	   				mv.setUsage("01");//服用方式
				}else if(usage.equals(resources.getString(R.string.insulin_pump))){
		   			mv.setUsage("02");
				}else if(usage.equals(resources.getString(R.string.injection))){
		   			mv.setUsage("03");
				}
	   			if(unit.equals(resources.getString(R.string.g12))){
	   				mv.setUnit("01");//剂量单位
				}else if(unit.equals(resources.getString(R.string.g11))){
		   			mv.setUnit("02");
				}else if(unit.equals(resources.getString(R.string.g13))){
		   			mv.setUnit("03");
				}else if(unit.equals(resources.getString(R.string.g14))){
		   			mv.setUnit("04");
				}else if(unit.equals(resources.getString(R.string.company2))){
		   			mv.setUnit("05");
				}else if(unit.equals(resources.getString(R.string.g15))){
		   			mv.setUnit("06");
				}else if(unit.equals(resources.getString(R.string.g16))){
		   			mv.setUnit("07");
				}else if(unit.equals(resources.getString(R.string.g17))){
		   			mv.setUnit("08");
				}
	   			mv.setSort(sort);//药品分类
	   			MedicineList.add(mv);
	   		}
		}
		if(MedicineList.size()>=1){
			for(i=0;i<MedicineList.size();i++){
     			System.out.println(MedicineList.get(i).getDrug()+","+MedicineList.get(i).getDose()+","+MedicineList.get(i).getUsage()+","+MedicineList.get(i).getUnit()+","+MedicineList.get(i).getSort());
			}
			//往本地存一条提醒信息
			MyWarningVo mwv = new MyWarningVo();
			// The reminder holds the repeat days, the HH:mm time, the drug list and the flag "t".
			mwv.setRepeat(repeatDays);
			mwv.setTime(detectTime2.getText().toString());
			mwv.setMedicineVo(MedicineList) ;
			mwv.setFlag("t");
			// fastjson builds a JSON tree from the bean's properties; its string form is what goes
			// into the information column and, later, into the broadcast.
			Object jsonarray= JSONObject.toJSON(mwv);
			System.out.println(jsonarray.toString());
			// First trigger in epoch milliseconds; it is stored as text in longTime and used as
			// the alarm time.
			long time= getNextAlarmTime(0,repeatDays,detectTime2.getText().toString());
			
			ContentValues cv = new ContentValues();  
			cv.put("information", jsonarray.toString());
			cv.put("time", detectTime2.getText().toString());
			cv.put("flag", "t");
			cv.put("longTime", time+"");
			// Rows are ordered by _id descending; only the count and the time column are used from
			// this cursor.
			Cursor cursor33 = db.query("warning", null, null, null, null, null, "_id DESC"); 
			int count = cursor33.getCount();//查询记录条数 
			Log.i("插入提醒..........","--------"+count);
			// With ten or more stored reminders, nothing is inserted and no alarm is set.
			if(count>=10){
				respCode = "最多可设置10条提醒";
				exceptionHandle();
				return;
			}else{
				int tempss = 0;
				// Any stored row whose time string equals the label blocks the insert. The
				// comparison is exact text, so both sides must be in the same zero-padded HH:mm
				// form.
				while(cursor33.moveToNext()){    
						String timeT =cursor33.getString(cursor33.getColumnIndex("time"));//获得time字段
						if(timeT.equals(detectTime2.getText().toString())){
							respCode = "时间不能与已有提醒相同";
							tempss = 1;
							exceptionHandle();
						}
				}
				if(tempss==0){
					db.insert("warning", null, cv);
	                respCode = resources.getString(R.string.main_success);
					exceptionHandle();		
					
					// After the insert, the first row of a _id DESC query is the one with the
					// highest _id, and it is taken as the new reminder's id; if the query returned
					// no row, id would stay 0.
					int id = 0;
					Cursor cursor3 = db.query("warning", null, null, null, null, null, "_id DESC");  
			        if(cursor3.moveToNext()){    
			        	id = cursor3.getInt(cursor3.getColumnIndex("_id"));//获得id
					}
					cursor3.close();
					Log.i("最大值",String.valueOf(id));
					//设置定时服务
					Intent intent = new Intent(this, AlamrReceiver.class);  
					MyWarningVo mwv2 = new MyWarningVo();
					mwv2 = mwv;
					mwv2.setId(String.valueOf(id));	
					Object jsonarray2= JSONObject.toJSON(mwv2);
					intent.setAction(String.valueOf(time));
					Log.i("插入时间",String.valueOf(time));
					intent.putExtra("flags", jsonarray2.toString());//将MyWarningVo对象传递给广播接收器
					PendingIntent pi = PendingIntent.getBroadcast(this, id, intent, 0);  
					AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);      
					// RTC_WAKEUP fires at wall-clock time and wakes the device. set schedules a
					// single shot at that time.
					am.set(AlarmManager.RTC_WAKEUP,time,pi);
					// On success the screen returns to MyRemindActivity, as the back button does.
					Intent intent2 = new Intent(PharmacyRemindActivity.this,MyRemindActivity.class);
					intent2.putExtra("monit", "0");//监测
					startActivity(intent2);
					finish();		
				}					
			}
		}else{
			// No row passed the checks, so only the message is shown.
			respCode = resources.getString(R.string.drug_information_number);
			exceptionHandle();
		}
    }
    
    /**
     * Opens a 24-hour time picker preset to the time in date, which is expected in the HH:mm form
     * the label holds.
     */
    public void showTime2(String date)
    {
    	String dateTime = date;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");            
        Date date2 = null;
		try {
			date2 = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
     
        Calendar cal=Calendar.getInstance();
        cal.setTime(date2);
        // The last argument true selects the 24-hour view, matching the HH:mm labels.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	   if(tempss1 == 1){
            		   tempss1 = 2;
            		   String s1 = "" ;
            		   String s2 = "" ;
            		   // Pads both parts to two digits; hour 7 and minute 5, for example, give
            		   // "07:05", which keeps the label in the form init writes and saveData
            		   // compares.
            		   if(hourOfDay < 10){
            			   s1 = "0";
            		   }
            		   if(minute < 10){
            			   s2 = "0";
            		   }
                       String time = s1 + hourOfDay + ":" + s2 + minute;    
                       SimpleDateFormat format = new SimpleDateFormat("hh:mm");   
                       
                       String dateTime = time;
                       String dateTime2 = Utils.nowHourMinute();
                       Date date = null;
                       Date date2 = null;
                       try {
      					date = format.parse(dateTime);
      					date2 = format.parse(dateTime2);
      				} catch (ParseException e) {
      				}  
                       long temp1 = date.getTime();
                       long temp2 = date2.getTime();
            		   detectTime2.setText(s1 + hourOfDay + ":" + s2 + minute);	  
            	   }
               }
        }, cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE), true);  
        timePickerDialog.show();

    }

    
  //点击"添加"出现的新列表
  	private void appendNewRow(TableLayout table,final String tag) {         
          TableRow row = new TableRow(this); 
          row.setId(0);
          Log.i("增加的个数",orders+"");
          // With orders at 3, for example, an insulin add raises it to 4 and adds a row; the next
          // add sees 4 and does nothing.
          if((orders<4 && tag.equals("insulin")) || (orders2<4 && tag.equals("medicine")) || (orders3<4 && tag.equals("other"))){
	          if(tag.equals("insulin")){
	        	  orders=orders+1;
	          }else if(tag.equals("medicine")){      	      	  
	        	  orders2=orders2+1;
	          }else if(tag.equals("other")){
	        	  orders3=orders3+1;
	          }

	          if(tag.equals("other")){
	          	EditText otherName = new EditText(this);
	          	otherName.setHint(resources.getString(R.string.the_name_drug));
	          	otherName.setGravity(Gravity.LEFT);        
	          	otherName.setTextSize(14); 
	          	otherName.setWidth(120);
	          	otherName.setSingleLine(true);  
	          	otherName.setTextColor(getResources().getColor(R.color.main_text_init));
	              row.addView(otherName);
	          }else{
	              final TextView dictItemId = new TextView(this); 
	          	  dictItemId.setText(resources.getString(R.string.the_name_drug));
	              dictItemId.setGravity(Gravity.LEFT);    
	              dictItemId.setTextColor(getResources().getColor(R.color.a3d8cd3)); 
	              dictItemId.setTextSize(15);   
	              dictItemId.setMaxEms(4);
	              dictItemId.setSingleLine(true);  
	              dictItemId.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	              // Uses the same locale routing and list building as the picker in appendNewRow2.
	              dictItemId.setOnClickListener(new View.OnClickListener(){
	                  @Override
	                  public void onClick(View v) {   
	                  	Locale l = Locale.getDefault();     
	                  	String language = l.getLanguage();  
	                  	String country = l.getCountry().toLowerCase(); 
	                  	Log.i("语言.....",language+","+country);
	                	String title = resources.getString(R.string.select_drug);//提示框的标题
	                	if(tag.equals("insulin") && !country.equals("hk") && !country.equals("us")){
	                		items = new ArrayList<String>();//生成数组填数据
	                		Cursor c = db.query("insulin", null, null, null, null, null, null); 
	                		while(c.moveToNext()){ 
	                			String insulinName=c.getString(c.getColumnIndex("insulinName")); 
	                			Log.i("怎么没有了",insulinName);
	                			items.add(0, insulinName);
	                		} 
	                		c.close();
	                		items.add(resources.getString(R.string.custom));
	                		int size = items.size(); 
	                	    String []arr = items.toArray(new String[size]);
	                    	simpleDialog(dictItemId,title,arr,"insulin"); 
	                	}else if(tag.equals("insulin") && country.equals("hk")){
	                		items = new ArrayList<String>();//生成数组填数据
	                		Cursor c = db.query("insulinHK", null, null, null, null, null, null); 
	                		while(c.moveToNext()){ 
	                			String insulinName=c.getString(c.getColumnIndex("insulinName")); 
	                			Log.i("怎么没有了",insulinName);
	                			items.add(0, insulinName);
	                		} 
	                		c.close();
	                		items.add(resources.getString(R.string.custom));
	                		int size = items.size(); 
	                	    String []arr = items.toArray(new String[size]);
	                    	simpleDialog(dictItemId,title,arr,"insulin"); 
	                	}else if(tag.equals("insulin") && country.equals("us")){
	                		items = new ArrayList<String>();//生成数组填数据
	                		Cursor c = db.query("insulinEN", null, null, null, null, null, null); 
	                		while(c.moveToNext()){ 
	                			String insulinName=c.getString(c.getColumnIndex("insulinName")); 
	                			Log.i("怎么没有了",insulinName);
	                			items.add(0, insulinName);
	                		} 
	                		c.close();
	                		items.add(resources.getString(R.string.custom));
	                		int size = items.size(); 
	                	    String []arr = items.toArray(new String[size]);
	                    	simpleDialog(dictItemId,title,arr,"insulin"); 
	                	}else if(tag.equals("medicine") && !country.equals("hk") && !country.equals("us")){
	                		medicineList = new ArrayList<String>();//生成数组填数据
	                		Cursor c = db.query("hypoglycemicDrugs", null, null, null, null, null, null); 
	                		while(c.moveToNext()){ 
	                			String medicineName=c.getString(c.getColumnIndex("medicineName")); 
	                			medicineList.add(0, medicineName);
	                		} 
	                		c.close();
	                		medicineList.add(resources.getString(R.string.custom));
	                		int size = medicineList.size(); 
	                	    String []arr = medicineList.toArray(new String[size]);
	                		simpleDialog(dictItemId,title,arr,"medicine"); 
	                	}else if(tag.equals("medicine") && country.equals("hk")){
	                		medicineList = new ArrayList<String>();//生成数组填数据
	                		Cursor c = db.query("hypoglycemicDrugsHK", null, null, null, null, null, null); 
	                		while(c.moveToNext()){ 
	                			String medicineName=c.getString(c.getColumnIndex("medicineName")); 
	                			medicineList.add(0, medicineName);
	                		} 
	                		c.close();
	                		medicineList.add(resources.getString(R.string.custom));
	                		int size = medicineList.size(); 
	                	    String []arr = medicineList.toArray(new String[size]);
	                		simpleDialog(dictItemId,title,arr,"medicine"); 
	                	}else if(tag.equals("medicine") && country.equals("us")){
	                		medicineList = new ArrayList<String>();//生成数组填数据
	                		Cursor c = db.query("hypoglycemicDrugsEN", null, null, null, null, null, null); 
	                		while(c.moveToNext()){ 
	                			String medicineName=c.getString(c.getColumnIndex("medicineName")); 
	                			medicineList.add(0, medicineName);
	                		} 
	                		c.close();
	                		medicineList.add(resources.getString(R.string.custom));
	                		int size = medicineList.size(); 
	                	    String []arr = medicineList.toArray(new String[size]);
	                		simpleDialog(dictItemId,title,arr,"medicine"); 
	                	}
	       			   }
	               });
	              row.addView(dictItemId);
	          }
	          final TextView order = new TextView(this);
	          order.setText(resources.getString(R.string.usage));
	          order.setMaxEms(2);
	          order.setSingleLine(true);
	          order.setWidth(100);
	          order.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	          order.setGravity(Gravity.CENTER);
	          order.setTextColor(getResources().getColor(R.color.a3d8cd3)); 
	          order.setOnClickListener(new View.OnClickListener(){
	  	        @Override
	  	        public void onClick(View v) {  
	  	        	String title = resources.getString(R.string.select_usage);//提示框的标题
	  	        	String []arr =new String[]{resources.getString(R.string.oral),resources.getString(R.string.insulin_pump),resources.getString(R.string.injection)};//生成数组填数据
	  	        	simpleDialog(order,title,arr,""); 
	  		   }
	  	    });
	          EditText dictName = new EditText(this);
	          dictName.setText("");
	          dictName.setHint("0");
        	  dictName.setGravity(Gravity.CENTER);
        	  dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
        	  dictName.setTextColor(getResources().getColor(R.color.main_text_init));
        	  final TextView oper = new TextView(this);
	          oper.setText(resources.getString(R.string.company2));
	      	  oper.setPadding(0, 0, 10, 0); 
	      	  oper.setGravity(Gravity.CENTER);
	      	  oper.setTextColor(getResources().getColor(R.color.a3d8cd3)); 
	      	  oper.setOnClickListener(new View.OnClickListener(){
	  	        @Override
	  	        public void onClick(View v) {  
	  	        	String title = resources.getString(R.string.select_company2);//提示框的标题
	  	        	String []arr =new String[]{resources.getString(R.string.g11),resources.getString(R.string.g12),resources.getString(R.string.g13),resources.getString(R.string.g14),resources.getString(R.string.company2)
	        			,resources.getString(R.string.g15),resources.getString(R.string.g16),resources.getString(R.string.g17)};//生成数组填数据
	  	        	simpleDialog(oper,title,arr,""); 
	  		   }
	  	    });
	      	final TextView delete = new TextView(this);
	      	delete.setText(resources.getString(R.string.delete));
        	delete.setGravity(Gravity.RIGHT);
        	delete.setWidth(40);
	      	delete.setTextColor(getResources().getColor(R.color.main_text_init));
			// Removes this row through the clicked view's parent, then lowers the counter for its
			// tag so that the add button can create a row again.
			delete.setOnClickListener(new View.OnClickListener(){
		        @Override
		        public void onClick(View v) {  
			    	TableRow tableRow=(TableRow)v.getParent();//获取第n行对象 
			    	table.removeView(tableRow);
			    	if(tag.equals("insulin")){
			    		orders=orders-1;
			    	}else if(tag.equals("medicine")){
			    		orders2=orders2-1;
			    	}else if(tag.equals("other")){
			    		orders3=orders3-1;
			    	}
				    Log.i("增加的个数",orders+"");
			   }
			});
	      	row.addView(order);
	        row.addView(dictName);
	        row.addView(oper); 
	        row.addView(delete); 
		    table.addView(row);
          }
	}
  	
  	/**
  	 * Posts what=1 to hand so the toast with respCode is shown on the main thread; saveData calls
  	 * this from its worker thread.
  	 */
  	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
        hand.sendMessage(m);
  	}
  	
  	/**
  	 * Builds the weekday dialog with its checks taken from selected. The listener writes each
  	 * toggle straight into selected, so the checks persist between openings of the dialog, which
  	 * showDialog creates once and reuses.
  	 */
  	protected Dialog onCreateDialog(int id) {  
        Dialog dialog = null;  
        switch(id){  
	        case MUTI_CHOICE_DIALOG:  
	         //动态创建对话框  
			    AlertDialog.Builder builder = new AlertDialog.Builder(PharmacyRemindActivity.this);  
			    builder.setTitle(resources.getString(R.string.project_selection));  
			    DialogInterface.OnMultiChoiceClickListener mutiListener =   
			        new  DialogInterface.OnMultiChoiceClickListener() {  
			            @Override  
			            public void onClick(DialogInterface dialogInterface, int which,  
			                boolean isChecked) {  
			            	selected[which] = isChecked; 
			            	Log.i("提醒",selected[which]+","+which);
			            }  
			    };  
			    builder.setMultiChoiceItems(weekNames, selected, mutiListener);  
			    DialogInterface.OnClickListener btnListener =   
			        new  DialogInterface.OnClickListener() {  
			            @Override  
			            public void onClick(DialogInterface dialogInterface, int which) {  
			                 // sb collects weekday numbers and sb2 day names, each item preceded
			                 // by a comma, and tag counts the checked days. For Monday and
			                 // Wednesday, sb is ",1,3", sb2 is the two names from weekNames with
			                 // leading commas, and repeatDays becomes "1,3".
			                 StringBuilder sb = new StringBuilder();
			                 StringBuilder sb2 = new StringBuilder();  
			                 int tag = 0;
			                  for(int i=0;i<selected.length;i++){  
			                      if(selected[i]){  
			                    	  sb.append(",");
			                          sb.append(weekNumbers[i]);
			                          sb2.append(",");
			                          sb2.append(weekNames[i]);  
			                          tag++;
			                    }  
			               }
			               Log.i("选中了哪些",sb+","+tag);
			               // 未选中任何一天时保留原有设置
			               if(tag == 0){
			            	   return;
			               }
			               repeatDays =sb.toString().substring(1, sb.length());//截去第一个逗号
			               Log.i("eeeeeeeeeee些",repeatDays);
			               // Seven checked days show the everyday label instead of the list of
			               // names.
			               if(tag == 7){
			            	   remindRead.setText(resources.getString(R.string.everyday));
			               }else{
			            	   remindRead.setText(sb2.toString().substring(1, sb2.length()));
			               }		               
			            }  
			        };  
			    builder.setPositiveButton(resources.getString(R.string.confirm), btnListener);  
			    // Cancel only closes the dialog. Toggles made before it stay in selected, while
			    // repeatDays and the label keep their last confirmed values.
			    builder.setNegativeButton(resources.getString(R.string.main_cancel), null);  
			    dialog = builder.create();  
			    break;  
	    }  
    	return dialog;  
  	}  
  	
    /**
     * Back opens MyRemindActivity with monit set to "0" and ends this screen. Every key, back
     * included, returns false.
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
				Intent intent = new Intent(PharmacyRemindActivity.this,MyRemindActivity.class);
				intent.putExtra("monit","0");//监测
				startActivity(intent);
				finish();       
        } 
        return false; 
    } 
    /**
     * Finds the earliest future epoch time at startTime on any weekday in dateValue. A Calendar
     * set to now gets the hour and minute of startTime with seconds and milliseconds zeroed. For
     * each weekday, DAY_OF_WEEK is moved there, a week is added if that moment is not after now,
     * and the smallest result is kept. When parseDateWeeks returns null, the result is 0.
     */
    public long getNextAlarmTime(int dateMode, String dateValue, String startTime) {
        long nextTime = 0;
        SimpleDateFormat fmt = new SimpleDateFormat();
        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();

        try{
            fmt.applyPattern("HH:mm");
            Date d = fmt.parse(startTime);
            // The parsed time is read in the default time zone. If parsing fails, these sets are
            // skipped and c keeps the current time of day.
            c.set(Calendar.HOUR_OF_DAY, d.getHours());
            c.set(Calendar.MINUTE, d.getMinutes());
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }catch(Exception ex){
            // parse date error
            ex.printStackTrace();
        }

        // 取所选星期中最近的一次提醒时间
        long[] checkedWeeks =  parseDateWeeks(dateValue);
        if(checkedWeeks != null){
            for(long week : checkedWeeks){
                // Weekday numbers start at 1 for Monday, while Calendar.SUNDAY is 1 and
                // Calendar.MONDAY is 2, hence the +1: Monday 1 becomes 2 and Friday 5 becomes 6,
                // which is Calendar.FRIDAY.
                c.set(Calendar.DAY_OF_WEEK, (int) (week+1));
                long triggerAtTime = c.getTimeInMillis();
                // A candidate at or before now moves one week ahead, since INTERVAL_DAY*7 is
                // 604,800,000 ms; a Monday 08:00 candidate that has already passed becomes the
                // following Monday at 08:00.
                if(c.getTimeInMillis() <= now){
                    triggerAtTime += AlarmManager.INTERVAL_DAY*7;
                }

                // nextTime starts at 0 as the mark for "none yet", so the first candidate is taken
                // as it is and later ones replace it only when smaller.
                if( 0L==nextTime ){
                    nextTime = triggerAtTime;
                }else{
                    nextTime = Math.min(triggerAtTime, nextTime);
                }
                Log.i("最近时间",nextTime+"");
            }
        }
        return nextTime;
    }

    /**
     * Splits a comma list into longs; "1,3,5", for example, becomes {1, 3, 5}. A null input is
     * caught and gives null. A token that is not a number stops the loop and leaves the remaining
     * slots at 0 in the returned array, so an empty string gives {0}.
     */
    public long[] parseDateWeeks(String str){
        long[] dateWeeks = null;
        try{
            String[] sDateWeeks = str.split(",");
            dateWeeks = new long[sDateWeeks.length];
            int idx=0;
            for(String str1 : sDateWeeks)
                dateWeeks[idx++] = Long.valueOf(str1);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return dateWeeks;
    }

    /**
     * Reads "months|days" with a comma list on each side; "1,6|15,30", for example, gives {{1, 6},
     * {15, 30}}. The pipe is escaped because split takes a regular expression. Without a "|",
     * indexing the second part throws before either row is allocated, so both rows come back null;
     * a bad number leaves the rest of the arrays at 0.
     */
    public long[][] parseDateMonthsAndDays(String str){
        long[][] dateMonthsAndDays =  new long[2][];
        try{
             String[] sDateMAD = str.split("\\|");
             String[] sDateMonths = sDateMAD[0].split(",");
             String[] sDateDays = sDateMAD[1].split(",");
             dateMonthsAndDays[0] = new long[sDateMonths.length]; //mon
             dateMonthsAndDays[1] = new long[sDateDays.length]; // day

             int idx=0;
             for(String str1 : sDateMonths)
                 dateMonthsAndDays[0][idx++] = Long.valueOf(str1);

             idx=0;
             for(String str1 : sDateDays)
                 dateMonthsAndDays[1][idx++] = Long.valueOf(str1);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return dateMonthsAndDays;
    }
}

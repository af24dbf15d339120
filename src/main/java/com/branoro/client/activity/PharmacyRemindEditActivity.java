/*
 * Edits one stored medication reminder: onCreate parses the JSON passed in the "editAlarm" extra
 * into a MyWarningVo, and init fills the time label, the repeat-day label and three drug tables
 * (insulin, hypoglycemic drugs, other) from it. Each table row holds a name cell, a usage picker,
 * a numeric dose field, a unit picker and a delete cell, and per-table counters cap how many rows
 * exist. Saving runs on a worker thread that reads the rows back, maps labels to two-digit codes,
 * refuses a time already used by another reminder, updates the warning row and, when its flag is
 * "t", cancels and re-arms the AlarmManager broadcast for the next repeat day. Toasts reach the UI
 * thread through messageHandler; delete, back and a successful save each return to
 * MyRemindActivity with "monit" set to "0".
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
import android.view.View.OnClickListener;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyRemindEditActivity extends Activity{
	/**
	 * Raw JSON text of the reminder taken from the "editAlarm" extra; it is parsed once in
	 * onCreate into warningVo.
	 */
	private String actions;
	/**
	 * The reminder as loaded. Its id, flag and longTime are carried unchanged into the saved copy
	 * and are used to find and cancel the alarm it registered.
	 */
	private MyWarningVo warningVo;
	/**
	 * orders, orders2 and orders3 count the rows in the insulin, medicine and other tables. Each
	 * add raises the matching counter and each delete lowers it; rows built from stored data are
	 * capped at 5, rows added by button at 4.
	 */
	private int orders=0;
	private int orders2=0;
	private int orders3=0;
	private int mId;
	private int mHour;
	private int mMinutes;
	private Alarm mOriginalAlarm;
	private TextView remindRead;
	private TextView detectTime2;
	private Resources resources;
	private TableLayout insulin;
	private LinearLayout insulinAdd;
	private TableLayout medicine;
	private LinearLayout medicineAdd;
	private TableLayout other;
	private LinearLayout otherAdd;
	/**
	 * items and medicineList are rebuilt on every click of a name cell from the drug-name tables
	 * and turned into the pick list's array.
	 */
	private ArrayList<String> items;
	private ArrayList<String> medicineList;
	private ImageButton deleteButton;
	private TextView titileText;
	private RelativeLayout backBtn;
	/**
	 * Index picked in the single-choice dialog. simpleDialog resets it to 0 because that dialog
	 * preselects the first entry, so confirming without a tap picks item 0.
	 */
	private int whichItem;
	/**
	 * Writable database for the current user, opened in onCreate; it holds the warning table and
	 * the insulin and hypoglycemicDrugs name tables (plus their HK variants).
	 */
	private SQLiteDatabase db=null;
	/**
	 * Comma-separated day codes, 1 for Monday through 7 for Sunday. init loads it from the
	 * reminder, the day dialog replaces it, and saveData stores it and feeds it to
	 * getNextAlarmTime. Being static, it is shared by every instance of this activity.
	 */
	private static String repeatDays;
	private Handler messageHandler;
	/**
	 * Toast text set by saveData just before exceptionHandle; the handler reads it when the
	 * message is handled, not when it is sent.
	 */
	private static String respCode;
	private Button save;
	/**
	 * The JSON must be parsed before init runs, because init reads every field of warningVo; init
	 * must run before onClicks, which attaches listeners to the views init looks up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.add_pharmacy_remind);		
		resources = getResources();
		ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		String uId=config.getUserId();			//从配置中取得当前用户id
		DatabaseHelper database = new DatabaseHelper(this,uId);
		db=database.getWritableDatabase();
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The extras bundle and the "editAlarm" key are required here; the string is logged and
		// parsed as it arrives.
		actions=bundle.getString("editAlarm");
		Log.i("editAlarm", actions);
		
		ArrayList<MedicineVo> medicineVo=new ArrayList<MedicineVo>();
		warningVo=new MyWarningVo();
		try {
			// A JSONException stops parsing at the failing key: fields read so far stay set and
			// setMedicineVo is not reached.
			JSONObject oj=new JSONObject(actions);
			if(oj.has("medicineVo")){
				JSONArray ja=oj.getJSONArray("medicineVo");
				for(int i=0;i<ja.length();i++){
					MedicineVo mv=new MedicineVo();
					// Each array element is read as an object; a missing key leaves that
					// MedicineVo field at whatever its default is.
					JSONObject jo=(JSONObject)ja.opt(i);
					if(jo.has("dose")){
						mv.setDose(jo.getString("dose"));
					}
					if(jo.has("drug")){
						mv.setDrug(jo.getString("drug"));
					}
					if(jo.has("sort")){
						mv.setSort(jo.getString("sort"));
					}
					if(jo.has("unit")){
						mv.setUnit(jo.getString("unit"));
					}
					if(jo.has("usage")){
						mv.setUsage(jo.getString("usage"));
					}
					
					medicineVo.add(mv);
				}
			}
			if(oj.has("repeat")){
				warningVo.setRepeat(oj.getString("repeat"));
			}
			if(oj.has("flag")){
				warningVo.setFlag(oj.getString("flag"));
			}
			if(oj.has("id")){
				warningVo.setId(oj.getString("id"));
			}
			if(oj.has("time")){
				warningVo.setTime(oj.getString("time"));
			}
			if(oj.has("longTime")){
				// longTime travels as a string and is turned into a long here; Long.parseLong
				// throws NumberFormatException for non-numeric text, which the JSONException
				// handler below does not catch.
				warningVo.setLongTime(Long.parseLong(oj.getString("longTime")));
			}
			
			warningVo.setMedicineVo(medicineVo);
		} catch (JSONException e) {
		}
		
		init();		
		onClicks();		
		// Created on the main thread with the no-argument constructor, so handleMessage runs on
		// the UI thread even though saveData posts from a worker thread.
		messageHandler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				// exceptionHandle only ever sends what = 1, so this is the single path that shows
				// respCode.
				case 1:
					Toast.makeText(PharmacyRemindEditActivity.this, respCode, Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(message);
			}
		};
	}	
	/**
	 * weekdayNames lists Monday first; selected holds one flag per name at the same index and is
	 * shared by init and the day dialog, which shows and edits it directly.
	 */
	String[] weekdayNames ;
	boolean[] selected = new boolean[7];
	private void init() {
		
		weekdayNames = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
		titileText = (TextView)findViewById(R.id.title_glob_text);
		titileText.setText("修改提醒");
		backBtn = (RelativeLayout)findViewById(R.id.back_btn);
		
		Calendar cal=Calendar.getInstance();
        String time=new StringBuilder().append(cal.get(Calendar.HOUR_OF_DAY)).append(":"). 
 	            append(cal.get(Calendar.MINUTE)).toString();
        SimpleDateFormat sf=new SimpleDateFormat("HH:mm");  
        Date date = null;  
        try {  
            date = sf.parse(time);  
        } catch (ParseException e) {            
            e.printStackTrace();  
        }  
        sf.format(date);
		StringBuffer repeatText=new StringBuffer();
		// repeatDays starts as the stored value and is saved back unchanged unless the day dialog
		// replaces it.
		repeatDays=warningVo.getRepeat();
		// A null repeat value gives no parts, so no day is ticked and the label is empty.
		String [] repeatParts = warningVo.getRepeat() == null ? new String[0] : warningVo.getRepeat().split(",");
		// Exactly seven parts counts as every day whatever their values: "1,2,3,4,5,6,7" ticks all
		// seven flags and shows the every-day label.
		if (repeatParts.length==7){
			for(int j=0;j<selected.length;j++){
				selected[j]=true;
			}
			repeatText.append(",每天");
		}else{
			// Each code n from 1 to 7 ticks selected[n-1] and appends that day's label. For "1,5"
			// selected[0] and selected[4] are ticked and the buffer becomes ",周一,周五". Codes
			// outside 1..7 are ignored; a non-numeric part makes Integer.parseInt throw.
			for(int j=0;j<repeatParts.length;j++){
				if(Integer.parseInt(repeatParts[j])==1){
					 selected[0]=true;
					 repeatText.append(",周一");
				}else if(Integer.parseInt(repeatParts[j])==2){
					 selected[1]=true;
					 repeatText.append(",周二");
				}else if(Integer.parseInt(repeatParts[j])==3){
					 selected[2]=true;
					 repeatText.append(",周三");
				}else if(Integer.parseInt(repeatParts[j])==4){
					 selected[3]=true;
					 repeatText.append(",周四");
				}else if(Integer.parseInt(repeatParts[j])==5){
					 selected[4]=true;
					 repeatText.append(",周五");
				}else if(Integer.parseInt(repeatParts[j])==6){
					 selected[5]=true;
					 repeatText.append(",周六");
				}else if(Integer.parseInt(repeatParts[j])==7){
					 selected[6]=true;
					 repeatText.append(",周日");
				}
			}
		}
		
    	detectTime2 = (TextView) findViewById(R.id.remind_time);   	
    	// The stored time is shown as it is; showTime2 later parses this text with the "HH:mm"
    	// pattern, and saveData compares it as a plain string.
    	detectTime2.setText(warningVo.getTime());
    	remindRead=(TextView) findViewById(R.id.remind_read);
    	// substring(1) drops the leading comma each label carries. If no code matched, the buffer
    	// is empty and so is the label.
    	remindRead.setText(repeatText.length() > 0 ? repeatText.substring(1, repeatText.length()) : "");
    	save=(Button) findViewById(R.id.save2);
		deleteButton = (ImageButton)findViewById(R.id.delete_button);
		// The delete control is hidden in the layout and made visible on this screen.
		deleteButton.setVisibility(View.VISIBLE);
				
		insulin=(TableLayout) findViewById(R.id.insulin);
		insulinAdd=(LinearLayout) findViewById(R.id.insulin_add);
		medicine=(TableLayout) findViewById(R.id.medicine);
		medicineAdd=(LinearLayout) findViewById(R.id.medicine_add);
		other=(TableLayout) findViewById(R.id.other);
		otherAdd=(LinearLayout) findViewById(R.id.other_add);
		
		// This local list of MedicineVo shadows the String list field of the same name. Each entry
		// goes to the table whose localized label equals its sort; saveData writes the sort as
		// that same resource string, and an entry matching none of the three is not shown and so
		// not saved again.
		ArrayList<MedicineVo> medicineList=warningVo.getMedicineVo();
		for(int i=0;i<medicineList.size();i++){
			if(medicineList.get(i).getSort().equals(resources.getString(R.string.insulin))){
				appendNewRow(insulin, "insulin",medicineList.get(i));
			}else if(medicineList.get(i).getSort().equals(resources.getString(R.string.hypoglycemic_drugs))){
				appendNewRow(medicine, "medicine",medicineList.get(i));
			}else if(medicineList.get(i).getSort().equals(resources.getString(R.string.other))){
				appendNewRow(other, "other",medicineList.get(i));
			}
		}
	}
	private boolean mTimePickerCancelled;
	
	private void updatePrefs(Alarm alarm) {}
   
    /**
     * Builds one row for a stored drug, filling name, usage, dose and unit from mv when it is not
     * null. Children are added in a fixed order (name 0, usage 1, dose 2, unit 3, delete 4)
     * because saveData reads them back by these indexes.
     */
    private void appendNewRow(TableLayout table,final String tag,MedicineVo mv) {   	
   	   	TableRow row = new TableRow(this);
		row.setId(0);
		Log.i("增加的个数",orders+"");
		// The cap here is 5, against 4 in the button variant: with four insulin rows stored,
		// orders goes 4 to 5 here and the add button then refuses more. A tag other than the three
		// known ones adds nothing.
		if((orders<5&&tag.equals("insulin"))||(orders2<5&&tag.equals("medicine"))||(orders3<5&&tag.equals("other"))){
			if(tag.equals("insulin")){
				orders++;
			}else if(tag.equals("medicine")){
				orders2++;
			}else if(tag.equals("other")){
				orders3++;
			}
			// Rows of the other table take a typed name in an EditText; insulin and medicine rows
			// use a clickable TextView that opens a pick list.
			if(tag.equals("other")){
				final EditText otherName=new EditText(this);
				otherName.setHint(resources.getString(R.string.the_name_drug));
				otherName.setGravity(Gravity.LEFT);
				otherName.setTextSize(14);
				otherName.setWidth(120);
				otherName.setSingleLine(true);
				if(mv!=null){
					otherName.setText(mv.getDrug());
				}
				otherName.setTextColor(getResources().getColor(R.color.main_text_init));
				row.addView(otherName);
			}else{
				final TextView dictItemId=new TextView(this);
				if(mv!=null){
					dictItemId.setText(mv.getDrug());
				}else{
					// Without stored data the cell shows the the_name_drug placeholder, and
					// saveData skips any row whose name still equals it.
					dictItemId.setText(resources.getString(R.string.the_name_drug));
				}
				dictItemId.setGravity(Gravity.LEFT);
				dictItemId.setTextColor(getResources().getColor(R.color.a3d8cd3));
				dictItemId.setTextSize(15);
				dictItemId.setMaxEms(4);
				dictItemId.setSingleLine(true);
				dictItemId.setEllipsize(TextUtils.TruncateAt.valueOf("END" ));
				// The default locale's country, lowercased, picks the table: "hk" reads insulinHK
				// or hypoglycemicDrugsHK, any other country the plain tables. Names are inserted
				// at index 0, so the list shows them in reverse cursor order, and the custom entry
				// is appended last so choosing it opens simpleDialog3.
				dictItemId.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						Locale l = Locale.getDefault();
						String language = l.getLanguage();
						String country = l.getCountry().toLowerCase();
						Log.i("语言.....", language+","+country);
						String title = resources.getString(R.string.select_drug);
						if(tag.equals("insulin")&&!country.equals("hk")){
							items =new ArrayList<String>();
							Cursor c=db.query("insulin", null, null, null, null, null, null);
							while(c.moveToNext()){
								String insulinName=c.getString(c.getColumnIndex("insulinName"));
								Log.i("怎么没有了", insulinName);
								items.add(0, insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size=items.size();
							String[] arr=items.toArray(new String[size]);
							simpleDialog(dictItemId,title,arr,"insulin");
						}else if(tag.equals("insulin")&&country.equals("hk")){
							items =new ArrayList<String>();
							Cursor c=db.query("insulinHK", null, null, null, null, null, null);
							while(c.moveToNext()){
								String insulinName=c.getString(c.getColumnIndex("insulinName"));
								Log.i("怎么没有了", insulinName);
								items.add(0, insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size=items.size();
							String[] arr=items.toArray(new String[size]);
							simpleDialog(dictItemId,title,arr,"insulin");
						}else if(tag.equals("medicine")&&!country.equals("hk")){
							medicineList =new ArrayList<String>();	
							Cursor c2=db.query("hypoglycemicDrugs", null, null, null, null, null, null);
							while(c2.moveToNext()){
								String medicineName=c2.getString(c2.getColumnIndex("medicineName"));								
								medicineList.add(0, medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size=medicineList.size();
							String[] arr=medicineList.toArray(new String[size]);					
							simpleDialog(dictItemId,title,arr,"medicine");
						}else if(tag.equals("medicine")&&country.equals("hk")){
							medicineList =new ArrayList<String>();	
							Cursor c2=db.query("hypoglycemicDrugsHK", null, null, null, null, null, null);
							while(c2.moveToNext()){
								String medicineName=c2.getString(c2.getColumnIndex("medicineName"));								
								medicineList.add(0, medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size=medicineList.size();
							String[] arr=medicineList.toArray(new String[size]);					
							simpleDialog(dictItemId,title,arr,"medicine");
						}
					}
				});
				row.addView(dictItemId);
			}		
			// The usage cell starts with the usage label; saveData skips rows still showing it, so
			// a usage must be chosen for a row to be kept.
			final TextView order=new TextView(this);
			order.setText(resources.getString(R.string.usage));
			order.setMaxEms(2);
			String orderString=null;
			// Usage codes map to labels: "01" oral, "02" insulin_pump, "03" injection. saveData
			// maps the label back to the same code.
			if(mv!=null){
				if(mv.getUsage()!=null){
					if (mv.getUsage().equals("01")) {
						orderString = resources.getString(R.string.oral);
					} else if (mv.getUsage().equals("02")) {
						orderString = resources.getString(R.string.insulin_pump);
					} else if (mv.getUsage().equals("03")) {
						orderString = resources.getString(R.string.injection);
					}
					order.setText(orderString);
				}				
			}			
			order.setSingleLine(true);
			order.setWidth(100);
			order.setEllipsize(TextUtils.TruncateAt.valueOf("END" ));
			order.setGravity(Gravity.CENTER);
			order.setTextColor(getResources().getColor(R.color.a3d8cd3));
			order.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					String title = resources.getString(R.string.select_usage);
					String[] arr = {resources.getString(R.string.oral),resources.getString(R.string.insulin_pump),resources.getString(R.string.injection)};
					
					simpleDialog(order,title,arr,"");
				}
			});	
			// The dose accepts digits only. The hint "0" is not text, so an untouched field reads
			// as "" and saveData skips the row.
			final EditText dictName=new EditText(this);
			if(mv!=null){
				dictName.setText(mv.getDose());
			}
			
			dictName.setHint("0");
			dictName.setGravity(Gravity.CENTER);
			dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
			dictName.setTextColor(getResources().getColor(R.color.main_text_init));
			final TextView oper=new TextView(this);
			String operString=null;
			// Unit codes map to labels in this order: "01" g12, "02" g11, then "03" to "08" as
			// g13, g14, company2, g15, g16, g17. saveData applies the reverse mapping, so "02"
			// shows g11 and is saved again as "02".
			if(mv!=null && mv.getUnit()!=null){
				if(mv.getUnit().equals("01")){
					operString=resources.getString(R.string.g12);
				}else if(mv.getUnit().equals("02")){
					operString=resources.getString(R.string.g11);
				}else if(mv.getUnit().equals("03")){
					operString=resources.getString(R.string.g13);
				}else if(mv.getUnit().equals("04")){
					operString=resources.getString(R.string.g14);
				}else if(mv.getUnit().equals("05")){
					operString=resources.getString(R.string.company2);
				}else if(mv.getUnit().equals("06")){
					operString=resources.getString(R.string.g15);
				}else if(mv.getUnit().equals("07")){
					operString=resources.getString(R.string.g16);
				}else if(mv.getUnit().equals("08")){
					operString=resources.getString(R.string.g17);
				}
				oper.setText(operString);
				
			}
			// default unit only when no stored unit was recognised
			if(operString==null){
				oper.setText(resources.getString(R.string.company2));
			}
			oper.setPadding(0, 0, 10, 0);
			oper.setGravity(Gravity.CENTER);
			oper.setTextColor(getResources().getColor(R.color.a3d8cd3));
			oper.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					String title = resources.getString(R.string.select_company2);
					// The pick list orders labels differently from their codes; only the chosen
					// label is stored in the cell, and saveData turns it back into a code by text.
					String[] arr = {resources.getString(R.string.g11),resources.getString(R.string.g12),resources.getString(R.string.g13),resources.getString(R.string.g14),resources.getString(R.string.company2)
							,resources.getString(R.string.g15),resources.getString(R.string.g16),resources.getString(R.string.g17)};
					
					simpleDialog(oper,title,arr,"");
				}
			});	
			final TextView delete=new TextView(this);
			delete.setText(resources.getString(R.string.delete));
			delete.setGravity(Gravity.RIGHT);
			delete.setWidth(40);
			delete.setTextColor(getResources().getColor(R.color.main_text_init));
			// Removes the row holding this cell and lowers the matching counter, so another row
			// can then be added to that table.
			delete.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					TableRow tableRow=(TableRow)v.getParent();
					table.removeView(tableRow);
					if(tag.equals("insulin")){
						orders=orders-1;
					}else if(tag.equals("medicine")){
						orders2=orders2-1;
					}else if(tag.equals("other")){
						orders3=orders3-1;
					}
					Log.i("增加的个数", orders+"");
				}
			});
			// Added after the name cell so these land at child indexes 1 to 4, the positions
			// saveData reads.
			row.addView(order);
			row.addView(dictName);
			row.addView(oper);
			row.addView(delete);
			table.addView(row);
		}
   	}
    
    /**
     * Opens a single-choice list with the first entry preselected. Confirming writes the chosen
     * label into views, or, if it equals the custom label, opens simpleDialog3 with tag so a new
     * name can be typed. Usage and unit lists pass an empty tag, so any custom name they might get
     * is not stored in a table.
     */
    private void simpleDialog(final TextView views,String title, final String[] item,final String tag){
    	whichItem=0;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				whichItem=which;
			}
		});
		builder.setPositiveButton(resources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.i("which", whichItem+","+item.length);
				if(item.length>0){
					// The check is by text, so any entry whose label equals the custom string
					// opens the typing dialog.
					if(item[whichItem].equals(resources.getString(R.string.custom))){						
						simpleDialog3(views,tag);
					}else{
						views.setText(item[whichItem]);
					}
				}
			}
		});
		builder.setNegativeButton(resources.getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
    }
    /**
     * Asks for a drug name. For the insulin and medicine tags the name is looked up in the table
     * matching the locale and inserted only when absent, so repeats never add a second row; the
     * cell then shows the typed text, even empty text, which saveData skips.
     */
    private void simpleDialog3(final TextView views,final String tag){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.fill_name_drug));
		final EditText dictName=new EditText(this);
		dictName.setText("");
		dictName.setHint(resources.getString(R.string.custom));
		dictName.setGravity(Gravity.CENTER);
		dictName.setTextColor(getResources().getColor(R.color.main_text_init));
		builder.setView(dictName);
		builder.setPositiveButton(resources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Same country test as the pick list, so a custom name lands in the table that
				// list reads.
				String suffix = Locale.getDefault().getCountry().toLowerCase().equals("hk") ? "HK" : "";
				if(tag.equals("insulin")){
					ContentValues cv = new ContentValues();
					cv.put("insulinName", dictName.getText().toString());
					// The name is bound through the ? placeholder rather than joined into the SQL
					// text.
					Cursor c=db.rawQuery("select * from insulin" + suffix + " where insulinName=?", new String[]{dictName.getText().toString()});
					if(c.moveToFirst()){
						Log.i("已存在..........", dictName.getText().toString()+"--------");
					}else{
						Log.i("插入药品..........", "--------");
						db.insert("insulin" + suffix, null, cv);	
					}
					c.close();
				}else if(tag.equals("medicine")){
					ContentValues cv = new ContentValues();
					cv.put("medicineName", dictName.getText().toString());
					Cursor c=db.rawQuery("select * from hypoglycemicDrugs" + suffix + " where medicineName=?", new String[]{dictName.getText().toString()});
					if(c.moveToFirst()){
						Log.i("已存在..........", dictName.getText().toString()+"--------");
					}else{
						Log.i("插入药品..........", "--------");
						db.insert("hypoglycemicDrugs" + suffix, null, cv);
					}
					c.close();
				}
				views.setText(dictName.getText().toString());				
			}
		});
		builder.setNegativeButton(resources.getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
    }
    
    /**
     * Cancels the reminder's alarm and removes its row. The cancel rebuilds an intent with the
     * same receiver class and the same action (the stored longTime) and uses the id as request
     * code, which is what lets the PendingIntent match the registered one; extras play no part in
     * that match. The id must parse as an int.
     */
    private void deleteAlar(){
    	if(warningVo.getFlag().equals("t")){
    		Log.i("不是已经取消了吗", "取消 "+warningVo.getId());	
			Intent intent=new Intent(this, AlamrReceiver.class);
			intent.setAction(warningVo.getLongTime()+"");
			
			PendingIntent sender=PendingIntent.getBroadcast(this, Integer.parseInt(warningVo.getId()), intent, 0);
			
			AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(sender);
    	}
    	
    	// The row is deleted whatever the flag, so disabled reminders are removed too.
    	db.delete("warning", "_id=?", new String[]{warningVo.getId()});
    }
    
    private void onClicks(){
		deleteButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {				
				deleteAlar();
    			Intent intent = new Intent(PharmacyRemindEditActivity.this,MyRemindActivity.class);
    	        intent.putExtra("monit", "0");  
    	        startActivity(intent);   
				finish();
			}
		});
		backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(PharmacyRemindEditActivity.this,MyRemindActivity.class);
    	        intent.putExtra("monit", "0");  
    	        startActivity(intent);   
				finish();
			}
		});	
		
		// Argument 1 equals MUTI_CHOICE_DIALOG. The activity builds that dialog once through
		// onCreateDialog and reuses it, so ticks persist between openings.
		remindRead.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				showDialog(1);
			}
		});	
		
		detectTime2.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// tempss1 is set to 1 so showTime2's listener applies the next picked time once;
				// the listener then moves it to 2.
				tempss1=1;
				showTime2(detectTime2.getText().toString());
			}
		});	
		insulinAdd.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// The two-argument overload adds an empty row capped at 4 per table.
				appendNewRow(insulin, "insulin");
			}
		});	
		medicineAdd.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				appendNewRow(medicine, "medicine");
			}
		});	
		otherAdd.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				appendNewRow(other, "other");
			}
		});	
		
		save.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// saveData runs off the UI thread: it reads the views and the database there and
				// hands its toasts back through messageHandler.
				new Thread(new Runnable() {
					public void run() {
						saveData();
					}
				}).start();
			}
		});
    }
    /**
     * Collects complete rows from all three tables, refuses to save with none or with a clashing
     * time, then rewrites the warning row and, for an enabled reminder, moves its alarm to the
     * next due time.
     */
    private void saveData(){
		ArrayList<MedicineVo> MedicineList=new ArrayList<MedicineVo>();
		// Child 0 of each table is never read; data rows are taken from index 1 onward.
		for(int i=1;i<insulin.getChildCount();i++){							
			TableRow row=(TableRow)insulin.getChildAt(i);
			// In the other table child 0 is an EditText, a subclass of TextView, so the same cast
			// reads it.
			String drug=((TextView)row.getChildAt(0)).getText().toString();
			String usage=((TextView)row.getChildAt(1)).getText().toString();
			String dose=((EditText)row.getChildAt(2)).getText().toString();
			String sort=resources.getString(R.string.insulin);
			String unit=((TextView)row.getChildAt(3)).getText().toString();
			// A row is skipped when its name is empty or still the placeholder, its dose is empty,
			// or its usage still shows the usage label.
			if(drug.equals("")||drug.equals(resources.getString(R.string.the_name_drug))||dose.equals("")||usage.equals(resources.getString(R.string.usage))){							
				continue;
			}else{
				MedicineVo mv=new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				// In the insulin and other tables an unrecognized usage label leaves usage unset;
				// the medicine table sets "" instead.
				if(usage.equals(resources.getString(R.string.oral))){
					mv.setUsage("01");
				}else if(usage.equals(resources.getString(R.string.insulin_pump))){
					mv.setUsage("02");
				}else if(usage.equals(resources.getString(R.string.injection))){
					mv.setUsage("03");
				}	   			     				 		
		 		if(unit.equals(resources.getString(R.string.g12))){
		 			mv.setUnit("01");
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
		 		// The sort is stored as the localized table label, which is what init matches on
		 		// when the reminder is opened again.
		 		mv.setSort(sort);
				MedicineList.add(mv);
			}		
		}
		for(int i=1;i<medicine.getChildCount();i++){							
			TableRow row=(TableRow)medicine.getChildAt(i);
			String drug=((TextView)row.getChildAt(0)).getText().toString();
			String usage=((TextView)row.getChildAt(1)).getText().toString();
			String dose=((EditText)row.getChildAt(2)).getText().toString();
			String sort=resources.getString(R.string.hypoglycemic_drugs);
			String unit=((TextView)row.getChildAt(3)).getText().toString();
			if(drug.equals("")||drug.equals(resources.getString(R.string.the_name_drug))||dose.equals("")||usage.equals(resources.getString(R.string.usage))){							
				continue;
			}else{
				MedicineVo mv=new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				if(usage.equals(resources.getString(R.string.oral))){
					mv.setUsage("01");
				}else if(usage.equals(resources.getString(R.string.insulin_pump))){
					mv.setUsage("02");
				}else if(usage.equals(resources.getString(R.string.injection))){
					mv.setUsage("03");
				}	else{
					mv.setUsage("");
				}	   			     				 		
		 		if(unit.equals(resources.getString(R.string.g12))){
		 			mv.setUnit("01");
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
		 		mv.setSort(sort);
				MedicineList.add(mv);
			}							
		}
		for(int i=1;i<other.getChildCount();i++){							
			TableRow row=(TableRow)other.getChildAt(i);
			String drug=((TextView)row.getChildAt(0)).getText().toString();
			String usage=((TextView)row.getChildAt(1)).getText().toString();
			String dose=((EditText)row.getChildAt(2)).getText().toString();
			String sort=resources.getString(R.string.other);
			String unit=((TextView)row.getChildAt(3)).getText().toString();
			if(drug.equals("")||drug.equals(resources.getString(R.string.the_name_drug))||dose.equals("")||usage.equals(resources.getString(R.string.usage))){							
				continue;
			}else{
				MedicineVo mv=new MedicineVo();
				mv.setDrug(drug);
				mv.setDose(dose);
				if(usage.equals(resources.getString(R.string.oral))){
					mv.setUsage("01");
				}else if(usage.equals(resources.getString(R.string.insulin_pump))){
					mv.setUsage("02");
				}else if(usage.equals(resources.getString(R.string.injection))){
					mv.setUsage("03");
				}	   			     				 		
		 		if(unit.equals(resources.getString(R.string.g12))){
		 			mv.setUnit("01");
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
		 		mv.setSort(sort);
				MedicineList.add(mv);
			}							
		}
		// At least one complete row is needed; otherwise the drug_information_number message is
		// shown and nothing is written.
		if(MedicineList.size()>=1){	
			for(int i=0;i<MedicineList.size();i++){
				System.out.println(MedicineList.get(i).getDrug()+","+MedicineList.get(i).getDose()+","+MedicineList.get(i).getUsage()+","+MedicineList.get(i).getUnit()+","+MedicineList.get(i).getSort());
			}
			// The saved reminder keeps the original id, flag and longTime and takes the current
			// time text, repeatDays and collected rows.
			MyWarningVo newWarningVo=new MyWarningVo();
			newWarningVo.setRepeat(repeatDays);
			newWarningVo.setTime(detectTime2.getText().toString());
			newWarningVo.setMedicineVo(MedicineList);
			newWarningVo.setFlag(warningVo.getFlag());
			newWarningVo.setId(warningVo.getId());
			newWarningVo.setLongTime(warningVo.getLongTime());
			// fastjson turns the object into a JSON value whose text goes into the information
			// column.
			Object json=com.alibaba.fastjson.JSONObject.toJSON(newWarningVo);
			System.out.println(json.toString());
			ContentValues cv=new ContentValues();
			cv.put("information", json.toString());
			cv.put("time", detectTime2.getText().toString());
			if(warningVo.getFlag().equals("t")){
				cv.put("flag", "t");
			}else{
				cv.put("flag", "f");
			}
			
			// Scans every warning row: any row with a different _id but the same time text blocks
			// the update and posts the clash message once per match. Editing reminder 3 to "08:00"
			// while reminder 5 holds "08:00" shows the message and writes nothing. The test is
			// exact text, which works because showTime2 always writes zero-padded "HH:mm".
			Cursor cursor=db.query("warning", null, null, null, null, null, "_id DESC");
			int count=0;
			while(cursor.moveToNext()){	
				String timeText=cursor.getString(cursor.getColumnIndex("time"));		
				String idText=cursor.getString(cursor.getColumnIndex("_id"));		
				if(!warningVo.getId().equals(idText)&&timeText.equals(detectTime2.getText().toString())){
					respCode="时间不能与已有提醒相同";
					count=1;
		        	exceptionHandle();
				}
			}
			if(count==0){
				// Writes information, time and flag over the row with this id, then posts the
				// success message.
				db.update("warning", cv, "_id=?", new String[]{warningVo.getId()});
				respCode=resources.getString(R.string.main_success);
	        	exceptionHandle();						
				// Only an enabled reminder gets its alarm touched: the old PendingIntent is
				// matched by the previous longTime as action and the id as request code, and
				// cancelled first.
				if(warningVo.getFlag().equals("t")){
					Log.i("不是已经取消了吗", "取消 "+warningVo.getId()+","+warningVo.getLongTime());	
					Intent intent=new Intent(this, AlamrReceiver.class);
					intent.setAction(warningVo.getLongTime()+"");
					
					PendingIntent sender=PendingIntent.getBroadcast(this, Integer.parseInt(warningVo.getId()), intent, 0);
					
					AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
					am.cancel(sender);
					
					
					Intent intent2=new Intent(this, AlamrReceiver.class);
					 
					// The next trigger across the repeat days. It is also placed in the action and
					// in the "flags" extra of the new alarm, and stored in the longTime column.
					long time=getNextAlarmTime(0, repeatDays, detectTime2.getText().toString());
					
					newWarningVo.setLongTime(time);					
					// The longTime column is written separately with the new trigger time so a
					// later cancel can rebuild the matching action.
					db.execSQL("UPDATE warning SET longTime=? WHERE _id=?", new Object[]{time+"", warningVo.getId()});
					Object json2=com.alibaba.fastjson.JSONObject.toJSON(newWarningVo);				
					intent2.setAction(time+"");
					intent2.putExtra("flags", json2.toString());
					
					System.out.println("---------"+json2.toString());
					// Same request code, new action: this is a different PendingIntent from the
					// cancelled one. RTC_WAKEUP fires at the wall-clock time even if the device is
					// asleep.
					PendingIntent pendingIntent=PendingIntent.getBroadcast(this,Integer.parseInt(warningVo.getId()), intent2,0);   
				    AlarmManager alarmManager2=(AlarmManager) getSystemService(ALARM_SERVICE);
				    alarmManager2.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
				}
				Intent intent = new Intent(PharmacyRemindEditActivity.this,MyRemindActivity.class);
	    		intent.putExtra("monit", "0");
				startActivity(intent);
				finish();
			}
		}else{
			respCode=resources.getString(R.string.drug_information_number);
        	exceptionHandle();
		}
    }
    /**
     * tempss1 guards showTime2's listener: 1 after a click on the time label, 2 once the time has
     * been applied.
     */
    private static int tempss1=0;
    private static int tempss2=0;
    /**
     * Parses the current label with "HH:mm" and opens a 24-hour picker set to that hour and
     * minute. On set, hour and minute are padded to two digits, so 7 and 5 become "07:05" in the
     * label.
     */
    public void showTime2(String dateTime0) {  
   	 	SimpleDateFormat format = new SimpleDateFormat("HH:mm");           
        Date date = null;  
        try {  
            date = format.parse(dateTime0);  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }         
        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        TimePickerDialog timePickerDialog = new TimePickerDialog(PharmacyRemindEditActivity.this, 
			new TimePickerDialog.OnTimeSetListener(){
				public void onTimeSet(TimePicker arg0, int hourOfDay, int minute) {
					if(tempss1==1){
						tempss1=2; 			
						String hourDay;
						String minuteTemp;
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
						String birthdayTemp=hourDay+":"+minuteTemp;
						SimpleDateFormat df = new SimpleDateFormat("hh:mm");
						String birthdayTemp2 = Utils.nowHourMinute();			
						Date date = null;
						Date date2 = null;
						try {
							date = df.parse(birthdayTemp);
							date2 = df.parse(birthdayTemp2);
						} catch (ParseException e) {
						}
						date.getTime();
						date2.getTime();
						detectTime2.setText(new StringBuilder().append(hourDay).append(":"). 
						        append(minuteTemp).toString());
					}
				}
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
        timePickerDialog.show();
   	 }
    
    /**
     * Builds an empty row for the add buttons with the same five children as the stored-data
     * variant, capped at 4 rows per table.
     */
    private void appendNewRow(TableLayout table,final String tag) {
   	   	TableRow row = new TableRow(this);
		row.setId(0);
		Log.i("增加的个数",orders+"");
		// Example: three stored insulin rows leave orders at 3, so one press adds a fourth and the
		// next press adds nothing.
		if((orders<4&&tag.equals("insulin"))||(orders2<4&&tag.equals("medicine"))||(orders3<4&&tag.equals("other"))){
			if(tag.equals("insulin")){
				orders++;
			}else if(tag.equals("medicine")){
				orders2++;
			}else if(tag.equals("other")){
				orders3++;
			}
			if(tag.equals("other")){
				final EditText otherName=new EditText(this);
				otherName.setHint(resources.getString(R.string.the_name_drug));
				otherName.setGravity(Gravity.LEFT);
				otherName.setTextSize(14);
				otherName.setWidth(120);
				otherName.setSingleLine(true);
				otherName.setTextColor(getResources().getColor(R.color.main_text_init));
				row.addView(otherName);
			}else{
				final TextView dictItemId=new TextView(this);
				dictItemId.setText(resources.getString(R.string.the_name_drug));
				dictItemId.setGravity(Gravity.LEFT);
				dictItemId.setTextColor(getResources().getColor(R.color.a3d8cd3));
				dictItemId.setTextSize(15);
				dictItemId.setMaxEms(4);
				dictItemId.setSingleLine(true);
				dictItemId.setEllipsize(TextUtils.TruncateAt.valueOf("END" ));
				dictItemId.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						Locale l = Locale.getDefault();
						String language = l.getLanguage();
						String country = l.getCountry().toLowerCase();
						Log.i("语言.....", language+","+country);
						String title = resources.getString(R.string.select_drug);
						if(tag.equals("insulin")&&!country.equals("hk")){
							items =new ArrayList<String>();
							Cursor c=db.query("insulin", null, null, null, null, null, null);
							while(c.moveToNext()){
								String insulinName=c.getString(c.getColumnIndex("insulinName"));
								Log.i("怎么没有了", insulinName);
								items.add(0, insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size=items.size();
							String[] arr=items.toArray(new String[size]);
							simpleDialog(dictItemId,title,arr,"insulin");
						}else if(tag.equals("insulin")&&country.equals("hk")){
							items =new ArrayList<String>();
							Cursor c=db.query("insulinHK", null, null, null, null, null, null);
							while(c.moveToNext()){
								String insulinName=c.getString(c.getColumnIndex("insulinName"));
								Log.i("怎么没有了", insulinName);
								items.add(0, insulinName);
							}
							c.close();
							items.add(resources.getString(R.string.custom));
							int size=items.size();
							String[] arr=items.toArray(new String[size]);
							simpleDialog(dictItemId,title,arr,"insulin");
						}else if(tag.equals("medicine")&&!country.equals("hk")){
							medicineList =new ArrayList<String>();	
							Cursor c2=db.query("hypoglycemicDrugs", null, null, null, null, null, null);
							while(c2.moveToNext()){
								String medicineName=c2.getString(c2.getColumnIndex("medicineName"));								
								medicineList.add(0, medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size=medicineList.size();
							String[] arr=medicineList.toArray(new String[size]);					
							simpleDialog(dictItemId,title,arr,"medicine");
						}else if(tag.equals("medicine")&&country.equals("hk")){
							medicineList =new ArrayList<String>();	
							Cursor c2=db.query("hypoglycemicDrugsHK", null, null, null, null, null, null);
							while(c2.moveToNext()){
								String medicineName=c2.getString(c2.getColumnIndex("medicineName"));								
								medicineList.add(0, medicineName);
							}
							c2.close();
							medicineList.add(resources.getString(R.string.custom));
							int size=medicineList.size();
							String[] arr=medicineList.toArray(new String[size]);					
							simpleDialog(dictItemId,title,arr,"medicine");
						}
					}
				});
				row.addView(dictItemId);
			}		
			final TextView order=new TextView(this);
			order.setText(resources.getString(R.string.usage));
			order.setMaxEms(2);
			order.setSingleLine(true);
			order.setWidth(100);
			order.setEllipsize(TextUtils.TruncateAt.valueOf("END" ));
			order.setGravity(Gravity.CENTER);
			order.setTextColor(getResources().getColor(R.color.a3d8cd3));
			order.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					String title = resources.getString(R.string.select_usage);
					String[] arr = {resources.getString(R.string.oral),resources.getString(R.string.insulin_pump),resources.getString(R.string.injection)};
					
					simpleDialog(order,title,arr,"");
				}
			});	
			final EditText dictName=new EditText(this);
			dictName.setText("");
			dictName.setHint("0");
			dictName.setGravity(Gravity.CENTER);
			dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
			dictName.setTextColor(getResources().getColor(R.color.main_text_init));
			final TextView oper=new TextView(this);
			oper.setText(resources.getString(R.string.company2));
			oper.setPadding(0, 0, 10, 0);
			oper.setGravity(Gravity.CENTER);
			oper.setTextColor(getResources().getColor(R.color.a3d8cd3));
			oper.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					String title = resources.getString(R.string.select_company2);
					String[] arr = {resources.getString(R.string.g11),resources.getString(R.string.g12),resources.getString(R.string.g13),resources.getString(R.string.g14),resources.getString(R.string.company2)
							,resources.getString(R.string.g15),resources.getString(R.string.g16),resources.getString(R.string.g17)};
					
					simpleDialog(oper,title,arr,"");
				}
			});	
			final TextView delete=new TextView(this);
			delete.setText(resources.getString(R.string.delete));
			delete.setGravity(Gravity.RIGHT);
			delete.setWidth(40);
			delete.setTextColor(getResources().getColor(R.color.main_text_init));
			delete.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					TableRow tableRow=(TableRow)v.getParent();
					table.removeView(tableRow);
					if(tag.equals("insulin")){
						orders=orders-1;
					}else if(tag.equals("medicine")){
						orders2=orders2-1;
					}else if(tag.equals("other")){
						orders3=orders3-1;
					}
					Log.i("增加的个数", orders+"");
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
     * Posts what = 1 to messageHandler; it can be called from any thread, and the toast shows
     * whatever respCode holds when the message is handled.
     */
    public void exceptionHandle()  {
        Message m = new Message();
        m.what = 1;      
        messageHandler.sendMessage(m);
    }
	/**
	 * Only id 1 builds a dialog; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case MUTI_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(resources.getString(R.string.project_selection));
			DialogInterface.OnMultiChoiceClickListener mutiListener =
				new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialogInterface, int which, boolean isChecked ) {
					// Ticks change selected as they happen, so cancelling the dialog leaves the
					// new ticks in place while repeatDays keeps its earlier value.
					selected[which] = isChecked;
					Log.i("提醒", selected[which]+","+which);
				}
			};
			builder.setMultiChoiceItems(weekdayNames, selected, mutiListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					String selectedStr = "";
					String selectedStr2 = "";
					int tag=0;
					// Walks the flags Monday to Sunday, collecting codes for repeatDays and labels
					// for the display, and counts the ticks in tag.
					for (int i=0; i<selected.length; i++) {
						if( selected[i] ) {
							selectedStr += "," + dayCodes[i];
							selectedStr2 += ","+weekdayNames[i];
							tag+=1;
						}
					}
					Log.i("选中了哪些", selectedStr+","+tag);
					// With nothing ticked the days set before are kept, as on the add screen.
					if(tag==0){
						return;
					}
					// Codes are taken in Monday-to-Sunday order, e.g. Monday and Friday give
					// "1,5".
					repeatDays=selectedStr.substring(1, selectedStr.length());
					Log.i("eeeeeeeeeee些", repeatDays);
					// Seven ticks show the every-day label; fewer show the joined day labels, e.g.
					// "周一,周五".
					if(tag==7){						
						remindRead.setText("每天");
					}else{
						remindRead.setText(selectedStr2.substring(1, selectedStr2.length()));
					}
					
				}
			};
			builder.setPositiveButton( resources.getString(R.string.confirm), btnListener );
			builder.setNegativeButton( resources.getString(R.string.main_cancel), null );
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	private final int MUTI_CHOICE_DIALOG = 1;
	String[] dayCodes = {"1","2","3","4","5","6","7"};
   @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The back key goes to MyRemindActivity and closes this screen; false is returned for every
      // key, including back.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
		Intent intent = new Intent(this,MyRemindActivity.class);
        intent.putExtra("monit", "0");  
        startActivity(intent);   
		finish();
      }
		return false;
    }  
	 /**
	  * Returns the earliest moment after now that falls on one of the listed days at startTime.
	  * The calendar starts today at startTime with seconds and milliseconds zeroed; each day is
	  * set within the calendar's current week and pushed a week ahead if not in the future.
	  * Example: now Wednesday 10:00, days "1,5", time "08:00": Monday 08:00 is past and moves to
	  * next Monday, Friday 08:00 is ahead, and the minimum is Friday. A null day list yields 0.
	  */
	 public long getNextAlarmTime(int dateMode, String dateValue, String startTime) {  
         SimpleDateFormat fmt = new SimpleDateFormat();  
         Calendar c = Calendar.getInstance();  
         long now = System.currentTimeMillis();  
         try {  
             fmt.applyPattern("HH:mm");  
             Date d = fmt.parse(startTime);  
             // Only the hour and minute of the parsed time are copied onto today's date.
             c.set(Calendar.HOUR_OF_DAY, d.getHours());  
             c.set(Calendar.MINUTE, d.getMinutes());  
             c.set(Calendar.SECOND, 0);  
             c.set(Calendar.MILLISECOND, 0);  
         } catch (Exception e) {  
             e.printStackTrace();  
         }  
         long nextTime = 0;  
         long[] checkedWeeks = parseDateWeeks(dateValue); //星期几
         if (null != checkedWeeks) {  
             for (long week : checkedWeeks) {  
                 c.set(Calendar.DAY_OF_WEEK, (int)week + 1
                  // Calendar 中周日为 1，周一为 2，依次类推，所以这里要 +1
                 );  
                 long triggerAtTime = c.getTimeInMillis();  
                 // 要定义为大于当前时间的数值  
                 if (triggerAtTime <= now) {  
                     // One week in milliseconds, so a passed slot moves to the same weekday and
                     // time next week.
                     triggerAtTime += AlarmManager.INTERVAL_DAY * 7;  
                 }  
                 if (0 == nextTime) {  
                     nextTime = triggerAtTime;  
                 } else {  
                     nextTime = Math.min(triggerAtTime,nextTime);  
                 }  
                 Log.i("最近时间", nextTime+"");
             }  
             return nextTime;  
         }
		return nextTime;  
	 }  
	 /**
	  * Splits "1,5" into {1, 5}. A null value makes split throw and the result is null; a
	  * non-numeric item stops parsing, leaving it and later slots at 0, e.g. "1,x" gives {1, 0}.
	  */
	 public long[] parseDateWeeks(String value) {  
		 long[] weeks = null;  
		 try {  
			 String[] items = value.split(",");  
			 weeks = new long[items.length];  
			 int index = 0;  
			 for (String item : items) {  
				 weeks[index++] = Long.valueOf(item);  
			 }  
		 } catch (Exception e) {  
			 e.printStackTrace();  
		 }  
		 return weeks;  
	 }  

    /**
     * Parses "months|days", e.g. "1,2|15" into {{1,2},{15}}. Without a "|" the second lookup
     * throws before either row is assigned, so both rows stay null; a non-numeric item leaves its
     * slot and later ones at 0.
     */
    public long[][] parseDateMonthsAndDays(String value) {  
        long[][] values = new long[2][];  
        try {  
            String[] items = value.split("\\|");  
            String[] months = items[0].split(",");  
            String[] days = items[1].split(",");  
            values[0] = new long[months.length];  
            values[1] = new long[days.length];  
            int index = 0;  
            for (String item : months) {  
                values[0][index++] = Long.valueOf(item);  
            }  
            index = 0;  
            for (String item : days) {  
                values[1][index++] = Long.valueOf(item);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return values;  
    }  
	
}

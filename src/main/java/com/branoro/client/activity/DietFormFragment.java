/*
 * Logs one meal: a date, a time, a meal period, and up to ten food rows whose names and calories
 * come from a local SQLite catalogue or are typed by hand, then sends them to a remote service.
 * onCreateView opens the per-user database, builds the widgets through init (which adds the first
 * row), wires listeners in onClicks, and creates a Handler that shows respCode as a toast. The
 * dialogs pass the tapped position through the shared field whichItem, and the food lists through
 * foodvo and nameList. saveData runs on a worker thread; it and the picker callbacks write
 * respCode and then call exceptionHandle, so every message is shown on the thread that built the
 * view.
 */
package com.branoro.client.activity;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.branoro.R;
import com.branoro.client.entity.FoodVo;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;
import com.branoro.glob.util.MyProgressDialog;
import com.branoro.main.util.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public class DietFormFragment extends Fragment{
	/**
	 * Meal date as yyyy/MM/dd text; saveData and the time picker's future check both read it.
	 */
	private TextView detectDate3;
	/**
	 * Meal time as HH:mm text, zero-padded by init and by the time picker.
	 */
	private TextView detectTime3;
	/**
	 * Meal period label; saveData maps its text back to a code, so it must hold exactly one of the
	 * four meal strings.
	 */
	private TextView situation;
	/**
	 * Food rows, one TableRow each; saveData reads them from child index 1, so child 0 is never
	 * read as a food row.
	 */
	private TableLayout food;
	private LinearLayout foodAdd;
	private Button save;
	private Resources resources;
	/**
	 * Rows in the table; reset when the view is built. Together with the delete handler, which
	 * decrements it, it caps the table at 10 rows.
	 */
	private static int orders=0;
	/**
	 * Created on each save click on the UI thread and dismissed by saveData from the worker thread
	 * in each response and exception branch.
	 */
	private MyProgressDialog myProgressDialog;
	/**
	 * Position last tapped in whichever list dialog is open; each dialog sets it to 0 when built,
	 * to match its preselected item.
	 */
	private int whichItem;
	/**
	 * Foods of the last catalogue pick, in the same order as nameList, so a name dialog position
	 * indexes straight into it.
	 */
	private ArrayList<FoodVo> foodvo;
	/**
	 * Set to 1 by a time-field click and to 2 by the first callback that acts on it, so one click
	 * applies at most one picked time.
	 */
	private static int tempss1=0;
	/**
	 * Same one-shot guard as tempss1, for the date picker.
	 */
	private static int tempss2=0;
	private ArrayList<String> items;
	/**
	 * Per-user catalogue database, opened in onCreateView and closed and nulled in onDestroyView.
	 */
	private SQLiteDatabase db = null;
	private ArrayList<String> nameList;
	/**
	 * Category codes compared with the catalogue's category column, indexed by the position picked
	 * in the category dialog.
	 */
	String[] arr2 = new String[] {"00","01", "02", "03", "04", "05"};// 分类
	/**
	 * Handler built in onCreateView; it receives the messages that exceptionHandle posts from
	 * worker threads.
	 */
	private Handler hand;
	/**
	 * Text for the next toast; written before each exceptionHandle call and read only when the
	 * Handler processes the message.
	 */
	private static String respCode;
	/**
	 * Set to 0 when manual entry is chosen and to 1 after a catalogue name is picked.
	 */
	private int tag=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	/**
	 * Builds the form. The database is opened before init because init adds the first row, and
	 * that row's dialogs query db. The static orders is zeroed first so the row count starts fresh
	 * each time the view is rebuilt.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        resources=getResources();
        ClientConfig config=ServiceFactory.getServiceFactory().getClientConfig();  
    	String uId=config.getUserId();
        DatabaseHelper database = new DatabaseHelper(getActivity(),uId);
        db = database.getWritableDatabase();
	    View view = inflater.inflate(R.layout.fragment3,container, false);
	    // Must come before init, because init's appendNewRow2 checks and increments orders.
	    orders=0;
	    init(view);
	    onClicks();
	    // The Handler binds to the thread running onCreateView, so toasts requested from the save
	    // thread are shown there. Only what == 1 is acted on.
	    hand=new Handler(){
	    	 public void handleMessage(Message msg) {
	    		    switch (msg.what) {
	                case 1:
	                	Toast.makeText(inflater.getContext(), respCode, Toast.LENGTH_LONG).show();
	                	break;
	                default:
	                	break;
	                }
	    	        super.handleMessage(msg);
	       	}
	    };
	    return view;
	}
	/**
	 * Closes the database opened in onCreateView and nulls the field, so it is released once the
	 * view is gone.
	 */
	@Override
	public void onDestroyView() {
		if(db!=null){
			db.close();
			db=null;
		}
		super.onDestroyView();
	}
    /**
     * Wires the form-level listeners. The date and time clicks arm their one-shot guard and open a
     * picker seeded with the current field text. Save shows a progress dialog and then runs
     * saveData off the UI thread, because it makes a network call. The meal-period click reuses
     * simpleDialog2 with null row views.
     */
    private void onClicks() {
		detectTime3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempss1=1;
				showTime2(detectTime3.getText().toString());
			}
		});
		detectDate3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				tempss2=1;
				showTime1(detectDate3.getText().toString());
			}
		});
		foodAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("00000000000000000000000dddddddd","测试。。。。。");
				appendNewRow2(food);
			}
		});
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		   		myProgressDialog=MyProgressDialog.createDialog(getActivity());
		  		myProgressDialog.setMessage(resources.getString(R.string.data_loading));
				myProgressDialog.show();
			    // saveData blocks on the service call, so it runs here; it dismisses
			    // myProgressDialog itself in each branch.
			    new Thread(new Runnable() {
				      @Override
				      public void run() {
            			saveData();
			    }
			   }).start();
			}
		});
		situation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String time=resources.getString(R.string.meals_situation);
				String[] type=new String[] {resources.getString(R.string.breakfast),resources.getString(R.string.lunch),
				                             resources.getString(R.string.dinner),resources.getString(R.string.add_meal)};
				// The null row arguments are safe only because simpleDialog2 recognises this title
				// and writes to situation instead.
				simpleDialog2(time,type,null,null,null,null);
			}
		});
	}

	/**
	 * Fills the date and time fields with the current moment and finds the views. Calendar fields
	 * are joined without padding (9 and 5 give "9:5"), then parsed and reformatted, so "9:5"
	 * becomes "09:05" and a one-digit month or day becomes two digits. That is the form the
	 * pickers parse and saveData expects.
	 */
	private void init(View view) {
		Calendar cal = Calendar.getInstance();
		String day = new StringBuilder().append(cal.get(Calendar.YEAR))
		.append("/").append(cal.get(Calendar.MONTH) + 1).append("/")
		.append(cal.get(Calendar.DAY_OF_MONTH)).toString();
		String time = new StringBuilder().append(cal.get(Calendar.HOUR_OF_DAY))
		.append(":").append(cal.get(Calendar.MINUTE)).toString();
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = sf.parse(time);
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
		String time2 = sf.format(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
		try {
			date = format.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String day2 = format2.format(date);
	    save =(Button)view.findViewById(R.id.save3);
	    detectDate3=(TextView)view.findViewById(R.id.detect_date3);
	    detectDate3.setText(day2);
	    situation=(TextView)view.findViewById(R.id.situation);
	    detectTime3=(TextView)view.findViewById(R.id.detect_time3);
	    detectTime3.setText(time2);
	    food=(TableLayout)view.findViewById(R.id.food);
	    foodAdd=(LinearLayout)view.findViewById(R.id.food_add);
		// Adds the first food row; the add button appends more, up to ten in all.
		appendNewRow2(food);
	}
	/**
	 * Builds one food row if fewer than ten exist. Columns are: category label, name, weight,
	 * weight unit, calorie, calorie unit, hidden per-gram coefficient, delete. saveData reads
	 * columns 0, 1, 2 and 4 by position, so this order must not change. The name field stays
	 * disabled until a category is confirmed, and the calorie field is not focusable unless manual
	 * entry is chosen.
	 */
	private void appendNewRow2(TableLayout food) {
		TableRow row = new TableRow(getActivity());
		// The id is the row count before this row is added, so the first row gets 0.
		row.setId(orders);
		if(orders<10){
			orders=orders+1;
			final TextView dictItemId=new TextView(getActivity());
			final EditText order=new EditText(getActivity());
			final EditText dictName=new EditText(getActivity());
			final TextView dictName2=new TextView(getActivity());
			final EditText oper=new EditText(getActivity());
			final TextView oper2=new TextView(getActivity());
			final TextView delete=new TextView(getActivity());
			// 隐藏列，保存每克热量系数
			final TextView coefficient=new TextView(getActivity());
			coefficient.setVisibility(View.GONE);
			coefficient.setWidth(0);
			dictItemId.setText(resources.getString(R.string.category));
			dictItemId.setGravity(Gravity.LEFT);
			dictItemId.setTextColor(getActivity().getResources().getColor(R.color.a3d8cd3));
			dictItemId.setTextSize(15);
			dictItemId.setWidth(40);
			dictItemId.setSingleLine(true);
			dictItemId.setMaxEms(3);
			dictItemId.setEllipsize(TruncateAt.valueOf("END"));
			order.setText(resources.getString(R.string.name));
			order.setFocusable(false);
			order.setSingleLine(true);
			order.setEnabled(false);
			order.setClickable(true);
			order.setTextSize(14);
			order.setMaxEms(3);
			order.setGravity(Gravity.CENTER);
			order.setTextColor(getActivity().getResources().getColor(R.color.a3d8cd3));
			dictName.setHint("0");
			dictName.setTextSize(14);
			dictName.setMaxEms(3);
			dictName.setEllipsize(TruncateAt.valueOf("END"));
	    	dictName.setInputType(InputType.TYPE_CLASS_NUMBER);
	    	dictName.setGravity(Gravity.CENTER);
	    	dictName.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
			dictName2.setText(resources.getString(R.string.g11));
			dictName2.setTextSize(14);
			dictName2.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
			dictName2.setGravity(Gravity.CENTER);
			oper.setHint("0");
			oper.setGravity(Gravity.CENTER);
			oper.setTextSize(14);
			oper.setSingleLine(true);
			oper.setFocusable(false);
			oper.setMaxEms(3);
			oper.setEllipsize(TruncateAt.valueOf("END"));
	    	oper.setInputType(InputType.TYPE_CLASS_NUMBER);
			oper.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
			oper2.setText(resources.getString(R.string.calories));
			oper2.setTextSize(14);
			oper2.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
			oper2.setGravity(Gravity.CENTER);
			delete.setText(resources.getString(R.string.delete));
			delete.setGravity(Gravity.RIGHT);
			delete.setWidth(35);
			delete.setTextColor(getActivity().getResources().getColor(R.color.main_text_init));
			// Recomputes the calorie field from the weight whenever the weight changes. With a
			// coefficient it is coefficient × weight, rounded to a whole number: 1.2 × 150 gives
			// "180". A result that rounds to "0", such as 0.003 × 100 = 0.3, is shown as "1", so a
			// nonzero weight never gives a zero calorie. Without a coefficient (manual entry), a
			// typed calorie is kept unless the weight is cleared or "0", and then the calorie is
			// cleared too.
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String estimate=dictName.getText().toString();
					String coefficients=coefficient.getText().toString();
					Log.i("estimate----------", ","+estimate+","+coefficient.getText().toString());
				    if(!coefficients.equals("")&&!estimate.equals("")&&!estimate.equals("0")){
						 Log.i("estimate----------",String.valueOf(Double.parseDouble(coefficient.getText().toString())*Double.parseDouble(estimate)));
						 DecimalFormat format1 = new DecimalFormat("0");  
						 String temps=format1.format(Double.parseDouble(coefficient.getText().toString())*Double.parseDouble(estimate));
						 if(!temps.equals("0")){
							 oper.setText(temps);
						 }else{
							 oper.setText("1");
						 }
				    }else{
				    	if(estimate.equals("")||estimate.equals("0")){
				    		oper.setText("");
				    	}
				    }
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					   System.out.println("-3-afterTextChanged-->"+dictName.getText().toString()+"<--");
				}
		    };
		    dictName.addTextChangedListener(textWatcher);
		    row.addView(dictItemId);
		    row.addView(order);
		    row.addView(dictName);
		    row.addView(dictName2);
		    row.addView(oper);
		    row.addView(oper2);
		    row.addView(coefficient);
		    row.addView(delete);
		    dictItemId.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String time=resources.getString(R.string.select_food);
					String[] type=new String[] {resources.getString(R.string.food1),resources.getString(R.string.food2),
					                             resources.getString(R.string.food3),resources.getString(R.string.food4),
					                             resources.getString(R.string.food5),resources.getString(R.string.food6)};
					simpleDialog(dictItemId,time,type,order,dictName,oper,coefficient);
				}
			});
		    // A manual-entry row has its name made unclickable, so the catalogue name list is
		    // skipped there.
		    order.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(order.isClickable()){
						// Loads this row's own lists back into the shared fields, so simpleDialog2
						// indexes the foods this row was given, not those of the row picked last.
						nameList=(ArrayList<String>)order.getTag();
						foodvo=(ArrayList<FoodVo>)dictItemId.getTag();
						String time=resources.getString(R.string.select_food_name);
		    			int size = nameList.size();  
		      	        String[] type = nameList.toArray(new String[size]);  
						simpleDialog2(time,type,order,dictName,oper,coefficient);
					}
				}
			});
		    // Decrements orders so another row can be added after one is removed; the row is found
		    // as the clicked view's parent.
		    delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					orders=orders-1;
					TableRow tableRow=(TableRow)v.getParent();
					food.removeView(tableRow);
					Log.i("增加的个数",orders+","+(food.getChildCount()-1));
				}
			});
		    food.addView(row);
		}
	}
    /**
     * Category dialog for one row. Any item but the last loads the matching catalogue foods into
     * the row and fills it from the first match. The last item switches the row to manual entry:
     * the name and calorie fields become editable and are cleared. Either way the name field is
     * enabled afterwards.
     */
    private void simpleDialog(final TextView views,String title,final String[] item,final EditText eName,final EditText eWeight,final EditText eCalorie,final TextView coefficient) {   
		whichItem = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		// 设置要显示的列表项，和默认选中的项
		builder.setSingleChoiceItems(item, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						whichItem = which;
					}
				});
		// 设置确定按钮
		builder.setPositiveButton(resources.getString(R.string.confirm),	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					Locale l = Locale.getDefault();
			    	String language = l.getLanguage();
			    	// The default locale's country picks the table: "hk" reads foodHK, "us" reads
			    	// foodEN, and any other country reads food.
			    	String country = l.getCountry().toLowerCase();
	    			Log.i("语言.....", language+","+country);
	    			if(item.length>0){
	    			if(whichItem!=item.length-1){
	    				eCalorie.setFocusable(false);
	    				eCalorie.setFocusableInTouchMode(false);
	    				eName.setFocusableInTouchMode(false);
	    				eName.setFocusable(false);
	    				eName.setClickable(true);
	    				// foodvo and nameList are fragment fields, rebuilt on every catalogue pick
	    				// and appended in the same order. That lets the name dialog's position
	    				// index foodvo directly. Each row keeps its own pair as tags, and its name
	    				// dialog takes them back.
	    				foodvo=new ArrayList<FoodVo>();
	    				nameList=new ArrayList<String>();
	    				// These tags are the only place each row keeps its own list pair once
	    				// another row's pick replaces the shared fields.
	    				views.setTag(foodvo);
	    				eName.setTag(nameList);
	    				if(country.equals("hk")||country.equals("us")){
	    					if(country.equals("hk")){
									// Every catalogue row is read and filtered here against
									// arr2[whichItem]. Empty weight or quantity strings are not
									// parsed, so those values stay at whatever FoodVo starts with.
									Cursor cursor = db.query("foodHK", null, null, null, null, null, null);
									while (cursor.moveToNext()) {
										String category = cursor.getString(cursor.getColumnIndex("category"));
										Log.i("食物..........",category+"--------"+arr2[whichItem]);
										if(category.equals(arr2[whichItem])){
											FoodVo fv=new FoodVo();
											String foodName = cursor.getString(cursor.getColumnIndex("foodName"));
											String weight = cursor.getString(cursor.getColumnIndex("weight"));
											String quantity = cursor.getString(cursor.getColumnIndex("quantity"));
											fv.setSort(category);
											fv.setFood(foodName);
											if(!weight.equals("")){
												fv.setWeight(Double.parseDouble(weight));
											}
											if(!quantity.equals("")){
												fv.setCalorie(Double.parseDouble(quantity));
											}
									    	foodvo.add(fv);
									    	nameList.add(foodName);
											views.setText(item[whichItem]);
										}
									}
									// The weight is written before the calorie because writing it
									// fires the row's TextWatcher, which computes a calorie from
									// the old coefficient; the explicit calorie written next
									// replaces that value.
									eName.setText(foodvo.get(0).getFood());
					    			DecimalFormat format1 = new DecimalFormat("0");  
					    			eWeight.setText(format1.format(foodvo.get(0).getWeight()));
					    			eCalorie.setText(format1.format(foodvo.get(0).getCalorie()));
					    			// Calories per gram, for example 180 / 150 = 1.2, which the
					    			// TextWatcher multiplies by any weight typed later.
					    			coefficient.setText(String.valueOf(foodvo.get(0).getCalorie()/foodvo.get(0).getWeight()));  
			    					cursor.close(); 
	    					}else if(country.equals("us")){
									// Same loading steps as the foodHK branch, on the foodEN
									// table.
									Cursor cursor = db.query("foodEN", null, null, null, null, null, null);
									while (cursor.moveToNext()) {
										String category = cursor.getString(cursor.getColumnIndex("category"));
										Log.i("食物..........",category+"--------"+arr2[whichItem]);
										if(category.equals(arr2[whichItem])){
											FoodVo fv=new FoodVo();
											String foodName = cursor.getString(cursor.getColumnIndex("foodName"));
											String weight = cursor.getString(cursor.getColumnIndex("weight"));
											String quantity = cursor.getString(cursor.getColumnIndex("quantity"));
											fv.setSort(category);
											fv.setFood(foodName);
											if(!weight.equals("")){
												fv.setWeight(Double.parseDouble(weight));
											}
											if(!quantity.equals("")){
												fv.setCalorie(Double.parseDouble(quantity));
											}
									    	foodvo.add(fv);
									    	nameList.add(foodName);
											views.setText(item[whichItem]);
										}
									}
									eName.setText(foodvo.get(0).getFood());
					    			DecimalFormat format1 = new DecimalFormat("0");  
					    			eWeight.setText(format1.format(foodvo.get(0).getWeight()));
					    			eCalorie.setText(format1.format(foodvo.get(0).getCalorie()));
					    			coefficient.setText(String.valueOf(foodvo.get(0).getCalorie()/foodvo.get(0).getWeight()));  
			    					cursor.close();
	    					}
	    				}else{
	    						// Same loading steps as the foodHK branch, on the food table used
	    						// for every other country.
	    						Cursor cursor = db.query("food", null, null, null, null, null, null);
	    						while (cursor.moveToNext()) {
	    							String category = cursor.getString(cursor.getColumnIndex("category"));
	    							Log.i("食物..........",category+"--------"+arr2[whichItem]);
	    							if(category.equals(arr2[whichItem])){
	    								FoodVo fv=new FoodVo();
	    								String foodName = cursor.getString(cursor.getColumnIndex("foodName"));
	    								String weight = cursor.getString(cursor.getColumnIndex("weight"));
	    								String quantity = cursor.getString(cursor.getColumnIndex("quantity"));
	    								fv.setSort(category);
	    								fv.setFood(foodName);
	    								if(!weight.equals("")){
	    									fv.setWeight(Double.parseDouble(weight));
	    								}
	    								if(!quantity.equals("")){
	    									fv.setCalorie(Double.parseDouble(quantity));
	    								}
	    						    	foodvo.add(fv);
	    						    	nameList.add(foodName);
	    								views.setText(item[whichItem]);
	    							}
	    						}
	    						eName.setText(foodvo.get(0).getFood());
	    		    			DecimalFormat format1 = new DecimalFormat("0");  
	    		    			eWeight.setText(format1.format(foodvo.get(0).getWeight()));
	    		    			eCalorie.setText(format1.format(foodvo.get(0).getCalorie()));
	    		    			coefficient.setText(String.valueOf(foodvo.get(0).getCalorie()/foodvo.get(0).getWeight()));  
	    						cursor.close();
	    				}
	    			}
	    			else{
	    				// Manual entry: the calorie field becomes editable, the name field takes
	    				// typed text instead of opening a list, and the emptied coefficient makes
	    				// the TextWatcher leave typed calories alone.
	    				tag=0;
	    				eCalorie.setFocusable(true);
	    				eCalorie.setFocusableInTouchMode(true);
	    				eCalorie.requestFocus();
	    				eCalorie.requestFocusFromTouch();  
	    				eName.setClickable(false);
	    				eName.setFocusable(true);
	    				eName.setFocusableInTouchMode(true);
	    				eName.requestFocus();
	    				eName.requestFocusFromTouch();  
	    				eName.setText(resources.getString(R.string.name));
	    				eCalorie.setText("");
	    				eWeight.setText("");
	    				coefficient.setText("");
	    				Log.i("======", "z");
	    				views.setText(item[whichItem]);
	    			}
	    			eName.setEnabled(true);
			    	}
			}
		});
		// 设置取消按钮
		builder.setNegativeButton(resources.getString(R.string.main_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// 必须show一下才能看到对话框，跟Toast一样的道理
		builder.show();
	}
	/**
	 * Shared list dialog for two uses. With the meal-period title it writes the choice into
	 * situation. Otherwise it is a row's name list: item is nameList, so whichItem indexes foodvo,
	 * and the chosen food's name, weight, calorie and per-gram coefficient fill the row.
	 */
	private void simpleDialog2(final String title,final String[] item,final EditText names,final EditText weights,final EditText calories,final TextView coefficient) {    
		whichItem = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		// 设置要显示的列表项，和默认选中的项
		builder.setSingleChoiceItems(item, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						whichItem = which;
					}
				});
		// 设置确定按钮
		builder.setPositiveButton(resources.getString(R.string.confirm),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The title string is the only thing that tells the two uses apart; the row views
				// are null in the meal-period use.
				if(item.length>0 && (!title.equals(resources.getString(R.string.meals_situation)))){
					names.setText(item[whichItem]);
					DecimalFormat format1 = new DecimalFormat("0");  
	    			// As in simpleDialog, the weight goes before the calorie, so the explicit
	    			// calorie replaces the one the TextWatcher computed from the old coefficient.
	    			weights.setText(format1.format(foodvo.get(whichItem).getWeight()));
	    			calories.setText(format1.format(foodvo.get(whichItem).getCalorie()));
	    			coefficient.setText(String.valueOf(foodvo.get(whichItem).getCalorie()/foodvo.get(whichItem).getWeight()));  
	    			tag=1;
	    		}else{
	    			situation.setText(item[whichItem]);
	    		}
			}
		});
		// 设置取消按钮
		builder.setNegativeButton(resources.getString(R.string.main_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
   }
	/**
	 * Runs on a worker thread. It turns the form into a signed diet-log call, maps the returned
	 * ret_code to a message, and on success opens the daily log for the meal's date. Rows are kept
	 * only when category, name, weight and calorie are non-empty and the weight and calorie are
	 * not "0". Unit is always "01", and the total calorie is the sum over the kept rows.
	 */
	private void saveData() {
		final Activity activity = getActivity();
		// Seconds are appended so the text fits the parser below: "…/05 09:05" becomes "…/05
		// 09:05:00" and then "…0509050000"-style text in yyyyMMddHHmmss form.
		String tempDate=detectDate3.getText().toString()+" "+detectTime3.getText().toString()+":00";
		Log.i("日期", tempDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date dDate = null;
		try {
			dDate = format.parse(tempDate);
		} catch (ParseException e) {
		}
		SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss");
		String reTime = format2.format(dDate);
		ArrayList<FoodVo>MedicineList=new ArrayList<FoodVo>();
		// Starts at 1, so the table's first child is skipped.
		for(int i=1;i<food.getChildCount();i++){
			TableRow row=(TableRow)food.getChildAt(i);
			String sort=((TextView)row.getChildAt(0)).getText().toString();
			String food=((TextView)row.getChildAt(1)).getText().toString();
			String weight=((EditText)row.getChildAt(2)).getText().toString();
			String unit="01";
			String calorie=((TextView)row.getChildAt(4)).getText().toString();
			if(!sort.equals("")&&!food.equals("")&&!weight.equals("")&&!weight.equals("0")&&!calorie.equals("")&&!calorie.equals("0")){
				FoodVo mv=new FoodVo();
				mv.setFood(food);
				mv.setSort(sort);
				mv.setUnit(unit);
				if(!calorie.equals("")){
					mv.setCalorie(Double.parseDouble(calorie));
				}
				if(!weight.equals("")){
					mv.setWeight(Double.parseDouble(weight));
				}
				MedicineList.add(mv);
			}
		}
		double calorie=0;
		for(int i=0;i<MedicineList.size();i++){
			calorie=calorie+MedicineList.get(i).getCalorie();
			System.out.println(MedicineList.get(i).getSort()+","+
					MedicineList.get(i).getFood()+","+MedicineList.get(i).getWeight()+","+
					MedicineList.get(i).getCalorie()+","+MedicineList.get(i).getUnit());
		}
		String situationS=situation.getText().toString();
		// Codes 01–04 follow the meal-dialog order. If no label matches, this stays null, is left
		// out of the signed map, and is passed as null to the service.
		String eatPeriod = null;
		if(situationS.equals(resources.getString(R.string.breakfast))){
			eatPeriod="01";
		}else if(situationS.equals(resources.getString(R.string.lunch))){
			eatPeriod="02";
		}else if(situationS.equals(resources.getString(R.string.dinner))){
			eatPeriod="03";
		}else if(situationS.equals(resources.getString(R.string.add_meal))){
			eatPeriod="04";
		}
		Object jsonarray = JSONObject.toJSON(MedicineList);
		Log.i(calorie+"-----------", jsonarray.toString());
		ClientConfig config=ServiceFactory.getServiceFactory().getClientConfig();
		String linkManId=config.getLinkmanId();
		String sessionId=config.getSessionId();
		String sessionToken=config.getSessionToken();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("linkManId",linkManId);
		map.put("foodList",jsonarray.toString());
		map.put("eatTime",reTime);
		map.put("calorie",String.valueOf(calorie));
		if(eatPeriod!=null&&!eatPeriod.equals("")){
			map.put("eatPeriod",eatPeriod);
		}
		// The signature is computed from the same parameters sent below together with the session
		// token, so map contents and call arguments must change together.
		String sign=Utils.sortString(map,sessionToken);
		Log.i("Session信息", linkManId);
		try {
			org.json.JSONObject ss = ServiceFactory.getPublicService()
			.dietLogEdit(sign,sessionId,linkManId,jsonarray.toString(),reTime,String.valueOf(calorie),eatPeriod,"");
			String code = ss.getString("ret_code");
			// "0" opens RecureLogActivity for the meal's yyyyMMdd day and finishes this activity;
			// "-86" and any other code only show a message; "-6" also sends the user to
			// LoginActivity.
			if (code.equals( "0")) {
				myProgressDialog.dismiss();
				respCode = resources.getString(R.string.main_success);
				exceptionHandle();
				Intent intent = new Intent(activity,RecureLogActivity.class);
				SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMdd");
				Date date = null;
				try {
					date = sf.parse(reTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String date2 = sf2.format(date);
				intent.putExtra("queryDay", date2);
				activity.startActivity(intent);
				activity.finish();
			} else if (code.equals("-86")) {
				myProgressDialog.dismiss();
				respCode = resources.getString(R.string.time_repeat);
				exceptionHandle();
			} else if (code.equals("-6")) {
				myProgressDialog.dismiss();
				respCode = resources.getString(R.string.logged);
				exceptionHandle();
				Intent intent = new Intent(activity,LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				myProgressDialog.dismiss();
				respCode = resources.getString(R.string.exception_handle);
				exceptionHandle();
			}
		} catch (InteractionException e) {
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
	 * Posts what == 1 to the Handler, so the toast for the current respCode appears on the
	 * Handler's thread even when the caller is the save thread.
	 */
	public void exceptionHandle() {
		Message m = new Message();
		m.what = 1;
		hand.sendMessage(m);
	}
	/**
	 * Time picker in 24-hour mode, seeded from the HH:mm field. The picked hour and minute are
	 * zero-padded, so 9 and 5 give "09:05". They are joined with the date field and compared, as
	 * yyyy/MM/dd HH:mm, with the text from Utils.nowSlashedMinute.
	 */
	public void showTime2(String dateTime) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		java.util.Date date = null;
		try {
			date = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Calendar cal =Calendar.getInstance();
        cal.setTime(date);
        TimePickerDialog	timePickerDialog = new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener(){
		@Override
			public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
				if (tempss1==1) {
				tempss1=2;
	 			String m="0";
	 			String d="0";
				if(hourOfDay<10){
					m="0"+hourOfDay;
				}else{
					m=""+hourOfDay;
				}
				if(minute<10){
					d="0"+minute;
				}else{
					d=""+minute;
				}
				String temps=detectDate3.getText().toString().trim();
				String birthdayTemp = temps+" "+m+":"+d;
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				String birthdayTemp2=Utils.nowSlashedMinute();
				Date date = null;
				Date date2=null;
				try {
					date = format.parse(birthdayTemp);
					date2 = format.parse(birthdayTemp2);
				} catch (ParseException e) {
				}
				long l = date.getTime();
				long l2 = date2.getTime();
				// A choice later than the value from Utils.nowSlashedMinute() is refused with a
				// toast, and the field keeps its old value.
				if(l>l2){  
					respCode = resources.getString(R.string.select_date);
					exceptionHandle();
		    	}else{
		    		detectTime3.setText(m+":"+d);
				}
			}
		}
	      },cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
        timePickerDialog.show();
	}
	/**
	 * Date picker seeded from the yyyy/MM/dd field. monthOfYear is zero-based, so 2 and day 5 give
	 * "03" and "05". The picked date is joined with the time field and checked against
	 * Utils.nowSlashedMinute the same way as in showTime2: a later moment is refused with a toast,
	 * and an accepted one is written back as yyyy/MM/dd.
	 */
	public void showTime1(String dates) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		java.util.Date date = null;
		try {
			date = format.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Calendar cal =Calendar.getInstance();
        cal.setTime(date);
		DatePickerDialog datePicker = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				if (tempss2==1) {
					tempss2=2;
		 			String m="0";
		 			String d="0";
					if((monthOfYear+1)<10){
						m="0"+(monthOfYear+1);
					}else{
						m=""+(monthOfYear+1);
					}
					if(dayOfMonth<10){
						d="0"+dayOfMonth;
					}else{
						d=""+dayOfMonth;
					}
					String temps=detectTime3.getText().toString().trim();
					String birthdayTemp = year+"/"+m+"/"+d+" "+temps;
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					String birthdayTemp2=Utils.nowSlashedMinute();
					Date date = null;
					Date date2=null;
					try {
						date = format.parse(birthdayTemp);
						date2 = format.parse(birthdayTemp2);
					} catch (ParseException e) {
					}
					long l = date.getTime();
					long l2 = date2.getTime();
					if(l>l2){  
						respCode = resources.getString(R.string.select_date);
						exceptionHandle();
			    	}else{
						detectDate3.setText(year+"/"+m+"/"+d);
					}
				}
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}
}

/*
 * Shows the user's saved medication reminders as a list and lets each one be switched on or off
 * with a system alarm. onCreateView opens the per-user SQLite database, loading reads every row of
 * the warning table into list2, and ReminderAdapter renders those rows. A row's toggle writes the
 * new flag back to the same table, and when enabling also writes the next trigger time. It then
 * updates the in-memory row and sets or cancels an AlarmManager broadcast keyed by the row id.
 * Adding or editing a reminder starts another activity and finishes the host activity.
 */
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.branoro.R;
import com.branoro.client.entity.MedicineVo;
import com.branoro.client.entity.MyWarningVo;
import com.branoro.client.entity.RidioData;
import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;
import com.branoro.glob.db.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentMedicationReminder extends Fragment {
	

	private ArrayList<RidioData> ridioDataList = new ArrayList<RidioData>();
	private GridView mGrid = null;
	private int mLastItme=-1;
	private SimpleAdapter mWishesAdapter;
	/**
	 * Rows read by loading; the adapter renders this same list, and toggle handlers change its
	 * entries so they stay in step with the database.
	 */
	private ArrayList<MyWarningVo> list2;
	/**
	 * Opened in onCreateView before loading runs and closed in onDestroyView; loading and the
	 * toggle handlers read and write through it, so they rely on the view being alive.
	 */
	private SQLiteDatabase db = null;
	private String text;
	private Resources resources;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (db != null) {
			db.close();
		}
	}

	private ReminderAdapter adapter;
	private Button addRind;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// Kept in a field because getView uses it to look up the usage and unit labels.
		resources =getResources();
		ClientConfig config = ServiceFactory.getServiceFactory()
				.getClientConfig();
		String uId = config.getUserId();
		// DatabaseHelper is given the current user id; loading runs right after because the
		// adapter built below needs list2 already filled.
		DatabaseHelper database = new DatabaseHelper(getActivity(), uId);
		db = database.getWritableDatabase();
		loading();
		View v = inflater.inflate(R.layout.fragment_medication, container,
				false);
		listview = (ListView) v.findViewById(R.id.my_account_listview);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int  width = display.getWidth();
         adapter = new ReminderAdapter(list2, width, getActivity());
		listview.setAdapter(adapter);
		addRind=(Button) v.findViewById(R.id.add_remind_button);
		
		addRind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PharmacyRemindActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		
		/**
		 * ListView item添加监听 编辑该特定的 
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						PharmacyRemindEditActivity.class);
				// The clicked row is serialized with fastjson and passed as the editAlarm extra;
				// position indexes list2 directly because the adapter shows list2 in order.
				intent.putExtra("editAlarm",JSONObject.toJSON(list2.get(position)).toString());
				startActivity(intent);
				getActivity().finish();
			}
		});
		
		return v;
	}

	/**
	 * 从数据库检索数据
	 */
	private static int temps = 0;
	private ListView listview;
	/**
	 * Reads every row of the warning table and rebuilds list2 from scratch. The information column
	 * holds JSON with an optional medicineVo array and an optional repeat string, and a missing
	 * key leaves the matching field unset. longTime must be a numeric string, otherwise
	 * Long.parseLong throws and loading stops.
	 */
	private void loading() {
		temps = 1;
		Cursor cursor = db.query("warning", null, null, null, null, null, null);
		list2 = new ArrayList<MyWarningVo>();
		
			while(cursor.moveToNext()) {
				String information = cursor.getString(cursor.getColumnIndex("information"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String flag = cursor.getString(cursor.getColumnIndex("flag"));
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				String longTime = cursor.getString(cursor.getColumnIndex("longTime"));
				
				MyWarningVo mwv = new MyWarningVo();
				ArrayList<MedicineVo> medicineVo = new ArrayList<MedicineVo>();
				mwv.setTime(time);
				mwv.setId(id);
				Log.i("true or false",flag);
				mwv.setFlag(flag);
				mwv.setLongTime(Long.parseLong(longTime));
				org.json.JSONObject infoJson = null;
				// A JSONException stops parsing at that point; the row is still added, carrying
				// whatever medicines were read before the error.
				try {
					infoJson = new org.json.JSONObject(information);
					if(infoJson.has("medicineVo")){
						JSONArray medicineArray = infoJson.getJSONArray("medicineVo");
						for(int index = 0;index<medicineArray.length();index++){
							MedicineVo mv = new MedicineVo();
							// Each array entry is cast to a JSON object, so every element of
							// medicineVo is expected to be one.
							org.json.JSONObject medicineJson = (org.json.JSONObject)medicineArray.opt(index);
							if(medicineJson.has("dose")){
								mv.setDose(medicineJson.getString("dose"));
							}
							if(medicineJson.has("drug")){
								mv.setDrug(medicineJson.getString("drug"));
							}
							if(medicineJson.has("sort")){
								mv.setSort(medicineJson.getString("sort"));
							}
							if(medicineJson.has("unit")){
								mv.setUnit(medicineJson.getString("unit"));
							}
							if(medicineJson.has("usage")){
								mv.setUsage(medicineJson.getString("usage"));
							}
							medicineVo.add(mv);
						}
					}
					if(infoJson.has("repeat")){
						mwv.setRepeat(infoJson.getString("repeat"));
					}
					
				} catch (JSONException e) {
				}
				mwv.setMedicineVo(medicineVo);
				list2.add(mwv);
				Log.i("怎么没有了", infoJson+","+time);
			}
			cursor.close();
	}
	
		/**
		 * Listview 适配器
		 */
		class ReminderAdapter extends BaseAdapter {
			private LayoutInflater inflater = null;
			public int width;
			/**
			 * The list passed in from onCreateView, which is the same object as list2, so getCount
			 * agrees with the rows getView reads from list2.
			 */
			private ArrayList<MyWarningVo> listn;
			public Context context;

			public ReminderAdapter(ArrayList<MyWarningVo> lists, int w,
					Context context) {
				Log.i("appyddddddddddddddddd", lists.size() + "");
				this.context = context;
				this.listn = lists;
				this.width = w;
				this.inflater = LayoutInflater.from(context);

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
			 * Builds a row's repeat text, toggle state and medicine lines, then attaches a toggle
			 * listener that captures this row's values. Rows are recycled, so the listener is
			 * replaced on every call and always refers to the current position.
			 */
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				// Child views are looked up once per inflated row and stored as the row's tag;
				// recycled rows take them back from the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView=inflater.inflate(R.layout.my_remind_item, null);
					
					holder.warningTime = (TextView) convertView.findViewById(R.id.warning_time);
					holder.warningRepeat = (TextView) convertView.findViewById(R.id.warning_repeat);
					holder.warningMedicine = (TextView) convertView.findViewById(R.id.warning_medicine);
					holder.slip_button = (ToggleButton)convertView.findViewById(R.id.slip_button);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
                }
				StringBuffer stringRepeat = new StringBuffer();
				String repeat = list2.get(position).getRepeat();
				// repeat is a comma-separated list of day numbers 1 to 7, and null gives no days.
				// Exactly seven entries show the everyday label; otherwise each number maps to its
				// weekday label, so "1,3" gives the Monday and Wednesday labels. A number outside
				// 1 to 7 adds nothing, and a non-numeric part makes parseInt throw.
				String repeatArr[] = repeat == null ? new String[0] : repeat.split(",");
				if(repeatArr.length==7){
					stringRepeat.append(","+getResources().getString(R.string.everyday));
				}else{
					for(int sequence = 0;sequence<repeatArr.length;sequence++){
						if(Integer.parseInt(repeatArr[sequence])==1){
							stringRepeat.append(","+getResources().getString(R.string.monday));
						}else if(Integer.parseInt(repeatArr[sequence])==2){
							stringRepeat.append(","+getResources().getString(R.string.tuesday));
						}else if(Integer.parseInt(repeatArr[sequence])==3){
							stringRepeat.append(","+getResources().getString(R.string.wednesday));
						}else if(Integer.parseInt(repeatArr[sequence])==4){
							stringRepeat.append(","+getResources().getString(R.string.thursday));
						}else if(Integer.parseInt(repeatArr[sequence])==5){
							stringRepeat.append(","+getResources().getString(R.string.friday));
						}else if(Integer.parseInt(repeatArr[sequence])==6){
							stringRepeat.append(","+getResources().getString(R.string.saturday));
						}else if(Integer.parseInt(repeatArr[sequence])==7){
							stringRepeat.append(","+getResources().getString(R.string.sunday));
						}
					}
				}
				holder.warningTime.setText(list2.get(position).getTime());
				// Each label was appended with a leading comma, so substring(1) drops the first
				// one; an empty buffer shows an empty string.
				holder.warningRepeat.setText(stringRepeat.length() > 0 ? stringRepeat.substring(1,stringRepeat.length()) : "");
				Log.i("ddddddddddddd", list2.get(position).getFlag()+"");
				String tempF = list2.get(position).getFlag();
				// Flag "t" shows the toggle on and any other value shows it off; the flag must not
				// be null here.
				if(tempF.equals("t")){
					holder.slip_button.setChecked(true);
				}else{
					holder.slip_button.setChecked(false);
				}
				ArrayList<MedicineVo> medicineVoArray = list2.get(position).getMedicineVo();
				StringBuffer medicineTitle = new StringBuffer();
				// Each medicine becomes one line made of sort, drug, dose and the unit label, with
				// lines joined by \r\n and nothing after the last. Usage and unit codes 01, 02 and
				// so on are mapped to string resources.
				if(medicineVoArray.size()>0){
					for(int index =0;index<medicineVoArray.size();index++){
						String dose = medicineVoArray.get(index).getDose();
						String usage = medicineVoArray.get(index).getUsage() != null ? medicineVoArray.get(index).getUsage() : "";
						String unit = medicineVoArray.get(index).getUnit() != null ? medicineVoArray.get(index).getUnit() : "";
						String usageAlone = null;
						String unitAlone = null;
						if(usage.equals("01")){
			            	usageAlone=resources.getString(R.string.oral);
			            }else if(usage.equals("02")){
			            	usageAlone=resources.getString(R.string.insulin_pump);
			            }else if(usage.equals("03")){
			            	usageAlone=resources.getString(R.string.injection);
			            }
						
						if(unit.equals("01")){
			            	unitAlone=resources.getString(R.string.g12);
			            }else if(unit.equals("02")){
			            	unitAlone=resources.getString(R.string.g11);
			            }else if(unit.equals("03")){
			            	unitAlone=resources.getString(R.string.g13);
			            }else if(unit.equals("04")){
			            	unitAlone=resources.getString(R.string.g14);
			            }else if(unit.equals("05")){
			            	unitAlone=resources.getString(R.string.company2);
			            }else if(unit.equals("06")){
			            	unitAlone=resources.getString(R.string.g15);
			            }else if(unit.equals("07")){
			            	unitAlone=resources.getString(R.string.g16);
			            }else if(unit.equals("08")){
			            	unitAlone=resources.getString(R.string.g17);
			            }
						
						if(index==(medicineVoArray.size()-1)){
							medicineTitle.append(medicineVoArray.get(index).getSort()+"  "+medicineVoArray.get(index).getDrug()+"  "+dose+unitAlone);
						}else{
							medicineTitle.append(medicineVoArray.get(index).getSort()+"  "+medicineVoArray.get(index).getDrug()+"  "+dose+unitAlone+"\r\n");
						}
						
					}
					String dose = medicineVoArray.get(0).getDose();
					String usage = medicineVoArray.get(0).getUsage();
					String unit = medicineVoArray.get(0).getUnit() != null ? medicineVoArray.get(0).getUnit() : "";
					
					if(usage!=null){
						if(usage.equals("01")){
			            	usage=resources.getString(R.string.oral);
			            }else if(usage.equals("02")){
			            	usage=resources.getString(R.string.insulin_pump);
			            }else if(usage.equals("03")){
			            	usage=resources.getString(R.string.injection);
			            }
					}
					
					if(unit.equals("01")){
		            	unit=resources.getString(R.string.g12);
		            }else if(unit.equals("02")){
		            	unit=resources.getString(R.string.g11);
		            }else if(unit.equals("03")){
		            	unit=resources.getString(R.string.g13);
		            }else if(unit.equals("04")){
		            	unit=resources.getString(R.string.g14);
		            }else if(unit.equals("05")){
		            	unit=resources.getString(R.string.company2);
		            }else if(unit.equals("06")){
		            	unit=resources.getString(R.string.g15);
		            }else if(unit.equals("07")){
		            	unit=resources.getString(R.string.g16);
		            }else if(unit.equals("08")){
		            	unit=resources.getString(R.string.g17);
		            }
					holder.warningMedicine.setText(medicineTitle.toString());
					
					
				}else{
					holder.warningMedicine.setText("");
				}
				// These finals are captured by the toggle listener; repeatTemp is the raw
				// day-number string later used to compute the next trigger.
				final String idTemp = list2.get(position).getId();
				final String flag = list2.get(position).getFlag();
				final String wTime = list2.get(position).getTime();
				final String tRepeat = stringRepeat.length() > 0 ? stringRepeat.substring(1,stringRepeat.length()) : "";
				final String repeatTemp=list2.get(position).getRepeat();

					// A copy of the row with its flag set to t; its JSON is what the alarm
					// broadcast carries in the flags extra when the reminder is enabled.
					MyWarningVo mwv = new MyWarningVo();
					mwv.setId(idTemp);
					mwv.setRepeat(repeatTemp);
					mwv.setTime(wTime);
					mwv.setMedicineVo(list2.get(position).getMedicineVo());
					mwv.setFlag("t");
					final Object mwvJson = JSONObject.toJSON(mwv);
					final long longTime = list2.get(position).getLongTime();
					holder.slip_button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.i("改变。。。。状态",flag+","+idTemp);
							// Reads the row's current state, which each tap keeps in step with the database.
							if(list2.get(position).getFlag().equals("f")){
								Log.i("不是已经取消了吗","你 阿 ");
								// Enabling: the next trigger time is computed from the repeat days
								// and the HH:mm time, stored as longTime together with flag t,
								// copied into list2, and then scheduled.
								long temp = getNextAlarmTime(0,repeatTemp,wTime);
								ContentValues cv = new ContentValues();
								cv.put("flag", "t");
								cv.put("longTime", temp+"");
								db.update("warning", cv, "_id=?", new String[]{idTemp});
								list2.get(position).setFlag("t");
								list2.get(position).setLongTime(temp);
								//建立意图并启动
								Intent intent1 = new Intent(getActivity(),AlamrReceiver.class);
								// The action is the trigger time in milliseconds and the request
								// code is the row id, which must be an integer string. Disabling
								// later rebuilds an intent with the same component, action and
								// request code, so the system matches this PendingIntent.
								intent1.setAction(temp+"");
								intent1.putExtra("flags", mwvJson.toString());
								PendingIntent sender=PendingIntent.getBroadcast(getActivity(),Integer.parseInt(idTemp),intent1,0);
								
								AlarmManager am= (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
								// RTC_WAKEUP fires at the absolute wall-clock time in temp and
								// wakes the device.
								am.set(AlarmManager.RTC_WAKEUP, temp, sender);
							}else{
								Log.i("不是已经取消了吗","是 阿 "+longTime);
								// Disabling: only the flag changes to f, and longTime is kept
								// because it is needed to rebuild the matching intent.
								ContentValues cv = new ContentValues();
								cv.put("flag", "f");
								db.update("warning", cv, "_id=?", new String[]{idTemp});
								list2.get(position).setFlag("f");
								
								Intent intent =new Intent(getActivity(),AlamrReceiver.class);
								
								// The action is read from list2 rather than the captured longTime,
								// so a reminder enabled again in this session is matched with its
								// latest trigger time. Extras play no part in PendingIntent
								// matching, so none are added here.
								intent.setAction(list2.get(position).getLongTime()+"");
								PendingIntent sender=PendingIntent.getBroadcast(getActivity(), Integer.parseInt(idTemp), intent, 0);
								
								AlarmManager am= (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
								am.cancel(sender);
							}
						}
					});
				return convertView;
			}
			
			/**
			 * 获取下一次响应时间
			 *
			 * @param data 时间数据
			 * @return 下一次响应时间的时间戳
			 */
			public long getNextAlarmTime(int mode,String data,String timeds){
				// Returns the earliest future epoch millisecond at which the HH:mm time in timeds
				// falls on one of the days in data. If timeds fails to parse, the calendar keeps
				// the current time of day. For example, data "1,3" sets DAY_OF_WEEK to 2 and 4 in
				// the calendar's current week. Any candidate not later than now moves seven days
				// ahead, and the smaller of the two is returned.
				SimpleDateFormat sdf = new SimpleDateFormat();
				Calendar calendar = Calendar.getInstance();
				long time = System.currentTimeMillis();
				try {
					
					// Only hour and minute are copied onto today's date; seconds and milliseconds
					// are zeroed so the trigger lands exactly on the minute.
					sdf.applyPattern("HH:mm");
					Date date =  sdf.parse(timeds);
					calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
					calendar.set(Calendar.MINUTE, date.getMinutes());
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
				} catch (Exception e) {
					e.printStackTrace();

				}
				// Zero marks that no candidate has been chosen yet: the first candidate is taken
				// as it is, and later ones are compared with Math.min.
				long minTime = 0;
				long value;
				long[] weeks = parseDateWeeks(data);
				
				if (weeks != null) {
					for (long week : weeks) {
						//转换为Calendar的星期值
						calendar.set(Calendar.DAY_OF_WEEK, (int) (week  + 1));
						value = calendar.getTimeInMillis();
						// 7 * 24 * 3600 * 1000 is 604,800,000, one week in milliseconds, which
						// still fits in an int before being added to the long.
						if (value <= time) {
							//下一个周中才触发
							value += 7 * 24 * 3600 * 1000;
						}
						if (0 == minTime) {
							minTime = value;
						} else {
							minTime = Math.min(value, minTime);
						}
					}
				}
				if (0 == minTime) {
					// Without repeat days, the next occurrence of the reminder time is used.
					minTime = calendar.getTimeInMillis();
					// A time that has already passed today moves to tomorrow by adding 86,400,000
					// ms.
					if (minTime <= time) {
						minTime += 24 * 3600 * 1000L;
					}
				}
				
				return minTime;
			}

			/**
			 * 解析周{@link MyWarningVo}星期字符串
			 *
			 * @param value 待解析的内容
			 * @return 解析好的数据
			 */
			public long[] parseDateWeeks(String value) {
				// Splits on commas and parses each part as a long, so "1,5,7" gives {1,5,7}. A
				// null value returns null. A part that fails to parse ends the loop, leaving that
				// slot and any later ones at zero.
				long[] weeks = null;
				try {
					String[] dateWeeks = value.split(",");
					weeks = new long[dateWeeks.length];
					int i = 0;
					for (String dateWeek : dateWeeks) {
						weeks[i++] = Long.valueOf(dateWeek);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return weeks;
			}

			/**
			 * 解析月及日字符串
			 *
			 * @param value 待解析的内容
			 * @return 解析好的数据
			 */
			public long[][] parseDateMonthsAndDays(String value) {
				// Expects months and days separated by a pipe, each given as a comma list, so
				// "1,6|10,20" gives {{1,6},{10,20}}. With no pipe, or on a parse error, the
				// exception is printed. Rows not yet built stay null, and slots past the failing
				// entry stay zero.
				long[][] values = new long[2][];
				try {
					String[] monthsAndDays = value.split("\\|");
					String[] months = monthsAndDays[0].split(",");
					String[] days = monthsAndDays[1].split(",");
					values[0] = new long[months.length];
					values[1] = new long[days.length];
					int i = 0;
					for (String month : months) {
						values[0][i++] = Long.valueOf(month);
					}
					int j = 0;
					for (String day : days) {
						values[1][j++] = Long.valueOf(day);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return values;
			}
			
		}
		/**
		 * Holds one row's child views so that getView skips findViewById on recycled rows.
		 */
		static final class ViewHolder {
			private TextView warningTime;
			private TextView warningRepeat;
			private TextView warningMedicine;

			private ToggleButton slip_button;
		}
		
}

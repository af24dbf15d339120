/*
 * Binds one row per time slot of a weekly monitoring plan, with seven day cells per row that each
 * show a mark image when selected. Selections live in a static int array shared by all instances,
 * where cell (row, day) is at index row*7+day, day 1 being Monday through 7 Sunday, and index 0 is
 * never used. The constructor replaces that array and getPoint returns the same reference, so the
 * caller sees taps without copying. Tapping a cell toggles its image and array entry and reveals
 * the save button; tapping the time label opens MonitoringTimeActivity and finishes the host
 * activity.
 */
package com.branoro.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

class MonitoringPlanAdapter extends BaseAdapter{
	/**
	 * The default size 7*18+1 = 127 fits 18 rows; row 17 Sunday is 17*7+7 = 126, the last index.
	 * An array passed to the constructor must hold at least list.size()*7+1 entries.
	 */
	private static int[] dataArrays = new int[7*18+1];
	private Context context;
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private LayoutInflater inflater;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Button saveButton;
	/**
	 * 监护计划的适配器
	 */
	public MonitoringPlanAdapter(Context context,List<HashMap<String, String>> list,int[] dataArrays,Button b) {
		// Because the field is static, creating a new adapter changes the array every other
		// instance and getPoint see.
		MonitoringPlanAdapter.dataArrays =dataArrays;// 新建的时候初始化
		this.context = context;
		this.list = list;
		this.saveButton = b;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();//时间段的数量
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 提供接口,获取表格信息
	 */
	public static int[] getPoint(){
		return dataArrays;
	}
	
	/**
	 * Only ever reveals the save button; nothing in this class hides it again.
	 */
	private void buttonVisibili(){
		if(saveButton.getVisibility() == View.INVISIBLE){
			saveButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示每一行的监护计划表
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is not reused, so the marks are
		// rebuilt from dataArrays each time and the array, not the view, holds the state.
		View v = inflater.inflate(R.layout.monitoring_plan_item,null);
		
		final TextView monitoringTime = (TextView) v.findViewById(R.id.monitoring_time);
		LinearLayout  mondayLayout    = (LinearLayout) v.findViewById(R.id.monday);
		LinearLayout  tuesdayLayout   = (LinearLayout) v.findViewById(R.id.tuesday);
		LinearLayout  wednesdayLayout = (LinearLayout) v.findViewById(R.id.wednesday);
		LinearLayout  thursdayLayout  = (LinearLayout) v.findViewById(R.id.thursday);
		LinearLayout  fridayLayout    = (LinearLayout) v.findViewById(R.id.friday);
		LinearLayout  saturdayLayout  = (LinearLayout) v.findViewById(R.id.saturday);
		LinearLayout  sundayLayout    = (LinearLayout) v.findViewById(R.id.sunday);
		// 标签
		TextView  mondayTime    = (TextView) v.findViewById(R.id.monday_detial_time);
		TextView  tuesdayTime   = (TextView) v.findViewById(R.id.tuesday_detial_time);
		TextView  wednesdayTime = (TextView) v.findViewById(R.id.wednesday_detial_time);
		TextView  thursdayTime  = (TextView) v.findViewById(R.id.thursday_detial_time);
		TextView  fridayTime    = (TextView) v.findViewById(R.id.friday_detial_time);
		TextView  saturdayTime  = (TextView) v.findViewById(R.id.saturday_detial_time);
		TextView  sundayTime    = (TextView) v.findViewById(R.id.sunday_detial_time);
		
		// 设置每天的时间点
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.set(Calendar.DAY_OF_WEEK, 2);
		calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(list.get(position).get("detial_msg_time").split(":")[0]));
		calendar.set(Calendar.MINUTE,Integer.parseInt(list.get(position).get("detial_msg_time").split(":")[1]));
		calendar.set(Calendar.SECOND, 0);
		mondayTime.setText(""+format.format(calendar.getTime()));
		
		calendar.set(Calendar.DAY_OF_WEEK, 3);
		tuesdayTime.setText(""+format.format(calendar.getTime()));
		
		calendar.set(Calendar.DAY_OF_WEEK, 4);
		wednesdayTime.setText(""+format.format(calendar.getTime()));
		
		calendar.set(Calendar.DAY_OF_WEEK, 5);
		thursdayTime.setText(""+format.format(calendar.getTime()));
		
		calendar.set(Calendar.DAY_OF_WEEK, 6);
		fridayTime.setText(""+format.format(calendar.getTime()));
		
		calendar.set(Calendar.DAY_OF_WEEK, 7);
		saturdayTime.setText(""+format.format(calendar.getTime()));
		
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		sundayTime.setText(""+format.format(calendar.getTime()));
		
		final ImageView mondayImg    = (ImageView) v.findViewById(R.id.monday_img);
		final ImageView tuesdayImg   = (ImageView) v.findViewById(R.id.tuesday_img);
		final ImageView wednesdayImg = (ImageView) v.findViewById(R.id.wednesday_img);
		final ImageView thursdayImg  = (ImageView) v.findViewById(R.id.thursday_img);
		final ImageView fridayImg    = (ImageView) v.findViewById(R.id.friday_img);
		final ImageView saturdayImg  = (ImageView) v.findViewById(R.id.saturday_img);
		final ImageView sundayImg    = (ImageView) v.findViewById(R.id.sunday_img);
		
		monitoringTime.setText(list.get(position).get("monitoring_time"));
		//设置初始值
		for(int i = position*7+1 ; i< (position+1)*7+1 ; i++){
			if(dataArrays[i]==1){
				switch(i%7){
				case 0 : sundayImg.setVisibility(View.VISIBLE); break;// 星期天
				case 1 : mondayImg.setVisibility(View.VISIBLE); break;  // 星期一
				case 2 : tuesdayImg.setVisibility(View.VISIBLE); break;  // 星期二
				case 3 : wednesdayImg.setVisibility(View.VISIBLE); break;  // 星期三
				case 4 : thursdayImg.setVisibility(View.VISIBLE);   break;  // 星期四
				case 5 : fridayImg.setVisibility(View.VISIBLE);   break;  // 星期五
				case 6 : saturdayImg.setVisibility(View.VISIBLE);   break;  // 星期六
				}
			}
		}  
		
		//时间点的设置
		mondayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonVisibili();
				// 8 is the value of View.GONE: a hidden mark means unselected, so this tap selects
				// it and stores 1; otherwise it hides the mark and stores 0.
				if(mondayImg.getVisibility() == 8){
					mondayImg.setVisibility(View.VISIBLE);
					dataArrays[position*7+1] = 1;
				}else{
					mondayImg.setVisibility(View.GONE);
					dataArrays[position*7+1] = 0;
				}
				Log.i("可见可见",mondayImg.getVisibility()+"");
				
			}
		});
		tuesdayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonVisibili();
				Log.i("可见可见",wednesdayImg.getBackground().isVisible()+","+position);
				if(tuesdayImg.getVisibility() == 8){
					tuesdayImg.setVisibility(View.VISIBLE);
					// Tuesday is offset 2 within the row's seven slots.
					dataArrays[position*7+2] = 1;
				}else{
					tuesdayImg.setVisibility(View.GONE);
					dataArrays[position*7+2] = 0;
				}
				
			}
		});
		wednesdayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonVisibili();
				Log.i("可见可见",wednesdayImg.getBackground().isVisible()+"");
				if(wednesdayImg.getVisibility() == 8){
					wednesdayImg.setVisibility(View.VISIBLE);
					dataArrays[position*7+3] = 1;
				}else{
					wednesdayImg.setVisibility(View.GONE);
					dataArrays[position*7+3] = 0;
				}
				
			}
		});
		thursdayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonVisibili();
				if(thursdayImg.getVisibility() == 8){
					thursdayImg.setVisibility(View.VISIBLE);
					dataArrays[position*7+4] = 1;
				}else{
					thursdayImg.setVisibility(View.GONE);
					dataArrays[position*7+4] = 0;
				}
				
			}
		});
		fridayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonVisibili();
				if(fridayImg.getVisibility() == 8){
					fridayImg.setVisibility(View.VISIBLE);
					dataArrays[position*7+5] = 1;
				}else{
					fridayImg.setVisibility(View.GONE);
					dataArrays[position*7+5] = 0;
				}
				
			}
		});
		saturdayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonVisibili();
				if(saturdayImg.getVisibility() == 8){
					saturdayImg.setVisibility(View.VISIBLE);
					dataArrays[position*7+6] = 1;
				}else{
					saturdayImg.setVisibility(View.GONE);
					dataArrays[position*7+6] = 0;
				}
				
			}
		});
		sundayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonVisibili();
				Log.i("可见可见",sundayImg.getVisibility()+"");
				if(sundayImg.getVisibility() == 8){
					sundayImg.setVisibility(View.VISIBLE);
					// Sunday uses offset 7, matching the i%7 == 0 case in the loop above.
					dataArrays[position*7+7] = 1;
				}else{
					sundayImg.setVisibility(View.GONE);
					dataArrays[position*7+7] = 0;
				}
				
			}
		});
		//监护计划时间的点击
		monitoringTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("第几w项",list.get(position)+"");
				// The row is not passed to MonitoringTimeActivity. The cast requires the adapter's
				// context to be an Activity, which is then finished.
				Intent intent = new Intent(context,MonitoringTimeActivity.class);
				context.startActivity(intent);
				Activity activity = (Activity)context;
				activity.finish();
			}
		});
		
		return v;
	}

}

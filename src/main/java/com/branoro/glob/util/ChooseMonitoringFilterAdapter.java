/*
 * Supplies a fixed set of five rows, each with a name label and a radio button, and makes the
 * radio buttons behave as one single-choice group. Checking any row's radio first clears the
 * radios in every row currently attached to the ListView, then re-checks the one that changed.
 */
package com.branoro.glob.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branoro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseMonitoringFilterAdapter  extends BaseAdapter{

	private Context context;
	private List<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
	private LayoutInflater inflater;
	private ListView listView;
	public ChooseMonitoringFilterAdapter(Context context,List<HashMap<String,String>> list,ListView listView){
		this.context=context;
		this.list=list;
		this.listView=listView;
		this.inflater=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// The row count is fixed at five and does not depend on the size of the list passed to the
		// constructor.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view is not reused, so each row
		// gets a fresh radio button and its own listener.
		View convertView=this.inflater.inflate(R.layout.choose_monitoring_filter_item, null);
		TextView monitoring_item_name = (TextView) convertView.findViewById(R.id.monitoring_item_name);
		final RadioButton filter_item_radio = (RadioButton) convertView.findViewById(R.id.filter_item_radio);
		filter_item_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean bool) {
				// getChildAt(k) only covers rows currently attached to listView, so the loop
				// visits only those rows.
				for(int k=0;k<listView.getChildCount();k++){
					RadioButton rb =(RadioButton)listView.getChildAt(k).findViewById(R.id.filter_item_radio); // 获取其中的单选框
					rb.setChecked(false);// 将所有的单选框设置成未选择状态
				}
				// The clearing loop also reached this row's radio, so its checked state is
				// restored only when the change was to checked.
				if(bool){
				// 再将当前选择状态改变成选择状态 
					filter_item_radio.setChecked(true);// 设置点击状态
				}
			}
			
		});
		return convertView;
	}

}

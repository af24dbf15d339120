/*
 * Shows a food list beneath a group of six category radio buttons. onCreateView inflates the
 * layout and lets loading look up the radio group and buttons. It then fills the list with ten
 * placeholder entries, binds it through an ArrayAdapter and lets onClicks wire the group. Choosing
 * a category clears the list in place and refills it with ten entries made of that category's
 * label followed by 0 to 9.
 */
package com.branoro.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.branoro.R;

import java.util.ArrayList;

public class FragmentMyFood extends Fragment {
	private RadioGroup genderGroup;
	private RadioButton radiobutton1,radiobutton2,radiobutton3,radiobutton4,radiobutton5,radiobutton6;

	private ArrayList <String> list;
	private ListView lv_contact;
	private ArrayAdapter<String> lv_adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_my_food, container,
				false);
		loading(v);
		// The adapter is given this same list object, so later clear and add calls followed by
		// notifyDataSetChanged refresh the screen without a new adapter.
		list= new ArrayList<String>();
		for(int i=0;i<10;i++){
			
			list.add("米饭"+i);
		}
		lv_contact = (ListView) v.findViewById(R.id.lv_contact22);
		lv_adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, list);
		lv_contact.setAdapter(lv_adapter);
		// Must run after loading and after the adapter exists, because the listener reads the
		// buttons, list and lv_adapter.
		onClicks();
		return v;
	}
	private void loading(View v) {
		genderGroup = (RadioGroup)v.findViewById(R.id.radiogroup_personal_condition22);
		radiobutton1 = (RadioButton)v.findViewById(R.id.radiobutton_122);
		radiobutton2 = (RadioButton)v.findViewById(R.id.radiobutton_222);
		radiobutton3 = (RadioButton)v.findViewById(R.id.radiobutton_322);
		radiobutton4 = (RadioButton)v.findViewById(R.id.radiobutton_422);
		radiobutton5 = (RadioButton)v.findViewById(R.id.radiobutton_522);
		radiobutton6 = (RadioButton)v.findViewById(R.id.radiobutton_622);
	}
	
	//调用点击事件
	private void onClicks(){
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i("RadioGroupID", checkedId+","+radiobutton1.getId());
				// checkedId is compared with each button's id in turn, and an id matching none of
				// the six leaves the list as it is. Each branch clears the list, adds ten entries
				// such as the chosen label followed by 0 through 9, and then notifies the adapter.
				if(checkedId == radiobutton1.getId()){
					list.clear();
					for(int i=0;i<10;i++){
						
						list.add("蒸茄子"+i);
					}
					lv_adapter.notifyDataSetChanged();
				}else if(checkedId == radiobutton2.getId()){
					list.clear();
					for(int i=0;i<10;i++){
						
						list.add("青椒"+i);
					}
					lv_adapter.notifyDataSetChanged();
				}else if(checkedId == radiobutton3.getId()){
					list.clear();
					for(int i=0;i<10;i++){
						
						list.add("猪肉"+i);
					}
					lv_adapter.notifyDataSetChanged();
				}else if(checkedId == radiobutton4.getId()){
					list.clear();
					for(int i=0;i<10;i++){
						
						list.add("牛肉"+i);
					}
					lv_adapter.notifyDataSetChanged();
				}else if(checkedId == radiobutton5.getId()){
					list.clear();
					for(int i=0;i<10;i++){
						
						list.add("香蕉"+i);
					}
					lv_adapter.notifyDataSetChanged();
				}else if(checkedId == radiobutton6.getId()){
					list.clear();
					for(int i=0;i<10;i++){
						
						list.add("西红柿"+i);
					}
					lv_adapter.notifyDataSetChanged();
				}
			}
		});
	}
}

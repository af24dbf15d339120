/*
 * Shows ten text rows in a ListView and refills them whenever one of six radio buttons in a group
 * is checked. onCreateView inflates the layout, calls loading to look up the group and buttons,
 * builds the backing list and its ArrayAdapter, and then calls onClicks to attach the listener.
 * That order matters because the listener reads the buttons, the list and the adapter. The
 * listener and the adapter share the same ArrayList, so the screen changes when that list is
 * cleared and refilled in place and the adapter is notified.
 */
package com.branoro.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.branoro.R;
import com.branoro.client.entity.RidioData;

import java.util.ArrayList;

public class FragmentCommonFood extends Fragment {
	private RadioGroup genderGroup;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private RadioButton radiobutton4;
	private RadioButton radiobutton5;
	private RadioButton radiobutton6;

	private ListView lv_contact;
	private ArrayList<String> list;
	private ArrayAdapter<String> lv_adapter;

	private SimpleAdapter mWishesAdapter;
	private String str;
	private ArrayList<RidioData> sds2 = new ArrayList<RidioData>();
	private GridView mGrid = null;
	private int mLastItme = -1;

	public FragmentCommonFood() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_comm_food,
				container, false);
		
		loading(parentView);

		// The first rows are a fixed prefix followed by the digits 0 to 9, giving ten rows from
		// prefix+"0" through prefix+"9".
		list = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			list.add("米饭" + i);
		}
		lv_contact = (ListView) parentView.findViewById(R.id.lv_contact22);
		lv_adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, list);
		lv_contact.setAdapter(lv_adapter);
		// This must run after loading and after lv_adapter is assigned, or genderGroup or
		// lv_adapter would be null when the listener is attached or fires.
		onClicks();
		return parentView;
	}

	/**
	 * Looks up the group and its six buttons. findViewById returns null for an id that is not in
	 * the inflated layout, and that null would only fail later, in onClicks.
	 */
	private void loading(View parentView) {
		genderGroup = (RadioGroup) parentView.findViewById(R.id.radiogroup_personal_condition22);
		
		radiobutton1 = (RadioButton) parentView.findViewById(R.id.radiobutton_122);
		radiobutton2 = (RadioButton) parentView.findViewById(R.id.radiobutton_222);
		radiobutton3 = (RadioButton) parentView.findViewById(R.id.radiobutton_322);
		radiobutton4 = (RadioButton) parentView.findViewById(R.id.radiobutton_422);
		radiobutton5 = (RadioButton) parentView.findViewById(R.id.radiobutton_522);
		radiobutton6 = (RadioButton) parentView.findViewById(R.id.radiobutton_622);
	}

	private void onClicks() {
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Log.i("RadioGroupID", checkedId + ","
								+ radiobutton1.getId());
						// Each branch compares the checked id with one button's id, and a checked
						// id that matches none of the six leaves the list unchanged. A match
						// clears the shared list and adds ten rows with that button's prefix and
						// the indexes 0 to 9. Checking the fourth button, for example, yields its
						// prefix+"0" through prefix+"9".
						if (checkedId == radiobutton1.getId()) {
							list.clear();
							for (int i = 0; i < 10; i++) {
								list.add("蒸茄子" + i);
							}
							// The adapter holds a reference to the list rather than a snapshot, so
							// without this call the ListView would keep drawing the old rows.
							lv_adapter.notifyDataSetChanged();
						} else if (checkedId == radiobutton2.getId()) {
							list.clear();
							for (int i = 0; i < 10; i++) {
								list.add("青椒" + i);
							}
							lv_adapter.notifyDataSetChanged();
						} else if (checkedId == radiobutton3.getId()) {
							list.clear();
							for (int i = 0; i < 10; i++) {
								list.add("猪肉" + i);
							}
							lv_adapter.notifyDataSetChanged();
						} else if (checkedId == radiobutton4.getId()) {
							list.clear();
							for (int i = 0; i < 10; i++) {
								list.add("牛肉" + i);
							}
							lv_adapter.notifyDataSetChanged();
						} else if (checkedId == radiobutton5.getId()) {
							list.clear();
							for (int i = 0; i < 10; i++) {
								list.add("香蕉" + i);
							}
							lv_adapter.notifyDataSetChanged();
						} else if (checkedId == radiobutton6.getId()) {
							list.clear();
							for (int i = 0; i < 10; i++) {
								list.add("西红柿" + i);
							}
							lv_adapter.notifyDataSetChanged();
						}
					}
				});
	}
}

/*
 * Shows six fixed sports entries in a GridView and lets the user mark one at a time with a
 * different drawable, showing the chosen id in a toast. onCreateView resets the state, fills sds2
 * through loding, and turns the entries into row maps in getRadioButtonAdapter. It then attaches a
 * click listener that calls ChangeRadioImg. ChangeRadioImg swaps the images of the old and new
 * items by editing those row maps in place.
 */
package com.branoro.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.branoro.R;
import com.branoro.client.entity.RidioData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 常用运动fragment
 */
public class FragmentInCommonUseSports extends Fragment {

	private ArrayList<RidioData> sds2 = new ArrayList<RidioData>();
	private SimpleAdapter mWishesAdapter;
	private GridView mGrid = null;
	/**
	 * Holds -1 when no item is marked; otherwise it is the grid position currently shown with
	 * b024.
	 */
	private int mLastItme = -1;
	/**
	 * Assigned only when an item is switched on, so it keeps the id of the most recently chosen
	 * entry.
	 */
	private String selectedId;

	public FragmentInCommonUseSports() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clearing before loding keeps the list at six entries when the view is recreated; without
		// it, each recreation would append six more. Resetting mLastItme matches the new adapter,
		// where every item starts unmarked.
		sds2.clear();
		mLastItme = -1;
		loding();
		View parentView = inflater.inflate(R.layout.fragment_in_common_use,
				container, false);
		mWishesAdapter = getRadioButtonAdapter(R.drawable.b025, sds2);
		mGrid = (GridView) parentView.findViewById(R.id.the_test_gridview);
		mGrid.setAdapter(mWishesAdapter);

		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clicking the position that is already marked does nothing. Say position 1 is
				// marked and position 4 is clicked: position 1 goes back to b025, mLastItme
				// becomes 4, and position 4 gets b024. The >= 0 check skips the unmarking step on
				// the first click, when mLastItme is still -1.
				if (mLastItme != arg2) {
					if (mLastItme >= 0)
						ChangeRadioImg(mWishesAdapter, mLastItme, false);
					mLastItme = arg2;
					ChangeRadioImg(mWishesAdapter, arg2, true);
				}
			}
		});
		return parentView;
	}

	/**
	 * Changes one row's image by editing the map the adapter returns for that position, then
	 * redraws the grid.
	 */
	private void ChangeRadioImg(SimpleAdapter adapter, int selectedItem,
			boolean on) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(selectedItem);
		if (on) {
			map.put("itemRadioImg", R.drawable.b024);
			// Finds the entry whose id equals the row's "id" value and records it. The ids in
			// loding are distinct, so one toast appears per selection.
			for (RidioData s : sds2) {
				if (map.get("id").toString().equals(s.getID())) {
					selectedId = s.getID();
					Toast.makeText(getActivity(), "选取的值：" + selectedId,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			map.put("itemRadioImg", R.drawable.b025);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds one map per entry, with keys that match the from array. SimpleAdapter binds each key
	 * to the view id at the same index in the to array, so both arrays must stay the same length
	 * and order.
	 */
	private SimpleAdapter getRadioButtonAdapter(int redioImage,
			ArrayList<RidioData> radioNameArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (RidioData s : radioNameArray) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemRadioImg", redioImage);
			map.put("name", s.getSprotName());
			map.put("time", s.getTime());
			map.put("energy", s.getEnergy());
			map.put("id", s.getID());
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(getActivity(), data,
				R.layout.item_radiobutton, new String[] { "itemRadioImg",
						"name", "time", "energy", "id" }, new int[] {
						R.id.item_radioimg, R.id.sport_name, R.id.sport_time,
						R.id.sport_energy, R.id.sport_id });
		return simperAdapter;
	}

	/**
	 * Adds six hard-coded entries with ids "101" through "106". ChangeRadioImg matches these ids
	 * against each grid row's "id" value.
	 */
	private void loding() {
		RidioData sd2 = new RidioData();
		sd2.setID("101");
		sd2.setSprotName("跑步");
		sd2.setTime("30分钟");
		sd2.setEnergy("50大卡");
		sds2.add(sd2);

		RidioData sd21 = new RidioData();
		sd21.setID("102");
		sd21.setSprotName("体操");
		sd21.setTime("32分钟");
		sd21.setEnergy("120大卡");
		sds2.add(sd21);

		RidioData sd22 = new RidioData();
		sd22.setID("103");
		sd22.setSprotName("青蛙蹲");
		sd22.setTime("39分钟");
		sd22.setEnergy("555大卡");
		sds2.add(sd22);

		RidioData sd23 = new RidioData();
		sd23.setID("104");
		sd23.setSprotName("俯卧撑");
		sd23.setTime("3分钟");
		sd23.setEnergy("54大卡");
		sds2.add(sd23);

		RidioData sd24 = new RidioData();
		sd24.setID("105");
		sd24.setSprotName("等等");
		sd24.setTime("37分钟");
		sd24.setEnergy("50大卡");
		sds2.add(sd24);

		RidioData sd25 = new RidioData();
		sd25.setID("106");
		sd25.setSprotName("散步");
		sd25.setTime("35分钟");
		sd25.setEnergy("30大卡");
		sds2.add(sd25);
	}

}

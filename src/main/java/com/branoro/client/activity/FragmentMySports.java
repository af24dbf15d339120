/*
 * Shows a grid of sport entries that acts as a single-choice radio group. Each time the view is
 * built, loding fills radioDataList with twelve fixed records and getRadioButtonAdapter turns them
 * into SimpleAdapter row maps. The click listener tracks the chosen row in mLastItme, and
 * ChangeRadioImg swaps a row's image between b025 (off) and b024 (on). When a row is switched on,
 * its ID is matched back to a record, stored in selectedId and shown in a Toast.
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
 * 运动
 *
 */
public class FragmentMySports extends Fragment {
    /**
     * Backing records for the grid. The list is cleared and refilled on each onCreateView, so
     * recreating the view never adds duplicates.
     */
    private ArrayList<RidioData> radioDataList = new ArrayList<>();
    /**
     * ID of the last row switched on. It stays null until the first selection.
     */
    private String selectedId;
    private SimpleAdapter mWishesAdapter;
    private GridView mGrid = null;
    /**
     * Position of the selected grid row, or -1 when none is selected.
     */
    private int mLastItme = -1;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        radioDataList.clear();
        loding();
        // Reset here because the new adapter starts with every row unselected, showing b025.
        mLastItme = -1;
        View view = inflater.inflate(R.layout.fragment_my_sports, container, false);
        mWishesAdapter = getRadioButtonAdapter(R.drawable.b025, radioDataList);
        mGrid = (GridView) view.findViewById(R.id.medition_gridview);
        mGrid.setAdapter(mWishesAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Clicking the row that is already selected does nothing, so a row cannot be
                // toggled off. Example: with row 2 selected, a click on row 5 turns row 2 off,
                // stores 5, then turns row 5 on; a second click on row 5 is ignored.
                if (mLastItme != arg2) {
                    if (mLastItme >= 0) {
                        ChangeRadioImg(mWishesAdapter, mLastItme, false);
                    }
                    mLastItme = arg2;
                    ChangeRadioImg(mWishesAdapter, arg2, true);
                }
            }
        });
        return view;
    }

    /**
     * RidioButton item Change
     *
     * @param adapter   SimpleAdapter
     * @param position   GridView item
     * @param isOnFalse true:OnItem false:OffItem
     */
    private void ChangeRadioImg(SimpleAdapter adapter, int position, boolean isOnFalse) {

        // SimpleAdapter returns the map held in its own data list, so the put calls below change
        // what the row shows once notifyDataSetChanged redraws the grid.
        HashMap<String, Object> _Item = (HashMap<String, Object>) adapter.getItem(position);
        //value change
        if (isOnFalse) {
            _Item.put("itemRadioImg", R.drawable.b024);
            // Matches the row to its record by comparing the row's "id" entry with each record's
            // ID. IDs 001 to 012 are distinct, so one record matches and one Toast is shown.
            for (RidioData s : radioDataList) {
                if (_Item.get("id").toString().equals(s.getID())) {
                    selectedId = s.getID();
                    Toast.makeText(getActivity(), "选取的值：" + selectedId, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            _Item.put("itemRadioImg", R.drawable.b025);
        }
        adapter.notifyDataSetChanged();


    }

    /**
     * Create the radio button grid's SimpleAdapter
     *
     * @param redioImage The RedioButton's image
     * @param radioNameArray sport items data
     * @return SimpleAdapter
     */
    private SimpleAdapter getRadioButtonAdapter(int redioImage, ArrayList<RidioData> radioNameArray) {

        // Builds one map per record in list order, so adapter position n is element n of
        // radioNameArray. The keys must match the from-array given to SimpleAdapter below.
        ArrayList<HashMap<String, Object>> md = new ArrayList<HashMap<String, Object>>();
        for (RidioData s : radioNameArray) {


            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemRadioImg", redioImage);
            map.put("name", s.getSprotName());
            map.put("time", s.getTime());
            map.put("energy", s.getEnergy());
            map.put("id", s.getID());
            md.add(map);
        }

        // Binds the five keys in order to the five view IDs of item_radiobutton. SimpleAdapter
        // treats the integer image value as a drawable resource for the ImageView.
        SimpleAdapter simperAdapter = new SimpleAdapter(
                getActivity(),
                md,
                R.layout.item_radiobutton,
                new String[]{"itemRadioImg", "name", "time", "energy", "id"},
                new int[]{R.id.item_radioimg,
                        R.id.sport_name,
                        R.id.sport_time,
                        R.id.sport_energy,
                        R.id.sport_id});
        return simperAdapter;
    }

    /**
     * Appends twelve records with IDs 001 through 012 and identical name, time and energy text. It
     * does not clear the list, so the caller clears it first.
     */
    private void loding() {
        RidioData sd = new RidioData();
        sd.setID("001");
        sd.setSprotName("青蛙蹲");
        sd.setTime("30分钟");
        sd.setEnergy("50大卡");
        radioDataList.add(sd);

        RidioData sd2 = new RidioData();
        sd2.setID("002");
        sd2.setSprotName("青蛙蹲");
        sd2.setTime("30分钟");
        sd2.setEnergy("50大卡");
        radioDataList.add(sd2);

        RidioData sd3 = new RidioData();
        sd3.setID("003");
        sd3.setSprotName("青蛙蹲");
        sd3.setTime("30分钟");
        sd3.setEnergy("50大卡");
        radioDataList.add(sd3);

        RidioData sd4 = new RidioData();
        sd4.setID("004");
        sd4.setSprotName("青蛙蹲");
        sd4.setTime("30分钟");
        sd4.setEnergy("50大卡");
        radioDataList.add(sd4);

        RidioData sd5 = new RidioData();
        sd5.setID("005");
        sd5.setSprotName("青蛙蹲");
        sd5.setTime("30分钟");
        sd5.setEnergy("50大卡");
        radioDataList.add(sd5);

        RidioData sd6 = new RidioData();
        sd6.setID("006");
        sd6.setSprotName("青蛙蹲");
        sd6.setTime("30分钟");
        sd6.setEnergy("50大卡");
        radioDataList.add(sd6);

        RidioData sd7 = new RidioData();
        sd7.setID("007");
        sd7.setSprotName("青蛙蹲");
        sd7.setTime("30分钟");
        sd7.setEnergy("50大卡");
        radioDataList.add(sd7);

        RidioData sd8 = new RidioData();
        sd8.setID("008");
        sd8.setSprotName("青蛙蹲");
        sd8.setTime("30分钟");
        sd8.setEnergy("50大卡");
        radioDataList.add(sd8);

        RidioData sd9 = new RidioData();
        sd9.setID("009");
        sd9.setSprotName("青蛙蹲");
        sd9.setTime("30分钟");
        sd9.setEnergy("50大卡");
        radioDataList.add(sd9);

        RidioData sd10 = new RidioData();
        sd10.setID("010");
        sd10.setSprotName("青蛙蹲");
        sd10.setTime("30分钟");
        sd10.setEnergy("50大卡");
        radioDataList.add(sd10);

        RidioData sd11 = new RidioData();
        sd11.setID("011");
        sd11.setSprotName("青蛙蹲");
        sd11.setTime("30分钟");
        sd11.setEnergy("50大卡");
        radioDataList.add(sd11);

        RidioData sd12 = new RidioData();
        sd12.setID("012");
        sd12.setSprotName("青蛙蹲");
        sd12.setTime("30分钟");
        sd12.setEnergy("50大卡");
        radioDataList.add(sd12);

    }
}

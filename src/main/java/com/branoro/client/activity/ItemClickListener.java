/*
 * Handles item clicks by reading the clicked position's adapter item as a HashMap row.
 */
package com.branoro.client.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		HashMap item = (HashMap) arg0.getItemAtPosition(arg2);
	}

}

/*
 * Turns two parallel string arrays into list rows, each showing a zone name and its dialing code
 * with a "+" in front.
 */
package com.branoro.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoro.R;

public class ChooseZoneAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] zones;
	private String[] zoneNames;
	public ChooseZoneAdapter(Context context, String[] zoneNames, String[] zones) {
		this.zoneNames = zoneNames;
		this.zones = zones;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes from zoneNames, so zones must be at least as long.
		return zoneNames.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than zone data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View itemView = inflater.inflate(R.layout.zone_item,null);
		TextView zoneName = (TextView)itemView.findViewById(R.id.zone_name);
		zoneName.setText(zoneNames[position]);
		TextView zone = (TextView)itemView.findViewById(R.id.zone_id);
		// A code of "852" is shown as "+852".
		zone.setText("+"+zones[position]);
		return itemView;
	}

}

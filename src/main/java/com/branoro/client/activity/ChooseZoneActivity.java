/*
 * Lets the user pick one of two dialing zones and passes its name and code to the next screen,
 * which is chosen by the "tag" extra. The zone names come from string resources and are shown with
 * their codes through ChooseZoneAdapter. Tapping a row starts the chosen screen and closes this
 * one.
 */
package com.branoro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.R;

public class ChooseZoneActivity extends BaseActivity{
	
	/**
	 * Parallel to zones: the same list position picks a display name here and its dialing code
	 * there.
	 */
	private String[] zoneNames = new String[2];
	private String[] zones = {"86","852"};
	private TextView titleText;
	private ListView chooseZone;
	private RelativeLayout back;
	private String tag;
	private String tagTemp;
	private Resources resources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_zone);
		resources = getResources();
		zoneNames[0] = resources.getString(R.string.mainland);
		zoneNames[1] = resources.getString(R.string.hongkong);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// tag must be present, since the click handler calls equals on it.
		tag = bundle.getString("tag");
		tagTemp = bundle.getString("tagTemp");
		back = (RelativeLayout)findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.title_glob_text);
		titleText.setText(resources.getString(R.string.Select_a_country));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ChooseZoneActivity.this.onBackPressed();
			}
		});
		chooseZone = (ListView)findViewById(R.id.choose_zone);
		chooseZone.setAdapter(new ChooseZoneAdapter(ChooseZoneActivity.this, zoneNames, zones));
		chooseZone.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// "f" leads to password recovery and also passes tagTemp through; "v" opens
				// GetValidateActivity and "p" opens PhoneRebindSuccesActivity. Any other tag
				// leaves this screen open and does nothing.
				if (tag.equals("f")) {
					Intent intent = new Intent(ChooseZoneActivity.this, FoundPasswordValidateActivity.class);
					intent.putExtra("zoneName", "" + zoneNames[position]);
					intent.putExtra("zoneNum", "" + zones[position]);
					intent.putExtra("tagTemp", tagTemp);
					startActivity(intent);
					// Finishing removes this picker, so backing out of the next screen skips past
					// it.
					finish();
				} else if (tag.equals("v")) {
					Intent intent = new Intent(ChooseZoneActivity.this, GetValidateActivity.class);
					intent.putExtra("zoneName", "" + zoneNames[position]);
					intent.putExtra("zoneNum", "" + zones[position]);
					startActivity(intent);
					finish();
				} else if (tag.equals("p")){
					Intent intent = new Intent(ChooseZoneActivity.this, PhoneRebindSuccesActivity.class);
					intent.putExtra("zoneName", "" + zoneNames[position]);
					intent.putExtra("zoneNum", "" + zones[position]);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}

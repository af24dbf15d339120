// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): a plain chat
// screen naming the user being talked to.
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChattingStandInActivity extends Activity {

	public static final String ACTION = "com.alibaba.mobileim.action.CHATTING";
	public static final String EXTRA_USER_ID = "userId";
	public static final String EXTRA_APP_KEY = "appKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView peer = new TextView(this);
		peer.setGravity(Gravity.CENTER);
		peer.setText(getIntent().getStringExtra(EXTRA_USER_ID));
		setContentView(peer);
	}
}

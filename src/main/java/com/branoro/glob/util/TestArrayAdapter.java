/*
 * Feeds a fixed array of strings to a Spinner, each shown with the platform's simple spinner item
 * layout.
 */
package com.branoro.glob.util;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 下拉框（Spinner）用的字符串适配器
 */
public class TestArrayAdapter extends ArrayAdapter<String> {

	public TestArrayAdapter(Context context, String[] objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
	}
}

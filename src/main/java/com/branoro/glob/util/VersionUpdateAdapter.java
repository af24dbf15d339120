/*
 * Lists a new version's change notes, one line per row, using the platform's simple list item
 * layout.
 */
package com.branoro.glob.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 新版本更新内容列表：每行一条说明
 */
public class VersionUpdateAdapter extends ArrayAdapter<String> {

	public VersionUpdateAdapter(Context context, List<String> lines) {
		super(context, android.R.layout.simple_list_item_1, lines);
	}
}

/*
 * Shows an alert with a single OK button. Clicking it empties the given EditText when clear is
 * true and then moves focus to it. The returned dialog is already on screen.
 */
package com.branoro.glob.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 提示对话框：关闭后把焦点交给出错的输入框
 */
public class DialogUtil {

	public static AlertDialog showDialog(Activity activity, final EditText editText, String title,
			String message, boolean clear) {
		final boolean clearText = clear;
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (clearText) {
							// editText must not be null: the click handler uses it even when clear
							// is false.
							editText.setText("");
						}
						editText.requestFocus();
					}
				}).show();
	}
}

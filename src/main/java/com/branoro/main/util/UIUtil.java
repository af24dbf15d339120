/*
 * Shows a dialog with two text fields filled in with the configured server IP and port. On OK the
 * trimmed values are saved through ClientConfig and the service URIs are rebuilt. Cancel changes
 * nothing.
 */
package com.branoro.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branoro.client.service.ClientConfig;
import com.branoro.client.service.ServiceFactory;

/**
 * 设置界面：服务器地址和端口
 */
public class UIUtil {

	public static void showSetUI(final Activity activity) {
		final ClientConfig config = ServiceFactory.getServiceFactory().getClientConfig();
		final EditText ip = new EditText(activity);
		final EditText port = new EditText(activity);
		ip.setText(config.getIp());
		port.setText(config.getPort());
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(ip);
		layout.addView(port);
		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						config.saveIpPort(activity, ip.getText().toString().trim(), port.getText().toString().trim());
						// The URIs are built from the config rather than from the fields, so they
						// follow whatever saveIpPort stored.
						ServiceFactory.getServiceFactory().initUri(config.getIp(), config.getPort(), activity);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}

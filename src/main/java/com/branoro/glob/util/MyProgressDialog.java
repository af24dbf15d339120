/*
 * A modal loading dialog: createDialog builds it with a custom style and the progress_dialog
 * layout, and blocks dismissal by outside touches. Each window focus change restarts the loading
 * image's rotation. setMessage writes the hint text and returns the dialog, so calls can be
 * chained.
 */
package com.branoro.glob.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.R;

/**
 * 加载中对话框：旋转的图片和一行提示文字
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This runs on both gaining and losing focus, so the animation is restarted each time. It
		// needs the layout set by createDialog, since that layout supplies loadingImageView.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	public MyProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}

/*
 * Draws the window's root view into an ARGB_8888 bitmap and writes it as a PNG, trying up to three
 * folders in turn, then offers the file through a share chooser. The bitmap is recycled once
 * saving ends, whether or not a file was written. If every folder fails, nothing is shared.
 */
package com.branoro.glob.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

/**
 * 截取当前界面，存成 PNG 图片，再用系统的分享选择框分享出去
 */
public class GetScreenImg {

	/**
	 * @param activity 要截屏的界面
	 * @param dirPath 图片保存的文件夹，写不了时改存到应用自己的外部文件夹或缓存文件夹
	 * @param title 分享的标题和文字
	 */
	public void GetandSaveCurrentImage(Activity activity, String dirPath, String title) {
		// 把窗口的根视图画到一张位图上
		View decorView = activity.getWindow().getDecorView();
		// createBitmap throws when the width or height is 0, so this must run after the window has
		// been laid out.
		Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(),
				Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));

		// A millisecond timestamp in the name keeps screenshots taken one after another from
		// overwriting each other in the same folder.
		String fileName = "screenshot_" + System.currentTimeMillis() + ".png";
		File file = savePng(bitmap, new File(dirPath), fileName);
		if (file == null) {
			// getExternalFilesDir can return null when external storage is unavailable. savePng
			// returns null for a null folder, so the code falls through to the cache folder.
			file = savePng(bitmap, activity.getExternalFilesDir(null), fileName);
		}
		if (file == null) {
			file = savePng(bitmap, activity.getCacheDir(), fileName);
		}
		bitmap.recycle();
		if (file == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 存到 dir 下（没有就建），失败返回 null
	 */
	private File savePng(Bitmap bitmap, File dir, String fileName) {
		if (dir == null) {
			return null;
		}
		// The result of mkdirs is ignored. If the folder can't be made, the FileOutputStream
		// constructor throws FileNotFoundException, an IOException, and the method returns null.
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

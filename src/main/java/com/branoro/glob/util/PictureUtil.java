/*
 * Prepares photos for upload. getSmallBitmap decodes a file at a power-of-two reduced sample size.
 * getAlbumDir returns the external-storage folder for compressed images, creating it if needed.
 */
package com.branoro.glob.util;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * 上传前的图片处理：缩小解码，和压缩后图片的存放文件夹（上传时从这里读）
 */
public class PictureUtil {

	/** 长边不超过这个像素数 */
	private static final int MAX_SIDE = 800;

	/**
	 * 按 2 的倍数缩小解码，长边不超过 MAX_SIDE
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// The first decode read only the bounds. For a 3000-pixel long side the sample size goes
		// 1, 2, 4 and stops at 4, because 3000 / 4 = 750 is within 800.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 压缩图片的文件夹 laiFuKang/compress（在外部存储上，没有就建）
	 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "laiFuKang/compress");
		dir.mkdirs();
		return dir;
	}
}

/*
 * Downloads images on a shared pool of three threads, decodes them with power-of-two downsampling,
 * and caches them by URL in one LRU cache shared by all instances. loadImage records each pending
 * Future in this instance's map. Each download then finishes on the main looper, where the entry
 * is removed, a non-null bitmap is cached and the listener is called. The cache and the pool are
 * static and shared; only the task map belongs to each instance.
 */
package com.branoro.glob.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * 网格里的网络图片：在后台线程下载，按 URL 缓存在内存里，下载好后在主线程交给监听者
 */
public class ImageDownLoader {

	/** 图片下载完（失败时为 null）在主线程回调 */
	public interface AsyncImageLoaderListener {
		void onImageLoader(Bitmap bitmap);
	}

	/**
	 * The cache can hold one eighth of the maximum heap, measured in bytes through sizeOf. With a
	 * 64 MB heap, for example, it holds about 8 MB of bitmap pixels before evicting the least
	 * recently used.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 正在下载的任务，按 URL；只在主线程改动 */
	private final Map<String, Future<?>> tasks = new HashMap<String, Future<?>>();

	public ImageDownLoader(Context context) {
	}

	public Bitmap getBitmapCache(String url) {
		return url == null ? null : CACHE.get(url);
	}

	public Map<String, Future<?>> getTaskCollection() {
		return tasks;
	}

	/**
	 * 下载 url 的图片，width、height 大于 0 时按它缩小解码
	 */
	public void loadImage(final String url, final int width, final int height,
			final AsyncImageLoaderListener listener) {
		// A second call for the same URL replaces the stored Future without cancelling the first,
		// so both downloads run and both listeners are called.
		tasks.put(url, POOL.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						tasks.remove(url);
						if (bitmap != null) {
							CACHE.put(url, bitmap);
						}
						listener.onImageLoader(bitmap);
					}
				});
			}
		}));
	}

	public void cancelTasks() {
		for (Future<?> task : tasks.values()) {
			// cancel(true) interrupts downloads that are still running. A download whose
			// main-thread step is already queued still runs that step, so its listener is still
			// called.
			task.cancel(true);
		}
		tasks.clear();
	}

	private static Bitmap download(String url, int width, int height) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				in = con.getInputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				con.disconnect();
				if (in != null) {
					in.close();
				}
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This bounds-only pass fills outWidth and outHeight without allocating any pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			// The scale doubles while halving it again still meets both targets. For a 1000x800
			// image and a 200x200 target: at 1 the test is 500 and 400, so it becomes 2; at 2 the
			// test is 250 and 200, so it becomes 4; at 4 the width test gives 125, which stops the
			// loop. The decoded image is 250x200. If either target is 0 or less, the image is
			// decoded at full size.
			while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			// Any exception, such as a malformed URL or a network error, gives null. Data that
			// can't be decoded also gives null from decodeByteArray. The main-thread step passes
			// that null to the listener without caching it.
			return null;
		}
	}
}

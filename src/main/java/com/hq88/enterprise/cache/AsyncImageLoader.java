/*
 * Checks a shared memory cache first, then a file whose name comes from Utils.getMD5Str of the
 * URL, and schedules a download only when both miss. A download is optionally written to the file
 * cache, decoded, put into the memory cache and posted to the main thread for display. Callers
 * therefore get a bitmap back only on a cache hit.
 */
package com.hq88.enterprise.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.hq88.enterprise.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads pictures by URL from memory, then from the file cache, else from the network in the background. */
public class AsyncImageLoader {
	/**
	 * Shared by every loader instance, so at most two downloads from this class run at once across
	 * the app.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
	private final LruCache<String, Bitmap> memoryCache;
	private final File fileCache;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context, LruCache<String, Bitmap> memoryCache, File fileCache) {
		this.memoryCache = memoryCache;
		this.fileCache = fileCache;
	}

	/**
	 * Returns the picture when it is cached (and shows it in view, which may be null); otherwise
	 * downloads it, keeping it in the file cache when cacheToFile, shows it on the main thread and
	 * returns null.
	 */
	public Bitmap loadBitmap(final ImageView view, final String url, final boolean cacheToFile) {
		if (url == null || url.length() == 0) {
			return null;
		}
		final File file = new File(fileCache, Utils.getMD5Str(url));
		Bitmap bitmap = memoryCache.get(url);
		// A cached file that fails to decode counts as a miss and is downloaded again.
		if (bitmap == null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		if (bitmap != null) {
			if (view != null) {
				view.setImageBitmap(bitmap);
			}
			return bitmap;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = download(url);
					if (cacheToFile) {
						// mkdirs creates the cache folder on first use and does nothing when the
						// folder already exists.
						fileCache.mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
					final Bitmap loaded = BitmapFactory.decodeByteArray(data, 0, data.length);
					// For undecodable data, nothing is cached in memory and the view is left
					// unchanged.
					if (loaded == null) {
						return;
					}
					memoryCache.put(url, loaded);
					if (view != null) {
						// An ImageView may only be changed on the main thread, hence the post
						// through the main-looper handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(loaded);
							}
						});
					}
				} catch (Exception e) {
					Log.w("AsyncImageLoader", "load failed: " + url, e);
				}
			}
		});
		return null;
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Timeouts are in milliseconds: 10 seconds to connect and 20 seconds between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			// disconnect runs even when reading throws, and the exception then reaches the
			// caller's catch, which logs it.
			conn.disconnect();
		}
	}
}

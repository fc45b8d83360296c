/*
 * Every instance shares one memory cache, created on the first construction under a class lock,
 * while each instance points at a placard folder under the app's cache directory.
 */
package com.hq88.enterprise.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/** The caches AsyncImageLoader uses: one app-wide memory cache, and a folder for the start page's ad pictures. */
public class ImageCacheManager {
	private static LruCache<String, Bitmap> memoryCache;
	private final File placardDir;

	public ImageCacheManager(Context context) {
		synchronized (ImageCacheManager.class) {
			if (memoryCache == null) {
				// Sized in bytes. Example: a 256 MB heap limit gives a cache that holds up to 32
				// MB of bitmaps.
				memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value.getByteCount();
					}
				};
			}
		}
		placardDir = new File(context.getCacheDir(), "placard");
	}

	public LruCache<String, Bitmap> getMemoryCache() {
		return memoryCache;
	}

	public File getPlacardFileCache() {
		placardDir.mkdirs();
		return placardDir;
	}
}

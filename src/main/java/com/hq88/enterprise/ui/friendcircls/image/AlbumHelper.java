/*
 * Scans external images from MediaStore, newest first, and groups them by bucket into a map cached
 * in a process-wide singleton. init must give a context before getImagesBucketList is called, and
 * that method rescans only when asked to or when no scan has finished for the current application
 * context. Buckets keep the order in which their newest image was first seen.
 */
package com.hq88.enterprise.ui.friendcircls.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取设备上的图片（MediaStore），按相册（bucket）分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private Context context;
	/**
	 * Keyed by bucket id; the LinkedHashMap keeps buckets in the order their first, newest, image
	 * was read.
	 */
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean built = false;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/** A new application context (a new process) scans the media store again. */
	public void init(Context context) {
		// The &= can only turn built off; on the first call the stored context is null, so the
		// comparison is false and built stays false.
		built &= this.context == context.getApplicationContext();
		this.context = context.getApplicationContext();
	}

	/**
	 * @param refresh true re-reads the media store; false reuses the last scan
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !built) {
			buildImagesBucketList();
		}
		// Changing the returned list does not affect the cache, though the bucket objects are
		// shared with it.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so a rescan replaces entries instead of adding duplicates; if the query
		// throws, built stays false and the next call scans again.
		buckets.clear();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cur != null && cur.moveToNext()) {
				// Indexes follow the columns array: 0 id, 1 path, 2 bucket id, 3 bucket name.
				String bucketId = cur.getString(2);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				bucket.imageList.add(item);
				bucket.count++;
			}
			built = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
}

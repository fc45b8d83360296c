/*
 * Shows local albums with a cover, a name and a picture count. The cover is the album's first
 * picture, read from the file system, and an album with no pictures shows the add-picture
 * placeholder instead.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.ui.friendcircls.image.ImageBucket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 相册列表：每格显示相册第一张图、相册名和图片数
 */
public class ImageBucketAdapter extends AdapterBase {

	public ImageBucketAdapter(Context pContext, List pList) {
		super(pContext, pList);
		// Only memory caching is enabled here, unlike the other adapters, which also cache on
		// disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_mood_image_add)
				.showImageOnFail(R.drawable.icon_mood_image_add)
				.cacheInMemory(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_image_bucket, parent, false);
		}
		ImageBucket bucket = (ImageBucket) getItem(position);
		String cover = bucket.imageList == null || bucket.imageList.isEmpty() ? null
				: "file://" + bucket.imageList.get(0).imagePath;
		myImageLoader.displayImage(cover, (ImageView) convertView.findViewById(R.id.iv_cover), options);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.bucketName + "（" + bucket.count + "）");
		return convertView;
	}
}

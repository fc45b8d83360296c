/*
 * Shows each picture of a posted mood as a small thumbnail in a grid. The row layout's root is the
 * ImageView itself, and the shared loader fetches the small-picture path, showing a default
 * picture when the address is empty or the load fails.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.MoodPictuer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 动态的多图网格：每格显示一张小图
 */
public class AdapterMoodPicture extends AdapterBase {

	public AdapterMoodPicture(Context pContext, List pList) {
		super(pContext, pList);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_mood_picture, parent, false);
		}
		// Items must be MoodPictuer, or the cast fails.
		myImageLoader.displayImage(((MoodPictuer) getItem(position)).getSmallPicPath(), (ImageView) convertView, options);
		return convertView;
	}
}

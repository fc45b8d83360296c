/*
 * Binds each ranked player to a row that shows only that player's head picture; the game adapter
 * uses it for the strip inside each game row. Missing or failed pictures fall back to the
 * friend-list default image, and any exception while binding is printed and the row is returned
 * unchanged.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.model.bean.RankingList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 发现游戏
 * 
 */
public class AdapterDiscoverGameRank extends AdapterBase {

	public AdapterDiscoverGameRank(Context pContext, List pList) {
		super(pContext, pList);
		// resetViewBeforeLoading clears a recycled picture first, and RGB_565 with whole-number
		// sampling keeps each small picture at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.friend_list_default) 
		.showImageOnFail(R.drawable.friend_list_default) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
		.resetViewBeforeLoading(true)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup mParent) {
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_diascover_game_rank, null);

			mHolder.civ_headimage_item = (CircleImageView) convertView.findViewById(R.id.civ_headimage_item);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		try {
			RankingList rankingList = (RankingList) getList().get(position);
			// A null item leaves the picture as the recycled view had it.
			if (rankingList != null) {
				myImageLoader.displayImage(rankingList.getImagePath(), mHolder.civ_headimage_item, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class Holder {
		CircleImageView civ_headimage_item;
	}

}

/*
 * Lays out recommended classmates as fixed-width cells. The constructor computes one cell width
 * from the screen, and getView applies it to each new cell and loads the head picture through the
 * shared image loader, falling back to a default picture.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.RecommendList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 推荐学友（横向列表）：头像与姓名，每格宽为（屏宽-40dp）/4
 */
public class AdapterContacts extends AdapterBase<RecommendList> {

	/**
	 * Cell width in pixels, also used as the head picture's height.
	 */
	private int size;

	public AdapterContacts(Context pContext, List pList) {
		super(pContext, pList);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true).cacheOnDisc(true).build();
		float density = mContext.getResources().getDisplayMetrics().density;
		// Example: a 1080-pixel-wide screen at density 3 gives (1080 - 120) / 4 = 240 pixels per
		// cell.
		size = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - 40 * density) / 4);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_contacts, parent, false);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// Sizes are set only when a cell is first inflated and recycled cells keep them, which
			// holds because size never changes after construction.
			convertView.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.iv_head.getLayoutParams().height = size;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RecommendList info = getList().get(position);
		// A null entry leaves a recycled cell showing its previous picture and name.
		if (info != null) {
			myImageLoader.displayImage(info.getImagePath(), holder.iv_head, options);
			holder.tv_name.setText(info.getUserName());
		}
		return convertView;
	}

	private class Holder {
		ImageView iv_head;
		TextView tv_name;
	}
}

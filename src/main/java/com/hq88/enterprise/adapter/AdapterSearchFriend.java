/*
 * Shows users returned by a search as rows with a name and a round avatar. Tapping a row opens
 * ActivityMineHomePage for that user, passing the user's uuid and truename. getView reuses rows
 * through a holder kept in the view tag. The context must be a FragmentActivity.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.model.bean.UserList;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdapterSearchFriend extends AdapterBase {

	/**
	 * This private field hides the inherited mContext; it is set to the same context passed to
	 * super.
	 */
	private Context mContext;

	public AdapterSearchFriend(Context pContext, List pList) {
		super(pContext, pList);
		this.mContext = pContext;

		// Avatars fall back to head_default_big for an empty or failing URL, with memory and disk
		// caching.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FriendViewHolder();
			// Inflates against the parent without attaching, so the row keeps the layout params
			// from its XML.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_friend, parent, false);
			viewHolder.tv_myfriend_name = (TextView) convertView
					.findViewById(R.id.tv_myfriend_name);
			viewHolder.view_myfriend_myHead = (CircleImageView) convertView
					.findViewById(R.id.view_myfriend_myHead);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (FriendViewHolder) convertView.getTag();
		}
		// There is no null check, so every entry must be a non-null UserList.
		final UserList listItem = (UserList) getList().get(position);
		viewHolder.tv_myfriend_name.setText(listItem.getTruename());
		// An empty path is passed on too, so the loader shows head_default_big in place of a
		// recycled row's avatar.
		myImageLoader.displayImage(listItem.getImagePath(),
				viewHolder.view_myfriend_myHead, options);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,ActivityMineHomePage.class);
				// The user id is stored under the key held in PublicData.userUuid.
				intent.putExtra(PublicData.userUuid, listItem.getUuid());
				intent.putExtra("truename", listItem.getTruename());
				mContext.startActivity(intent);
				((FragmentActivity) mContext).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return convertView;
	}

	private class FriendViewHolder {
		TextView tv_myfriend_name;
		CircleImageView view_myfriend_myHead;
	}

}

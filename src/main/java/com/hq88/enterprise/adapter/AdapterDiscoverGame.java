/*
 * Binds each game item to a row with a large cover picture, a small rounded icon, the game name, a
 * horizontal strip of ranked players' head pictures and an enter button. The constructor works out
 * the cover height once from the screen width, and each newly inflated row gets that height.
 * Tapping a ranked player opens that user's home page, and the button opens the game detail screen
 * with the item's link; both start activities from the adapter's context, which is cast to
 * FragmentActivity for the slide transition. Any exception while binding is printed and the row is
 * returned as it stands.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.HorizontalListView;
import com.hq88.enterprise.model.bean.DiscoverGameInfoItem;
import com.hq88.enterprise.model.bean.RankingList;
import com.hq88.enterprise.ui.discover.ActivityDiscoverGameDetail;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 发现游戏
 * 
 */
public class AdapterDiscoverGame extends AdapterBase {

	/**
	 * Options for the small icon: the same defaults as the cover, but drawn with corners rounded
	 * by 20.
	 */
	private DisplayImageOptions optionsSmall;
	private int width;
	private int height;

	public AdapterDiscoverGame(Context pContext, List pList) {
		super(pContext, pList);

		// resetViewBeforeLoading clears a recycled row's picture before the new one loads, so the
		// previous game's image does not show in the meantime.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.head_default_big) 
		.showImageOnFail(R.drawable.head_default_big) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(true)
		.build();

		optionsSmall = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.head_default_big) 
		.showImageOnFail(R.drawable.head_default_big) 
        .cacheInMemory(true) 
        .cacheOnDisc(true) 
        .bitmapConfig(Bitmap.Config.RGB_565) 
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
        .displayer(new RoundedBitmapDisplayer(20))
        .resetViewBeforeLoading(true)
        .build();
		
		// The cover width is the screen width less 130 pixels, and its height keeps a 31 to 19
		// ratio; on a screen 1080 pixels wide, width is 950 and height is 950 / 31 * 19 = 582.26,
		// cut to 582.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth() - 130;
        height = (int) (width * 1.0f / 31.0f * 19.0f);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup mParent) {
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_diascover_game, null);

			mHolder.iv_game_main_img = (ImageView) convertView.findViewById(R.id.iv_game_main_img);
			mHolder.iv_discover_game_img = (ImageView) convertView.findViewById(R.id.iv_discover_game_img);
			mHolder.tv_discover_game_name = (TextView) convertView.findViewById(R.id.tv_discover_game_name);
			mHolder.contacts_list = (HorizontalListView) convertView.findViewById(R.id.contacts_list);
			mHolder.btn_enter = (Button) convertView.findViewById(R.id.btn_enter);
			
			// Only the height is set, and only when the row is inflated, because it is the same
			// for every row and recycled rows keep it.
			ViewGroup.LayoutParams lp = mHolder.iv_game_main_img.getLayoutParams();
			lp.height = height;
			mHolder.iv_game_main_img.setLayoutParams(lp);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// A failed cast or an out-of-range index stops binding here, so a recycled row can keep
		// the previous game's content.
		try {
			final DiscoverGameInfoItem gameInfo = (DiscoverGameInfoItem) getList().get(position);
			if (gameInfo != null) {
				myImageLoader.displayImage(gameInfo.getImagePath1(), mHolder.iv_game_main_img, options);
				myImageLoader.displayImage(gameInfo.getImagePath2(), mHolder.iv_discover_game_img, optionsSmall);
				mHolder.tv_discover_game_name.setText(gameInfo.getGameName());
				
				// The ranking adapter and its click listener are only set when a ranking list
				// exists; otherwise both are cleared.
				if(gameInfo.getRankingList() != null) {
					final AdapterDiscoverGameRank adapterDiscoverGameRank = new AdapterDiscoverGameRank(mContext, gameInfo.getRankingList());
					mHolder.contacts_list.setAdapter(adapterDiscoverGameRank);
					// Inside this listener, position is the tapped player's index in the strip,
					// which hides the game row's position.
					mHolder.contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					       @Override
					       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					        	   RankingList rankinList = (RankingList) adapterDiscoverGameRank.getList().get(position);
									if (rankinList != null) {
										String userUuid = rankinList.getUuid();
										String userTrueName = rankinList.getTruename();
										Intent intent = new Intent();
										intent.setClass(mContext, ActivityMineHomePage.class);
										intent.putExtra(PublicData.userUuid, userUuid);
										intent.putExtra("truename", userTrueName);
										mContext.startActivity(intent);
										((FragmentActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
									}
					       }
					});
				} else {
					// A recycled row drops the rankings and their clicks of the game it showed.
					mHolder.contacts_list.setAdapter(null);
					mHolder.contacts_list.setOnItemClickListener(null);
				}
				
				// Set on every bind so the button opens the link of the game the row now shows.
				mHolder.btn_enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent().setClass(mContext, ActivityDiscoverGameDetail.class).putExtra("linkPath", gameInfo.getLinkPath()));
						((FragmentActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}

		return convertView;
	}

	private class Holder {
		ImageView iv_game_main_img;
		ImageView iv_discover_game_img;
		TextView tv_discover_game_name;
		HorizontalListView contacts_list;
		Button btn_enter;
	}

}

/*
 * Binds one post per row inside a date group: text content plus a picture area whose layout
 * depends on the picture count. A post with an empty uuid is drawn as an add tile. With no
 * pictures the area is hidden and the text sits on the line_gary background. One, two or three
 * pictures use the matching single, pair or triple layout, and four or more use a four-cell grid
 * with a total label when there are more than four. hidImageView resets the picture area before
 * each picture layout is chosen, so a recycled row never keeps a previous post's layout.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.emoji.EmojiTextView;
import com.hq88.enterprise.model.bean.MoodListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AdapterMineMoodList extends AdapterBase {
	/**
	 * Shows default_image while loading, for an empty URI and on failure, caches in memory and on
	 * disc, and decodes as RGB_565, which uses half the memory per pixel of ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_image)
	.showImageForEmptyUri(R.drawable.default_image)
	.showImageOnFail(R.drawable.default_image)
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();// 创建配置过的DisplayImageOption对象
	
	protected DisplayImageOptions optionsHead;
	

	public AdapterMineMoodList(Context pContext, List pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_mine_home_my_mood_list, null);
			viewHolder.rl_image_area = (RelativeLayout) convertView.findViewById(R.id.rl_image_area);
			viewHolder.iv_add_image = (ImageView) convertView.findViewById(R.id.iv_add_image);
			viewHolder.iv_mine_mood_one_image = (ImageView) convertView.findViewById(R.id.iv_mine_mood_one_image);
			
			viewHolder.ll_mine_mood_two_image = (LinearLayout) convertView.findViewById(R.id.ll_mine_mood_two_image);
			viewHolder.iv_mine_mood_two_image_01 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_two_image_01);
			viewHolder.iv_mine_mood_two_image_02 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_two_image_02);
			
			viewHolder.ll_mine_mood_three_image = (LinearLayout) convertView.findViewById(R.id.ll_mine_mood_three_image);
			viewHolder.iv_mine_mood_three_image_01 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_three_image_01);
			viewHolder.iv_mine_mood_three_image_02 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_three_image_02);
			viewHolder.iv_mine_mood_three_image_03 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_three_image_03);
			
			viewHolder.ll_mine_mood_four_image = (LinearLayout) convertView.findViewById(R.id.ll_mine_mood_four_image);
			viewHolder.iv_mine_mood_four_image_01 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_four_image_01);
			viewHolder.iv_mine_mood_four_image_02 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_four_image_02);
			viewHolder.iv_mine_mood_four_image_03 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_four_image_03);
			viewHolder.iv_mine_mood_four_image_04 = (ImageView) convertView.findViewById(R.id.iv_mine_mood_four_image_04);
 			
			//说说内容
			viewHolder.tv_conent = (EmojiTextView) convertView.findViewById(R.id.tv_conent);
			// This is set only when the row is first inflated, and recycled rows keep the same
			// span alignment.
			viewHolder.tv_conent.setImageSapan_modle(ImageSpan.ALIGN_BOTTOM);
			
			//图片数量
			viewHolder.tv_image_count = (TextView) convertView.findViewById(R.id.tv_image_count);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			MoodListInfo info = (MoodListInfo) getList().get(position);
			
			if (null != info) {
				// An empty uuid marks the add tile: pictures and the count are hidden, and the
				// text is cleared and set INVISIBLE so it still takes up its space. Only the add
				// image shows.
				if("".equals(info.getUuid())){
					hidImageView(viewHolder);
					viewHolder.tv_conent.setMText("");
					viewHolder.tv_conent.setVisibility(View.INVISIBLE);
					viewHolder.iv_add_image.setVisibility(View.VISIBLE);
					viewHolder.iv_mine_mood_one_image.setVisibility(View.GONE);
					
					
				}else{
					// A recycled row may have shown the add tile.
					viewHolder.iv_add_image.setVisibility(View.GONE);
					viewHolder.tv_conent.setVisibility(View.VISIBLE);
					// Every branch sets the text, its background, the picture layout and the count
					// label, because a recycled row may carry any of them over from another post.
					switch (info.getImgNum()) {
					case 0:
						// With no pictures the whole area is hidden, so the layouts inside it need
						// no reset here.
						viewHolder.rl_image_area.setVisibility(View.GONE);
						viewHolder.tv_conent.setBackgroundColor(mContext.getResources().getColor(R.color.line_gary));
						viewHolder.tv_conent.setMText(info.getContent());
						viewHolder.tv_image_count.setVisibility(View.GONE);
						break;
					case 1:
						hidImageView(viewHolder);
						viewHolder.tv_conent.setMText(info.getContent());
						viewHolder.tv_conent.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_bg_color));
						viewHolder.iv_mine_mood_one_image.setVisibility(View.VISIBLE);
						
						// The single image keeps its path in its tag, so rebinding the row to the
						// same path skips displayImage and does not show the loading placeholder
						// again; the tag is rewritten either way.
						if (!info.getPicList().get(0).getImagePath().equals(viewHolder.iv_mine_mood_one_image.getTag())){
							myImageLoader.displayImage(info.getPicList().get(0).getImagePath(), viewHolder.iv_mine_mood_one_image, options);// 显示图片的配置
						}
						viewHolder.iv_mine_mood_one_image.setTag(info.getPicList().get(0).getImagePath());
						break;
					case 2:
						hidImageView(viewHolder);
						viewHolder.tv_conent.setMText(info.getContent());
						viewHolder.tv_conent.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_bg_color));
						viewHolder.ll_mine_mood_two_image.setVisibility(View.VISIBLE);
						
						// The two- and three-picture layouts always reload and read the first two
						// or three entries of getPicList, so that list must hold at least that
						// many entries.
						myImageLoader.displayImage(info.getPicList().get(0).getImagePath(), viewHolder.iv_mine_mood_two_image_01, options);// 显示图片的配置
						myImageLoader.displayImage(info.getPicList().get(1).getImagePath(), viewHolder.iv_mine_mood_two_image_02, options);// 显示图片的配置
						break;
					case 3:
						hidImageView(viewHolder);
						viewHolder.tv_conent.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_bg_color));
						viewHolder.tv_conent.setMText(info.getContent());
						viewHolder.ll_mine_mood_three_image.setVisibility(View.VISIBLE);
						
						myImageLoader.displayImage(info.getPicList().get(0).getImagePath(), viewHolder.iv_mine_mood_three_image_01, options);// 显示图片的配置
						myImageLoader.displayImage(info.getPicList().get(1).getImagePath(), viewHolder.iv_mine_mood_three_image_02, options);// 显示图片的配置
						myImageLoader.displayImage(info.getPicList().get(2).getImagePath(), viewHolder.iv_mine_mood_three_image_03, options);// 显示图片的配置
						break;
					// Any count not matched above lands here, and the first four pictures fill the
					// grid, so the list must hold at least four entries.
					default:
						hidImageView(viewHolder);
						viewHolder.tv_conent.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_bg_color));
						viewHolder.tv_conent.setMText(info.getContent());
						viewHolder.ll_mine_mood_four_image.setVisibility(View.VISIBLE);
						myImageLoader.displayImage(info.getPicList().get(0).getImagePath(), viewHolder.iv_mine_mood_four_image_01, options);// 显示图片的配置
						myImageLoader.displayImage(info.getPicList().get(1).getImagePath(), viewHolder.iv_mine_mood_four_image_02, options);// 显示图片的配置
						myImageLoader.displayImage(info.getPicList().get(2).getImagePath(), viewHolder.iv_mine_mood_four_image_03, options);// 显示图片的配置
						myImageLoader.displayImage(info.getPicList().get(3).getImagePath(), viewHolder.iv_mine_mood_four_image_04, options);// 显示图片的配置
						// Only counts above four get the total label: 7 pictures show four cells
						// and "共7张", while exactly 4 leaves the label hidden by hidImageView.
						if(info.getImgNum() > 4){
							viewHolder.tv_image_count.setVisibility(View.VISIBLE);
							viewHolder.tv_image_count.setText("共" + info.getImgNum() +"张");
						}
						break;
					}
				}
					
					
					
			}
		} catch (Exception e) {
		}

		
		return convertView;
	}
	
	/**
	 * Puts the picture area into a neutral state, with the area visible and every layout and the
	 * count label hidden, so each caller then shows only the one layout it needs.
	 */
	private void hidImageView(ViewHolder viewHolder){
		viewHolder.tv_image_count.setVisibility(View.GONE);
		viewHolder.rl_image_area.setVisibility(View.VISIBLE);
		viewHolder.iv_mine_mood_one_image.setVisibility(View.GONE);
		viewHolder.ll_mine_mood_two_image.setVisibility(View.GONE);
		viewHolder.ll_mine_mood_three_image.setVisibility(View.GONE);
		viewHolder.ll_mine_mood_four_image.setVisibility(View.GONE);
	}

	static class ViewHolder {
		RelativeLayout rl_image_area;
		ImageView iv_add_image;
		ImageView iv_mine_mood_one_image;
		LinearLayout ll_mine_mood_two_image;
		ImageView iv_mine_mood_two_image_01;
		ImageView iv_mine_mood_two_image_02;
		LinearLayout ll_mine_mood_three_image;
		ImageView iv_mine_mood_three_image_01;
		ImageView iv_mine_mood_three_image_02;
		ImageView iv_mine_mood_three_image_03;
		LinearLayout ll_mine_mood_four_image;
		ImageView iv_mine_mood_four_image_01;
		ImageView iv_mine_mood_four_image_02;
		ImageView iv_mine_mood_four_image_03;
		ImageView iv_mine_mood_four_image_04;
		EmojiTextView tv_conent;
		TextView tv_image_count;
	}


}

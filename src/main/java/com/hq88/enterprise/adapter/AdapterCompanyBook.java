/*
 * Fills rows of a company contact list from ModelComanyAddressItem entries. A row for a user shows
 * a circular avatar loaded through the base class's myImageLoader, and other rows show a fixed
 * image instead. A sex marker is shown according to the sex code, followed by the name and job
 * title. Row views are cached in a static ViewHolder kept as the row's tag.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.model.bean.ModelComanyAddressItem;
import com.hq88.enterprise.utility.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 公司通讯录
 * 
 */
public class AdapterCompanyBook extends AdapterBase {
	/** 上下文 */
	private Context mContext;
	/**
	 * RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. resetViewBeforeLoading clears a
	 * recycled avatar before the new one arrives, and new images fade in over 300 ms.
	 */
	private DisplayImageOptions options;
	/**
	 * 构造方法 初始化
	 * 
	 * @param context_
	 * @param listItems_
	 */
	public AdapterCompanyBook(Context context_, List<ModelComanyAddressItem> listItems_) {
		super(context_, listItems_);
		mContext = context_;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.dongtai_head_nan) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.dongtai_head_nan) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(300))
		.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_book, null);
			viewHolder.iv_item_company_img = (ImageView) convertView.findViewById(R.id.iv_item_company_img);
			viewHolder.iv_company_userhead = (CircleImageView) convertView.findViewById(R.id.iv_company_userhead);
			viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
			viewHolder.iv_item_company_sex = (ImageView) convertView.findViewById(R.id.iv_item_company_sex);
			viewHolder.tv_company_job_name = (TextView) convertView.findViewById(R.id.tv_company_job_name);
			viewHolder.view2 = convertView.findViewById(R.id.view2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ModelComanyAddressItem mContent = (ModelComanyAddressItem) getList().get(position);
		// Only an isUser of "1" shows the avatar and view2. Empty or other values show the fixed
		// image and hide both.
		if(!StringUtils.isEmpty(mContent.getIsUser())&&mContent.getIsUser().equals("1")){
			viewHolder.iv_item_company_img.setVisibility(View.GONE);
			viewHolder.iv_company_userhead.setVisibility(View.VISIBLE);
			viewHolder.view2.setVisibility(View.VISIBLE);
			myImageLoader.displayImage(mContent.getImagePath(), viewHolder.iv_company_userhead,options);
		}else{
			viewHolder.view2.setVisibility(View.GONE);
			viewHolder.iv_item_company_img.setVisibility(View.VISIBLE);
			viewHolder.iv_company_userhead.setVisibility(View.GONE);
		}
		String sex=mContent.getSex();
		// "1" shows the boy drawable, "2" shows the girl drawable, and any other non-empty value
		// hides the icon. For an empty value the icon is left as it was.
		if(!StringUtils.isEmpty(sex)){
			if(sex.equals("1")){
				viewHolder.iv_item_company_sex.setBackgroundResource(R.drawable.boy);
				viewHolder.iv_item_company_sex.setVisibility(View.VISIBLE);
			}else if(sex.equals("2")){
				viewHolder.iv_item_company_sex.setBackgroundResource(R.drawable.girl);
				viewHolder.iv_item_company_sex.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_item_company_sex.setVisibility(View.GONE);
			}
		}
		viewHolder.tv_company_name.setText(mContent.getDUname());
		viewHolder.tv_company_job_name.setText(mContent.getJobName());
		return convertView;
	}

	/**
	 * Static so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView iv_item_company_img;
		TextView tv_company_name;
		TextView tv_company_job_name;
		CircleImageView iv_company_userhead;
		ImageView iv_item_company_sex;
		View view2;
	}
}

/*
 * Fills course rows for a list view from the CourseInfoCollege items held by AdapterBase. Each row
 * shows an image loaded asynchronously with a fallback drawable, a finished or unfinished marker,
 * the course name, play count, a score capped at "10" and the teacher name. Child views are cached
 * in a Holder stored as the row's tag, so recycled rows skip findViewById. New items arrive
 * through addData, and any message sent to mHandler also refreshes the list.
 */
package com.hq88.enterprise.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.CourseInfoCollege;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterCollegeCourse extends AdapterBase {
	/**
	 * Assigned only in addData, from getList(), and not read anywhere else in this class.
	 */
	private List<CourseInfoCollege> mList;
	private boolean flag = true;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
	 * adapter must be built on the UI thread for notifyDataSetChanged to run there. The message
	 * content is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
	private DisplayMetrics mertics=new DisplayMetrics();
	private int screenWidth;//屏幕的宽度
	/**
	 * 加载图片管理类示例
	 */
	private ImageLoader imageLoader;
	// 设置图片显示配置
	private DisplayImageOptions options;

	public AdapterCollegeCourse(Context pContext, List pList) {
		// The context must be an Activity, or the cast below throws ClassCastException.
		super(pContext, pList);
		((Activity)pContext).getWindowManager().getDefaultDisplay().getMetrics(mertics);
		// Width in dp: for example 1080 px at density 3.0 gives 360.
		screenWidth=(int) (mertics.widthPixels / mertics.density);
		
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.course_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.course_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
	}
	/**
	 * Appends to the list from getList(), hands it back through setList and then redraws. A null
	 * argument throws from addAll.
	 */
	public void addData(List<CourseInfoCollege> pList) {
		mList = getList();
		mList.addAll(pList);
		setList(mList);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only newly inflated rows build a Holder. Recycled rows reuse the one stored with setTag.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.course_list_item,
					null);
			holder = new Holder();
			holder.ivCourseIcon = (ImageView) convertView
					.findViewById(R.id.iv_course);
			holder.ivIsFinish = (ImageView) convertView
					.findViewById(R.id.iv_is_study_finish);
			holder.tvCourseName = (TextView) convertView
					.findViewById(R.id.tv_course_name);
			holder.tvPlayCount = (TextView) convertView
					.findViewById(R.id.tv_course_num);
			holder.tvRatingValue = (TextView) convertView
					.findViewById(R.id.tv_course_rating);
			holder.rl_course = (RelativeLayout) convertView
					.findViewById(R.id.rl_course_item_jc);
			holder.tvLecturerName = (TextView) convertView
					.findViewById(R.id.tv_lecturer_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CourseInfoCollege mData = (CourseInfoCollege) getList().get(position);
		// Calling equals on the literal handles a null flag; only "1" shows the finished image,
		// and every other value, null included, shows the unfinished one.
		if ("1".equals(mData.getIsStudyFinished())) {
			holder.ivIsFinish.setImageResource(R.drawable.course_bottom);
		} else {
			holder.ivIsFinish.setImageResource(R.drawable.course_bottom_null);
		}
		
		//异步加载图片
		imageLoader.displayImage(mData.getImagePath(), holder.ivCourseIcon, options); 
		
		holder.tvCourseName.setText(mData.getCourseName());
		// Appending "" passes a String, so setText never takes a numeric count as a resource id.
		holder.tvPlayCount.setText(mData.getPlayCount()+"");
		// getScore() must be a number that Float.parseFloat accepts. "10.5" is shown as "10",
		// while "8.7" is shown as given.
		if (Float.parseFloat(mData.getScore())>=10) {
		holder.tvRatingValue.setText("10");
		}else{
			holder.tvRatingValue.setText(mData.getScore()+"");
		}
		holder.tvLecturerName.setText(""+mData.getTeacherName());
		return convertView;
	}

	private class Holder {
		ImageView ivCourseIcon;
		ImageView ivIsFinish;
		TextView tvCourseName;
		TextView tvPlayCount;
		TextView tvRatingValue;
		TextView tvLecturerName;
		RelativeLayout rl_course;
	}
}

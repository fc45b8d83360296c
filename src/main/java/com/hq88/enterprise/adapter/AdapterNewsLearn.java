/*
 * Shows courses as rows with a cover, name, teacher, play count, score and a study state that is
 * either progress text or a "new" badge. Tapping a row opens ActivityCourseDetail for that course.
 * The constructor works out the cover frame size once from the screen width, and getView applies
 * it to each newly inflated row. The context must be a FragmentActivity, because the click handler
 * casts it to one.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.CourseList;
import com.hq88.enterprise.ui.home.ActivityCourseDetail;
import com.hq88.enterprise.utility.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdapterNewsLearn extends AdapterBase{

	/**
	 * Used to start the detail screen and, through a cast, to set its transition.
	 */
	private Context pContext; // 上下文
	/**
	 * Screen width less 36dp in pixels, so that two covers fit side by side. For example, a 1080px
	 * screen minus 108px gives 972.
	 */
	private int width;

	public AdapterNewsLearn(Context pContext, List pList) {
		super(pContext, pList);
		this.pContext = pContext;
		width = DensityUtil.getwidth(pContext) - DensityUtil.dip2px(pContext, 36);
		// no_find_course is shown while loading and also for an empty or failing URL.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_find_course)
		.showImageOnFail(R.drawable.no_find_course)
		.showImageOnLoading(R.drawable.no_find_course)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_news_temp, null);
			holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			holder.course_image = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tv_course_news = (ImageView) convertView.findViewById(R.id.tv_course_news);
			holder.tv_play_number = (TextView) convertView.findViewById(R.id.tv_play_number);
			holder.tv_collect_number = (TextView) convertView	.findViewById(R.id.tv_collect_number);
			holder.tv_course_state = (TextView) convertView.findViewById(R.id.tv_course_state);
			holder.layout_course = (FrameLayout) convertView.findViewById(R.id.layout_course);
			// The frame is sized only when a row is inflated. Recycled rows keep that size, which
			// is the same for every row.
			android.view.ViewGroup.LayoutParams lp = holder.layout_course.getLayoutParams();
			lp.width = width / 2;
			// Integer division happens before the multiply: 972 gives 486, then 486 / 16 = 30,
			// then 30 × 9 = 270, not the exact 273.
			lp.height= lp.width / 16 * 9;
			holder.layout_course.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Assumes every list entry is a CourseList; any other type throws ClassCastException.
		final CourseList mCourseList = (CourseList) getItem(position);
		if (mCourseList != null) {
			// An empty path is passed on too, so the loader shows no_find_course in place of a
			// recycled row's cover.
			myImageLoader.displayImage(mCourseList.getImagePath(), holder.course_image, options);
			// Comparing with the "1" literal first means a null flag counts as not studied.
			// Studied and finished shows 已完成, studied but not finished shows the progress text,
			// and anything else shows the badge and hides the state.
			if("1".equals(mCourseList.getIsStudy())){//学习过
				if("1".equals(mCourseList.getIsStudyFinished())){
					holder.tv_course_state.setText("已完成");
					holder.tv_course_state.setVisibility(View.VISIBLE);
					holder.tv_course_news.setVisibility(View.GONE);
				}else{
					holder.tv_course_state.setText(mCourseList.getStudyProgress());
					holder.tv_course_state.setVisibility(View.VISIBLE);
					holder.tv_course_news.setVisibility(View.GONE);
				}
			}else{
				holder.tv_course_news.setVisibility(View.VISIBLE);
				holder.tv_course_news.setImageResource(R.drawable.course_news);
				holder.tv_course_state.setVisibility(View.GONE);
			}
			holder.tv_course_name.setText(mCourseList.getCourseName());
			holder.tv_teacher_name.setText(mCourseList.getTeacherName());
			holder.tv_play_number.setText(mCourseList.getPlayCount());
			// The collect field is filled from getScore().
			holder.tv_collect_number.setText(mCourseList.getScore());
		}

		// Rebuilt on every bind so it uses the current item. playTime carries getStudyTime(), and
		// chapterTitle carries the course name.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(pContext, ActivityCourseDetail.class);
				intent.putExtra("courseUuid", mCourseList.getCourseUuid());
				intent.putExtra("isCompany", mCourseList.getIsCompany());
				intent.putExtra("chapterUuid", mCourseList.getChapterUuid());
				intent.putExtra("playTime", mCourseList.getStudyTime());
				intent.putExtra("chapterTitle", mCourseList.getCourseName());
				pContext.startActivity(intent);
				((FragmentActivity)pContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return convertView;
	}

	private class Holder {
		TextView tv_course_name; // 名字
		ImageView course_image;
		ImageView tv_course_news; // 最新
		TextView tv_teacher_name;
		TextView tv_play_number;
		TextView tv_collect_number;
		TextView tv_course_state;
		FrameLayout layout_course;
	}

}

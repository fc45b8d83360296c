/*
 * Lists courses as text-only rows with name, teacher, play count and a plan state. Tapping a row
 * opens ActivityCourseDetail for that course. getView fills a reused Holder from the CourseList at
 * each position. The context must be a FragmentActivity, because the click handler casts it to
 * one.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.CourseList;
import com.hq88.enterprise.ui.home.ActivityCourseDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdapterPlainName extends AdapterBase {

	/**
	 * Used to start the detail screen and, through a cast, to set its transition.
	 */
	private Context pContext; // 上下文

	public AdapterPlainName(Context pContext, List pList) {
		super(pContext, pList);
		this.pContext = pContext;

		// Head placeholder for an empty or failing URL, the view cleared before each load, and a
		// 500 ms fade-in on display.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater
					.inflate(R.layout.item_plan_name, null);
			holder.tv_course_name = (TextView) convertView
					.findViewById(R.id.tv_course_name);
			holder.tv_play_number = (TextView) convertView
					.findViewById(R.id.tv_play_number);
			holder.tv_plan_state = (TextView) convertView
					.findViewById(R.id.tv_plan_state);
			holder.tv_teacher_name = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// There is no null check here, so every entry must be a non-null CourseList; a null entry
		// throws at the first setText.
		final CourseList mCourseList = (CourseList) getItem(position);

		holder.tv_course_name.setText(mCourseList.getCourseName());
		holder.tv_teacher_name.setText(mCourseList.getTeacherName());
		holder.tv_play_number.setText(mCourseList.getPlayCount());
		// Only the literal "1" counts as studied or finished. Any other value, including null,
		// shows 未开始, and a started but unfinished course shows its progress text.
		if ("1".equals(mCourseList.getIsStudy())) {
			if ("1".equals(mCourseList.getIsStudyFinished())) {
				holder.tv_plan_state.setText("已完成");
			} else {
				holder.tv_plan_state.setText(mCourseList.getStudyProgress());
			}
		} else {
			holder.tv_plan_state.setText("未开始");
		}

		// Sends the same extras as the other course lists except chapterTitle; playTime is taken
		// from getStudyTime().
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(pContext, ActivityCourseDetail.class);
				intent.putExtra("courseUuid", mCourseList.getCourseUuid());
				intent.putExtra("isCompany", mCourseList.getIsCompany());
				intent.putExtra("chapterUuid", mCourseList.getChapterUuid());
				intent.putExtra("playTime", mCourseList.getStudyTime());
				pContext.startActivity(intent);
				((FragmentActivity) pContext).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return convertView;
	}

	private class Holder {
		TextView tv_course_name;
		TextView tv_play_number;
		TextView tv_plan_state;
		TextView tv_teacher_name;

	}

}

/*
 * Shows play-history courses as rows with a cover, name, study time and progress, plus a checkbox
 * that is visible only in delete mode. Checkbox states are stored in isSelected by list position,
 * so they survive row recycling. The delete flag is read only inside getView, so setInDeleteState
 * affects rows only when they are next bound. Tapping a row opens ActivityCourseDetail with the
 * course's play time. The context must be a FragmentActivity.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.CourseList;
import com.hq88.enterprise.ui.home.ActivityCourseDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterPlayRecord extends AdapterBase{

	private Context pContext; // 上下文
	/**
	 * This private field hides the options inherited from AdapterBase; getView passes this one to
	 * the loader.
	 */
	private DisplayImageOptions options;
	/**
	 * When true, each bound row shows its checkbox container.
	 */
	private boolean isInDeleteState = false;
	/**
	 * Selection keyed by list position; a position with no entry counts as unchecked.
	 */
	private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public AdapterPlayRecord(Context pContext, List pList) {
		super(pContext, pList);
		this.pContext = pContext;

		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_find_course)
		.showImageOnFail(R.drawable.no_find_course)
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
			convertView = mLayoutInflater.inflate(R.layout.item_play_record, null);
			holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tv_course_time = (TextView) convertView.findViewById(R.id.tv_course_time);
			holder.course_image = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tv_studyProgress = (TextView) convertView.findViewById(R.id.tv_studyProgress);
			holder.rl_check = (LinearLayout) convertView.findViewById(R.id.rl_check);
			holder.cb_record_delete_check = (CheckBox) convertView.findViewById(R.id.cb_record_delete_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The tag is updated before setChecked. The old listener from the row's previous bind
		// fires on that change and writes to whatever position the tag holds. Because the tag now
		// names the new position, it writes back the value just read, not the old row's state.
		holder.cb_record_delete_check.setTag(position);
		// Boolean.TRUE.equals treats a missing (null) entry as false.
		holder.cb_record_delete_check.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		final CourseList mCourseList = (CourseList) getItem(position);
		if (mCourseList != null) {
			// An empty path is passed on too, so the loader shows no_find_course in place of a
			// recycled row's cover.
			myImageLoader.displayImage(mCourseList.getImagePath(), holder.course_image, options);
			holder.tv_course_name.setText(mCourseList.getCourseName());
			holder.tv_course_time.setText(mCourseList.getStudyTime());
			holder.tv_studyProgress.setText(mCourseList.getStudyProgress());
		}
		// Reads the position from the tag rather than capturing it, so it still records correctly
		// after the tag changes.
		holder.cb_record_delete_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected.put((Integer) buttonView.getTag(), isChecked);
			}
		});
		if(isInDeleteState){
			holder.rl_check.setVisibility(View.VISIBLE);
		}else{
			holder.rl_check.setVisibility(View.GONE);
		}
		// Unlike the other course lists, playTime here comes from getPlayTime().
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(pContext, ActivityCourseDetail.class);
				intent.putExtra("courseUuid", mCourseList.getCourseUuid());
				intent.putExtra("isCompany", mCourseList.getIsCompany());
				intent.putExtra("chapterUuid", mCourseList.getChapterUuid());
				intent.putExtra("playTime", mCourseList.getPlayTime());
				intent.putExtra("chapterTitle", mCourseList.getCourseName());
				pContext.startActivity(intent);
				((FragmentActivity)pContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return convertView;
	}

	public boolean isInDeleteState() {
		return isInDeleteState;
	}

	/**
	 * Only stores the flag; the host must get the rows rebound for the checkboxes to appear or
	 * hide.
	 */
	public void setInDeleteState(boolean isInDeleteState) {
		this.isInDeleteState = isInDeleteState;
	}

	private class Holder {
		TextView tv_course_name; // 名字
		TextView tv_course_time;
		ImageView course_image;
		TextView tv_studyProgress;
		LinearLayout rl_check;
		CheckBox cb_record_delete_check;
	}

}

/*
 * Shows CourseInfoCollege items as text-only course rows. Each row carries the name, play count, a
 * score capped at "10" and the teacher name, and marks the finished state by making one of two
 * layouts visible. New items are appended through addData, which works on the list captured at
 * construction.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.CourseInfoCollege;

import java.util.List;

public class AdapterCollegeCourseList extends AdapterBase {
    /**
     * Taken from getList() when the adapter is built; addData appends to it and passes it back
     * through setList.
     */
    private List<CourseInfoCollege> mList;
	public AdapterCollegeCourseList(Context pContext, List pList) {
		super(pContext, pList);
        mList = getList();
	}
	
	public void addData(List<CourseInfoCollege> pList) {
		// A null argument throws from addAll.
		mList.addAll(pList);
		setList(mList);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.course_liebiao_item, null);
			holder = new ViewHolder();
			holder.courseName = (TextView) convertView.findViewById(R.id.tv_course_suolieName);
			holder.courseNoFinish =  (RelativeLayout) convertView.findViewById(R.id.ll_course_weiwancheng);
			holder.courseYesFinish = (RelativeLayout) convertView.findViewById(R.id.ll_course_wancheng);
			holder.coursePlayNum = (TextView) convertView.findViewById(R.id.tv_course_playNum);
			holder.coursePingfen = (TextView) convertView.findViewById(R.id.iv_course_Pingfen);
			// The tag holds the same Holder object, so assigning tv_techer_name after this call is
			// still seen by later getTag reads.
			convertView.setTag(holder);
			holder.tv_techer_name = (TextView) convertView.findViewById(R.id.tv_techer_name);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseInfoCollege mData = (CourseInfoCollege) getList().get(position);
		// Both layouts are set on every call because a recycled row keeps the visibility from its
		// last item.
		if("1".equals(mData.getIsStudyFinished())){
			holder.courseYesFinish.setVisibility(View.VISIBLE);
			holder.courseNoFinish.setVisibility(View.GONE);
		}else{
			holder.courseYesFinish.setVisibility(View.GONE);
			holder.courseNoFinish.setVisibility(View.VISIBLE);
		}
		
		holder.courseName.setText(mData.getCourseName());
		holder.coursePlayNum.setText(mData.getPlayCount()+"");
		// getScore() must parse as a float. Any value of 10 or more shows as "10".
		if (Float.parseFloat(mData.getScore())>=10) {
		holder.coursePingfen.setText("10");
		}else{
		holder.coursePingfen.setText(mData.getScore()+"");
		}
		
		holder.tv_techer_name.setText(mData.getTeacherName()+"");
		return convertView;
	}

	private class ViewHolder {
		TextView courseName;
		RelativeLayout courseNoFinish;
		RelativeLayout courseYesFinish;
		TextView coursePlayNum;
		TextView coursePingfen;
		TextView tv_techer_name;
		
	}
}
